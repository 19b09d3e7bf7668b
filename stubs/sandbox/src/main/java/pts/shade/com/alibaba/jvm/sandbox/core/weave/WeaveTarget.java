/*
 * Stand-in engine: which classes and methods one interceptor is woven into.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

import java.util.Set;

public interface WeaveTarget {

    /**
     * Whether classes of the bootstrap class loader are woven too.
     */
    boolean includeBootstrap();

    /**
     * @param typeNames the class, its superclasses and every interface it implements
     */
    boolean matchesClass(ClassLoader loader, String className, Set<String> typeNames);

    /**
     * @param name "&lt;init&gt;" for a constructor
     * @param parameterTypes such as "long" or "java.lang.Object[]"
     */
    boolean matchesMethod(String name, String[] parameterTypes, int modifiers);
}
