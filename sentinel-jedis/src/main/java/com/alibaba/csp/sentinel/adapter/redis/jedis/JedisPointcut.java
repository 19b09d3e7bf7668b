/*
 * Selects the public methods of redis.clients.jedis.BinaryJedis and its subclasses, except those
 * whose name is on an exclusion list. That list holds every name Object declares, the constructor,
 * and a fixed set of connection and state methods. The instance initializer fills the list and
 * then combines it with the public-modifier check.
 */
package com.alibaba.csp.sentinel.adapter.redis.jedis;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.EliminateMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodModifierMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.lang.reflect.Method;

/**
 * The public command methods of Jedis and BinaryJedis, not those of the connection's life cycle.
 */
public class JedisPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("redis.clients.jedis.BinaryJedis");
    private final MethodMatcher methodMatcher;

    {
        EliminateMethodMatcher commands = new EliminateMethodMatcher();
        // Object's method names are excluded by name, so toString, equals or hashCode on a client
        // never take an entry, and neither does any Jedis overload sharing such a name.
        for (Method method : Object.class.getDeclaredMethods()) {
            commands.eliminate(method.getName());
        }
        commands.eliminate("<init>").eliminate("connect").eliminate("disconnect").eliminate("close")
                .eliminate("getClient").eliminate("getConnection").eliminate("isConnected")
                .eliminate("isBroken").eliminate("resetState").eliminate("setDataSource").eliminate("getDB");
        methodMatcher = new AndMethodMatcher()
                .and(new MethodModifierMatcher(MethodModifierMatcher.MethodModifier.PUBLIC))
                .and(commands);
    }

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    @Override
    public boolean isIncludeSubClasses() {
        // True, so that Jedis, which extends BinaryJedis, is matched as well.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
