package demo.dubbo;

import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.alibaba.dubbo.rpc.InjvmReference;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * In a package of its own, as the agent weaves no class of its own packages.
 */
public class DubboRegistryFlowControlTest {

    public interface Greeter {
        String hello(String name);
    }

    @Test
    public void blocksConsumerCallsPastTheLimit() throws Exception {
        String resource = Greeter.class.getName() + ":hello(java.lang.String)";
        // the consumer's and the provider's entry of a call share the resource: 4 entries are 2 calls
        System.setProperty("sentinel.flow.limits", resource + "=4");
        AttachedAgent.start();
        Greeter greeter = InjvmReference.refer(Greeter.class, name -> "hello " + name);

        greeter.hello("warm");
        AttachedAgent.awaitStartOfSecond();
        assertEquals("hello a", greeter.hello("a"));
        assertEquals("hello b", greeter.hello("b"));
        try {
            greeter.hello("c");
            fail();
        } catch (RuntimeException blocked) {
            assertTrue(String.valueOf(blocked), blocked.getCause() instanceof BlockException);
        }
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals("hello d", greeter.hello("d"));
        }
    }
}
