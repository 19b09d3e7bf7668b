package com.alibaba.csp.pts.model.constants;

/**
 * span 随行数据（baggage）常量
 *
 */
public class SpanBags {

    /**
     * 整个链路树的入口应用名称
     */
    public static final String ROOT_APP = "root.app";

    /**
     * 整个链路树的入口应用IP
     */
    public static String ROOT_IP = "root.ip";

    /**
     * 压测流量的请求识别标记
     */
    public static String PTS_TEST = "pts.test";
}
