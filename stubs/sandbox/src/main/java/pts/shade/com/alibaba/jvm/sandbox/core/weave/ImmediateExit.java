/*
 * Stand-in engine: thrown by an interceptor to make the woven call return a value or throw.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

public class ImmediateExit extends RuntimeException {
    private final Object value;
    private final Throwable thrown;

    private ImmediateExit(Object value, Throwable thrown) {
        super(null, null, false, false);
        this.value = value;
        this.thrown = thrown;
    }

    public static ImmediateExit returning(Object value) {
        return new ImmediateExit(value, null);
    }

    public static ImmediateExit throwing(Throwable thrown) {
        return new ImmediateExit(null, thrown);
    }

    Object getValue() {
        return value;
    }

    Throwable getThrown() {
        return thrown;
    }
}
