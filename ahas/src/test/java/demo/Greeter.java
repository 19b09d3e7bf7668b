/*
 * Methods with fixed results, so that the tests can tell each kind of advice apart by what comes
 * back or what is thrown.
 */
package demo;

import java.io.IOException;

/**
 * Calls the test plugins weave into.
 */
public class Greeter {

    public String greet(String name) {
        return "hello " + name;
    }

    public String forced() {
        return "not forced";
    }

    public String blocked() {
        return "not blocked";
    }

    public int counted() {
        return 1;
    }

    public void fail() throws IOException {
        throw new IOException("failed");
    }
}
