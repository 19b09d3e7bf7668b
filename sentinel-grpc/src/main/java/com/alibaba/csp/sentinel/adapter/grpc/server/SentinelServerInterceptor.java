package com.alibaba.csp.sentinel.adapter.grpc.server;

import com.alibaba.csp.sentinel.AsyncEntry;
import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;

import io.grpc.ForwardingServerCall;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.Status;

/**
 * Puts a flow-control entry, the resource being the full method name, around each call the server
 * serves; a blocked call is closed UNAVAILABLE, and the entry is exited when the call closes.
 */
public class SentinelServerInterceptor implements ServerInterceptor {

    @Override
    public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata headers,
            ServerCallHandler<ReqT, RespT> next) {
        final AsyncEntry entry;
        try {
            // resource type 2: RPC
            entry = SphU.asyncEntry(call.getMethodDescriptor().getFullMethodName(), 2, EntryType.IN, null);
        } catch (BlockException e) {
            call.close(Status.UNAVAILABLE.withDescription(e.getMessage()).withCause(e), new Metadata());
            return new ServerCall.Listener<ReqT>() {
            };
        }
        return next.startCall(new ForwardingServerCall.SimpleForwardingServerCall<ReqT, RespT>(call) {
            @Override
            public void close(Status status, Metadata trailers) {
                if (!status.isOk()) {
                    Tracer.traceEntry(status.asRuntimeException(), entry);
                }
                entry.exit(1);
                super.close(status, trailers);
            }
        }, headers);
    }
}
