/*
 * Extends GreeterPlugin, so it matches the same classes and methods, but its handler makes each
 * call fail. The annotation keeps it off while demo.disabled.plugin.enabled is missing, so any
 * failure in a test shows that this was violated.
 */
package demo;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;

/**
 * Would make every greeting fail, were it enabled.
 */
@EnableOnProperty(value = "demo.disabled.plugin.enabled", matchIfMissing = false)
public class DisabledPlugin extends GreeterPlugin {

    @Override
    public Enhancer getEnhancer() {
        return new DefaultEnhancer(new DefaultEnhancerHandler("demo.FailingHandler"));
    }
}
