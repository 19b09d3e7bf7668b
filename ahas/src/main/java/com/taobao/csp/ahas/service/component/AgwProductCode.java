package com.taobao.csp.ahas.service.component;

public enum AgwProductCode {
    /**
     * Flow control, the product the agent's services belong to.
     */
    SENTINEL
}
