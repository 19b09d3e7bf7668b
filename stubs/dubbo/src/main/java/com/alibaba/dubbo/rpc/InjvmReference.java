/*
 * Stand-in for Dubbo 2.6 (com.alibaba.dubbo): only what the plugins use, and an in-JVM call through
 * a consumer and a provider filter chain.
 */
package com.alibaba.dubbo.rpc;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.rpc.filter.ConsumerContextFilter;
import com.alibaba.dubbo.rpc.filter.ContextFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * A reference to a service in the same JVM: each call passes the consumer's filter chain, then the
 * provider's, then reaches the service.
 */
public class InjvmReference {

    @SuppressWarnings("unchecked")
    public static <T> T refer(final Class<T> type, final T service) {
        Invoker<T> target = new ChainInvoker<T>(type, "provider", null, null) {
            @Override
            public Result invoke(Invocation invocation) {
                try {
                    Method method = type.getMethod(invocation.getMethodName(), invocation.getParameterTypes());
                    return new Result(method.invoke(service, invocation.getArguments()));
                } catch (InvocationTargetException e) {
                    // A service's exception reaches the caller wrapped in RpcException, whereas
                    // Dubbo's proxy rethrows the service's own exception.
                    throw new RpcException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RpcException(e);
                }
            }
        };
        // Each side's chain here holds one filter, ContextFilter for the provider and
        // ConsumerContextFilter for the consumer. Dubbo builds each chain from all filters
        // activated for that side.
        final Invoker<T> provider = new ChainInvoker<T>(type, "provider", new ContextFilter(), target);
        Invoker<T> exported = new ChainInvoker<T>(type, "consumer", null, null) {
            @Override
            public Result invoke(Invocation invocation) {
                return provider.invoke(invocation);
            }
        };
        final Invoker<T> consumer = new ChainInvoker<T>(type, "consumer", new ConsumerContextFilter(), exported);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                consumer.invoke(new Call(method, args == null ? new Object[0] : args)).getValue());
    }

    private static class ChainInvoker<T> implements Invoker<T> {
        private final Class<T> type;
        private final URL url;
        private final Filter filter;
        private final Invoker<T> next;

        ChainInvoker(Class<T> type, String side, Filter filter, Invoker<T> next) {
            this.type = type;
            this.url = new URL(Collections.singletonMap("side", side));
            this.filter = filter;
            this.next = next;
        }

        @Override
        public Class<T> getInterface() {
            return type;
        }

        @Override
        public URL getUrl() {
            return url;
        }

        @Override
        public Result invoke(Invocation invocation) {
            return filter.invoke(next, invocation);
        }
    }

    private static class Call implements Invocation {
        private final Method method;
        private final Object[] arguments;

        Call(Method method, Object[] arguments) {
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String getMethodName() {
            return method.getName();
        }

        @Override
        public Class<?>[] getParameterTypes() {
            return method.getParameterTypes();
        }

        @Override
        public Object[] getArguments() {
            return arguments;
        }
    }
}
