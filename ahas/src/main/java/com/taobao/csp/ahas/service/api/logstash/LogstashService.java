package com.taobao.csp.ahas.service.api.logstash;

/**
 * Binding key of the log shipping service; the agent has no implementation.
 */
public interface LogstashService {
}
