package com.taobao.csp.ahas.service.bridge.aop.plugin;

import java.lang.reflect.Method;

import pts.shade.com.alibaba.jvm.sandbox.core.weave.Invocation;

/**
 * One matched call, the same object for its before, after and throw advice.
 */
public class InvokeEvent {
    private final Invocation invocation;
    private final String pointcut;
    private boolean accepted;

    public InvokeEvent(Invocation invocation, String pointcut) {
        this.invocation = invocation;
        this.pointcut = pointcut;
    }

    /**
     * Unique per call.
     */
    public int getId() {
        return invocation.getId();
    }

    /**
     * The object called; null for a static method, and in before advice of a constructor.
     */
    public Object getTarget() {
        return invocation.getTarget();
    }

    public String getClassName() {
        return invocation.getType().getName();
    }

    /**
     * The method called; null for a constructor.
     */
    public Method getMethod() {
        return invocation.getMethod() instanceof Method ? (Method) invocation.getMethod() : null;
    }

    public String getMethodName() {
        return invocation.getMethod() instanceof Method ? ((Method) invocation.getMethod()).getName() : "<init>";
    }

    public Object getMethodArg(int index) {
        return invocation.getArgs()[index];
    }

    /**
     * The live arguments.
     */
    public Object[] getMethodArgs() {
        return invocation.getArgs();
    }

    /**
     * Replaces an argument of the call; in before advice, the call sees the new value.
     */
    public void setMethodArg(int index, Object value) {
        invocation.getArgs()[index] = value;
    }

    /**
     * The loader of the called class; null for the bootstrap loader.
     */
    public ClassLoader getClassLoader() {
        return invocation.getType().getClassLoader();
    }

    /**
     * The class name of the pointcut that matched the call.
     */
    public String getPointcut() {
        return pointcut;
    }

    boolean isAccepted() {
        return accepted;
    }

    void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
