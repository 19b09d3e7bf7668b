/*
 * Read-side contract implemented by RegisterCommand and its Builder, with no accessors of its own.
 */
package com.alibaba.csp.pts.model.transport;

public interface RegisterCommandOrBuilder extends
    // @@protoc_insertion_point(interface_extends:RegisterCommand)
    pts.shade.com.google.protobuf.MessageOrBuilder {

}
