package demo;

import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;

/**
 * A plugin whose enhancer needs a library that the application lacks.
 */
public class UnloadablePlugin extends GreeterPlugin {

    @Override
    public Enhancer getEnhancer() {
        throw new NoClassDefFoundError("javax/servlet/Filter");
    }
}
