/*
 * Exports a Greeter over injvm and calls it through a reference, with a flow limit of 4 per second
 * on its resource. After one warm-up call and a wait for a new second, two calls succeed and the
 * third is blocked. With the limit cleared, calls succeed again.
 */
package com.alibaba.csp.apache.dubbo.plugin;

import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.AttachedAgent;
import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ProtocolConfig;
import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.RegistryConfig;
import org.apache.dubbo.config.ServiceConfig;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DubboFilterFlowControlTest {

    public interface Greeter {
        String hello(String name);
    }

    @Test
    public void blocksConsumerCallsPastTheLimit() throws Exception {
        // Matches the "interface:method(parameter types)" name that DubboFilterEnhancer produces
        // for this method.
        String resource = Greeter.class.getName() + ":hello(java.lang.String)";
        // the consumer's and the provider's entry of a call share the resource: 4 entries are 2 calls
        System.setProperty("sentinel.flow.limits", resource + "=4");
        AttachedAgent.start();
        ServiceConfig<Greeter> service = new ServiceConfig<Greeter>();
        service.setApplication(new ApplicationConfig("flow"));
        // No registry and the injvm protocol keep the call inside this JVM; the reference below
        // targets the export by URL.
        service.setRegistry(new RegistryConfig(RegistryConfig.NO_AVAILABLE));
        service.setProtocol(new ProtocolConfig("injvm"));
        service.setInterface(Greeter.class);
        service.setRef(name -> "hello " + name);
        service.export();
        ReferenceConfig<Greeter> reference = new ReferenceConfig<Greeter>();
        reference.setApplication(new ApplicationConfig("flow"));
        reference.setInterface(Greeter.class);
        reference.setUrl("injvm://127.0.0.1/" + Greeter.class.getName());
        Greeter greeter = reference.get();

        // The warm-up entries fall before the awaited second starts, so they do not count against
        // the limit of 4.
        greeter.hello("warm");
        AttachedAgent.awaitStartOfSecond();
        // Calls "a" and "b" use 4 entries: one on the consumer side and one on the provider side
        // for each.
        assertEquals("hello a", greeter.hello("a"));
        assertEquals("hello b", greeter.hello("b"));
        try {
            // The consumer entry of "c" would be the fifth entry in this second, so it is refused.
            greeter.hello("c");
            fail();
        } catch (RuntimeException blocked) {
            // The block arrives as a RuntimeException whose cause is the BlockException.
            assertTrue(String.valueOf(blocked), blocked.getCause() instanceof BlockException);
        }
        // An empty limit list removes the rule. Three more calls, more than the old 2-call budget,
        // must now succeed.
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals("hello d", greeter.hello("d"));
        }
    }
}
