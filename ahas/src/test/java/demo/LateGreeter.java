package demo;

/**
 * Loaded only after the agent has started.
 */
public class LateGreeter {

    public String greet(String name) {
        return "hi " + name;
    }
}
