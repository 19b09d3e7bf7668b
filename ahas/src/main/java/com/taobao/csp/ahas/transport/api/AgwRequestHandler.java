package com.taobao.csp.ahas.transport.api;

/**
 * Answers a request of the agent gateway.
 */
public interface AgwRequestHandler {

    Response<?> handle(Request request);
}
