package com.alibaba.csp.pts.model.transport;

import pts.shade.com.google.protobuf.ByteString;
import pts.shade.com.google.protobuf.MessageOrBuilder;

/**
 * This interface is implemented by both the Feedback message and its builder. String fields also
 * expose a Bytes variant that returns their UTF-8 encoding.
 */
public interface FeedbackOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>int32 type = 1;</code>
   */
  int getType();

  /**
   * <code>bytes body = 2;</code>
   */
  ByteString getBody();

  /**
   * <code>string agentId = 3;</code>
   */
  String getAgentId();
  /**
   * <code>string agentId = 3;</code>
   */
  ByteString
      getAgentIdBytes();

  /**
   * <code>string code = 4;</code>
   */
  String getCode();
  /**
   * <code>string code = 4;</code>
   */
  ByteString
      getCodeBytes();

  /**
   * <code>string message = 5;</code>
   */
  String getMessage();
  /**
   * <code>string message = 5;</code>
   */
  ByteString
      getMessageBytes();
}
