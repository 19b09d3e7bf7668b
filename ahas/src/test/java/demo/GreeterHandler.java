/*
 * Advice for the Greeter classes, chosen by method name. Before advice upper-cases greet's
 * argument, makes forced return "forced" and makes blocked throw. After advice logs each return
 * value to SEEN and raises counted's result by one. Throw advice logs the method name and message.
 */
package demo;

import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GreeterHandler implements EnhancerHandler {
    /**
     * Static so tests can read what the advice saw; copy-on-write because woven calls may add from
     * any thread.
     */
    public static final List<String> SEEN = new CopyOnWriteArrayList<String>();

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws InterruptProcessException {
        if ("greet".equals(event.getMethodName())) {
            // "bob" becomes "BOB" before the body runs, so greet returns "hello BOB"; the cast
            // expects a String argument.
            event.setMethodArg(0, ((String) event.getMethodArg(0)).toUpperCase());
        } else if ("forced".equals(event.getMethodName())) {
            InterruptProcessException.throwReturnImmediately("forced");
        } else if ("blocked".equals(event.getMethodName())) {
            InterruptProcessException.throwThrowsImmediately(new IllegalStateException("blocked"));
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) throws InterruptProcessException {
        SEEN.add("after " + event.getClassName() + "." + event.getMethodName() + " " + returnValue);
        if ("counted".equals(event.getMethodName())) {
            // SEEN above has already logged the body's 1, while the caller receives 2.
            InterruptProcessException.throwReturnImmediately((Integer) returnValue + 1);
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        SEEN.add("throw " + event.getMethodName() + " " + throwable.getMessage());
    }
}
