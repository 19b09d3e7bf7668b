/*
 * On start, gathers plugins from three managers, sorts them by @Order and weaves each enabled one
 * through the given weaver. A plugin's pointcut becomes a weave target that defers to its class
 * and method matchers, and its enhancer becomes an interceptor whose before step creates the
 * InvokeEvent that the after steps read back from the invocation's attachment. Restart, pause and
 * destroy do nothing, so woven plugins stay in place.
 */
package com.taobao.csp.ahas.service.plugin;

import com.alibaba.csp.pts.model.exception.PtsBlockException;
import com.taobao.csp.ahas.middleware.logger.Logger;
import com.taobao.csp.ahas.service.api.service.AbstractService;
import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;
import com.taobao.csp.ahas.service.bridge.logger.LoggerInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import pts.shade.com.alibaba.jvm.sandbox.core.weave.ImmediateExit;
import pts.shade.com.alibaba.jvm.sandbox.core.weave.Interceptor;
import pts.shade.com.alibaba.jvm.sandbox.core.weave.Invocation;
import pts.shade.com.alibaba.jvm.sandbox.core.weave.WeaveTarget;
import pts.shade.com.alibaba.jvm.sandbox.core.weave.Weaver;

/**
 * Weaves the plugins of the three plugin managers whose @EnableOnProperty holds, in @Order order;
 * a plugin whose classes cannot load is left out.
 */
public class PluginService extends AbstractService {
    private static final Logger LOGGER = LoggerInit.LOGGER;

    private final Weaver weaver;

    public PluginService(Weaver weaver) {
        super("PluginService");
        this.weaver = weaver;
    }

    @Override
    protected void doStart() {
        List<AspectPlugin> plugins = new ArrayList<AspectPlugin>();
        // Router and Tracer plugins are gathered first, then the two SENTINEL lists; a manager
        // returning null adds nothing.
        for (List<AspectPlugin> loaded : Arrays.asList(
                new DefaultPluginManager().getPlugins(Arrays.asList(PluginType.Router, PluginType.Tracer)),
                new SentinelPluginService().getPlugins(PluginType.SENTINEL),
                new FilterPluginService().getPlugins(PluginType.SENTINEL))) {
            if (loaded != null) {
                plugins.addAll(loaded);
            }
        }
        // The sort is stable, so equal orders keep the gathering order, and a plugin without
        // @Order counts as Integer.MAX_VALUE: orders 5, none and -1 end up as -1, 5, none.
        Collections.sort(plugins, new Comparator<AspectPlugin>() {
            @Override
            public int compare(AspectPlugin a, AspectPlugin b) {
                // Integer.compare avoids the overflow a subtraction would give between -1 and
                // Integer.MAX_VALUE.
                return Integer.compare(order(a), order(b));
            }
        });
        for (AspectPlugin plugin : plugins) {
            boolean enabled = isEnabled(plugin);
            // Disabled plugins are logged too, so the log lists every plugin found with its
            // switch.
            LOGGER.info("Plugin", "{} enabled={}", plugin.getClass().getName(), enabled);
            if (enabled) {
                try {
                    // Fetched once, so the target and the interceptor's label, the pointcut's
                    // class name, come from one instance.
                    Pointcut pointcut = plugin.getPointcut();
                    weaver.weave(new PointcutTarget(pointcut), new EnhancerInterceptor(plugin.getEnhancer(),
                            pointcut.getClass().getName()));
                } catch (LinkageError e) {
                    LOGGER.warn("Plugin", "{} left out, {}", plugin.getClass().getName(), e.toString());
                }
            }
        }
    }

    @Override
    protected void doRestart() {
    }

    @Override
    protected void doPause() {
    }

    @Override
    protected void doDestroy() {
    }

    /**
     * The switch is a JVM system property: absent, matchIfMissing decides; present, only "true"
     * enables.
     */
    static boolean isEnabled(AspectPlugin plugin) {
        EnableOnProperty property = plugin.getClass().getAnnotation(EnableOnProperty.class);
        // A plugin class without @EnableOnProperty is always enabled.
        if (property == null) {
            return true;
        }
        String value = System.getProperty(property.value());
        // Boolean.parseBoolean ignores case, so "TRUE" enables while "yes" or "1" disables.
        return value == null ? property.matchIfMissing() : Boolean.parseBoolean(value);
    }

    private static int order(AspectPlugin plugin) {
        Order order = plugin.getClass().getAnnotation(Order.class);
        return order == null ? Integer.MAX_VALUE : order.value();
    }

    private static class PointcutTarget implements WeaveTarget {
        private final Pointcut pointcut;

        PointcutTarget(Pointcut pointcut) {
            this.pointcut = pointcut;
        }

        @Override
        public boolean includeBootstrap() {
            return pointcut.isIncludeBootstrap();
        }

        @Override
        public boolean matchesClass(ClassLoader loader, String className, Set<String> typeNames) {
            // With subclasses included, the matcher gets the whole set of type names the weaver
            // passes; otherwise only the class's own name, so its supertypes cannot make it match.
            Collection<String> names = pointcut.isIncludeSubClasses() ? typeNames : Collections.singleton(className);
            return pointcut.getClassMatcher().isMatched(loader, className, names);
        }

        @Override
        public boolean matchesMethod(String name, String[] parameterTypes, int modifiers) {
            // Methods match on name, parameter type names and modifier bits alone.
            return pointcut.getMethodMatcher().isMatched(name, parameterTypes, modifiers);
        }
    }

    /**
     * Runs an Enhancer around each woven call; an InterruptProcessException makes the call
     * return or throw at once, a PtsBlockException blocks it, any other failure is logged.
     */
    private static class EnhancerInterceptor implements Interceptor {
        private final Enhancer enhancer;
        private final String pointcut;

        EnhancerInterceptor(Enhancer enhancer, String pointcut) {
            this.enhancer = enhancer;
            this.pointcut = pointcut;
        }

        @Override
        public void before(Invocation invocation) {
            // Attaching the event lets both after steps receive this same event, and so the same
            // id, as the before advice.
            InvokeEvent event = new InvokeEvent(invocation, pointcut);
            invocation.setAttachment(event);
            try {
                enhancer.beforeAdvice(event);
            } catch (Exception e) {
                // Failures other than the two handled in interrupt are only logged and not
                // rethrown.
                interrupt(e);
            }
        }

        @Override
        public void afterReturning(Invocation invocation) {
            try {
                // An InterruptProcessException here can replace the return value or turn the
                // return into a throw.
                enhancer.afterAdvice((InvokeEvent) invocation.getAttachment(), invocation.getReturnValue());
            } catch (Exception e) {
                interrupt(e);
            }
        }

        @Override
        public void afterThrowing(Invocation invocation) {
            try {
                enhancer.throwAdvice((InvokeEvent) invocation.getAttachment(), invocation.getThrowable());
            } catch (Exception e) {
                interrupt(e);
            }
        }

        private void interrupt(Exception e) {
            if (e instanceof InterruptProcessException) {
                InterruptProcessException interrupt = (InterruptProcessException) e;
                // The interrupt is turned into an ImmediateExit thrown to the weaver, carrying the
                // value, possibly null, or the throwable.
                throw interrupt.isReturning() ? ImmediateExit.returning(interrupt.getReturnValue())
                        : ImmediateExit.throwing(interrupt.getThrown());
            }
            if (e instanceof PtsBlockException) {
                // The block exception itself goes out through ImmediateExit, not wrapped in
                // another.
                throw ImmediateExit.throwing(e);
            }
            LOGGER.warn("Plugin", "{} advice failed, {}", pointcut, e.toString());
        }
    }
}
