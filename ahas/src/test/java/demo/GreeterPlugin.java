/*
 * Declares the demo plugin as its own pointcut. It matches demo.Greeter and demo.LateGreeter by
 * exact name and every method except constructors. Its enhancer loads GreeterHandler by class
 * name.
 */
package demo;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.EliminateMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

public class GreeterPlugin implements AspectPlugin, Pointcut {

    @Override
    public PluginType getType() {
        return PluginType.Router;
    }

    @Override
    public Pointcut getPointcut() {
        return this;
    }

    @Override
    public Enhancer getEnhancer() {
        // DisabledPlugin and UnloadablePlugin override only this method, so they reuse these
        // matchers.
        return new DefaultEnhancer(new DefaultEnhancerHandler("demo.GreeterHandler"));
    }

    @Override
    public ClassMatcher getClassMatcher() {
        return new NameClassMatcher(Arrays.asList("demo.Greeter", "demo.LateGreeter"));
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        // "<init>" is the JVM name of constructors; excluding it lets new Greeter() run without
        // advice.
        return new EliminateMethodMatcher().eliminate("<init>");
    }

    @Override
    public boolean isIncludeSubClasses() {
        // Only the two exact class names are woven; a subclass of Greeter is not.
        return false;
    }

    @Override
    public boolean isIncludeBootstrap() {
        // The demo classes come from the application class path, so bootstrap classes are not
        // considered.
        return false;
    }
}
