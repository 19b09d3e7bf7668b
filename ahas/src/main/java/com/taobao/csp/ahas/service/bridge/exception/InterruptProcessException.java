/*
 * Lets an advice end the matched call early: each static factory throws an instance holding either
 * a value to return or a throwable to throw, and isReturning tells the interceptor which of the
 * two to use.
 */
package com.taobao.csp.ahas.service.bridge.exception;

/**
 * Thrown from before or after advice to make the matched call return a value, or throw, at once.
 */
public class InterruptProcessException extends Exception {
    private final boolean returning;
    private final Object returnValue;
    private final Throwable thrown;

    private InterruptProcessException(boolean returning, Object returnValue, Throwable thrown) {
        // No message, cause, suppression or stack trace is kept, so throwing one per intercepted
        // call stays cheap.
        super(null, null, false, false);
        this.returning = returning;
        this.returnValue = returnValue;
        this.thrown = thrown;
    }

    public static void throwReturnImmediately(Object returnValue) throws InterruptProcessException {
        throw new InterruptProcessException(true, returnValue, null);
    }

    public static void throwThrowsImmediately(Throwable thrown) throws InterruptProcessException {
        throw new InterruptProcessException(false, null, thrown);
    }

    public boolean isReturning() {
        return returning;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public Throwable getThrown() {
        return thrown;
    }
}
