package com.taobao.csp.ahas.service.init;

public interface AhasInitFunc {

    /**
     * @param type what the agent runs as, such as "JAVA_AGENT"
     */
    void init(String type, ClassLoader classLoader) throws Exception;
}
