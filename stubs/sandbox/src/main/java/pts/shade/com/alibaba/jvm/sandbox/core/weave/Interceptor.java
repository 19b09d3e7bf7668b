/*
 * Stand-in engine: called around each woven call. Throwing ImmediateExit makes the call return or
 * throw at once; anything else it throws is ignored.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

public interface Interceptor {

    void before(Invocation invocation) throws Throwable;

    void afterReturning(Invocation invocation) throws Throwable;

    void afterThrowing(Invocation invocation) throws Throwable;
}
