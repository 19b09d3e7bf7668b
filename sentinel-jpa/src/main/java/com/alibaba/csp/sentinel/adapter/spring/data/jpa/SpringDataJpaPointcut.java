/*
 * Chooses which classes and methods the enhancer wraps. A class qualifies only if it matches the
 * CrudRepository name, is not SimpleJpaRepository, and does not match JpaRepositoryImplementation.
 * A method qualifies only if it is public and its name is not on an exclusion list. Both matchers
 * are built once in the initializer and returned unchanged. isIncludeSubClasses reports true and
 * isIncludeBootstrap reports false.
 */
package com.alibaba.csp.sentinel.adapter.spring.data.jpa;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.AndClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.EliminateNameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NonClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.EliminateMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodModifierMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.lang.reflect.Method;

public class SpringDataJpaPointcut implements Pointcut {

    private final ClassMatcher classMatcher;
    private final MethodMatcher methodMatcher;

    {
        ClassMatcher interfaceMatcher = new NameClassMatcher("org.springframework.data.repository.CrudRepository");
        EliminateNameClassMatcher eliminateNameClassMatcher = new EliminateNameClassMatcher();
        eliminateNameClassMatcher.eliminate("org.springframework.data.jpa.repository.support.SimpleJpaRepository");
        // Wrapping the name matcher in NonClassMatcher reverses it, so a class matching
        // JpaRepositoryImplementation is rejected.
        NonClassMatcher nonClassMatcher = new NonClassMatcher(new NameClassMatcher("org.springframework.data.jpa.repository.support.JpaRepositoryImplementation"));
        // A class must pass all three matchers to be selected.
        AndClassMatcher andClassMatcher = new AndClassMatcher().and(interfaceMatcher).and(eliminateNameClassMatcher).and(nonClassMatcher);
        classMatcher = andClassMatcher;

        EliminateMethodMatcher eliminateMethodMatcher = new EliminateMethodMatcher();
        // Every method name that Object declares is excluded by name alone. A repository method
        // sharing one of those names is skipped too, whatever its parameters.
        Method[] objectMethods = Object.class.getDeclaredMethods();
        for (Method method : objectMethods) {
            eliminateMethodMatcher.eliminate(method.getName());
        }
        // These extra names are also excluded by name only, so every overload with one of these
        // names is skipped as well.
        eliminateMethodMatcher
                .eliminate("isFrozen")
                .eliminate("getTargetClass")
                .eliminate("addAdvisor")
                .eliminate("<init>")
                .eliminate("setRepositoryMethodMetadata")
                .eliminate("setEscapeCharacter");
        MethodModifierMatcher publicMethodMatcher = new MethodModifierMatcher(MethodModifierMatcher.MethodModifier.PUBLIC);
        AndMethodMatcher andMethodMatcher = new AndMethodMatcher();
        // A method must be public and must also pass the name exclusions to be selected.
        andMethodMatcher.and(publicMethodMatcher).and(eliminateMethodMatcher);
        this.methodMatcher = andMethodMatcher;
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
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
