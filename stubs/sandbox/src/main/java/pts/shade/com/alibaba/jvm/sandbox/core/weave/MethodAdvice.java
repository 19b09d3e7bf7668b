/*
 * Stand-in engine: the advice ByteBuddy inlines into matched methods. It calls Spy only.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

import net.bytebuddy.asm.Advice;
import net.bytebuddy.implementation.bytecode.assign.Assigner;
import pts.shade.com.alibaba.jvm.sandbox.spy.Spy;

public class MethodAdvice {

    /**
     * Bound to the id of the interceptor that the advice calls.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface ListenerId {
    }

    @Advice.OnMethodEnter(skipOn = Advice.OnNonDefaultValue.class)
    public static boolean enter(@ListenerId int id, @Advice.Origin Class<?> type, @Advice.Origin Method method,
            @Advice.This(optional = true) Object target,
            @Advice.AllArguments(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object[] args,
            @Advice.Local("call") Object call) throws Throwable {
        Object[] live = args;
        call = Spy.enter(id, type, method, target, live);
        args = live;
        return Spy.skip(call);
    }

    @Advice.OnMethodExit(onThrowable = Throwable.class)
    public static void exit(@Advice.This(optional = true) Object target,
            @Advice.Return(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object returned,
            @Advice.Thrown(readOnly = false) Throwable thrown, @Advice.Local("call") Object call) throws Throwable {
        if (call != null) {
            returned = Spy.exit(call, target, returned, thrown);
            thrown = null;
        }
    }
}
