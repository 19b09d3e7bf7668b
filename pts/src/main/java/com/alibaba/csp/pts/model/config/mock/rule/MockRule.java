package com.alibaba.csp.pts.model.config.mock.rule;

import lombok.Data;

/**
 * What a mocked call answers: the response template, evaluated against the call's arguments, or,
 * when set, the message of an error to throw.
 */
@Data
public class MockRule {

    private String response;

    private String error;
}
