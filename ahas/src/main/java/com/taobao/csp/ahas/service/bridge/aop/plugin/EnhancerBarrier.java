package com.taobao.csp.ahas.service.bridge.aop.plugin;

/**
 * Lets only the outermost of nested matched calls on a thread through: a call enters when none is
 * in, and the call that entered exits.
 */
public class EnhancerBarrier {
    private final ThreadLocal<Integer> entered = new ThreadLocal<Integer>();

    public boolean tryEnter(Thread thread, int id) {
        if (entered.get() != null) {
            return false;
        }
        entered.set(id);
        return true;
    }

    public boolean tryExit(Thread thread, int id) {
        Integer current = entered.get();
        if (current == null || current != id) {
            return false;
        }
        entered.remove();
        return true;
    }
}
