/*
 * Stand-in engine: weaves interceptors into the classes a target matches, with ByteBuddy, and
 * dispatches the calls of woven code to them.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.ProtectionDomain;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.description.type.TypeDefinition;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.matcher.ElementMatcher;
import net.bytebuddy.matcher.ElementMatchers;
import net.bytebuddy.utility.JavaModule;
import pts.shade.com.alibaba.jvm.sandbox.core.manager.impl.DefaultCoreLoadedClassDataSource;
import pts.shade.com.alibaba.jvm.sandbox.spy.Spy;

public class Weaver {
    /**
     * The agent's own classes are never woven.
     */
    private static final String[] OWN_PACKAGES = {"pts.shade.", "net.bytebuddy.", "com.taobao.csp.ahas.", "com.alibaba.csp."};

    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<Interceptor>();
    private static final AtomicInteger CALL_IDS = new AtomicInteger();
    /**
     * Set while interceptor code runs, so that woven calls it makes are not intercepted again.
     */
    private static final ThreadLocal<Boolean> INSIDE = new ThreadLocal<Boolean>();

    private final DefaultCoreLoadedClassDataSource classDataSource;
    /**
     * The transformers of the weaves, the latest first. Each runs on what the one before it made,
     * so the advice woven first wraps outermost: its interceptor runs first on entry and last on
     * exit.
     */
    private final List<ClassFileTransformer> transformers = new CopyOnWriteArrayList<ClassFileTransformer>();
    /**
     * The JVM's Instrumentation, but for addTransformer, which puts a weave's transformer first.
     */
    private final Instrumentation ordered;

    public Weaver(DefaultCoreLoadedClassDataSource classDataSource) {
        this.classDataSource = classDataSource;
        final Instrumentation inst = classDataSource.getInstrumentation();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                    ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {
                byte[] bytes = classfileBuffer;
                for (ClassFileTransformer transformer : transformers) {
                    byte[] woven = transformer.transform(loader, className, classBeingRedefined, protectionDomain, bytes);
                    bytes = woven == null ? bytes : woven;
                }
                return bytes == classfileBuffer ? null : bytes;
            }
        }, inst.isRetransformClassesSupported());
        ordered = (Instrumentation) Proxy.newProxyInstance(Weaver.class.getClassLoader(),
                new Class<?>[] {Instrumentation.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("addTransformer".equals(method.getName())) {
                            transformers.add(0, (ClassFileTransformer) args[0]);
                            return null;
                        }
                        try {
                            return method.invoke(inst, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    public static void connectSpy() {
        Spy.setHandler(new SpyHandler());
    }

    /**
     * Weaves the interceptor into the matching methods and constructors of classes loaded from now
     * on, and of classes already loaded when the data source retransforms.
     */
    public synchronized void weave(final WeaveTarget target, Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
        final int id = INTERCEPTORS.size() - 1;
        final ElementMatcher.Junction<MethodDescription> methods = new ElementMatcher.Junction.AbstractBase<MethodDescription>() {
            @Override
            public boolean matches(MethodDescription method) {
                if (method.isAbstract() || method.isNative() || method.isTypeInitializer()) {
                    return false;
                }
                List<TypeDescription> types = method.getParameters().asTypeList().asErasures();
                String[] names = new String[types.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = types.get(i).getActualName();
                }
                return target.matchesMethod(method.getInternalName(), names, method.getModifiers());
            }
        };
        final Advice.WithCustomMapping mapping = Advice.withCustomMapping().bind(MethodAdvice.ListenerId.class, id);
        AgentBuilder builder = new AgentBuilder.Default()
                .disableClassFormatChanges()
                .with(classDataSource.isRetransform() ? AgentBuilder.RedefinitionStrategy.RETRANSFORMATION
                        : AgentBuilder.RedefinitionStrategy.DISABLED)
                .with(AgentBuilder.Listener.StreamWriting.toSystemError().withErrorsOnly())
                .ignore(ElementMatchers.<TypeDescription>isSynthetic())
                .type(new AgentBuilder.RawMatcher() {
                    @Override
                    public boolean matches(TypeDescription type, ClassLoader loader, JavaModule module,
                            Class<?> classBeingRedefined, ProtectionDomain protectionDomain) {
                        if ((loader == null && !target.includeBootstrap()) || type.isInterface() || isOwn(type.getName())) {
                            return false;
                        }
                        return target.matchesClass(loader, type.getName(), typeNames(type));
                    }
                })
                .transform(new AgentBuilder.Transformer() {
                    @Override
                    public DynamicType.Builder<?> transform(DynamicType.Builder<?> builder, TypeDescription type,
                            ClassLoader loader, JavaModule module, ProtectionDomain protectionDomain) {
                        return builder
                                .visit(mapping.to(MethodAdvice.class).on(ElementMatchers.isMethod().and(methods)))
                                .visit(mapping.to(ConstructorAdvice.class).on(ElementMatchers.isConstructor().and(methods)));
                    }
                });
        builder.installOn(ordered);
    }

    private static boolean isOwn(String className) {
        for (String prefix : OWN_PACKAGES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class, its superclasses and all their interfaces; a type that cannot be resolved ends
     * its branch.
     */
    private static Set<String> typeNames(TypeDescription type) {
        Set<String> names = new LinkedHashSet<String>();
        Deque<TypeDefinition> pending = new ArrayDeque<TypeDefinition>();
        pending.add(type);
        while (!pending.isEmpty()) {
            TypeDefinition current = pending.poll();
            try {
                if (!names.add(current.asErasure().getName())) {
                    continue;
                }
                if (current.getSuperClass() != null) {
                    pending.add(current.getSuperClass());
                }
                pending.addAll(current.getInterfaces());
            } catch (RuntimeException unresolved) {
                // the rest of this branch is not known
            }
        }
        return names;
    }

    private static final class SpyHandler implements Spy.Handler {

        @Override
        public Object enter(int listenerId, Class<?> type, Object method, Object target, Object[] args) throws Throwable {
            if (INSIDE.get() != null) {
                return null;
            }
            INSIDE.set(Boolean.TRUE);
            Invocation invocation = new Invocation(CALL_IDS.incrementAndGet(), type, method, target, args);
            try {
                INTERCEPTORS.get(listenerId).before(invocation);
            } catch (ImmediateExit exit) {
                if (exit.getThrown() != null) {
                    throw exit.getThrown();
                }
                invocation.setSkipped(true);
                invocation.setReturnValue(exit.getValue());
            } catch (Throwable ignored) {
                // an interceptor's own failure never changes the call
            } finally {
                INSIDE.remove();
            }
            return new Object[] {listenerId, invocation};
        }

        @Override
        public boolean skip(Object call) {
            return ((Invocation) ((Object[]) call)[1]).isSkipped();
        }

        @Override
        public Object exit(Object call, Object target, Object returned, Throwable thrown) throws Throwable {
            Interceptor interceptor = INTERCEPTORS.get((Integer) ((Object[]) call)[0]);
            Invocation invocation = (Invocation) ((Object[]) call)[1];
            if (invocation.isSkipped()) {
                return invocation.getReturnValue();
            }
            invocation.setTarget(target);
            invocation.setReturnValue(returned);
            invocation.setThrowable(thrown);
            INSIDE.set(Boolean.TRUE);
            try {
                if (thrown == null) {
                    interceptor.afterReturning(invocation);
                } else {
                    interceptor.afterThrowing(invocation);
                }
            } catch (ImmediateExit exit) {
                if (exit.getThrown() != null) {
                    throw exit.getThrown();
                }
                return exit.getValue();
            } catch (Throwable ignored) {
                // an interceptor's own failure never changes the call
            } finally {
                INSIDE.remove();
            }
            if (thrown != null) {
                throw thrown;
            }
            return returned;
        }
    }
}
