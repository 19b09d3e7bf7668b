/*
 * Wraps each outgoing gRPC call in a Sentinel async entry named by the method's full name. The
 * entry is taken in interceptCall, before the call object exists, and is closed from the response
 * listener's onClose. A blocked entry becomes a runtime exception thrown from interceptCall, so
 * the call is never created on the next channel.
 */
package com.alibaba.csp.sentinel.adapter.grpc.client;

import com.alibaba.csp.sentinel.AsyncEntry;
import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;

/**
 * Puts a flow-control entry, the resource being the full method name, around each call the
 * channel makes; a blocked call throws the block's runtime exception, and the entry is exited when
 * the call closes.
 */
public class SentinelClientInterceptor implements ClientInterceptor {

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
            CallOptions callOptions, Channel next) {
        // Final so that the anonymous listener below can capture it, because this same entry must
        // be traced and exited when the call closes.
        final AsyncEntry entry;
        try {
            // resource type 2: RPC
            entry = SphU.asyncEntry(method.getFullMethodName(), 2, EntryType.OUT, null);
        } catch (BlockException e) {
            throw e.toRuntimeException();
        }
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                super.start(new ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(responseListener) {
                    @Override
                    public void onClose(Status status, Metadata trailers) {
                        // A non-OK status is traced against this entry while it is still open, so
                        // the failure counts for this method; an OK close adds nothing before the
                        // exit.
                        if (!status.isOk()) {
                            Tracer.traceEntry(status.asRuntimeException(), entry);
                        }
                        // The entry is exited before the wrapped listener sees onClose, so it is
                        // already released even if the application's listener throws.
                        entry.exit(1);
                        super.onClose(status, trailers);
                    }
                }, headers);
            }
        };
    }
}
