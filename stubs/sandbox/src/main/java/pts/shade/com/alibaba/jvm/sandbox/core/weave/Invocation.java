/*
 * Stand-in engine: one call of a woven method or constructor.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

public class Invocation {
    private final int id;
    private final Class<?> type;
    private final Object method;
    private final Object[] args;
    private Object target;
    private Object returnValue;
    private Throwable throwable;
    private boolean skipped;
    private Object attachment;

    Invocation(int id, Class<?> type, Object method, Object target, Object[] args) {
        this.id = id;
        this.type = type;
        this.method = method;
        this.target = target;
        this.args = args;
    }

    /**
     * Unique per call.
     */
    public int getId() {
        return id;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * The java.lang.reflect.Method, or Constructor, called.
     */
    public Object getMethod() {
        return method;
    }

    /**
     * The live arguments: a change is seen by the call.
     */
    public Object[] getArgs() {
        return args;
    }

    /**
     * The object called; null for a static method, and before a constructor has run.
     */
    public Object getTarget() {
        return target;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * What the interceptor keeps with the call, from before to after.
     */
    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    void setTarget(Object target) {
        this.target = target;
    }

    void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    boolean isSkipped() {
        return skipped;
    }

    void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
