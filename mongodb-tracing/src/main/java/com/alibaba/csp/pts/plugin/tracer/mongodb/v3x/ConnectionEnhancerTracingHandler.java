package com.alibaba.csp.pts.plugin.tracer.mongodb.v3x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.mongo.parser.CommandParser;
import com.alibaba.csp.pts.plugin.common.mongo.parser.CustomCommandParser;
import com.alibaba.csp.pts.plugin.common.mongo.parser.DeleteCommandParser;
import com.alibaba.csp.pts.plugin.common.mongo.parser.GetMoreCommandParser;
import com.alibaba.csp.pts.plugin.common.mongo.parser.InsertCommandParser;
import com.alibaba.csp.pts.plugin.common.mongo.parser.QueryCommandParser;
import com.alibaba.csp.pts.plugin.common.mongo.parser.UpdateCommandParser;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.mongodb.connection.Connection;
import com.mongodb.connection.ConnectionDescription;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerBarrier;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ConnectionEnhancerTracingHandler extends BaseTracingEnhancerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionEnhancerTracingHandler.class);

    /**
     * Keys are the command names that the parsers report, and they are looked up by the
     * intercepted method name; a method with no matching key gets placeholder values.
     */
    private Map<String, CommandParser> registry = new ConcurrentHashMap<String, CommandParser>();
    /**
     * One barrier serves all threads that use this handler instance.
     */
    private EnhancerBarrier barrier = new EnhancerBarrier();

    public ConnectionEnhancerTracingHandler() {
        registry.put(InsertCommandParser.INSTANCE.getCommand(), InsertCommandParser.INSTANCE);
        registry.put(DeleteCommandParser.INSTANCE.getCommand(), DeleteCommandParser.INSTANCE);
        registry.put(UpdateCommandParser.INSTANCE.getCommand(), UpdateCommandParser.INSTANCE);
        registry.put(QueryCommandParser.INSTANCE.getCommand(), QueryCommandParser.INSTANCE);
        registry.put(GetMoreCommandParser.INSTANCE.getCommand(), GetMoreCommandParser.INSTANCE);
        registry.put(CustomCommandParser.INSTANCE.getCommand(), CustomCommandParser.INSTANCE);
    }

    @Override
    public boolean accept(InvokeEvent event) {
        // Every event is accepted, because the choice of methods is made entirely by
        // ConnectionPointcut.
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {

        Thread thread = Thread.currentThread();
        // If entry is refused, no span is opened, and the matching tryExit in afterAdvice or
        // throwAdvice decides whether a span gets closed.
        if (!barrier.tryEnter(thread, event.getId())) {
            return;
        }

        ClientTracer tracer = TracerFactory.getClientTracer();
        Span span = tracer.clientSend(this);

        String rpcApi = formatRpcApi(event);
        // The API name is set on every span, sampled or not.
        tracer.setRpcApi(span, RpcTypes.MONGODB_CLIENT, rpcApi);

        // Parameters and endpoint are built only for sampled spans, so unsampled calls skip the
        // parsing and the cast to Connection.
        if (tracer.isSampled(span)) {
            tracer.setPointcut(span, event.getPointcut());
            String rpcParam = formatRpcParam(event);
            tracer.setRpcParam(span, rpcParam);
            tracer.setRpcEndpoint(span, formatEndpoint(event));
        }
    }

    public String formatRpcApi(InvokeEvent event) {
        CommandParser commandParser = registry.get(event.getMethodName());
        if (commandParser != null) {
            return commandParser.getRpcApi(event.getClassName(), event.getMethodName(), event.getMethodArgs());
        }

        // "<?>" marks a method with no registered parser.
        return "<?>";
    }

    public String formatRpcParam(InvokeEvent event) {
        CommandParser commandParser = registry.get(event.getMethodName());
        if (commandParser != null) {
            return commandParser.getRpcParam(event.getClassName(), event.getMethodName(), event.getMethodArgs());
        }

        return "<?>";
    }

    private String formatEndpoint(InvokeEvent event) {
        // The cast holds because the pointcut matches only Connection and its subclasses.
        Connection connection = (Connection) event.getTarget();
        ConnectionDescription description = connection.getDescription();
        String database = null;
        CommandParser commandParser = registry.get(event.getMethodName());
        if (commandParser != null) {
            database = commandParser.getDatabase(event.getClassName(), event.getMethodName(), event.getMethodArgs());
        }
        if (StringUtils.isEmpty(database)) {
            database = "?";
        }

        return "mongodb://" + description.getServerAddress().getHost() + ":" + description.getServerAddress().getPort() + "/" + database;
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {

        Thread thread = Thread.currentThread();
        if (!barrier.tryExit(thread, event.getId())) {
            return;
        }

        ClientTracer tracer = TracerFactory.getClientTracer();
        // The span from beforeAdvice is not kept here; it is taken as the tracer's current span on
        // this thread.
        Span span = tracer.currentSpan();
        tracer.clientReceived(span, "200", this);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        Thread thread = Thread.currentThread();
        if (!barrier.tryExit(thread, event.getId())) {
            return;
        }

        ClientTracer tracer = TracerFactory.getClientTracer();
        Span span = tracer.currentSpan();
        // The exception is recorded before the span is closed with status "500".
        tracer.setRpcException(span, throwable);
        tracer.clientReceived(span, "500", this);
    }
}
