/*
 * Advice that makes every woven call throw IllegalStateException instead of running its body.
 * DisabledPlugin uses it, and the message "disabled plugin woven" tells a test that the plugin was
 * woven after all.
 */
package demo;

import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

public class FailingHandler implements EnhancerHandler {

    @Override
    public boolean accept(InvokeEvent event) {
        // Accepting every event leaves no woven method able to escape the failure.
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws InterruptProcessException {
        InterruptProcessException.throwThrowsImmediately(new IllegalStateException("disabled plugin woven"));
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
