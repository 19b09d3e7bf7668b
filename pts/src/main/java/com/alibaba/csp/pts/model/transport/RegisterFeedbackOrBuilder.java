/*
 * Read accessors shared by a registration reply message and its builder, covering ten text fields.
 * Each field has a String getter and a ByteString getter over the same value, so callers can pass
 * on the raw bytes without decoding them.
 */
package com.alibaba.csp.pts.model.transport;

public interface RegisterFeedbackOrBuilder extends
    // @@protoc_insertion_point(interface_extends:RegisterFeedback)
    pts.shade.com.google.protobuf.MessageOrBuilder {

  /**
   * Each pair follows one pattern: the String form for use in code, and the Bytes form for copying
   * the value as it is.
   */
  java.lang.String getIp();
  pts.shade.com.google.protobuf.ByteString
      getIpBytes();

  java.lang.String getApp();
  pts.shade.com.google.protobuf.ByteString
      getAppBytes();

  java.lang.String getNamespace();
  pts.shade.com.google.protobuf.ByteString
      getNamespaceBytes();

  java.lang.String getHostname();
  pts.shade.com.google.protobuf.ByteString
      getHostnameBytes();

  java.lang.String getPid();
  pts.shade.com.google.protobuf.ByteString
      getPidBytes();

  java.lang.String getVersion();
  pts.shade.com.google.protobuf.ByteString
      getVersionBytes();

  java.lang.String getLicenseKey();
  pts.shade.com.google.protobuf.ByteString
      getLicenseKeyBytes();

  java.lang.String getJvmOptions();
  pts.shade.com.google.protobuf.ByteString
      getJvmOptionsBytes();

  java.lang.String getRegionId();
  pts.shade.com.google.protobuf.ByteString
      getRegionIdBytes();

  java.lang.String getAhasTag();
  pts.shade.com.google.protobuf.ByteString
      getAhasTagBytes();
}
