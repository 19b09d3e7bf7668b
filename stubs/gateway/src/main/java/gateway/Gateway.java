/*
 * Stand-in for the gateways the agent talks to: the command gateway (CommandGateway) and the agent
 * gateway (AgentGateway). Run as
 * java -jar gateway.jar COMMAND_PORT AGENT_PORT [TRACE_JSON ROUTE_JSON MOCK_JSON], the three files
 * being the configs pushed to each agent that registers. It listens on 127.0.0.1 and prints what it
 * gets.
 */
package gateway;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Gateway {

    public static void main(String[] args) throws Exception {
        CommandGateway commandGateway = new CommandGateway("gateway-1");
        commandGateway.start("127.0.0.1", Integer.parseInt(args[0]));
        new AgentGateway().start("127.0.0.1", Integer.parseInt(args[1]));
        if (args.length >= 5) {
            commandGateway.pushConfig(read(args[2]), read(args[3]), read(args[4]));
        }
        Thread.currentThread().join();
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }
}
