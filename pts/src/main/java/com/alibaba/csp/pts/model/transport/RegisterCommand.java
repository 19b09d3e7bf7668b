/*
 * Defines a protobuf message with no fields. Parsing reads tags and skips every field it meets, so
 * any input gives an instance equal to every other, and serializing it writes zero bytes.
 * Instances come from the static PARSER, which runs the stream constructor, or from Builder, whose
 * build and buildPartial wrap the builder state in a new message. DEFAULT_INSTANCE seeds
 * newBuilder and is the value the builder compares against to skip merges. Descriptor and field
 * accessor lookups go to CommandMessages, which must have the RegisterCommand descriptor ready
 * before reflection is used.
 */
package com.alibaba.csp.pts.model.transport;

/**
 * Protobuf type {@code RegisterCommand}
 */
public final class RegisterCommand extends
    pts.shade.com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:RegisterCommand)
    RegisterCommandOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use RegisterCommand.newBuilder() to construct.
  private RegisterCommand(pts.shade.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private RegisterCommand() {
  }

  /**
   * Unknown fields are never kept: this returns the shared empty set, so fields skipped during
   * parsing are lost and are not written back out.
   */
  @java.lang.Override
  public final pts.shade.com.google.protobuf.UnknownFieldSet
  getUnknownFields() {
    return pts.shade.com.google.protobuf.UnknownFieldSet.getDefaultInstance();
  }
  /**
   * Reads tags until tag 0 (end of input) or until skipField returns false on an end-group tag,
   * skipping each field because the message declares none. For example, input holding one varint
   * field 1 gives tag 8, which is skipped, and the next read gives 0, which ends the loop.
   */
  private RegisterCommand(
      pts.shade.com.google.protobuf.CodedInputStream input,
      pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws pts.shade.com.google.protobuf.InvalidProtocolBufferException {
    this();
    boolean done = false;
    try {
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!input.skipField(tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (pts.shade.com.google.protobuf.InvalidProtocolBufferException e) {
      // The partly read instance is attached so callers such as Builder.mergeFrom can still merge
      // what was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O failures are wrapped so that this constructor only throws
      // InvalidProtocolBufferException, which again carries the unfinished message.
      throw new pts.shade.com.google.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so the instance is sealed whichever way parsing ends.
      makeExtensionsImmutable();
    }
  }
  public static final pts.shade.com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return CommandMessages.internal_static_RegisterCommand_descriptor;
  }

  /**
   * The shared accessor table is filled on first use and then reused by the reflective field
   * methods.
   */
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CommandMessages.internal_static_RegisterCommand_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            RegisterCommand.class, RegisterCommand.Builder.class);
  }

  /**
   * Cache with three states: -1 means not yet checked, 0 means false and 1 means true. There are
   * no required fields, so the first call stores 1 and later calls return at once.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes nothing, since there are no fields and no unknown fields are kept.
   */
  public void writeTo(pts.shade.com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
  }

  /**
   * memoizedSize of -1 means not computed. The size is always 0, so the first call stores 0 and
   * returns it.
   */
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    memoizedSize = size;
    return size;
  }

  /**
   * Any two RegisterCommand instances compare equal because there is nothing to compare, and
   * objects of other types go to the superclass equals.
   */
  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof RegisterCommand)) {
      return super.equals(obj);
    }
    RegisterCommand other = (RegisterCommand) obj;

    boolean result = true;
    return result;
  }

  /**
   * A memoizedHashCode of 0 means not computed. Starting from 41, the hash mixes in the descriptor
   * hash and the inherited unknownFields hash, then caches the result.
   */
  @java.lang.Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload hands off to PARSER. The ByteString and byte[] forms throw
   * InvalidProtocolBufferException, while the stream forms go through parseWithIOException and
   * surface IOException.
   */
  public static RegisterCommand parseFrom(
      pts.shade.com.google.protobuf.ByteString data)
      throws pts.shade.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static RegisterCommand parseFrom(
      pts.shade.com.google.protobuf.ByteString data,
      pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws pts.shade.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RegisterCommand parseFrom(byte[] data)
      throws pts.shade.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static RegisterCommand parseFrom(
      byte[] data,
      pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws pts.shade.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RegisterCommand parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return pts.shade.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static RegisterCommand parseFrom(
      java.io.InputStream input,
      pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return pts.shade.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Delimited parsing first reads a varint length prefix, then parses exactly that many bytes, so
   * several messages can share one stream.
   */
  public static RegisterCommand parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return pts.shade.com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static RegisterCommand parseDelimitedFrom(
      java.io.InputStream input,
      pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return pts.shade.com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static RegisterCommand parseFrom(
      pts.shade.com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return pts.shade.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static RegisterCommand parseFrom(
      pts.shade.com.google.protobuf.CodedInputStream input,
      pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return pts.shade.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(RegisterCommand prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance yields a fresh Builder. Any other instance is merged in, which here only
   * marks the builder as changed.
   */
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Builders made with a parent notify that parent of changes, for use when this message is nested
   * in another builder.
   */
  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code RegisterCommand}
   */
  public static final class Builder extends
      pts.shade.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:RegisterCommand)
      RegisterCommandOrBuilder {
    public static final pts.shade.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return CommandMessages.internal_static_RegisterCommand_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CommandMessages.internal_static_RegisterCommand_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              RegisterCommand.class, RegisterCommand.Builder.class);
    }

    // Construct using RegisterCommand.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * Has no effect under either setting, because the message has no nested message fields that
     * need field builders.
     */
    private void maybeForceBuilderInitialization() {
      if (pts.shade.com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    public Builder clear() {
      super.clear();
      return this;
    }

    public pts.shade.com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return CommandMessages.internal_static_RegisterCommand_descriptor;
    }

    public RegisterCommand getDefaultInstanceForType() {
      return RegisterCommand.getDefaultInstance();
    }

    /**
     * The isInitialized check always passes for this type, so build never throws here.
     */
    public RegisterCommand build() {
      RegisterCommand result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * onBuilt tells any parent builder that this builder's state has been handed over to a
     * message.
     */
    public RegisterCommand buildPartial() {
      RegisterCommand result = new RegisterCommand(this);
      onBuilt();
      return result;
    }

    public Builder clone() {
      return (Builder) super.clone();
    }
    public Builder setField(
        pts.shade.com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return (Builder) super.setField(field, value);
    }
    public Builder clearField(
        pts.shade.com.google.protobuf.Descriptors.FieldDescriptor field) {
      return (Builder) super.clearField(field);
    }
    public Builder clearOneof(
        pts.shade.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return (Builder) super.clearOneof(oneof);
    }
    public Builder setRepeatedField(
        pts.shade.com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return (Builder) super.setRepeatedField(field, index, value);
    }
    public Builder addRepeatedField(
        pts.shade.com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return (Builder) super.addRepeatedField(field, value);
    }
    /**
     * A message of the same type takes the typed overload, and any other message falls back to the
     * reflective merge in the superclass.
     */
    public Builder mergeFrom(pts.shade.com.google.protobuf.Message other) {
      if (other instanceof RegisterCommand) {
        return mergeFrom((RegisterCommand)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merging the default instance changes nothing. Any other instance only triggers onChanged,
     * since there are no fields to copy.
     */
    public Builder mergeFrom(RegisterCommand other) {
      if (other == RegisterCommand.getDefaultInstance()) return this;
      onChanged();
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * On a parse error the unfinished message is taken from the exception. The finally block
     * merges whatever was read before the unwrapped IOException leaves this method.
     */
    public Builder mergeFrom(
        pts.shade.com.google.protobuf.CodedInputStream input,
        pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      RegisterCommand parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (pts.shade.com.google.protobuf.InvalidProtocolBufferException e) {
        parsedMessage = (RegisterCommand) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Unknown fields are ignored, and the builder is returned unchanged.
     */
    public final Builder setUnknownFields(
        final pts.shade.com.google.protobuf.UnknownFieldSet unknownFields) {
      return this;
    }

    /**
     * Like setUnknownFields, this drops the given set and returns the builder as it is.
     */
    public final Builder mergeUnknownFields(
        final pts.shade.com.google.protobuf.UnknownFieldSet unknownFields) {
      return this;
    }


    // @@protoc_insertion_point(builder_scope:RegisterCommand)
  }

  // @@protoc_insertion_point(class_scope:RegisterCommand)
  private static final RegisterCommand DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new RegisterCommand();
  }

  public static RegisterCommand getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Every parse path ends here, building the message through the stream constructor.
   */
  private static final pts.shade.com.google.protobuf.Parser<RegisterCommand>
      PARSER = new pts.shade.com.google.protobuf.AbstractParser<RegisterCommand>() {
    public RegisterCommand parsePartialFrom(
        pts.shade.com.google.protobuf.CodedInputStream input,
        pts.shade.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws pts.shade.com.google.protobuf.InvalidProtocolBufferException {
      return new RegisterCommand(input, extensionRegistry);
    }
  };

  public static pts.shade.com.google.protobuf.Parser<RegisterCommand> parser() {
    return PARSER;
  }

  @java.lang.Override
  public pts.shade.com.google.protobuf.Parser<RegisterCommand> getParserForType() {
    return PARSER;
  }

  public RegisterCommand getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
