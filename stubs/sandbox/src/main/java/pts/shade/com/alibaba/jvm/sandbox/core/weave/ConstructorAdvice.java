/*
 * Stand-in engine: the advice ByteBuddy inlines into matched constructors. A constructor cannot be
 * skipped, and the new object is known only on exit.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

import java.lang.reflect.Constructor;

import net.bytebuddy.asm.Advice;
import net.bytebuddy.implementation.bytecode.assign.Assigner;
import pts.shade.com.alibaba.jvm.sandbox.spy.Spy;

public class ConstructorAdvice {

    @Advice.OnMethodEnter
    public static void enter(@MethodAdvice.ListenerId int id, @Advice.Origin Class<?> type,
            @Advice.Origin Constructor<?> constructor,
            @Advice.AllArguments(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object[] args,
            @Advice.Local("call") Object call) throws Throwable {
        Object[] live = args;
        call = Spy.enter(id, type, constructor, null, live);
        args = live;
    }

    @Advice.OnMethodExit
    public static void exit(@Advice.This Object target, @Advice.Local("call") Object call) throws Throwable {
        Spy.exit(call, target, null, null);
    }
}
