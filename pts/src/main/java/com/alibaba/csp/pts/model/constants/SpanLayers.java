package com.alibaba.csp.pts.model.constants;

/**
 * Values stored under the span.layer tag, and each layer needs a distinct number.
 */
public class SpanLayers {

    /**
     * 数据库访问
     */
    public static final int DB = 1;
    /**
     * RPC 框架
     */
    public static final int RPC_FRAMEWORK = 2;
    /**
     * Http 访问
     */
    public static final int HTTP = 3;
    /**
     * MQ 消费
     */
    public static final int MQ = 4;
    /**
     * cache
     */
    public static final int CACHE = 5;

}
