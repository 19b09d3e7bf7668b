package com.alibaba.csp.pts.tracer;

/**
 * Kind of traffic a trace carries, from its "pts.test" baggage or the X-PTS-Test header.
 */
public enum TestBagEnum {
    /**
     * Normal traffic.
     */
    NORMAL("0"),

    /**
     * Test traffic, routed to shadow resources or mocked.
     */
    REDIRECT("1");

    private final String value;

    TestBagEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * A test flag is "1" or "true" in any case.
     */
    public static boolean isRedirect(String value) {
        return REDIRECT.value.equals(value) || "true".equalsIgnoreCase(value);
    }
}
