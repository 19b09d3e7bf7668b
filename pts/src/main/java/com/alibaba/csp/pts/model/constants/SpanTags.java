/*
 * Defines the string keys under which span tags are recorded. The keys cover the namespace and the
 * local and calling app and IP, and where and at which layer a span was placed. They also cover
 * the component's type, API, endpoint, result, parameters, body and errors, the thread name and
 * stack, and MQ message totals, removals and IDs. By their own comments, SPAN_LAYER takes values
 * from SpanLayers and RPC_TYPE from RpcTypes. Every key is a public static final String, so code
 * reads and writes tags through these names without an instance.
 */
package com.alibaba.csp.pts.model.constants;

/**
 * The Java field name and the key text do not always match, so look up the string value before
 * matching tags. POINTCUT is stored as "span.pointcut", and the three MQ keys use a bare
 * "message." prefix, as in "message.total". Changing a value changes the key under which tags are
 * stored.
 */
public class SpanTags {

    /**
     * 命名空间，主要作用主系统进行区分
     */
    public static final String NAMESPACE = "namespace";
    /**
     * 本机应用名称
     */
    public static final String LOCAL_APP = "local.app";
    /**
     * 本机IP
     */
    public static final String LOCAL_IP = "local.ip";

    /**
     * 客户端的应用名，RPC调用方特有属性，用于节点间关系分析
     */
    public static final String CLIENT_APP = "client.app";
    /**
     * 客户端的IP地址，RPC调用方特有属性，用于节点间关系分析
     */
    public static final String CLIENT_IP = "client.ip";

    /**
     * 埋点位置标志，取值为 entrySpan、localSpan、exitSpan
     */
    public static final String POINTCUT = "span.pointcut";
    /**
     * 埋点层次，值在 {@link SpanLayers} 中
     */
    public static final String SPAN_LAYER = "span.layer";
    /**
     * 埋点类型
     */
    public static final String SPAN_KIND = "span.kind";
    /**
     * 埋点组件类型，取值在 {@link RpcTypes} 中
     */
    public static final String RPC_TYPE = "rpc.type";
    /**
     * 埋点组件的URL，如 {host}:{port} 或 PubSub: {topic}
     */
    public static final String RPC_API = "rpc.api";
    /**
     * 埋点组件的匹配模式，如 /api/user/*
     */
    public static final String RPC_API_PATTERN = "rpc.api.pattern";
    /**
     * 埋点组件的结果码
     */
    public static final String RPC_RESULT_CODE = "rpc.result.code";
    /**
     * 埋点组件的返回内容（正常时）
     */
    public static final String RPC_RESULT_VALUE = "rpc.result.value";
    /**
     * span 创建方，标识 span 从哪里开启
     */
    public static final String SPAN_CREATOR = "span.creator";
    /**
     * span 关闭方，标识 span 从哪里结束
     */
    public static final String SPAN_CLOSER = "span.closer";
    /**
     * 组件的请求参数
     */
    public static final String RPC_PARAM = "rpc.param";
    /**
     * 组件的请求体
     */
    public static final String RPC_BODY = "rpc.body";
    /**
     * 埋点组件的地址，如 {host}:{port}
     */
    public static final String RPC_ENDPOINT = "rpc.endpoint";
    /**
     * 埋点组件是否进行重定向判断
     */
    public static final String RPC_REDIRECT = "rpc.redirect";
    /**
     * 埋点组件的异常消息
     */
    public static final String RPC_ERROR_MESSAGE = "rpc.error.message";
    /**
     * 埋点组件的异常栈
     */
    public static final String RPC_ERROR_STACK = "rpc.error.stack";
    /**
     * span 对应的线程名称
     */
    public static final String RPC_THREAD_NAME = "rpc.thread.name";
    /**
     * span 对应的线程栈
     */
    public static final String RPC_THREAD_STACK = "rpc.thread.stack";
    /**
     * mock-rpc 调用的真实类型
     */
    public static final String MOCK_RPC_TYPE = "mock.rpc.type";
    /**
     * MQ消费时，发送端发送的消息总量
     */
    public static final String MQ_MESSAGE_TOTAL = "message.total";
    /**
     * MQ消费时，按规则过滤掉流量的数量
     */
    public static final String MQ_MESSAGE_REMOVED = "message.removed";
    /**
     * MQ消费时，消息的ID
     */
    public static final String MQ_MESSAGE_IDS = "message.ids";


}
