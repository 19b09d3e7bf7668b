/*
 * Stand-in for the flow-control core: counts the calls of each resource per second and blocks
 * those past the resource's limit, from the system property sentinel.flow.limits
 * ("resource=limit;..."; the resource "*" gives the limit of every resource not listed).
 */
package com.alibaba.csp.sentinel;

import com.alibaba.csp.sentinel.slots.block.BlockException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SphU {
    static final Map<String, long[]> STATS = new ConcurrentHashMap<String, long[]>();
    private static final int PASSED = 0;
    private static final int BLOCKED = 1;
    private static final int ERRORS = 2;
    private static final int SECOND = 3;
    private static final int IN_SECOND = 4;

    private static String limitsText;
    private static Map<String, Long> limits = new HashMap<String, Long>();

    public static AsyncEntry asyncEntry(String name, int resourceType, EntryType entryType, Object[] args)
            throws BlockException {
        // Each call rereads the property and reparses it only when its text changed, and counts
        // fall into whole calendar seconds; Sentinel itself checks flow rules loaded through
        // FlowRuleManager, counts in sliding windows, and uses the resource type, entry type and
        // arguments that this stub ignores.
        Long limit = limit(name);
        long second = System.currentTimeMillis() / 1000;
        long[] stats = stats(name);
        synchronized (stats) {
            if (stats[SECOND] != second) {
                stats[SECOND] = second;
                stats[IN_SECOND] = 0;
            }
            if (limit != null && stats[IN_SECOND] >= limit) {
                stats[BLOCKED]++;
                throw new BlockException(name);
            }
            stats[IN_SECOND]++;
            stats[PASSED]++;
        }
        return new AsyncEntry(name);
    }

    /**
     * Passed, blocked and failed calls of the resource so far.
     */
    public static long[] getCounts(String name) {
        long[] stats = stats(name);
        synchronized (stats) {
            return new long[] {stats[PASSED], stats[BLOCKED], stats[ERRORS]};
        }
    }

    static void traceError(String name) {
        long[] stats = stats(name);
        synchronized (stats) {
            stats[ERRORS]++;
        }
    }

    private static long[] stats(String name) {
        long[] stats = STATS.get(name);
        if (stats == null) {
            STATS.putIfAbsent(name, new long[5]);
            stats = STATS.get(name);
        }
        return stats;
    }

    private static synchronized Long limit(String name) {
        String text = System.getProperty("sentinel.flow.limits", "");
        if (!text.equals(limitsText)) {
            Map<String, Long> parsed = new HashMap<String, Long>();
            for (String item : text.split(";")) {
                int at = item.lastIndexOf('=');
                if (at > 0) {
                    parsed.put(item.substring(0, at).trim(), Long.parseLong(item.substring(at + 1).trim()));
                }
            }
            limits = parsed;
            limitsText = text;
        }
        Long limit = limits.get(name);
        return limit != null ? limit : limits.get("*");
    }
}
