/*
 * Stand-in engine: the dispatcher that woven code calls. SpyUtils puts this class on the bootstrap
 * class path, so classes of every loader, the JDK's included, can reach it. It uses JDK types only.
 */
package pts.shade.com.alibaba.jvm.sandbox.spy;

public final class Spy {

    /**
     * The engine side of the dispatcher.
     */
    public interface Handler {

        /**
         * @return the state of this call, handed to exit; null when nothing listens
         */
        Object enter(int listenerId, Class<?> type, Object method, Object target, Object[] args) throws Throwable;

        /**
         * Whether the woven method is to return at once, without running its body.
         */
        boolean skip(Object call);

        /**
         * @return the value the woven method returns; throws what it is to throw
         */
        Object exit(Object call, Object target, Object returned, Throwable thrown) throws Throwable;
    }

    private static volatile Handler handler;

    private Spy() {
    }

    public static void setHandler(Handler spyHandler) {
        handler = spyHandler;
    }

    public static Object enter(int listenerId, Class<?> type, Object method, Object target, Object[] args) throws Throwable {
        Handler current = handler;
        return current == null ? null : current.enter(listenerId, type, method, target, args);
    }

    public static boolean skip(Object call) {
        return call != null && handler.skip(call);
    }

    public static Object exit(Object call, Object target, Object returned, Throwable thrown) throws Throwable {
        if (call == null) {
            if (thrown != null) {
                throw thrown;
            }
            return returned;
        }
        return handler.exit(call, target, returned, thrown);
    }
}
