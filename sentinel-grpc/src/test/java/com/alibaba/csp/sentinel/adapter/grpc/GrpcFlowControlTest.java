/*
 * Starts the agent with a limit of 4 on demo.Greeter/Hello and serves that method over an
 * in-process server and channel. It checks that, within a fresh second, two calls pass and the
 * third fails with a BlockException cause. It then clears the limit property and expects three
 * more calls in a row to succeed, so an empty limit list lifts the block without a restart.
 */
package com.alibaba.csp.sentinel.adapter.grpc;

import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.AttachedAgent;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GrpcFlowControlTest {
    /**
     * Writes strings as UTF-8 bytes, and parse reads the whole stream, because the \A delimiter
     * matches only at the start of input and next() returns everything.
     */
    private static final MethodDescriptor.Marshaller<String> TEXT = new MethodDescriptor.Marshaller<String>() {
        @Override
        public InputStream stream(String value) {
            return new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String parse(InputStream stream) {
            return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
        }
    };
    /**
     * A unary descriptor built by hand, so the test needs no generated stubs, and its full name is
     * the resource that the limit names.
     */
    private static final MethodDescriptor<String, String> HELLO = MethodDescriptor.<String, String>newBuilder()
            .setType(MethodDescriptor.MethodType.UNARY).setFullMethodName("demo.Greeter/Hello")
            .setRequestMarshaller(TEXT).setResponseMarshaller(TEXT).build();

    @Test
    public void blocksCallsPastTheLimit() throws Exception {
        // the client's and the server's entry of a call share the method's resource: 4 entries are 2 calls
        System.setProperty("sentinel.flow.limits", "demo.Greeter/Hello=4");
        AttachedAgent.start();
        InProcessServerBuilder.forName("flow").addService(ServerServiceDefinition.builder("demo.Greeter")
                .addMethod(HELLO, ServerCalls.asyncUnaryCall(new ServerCalls.UnaryMethod<String, String>() {
                    @Override
                    public void invoke(String request, StreamObserver<String> response) {
                        response.onNext("hello " + request);
                        response.onCompleted();
                    }
                })).build()).build().start();
        ManagedChannel channel = InProcessChannelBuilder.forName("flow").build();

        // The warm-up call comes before awaitStartOfSecond, so the counted calls begin in a fresh
        // second: a and b make 4 entries, and c's entry would be the fifth, so it is refused.
        ClientCalls.blockingUnaryCall(channel, HELLO, io.grpc.CallOptions.DEFAULT, "warm");
        AttachedAgent.awaitStartOfSecond();
        assertEquals("hello a", ClientCalls.blockingUnaryCall(channel, HELLO, io.grpc.CallOptions.DEFAULT, "a"));
        assertEquals("hello b", ClientCalls.blockingUnaryCall(channel, HELLO, io.grpc.CallOptions.DEFAULT, "b"));
        try {
            ClientCalls.blockingUnaryCall(channel, HELLO, io.grpc.CallOptions.DEFAULT, "c");
            fail();
        } catch (RuntimeException blocked) {
            assertTrue(blocked.getCause() instanceof BlockException);
        }
        // Clearing the limit must take effect at once: three calls then pass, one more than the
        // two allowed before.
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals("hello d", ClientCalls.blockingUnaryCall(channel, HELLO, io.grpc.CallOptions.DEFAULT, "d"));
        }
    }
}
