package com.alibaba.csp.pts.model.constants;

/**
 * Lowercase string keys, so a name in a different case equals neither constant.
 */
public class TracingProviders {

    /**
     * 阿里云 ARMS 链路追踪
     */
    public static final String ARMS = "arms";

    /**
     * PTS 链路追踪
     */
    public static final String PTS = "pts";

}
