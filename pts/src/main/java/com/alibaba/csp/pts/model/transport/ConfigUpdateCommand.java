/*
 * Defines an immutable protobuf message that carries six UTF-8 string settings (trace, route and
 * mock configuration, each with a companion MD5 string), plus a mutable Builder that assembles it.
 * Bytes become a message through the static PARSER, which calls the private parsing constructor; a
 * message becomes bytes through writeTo, whose size getSerializedSize computes. Each string field
 * holds either a String or a ByteString and switches form on demand, caching whichever form was
 * last requested. Builders start from the shared all-empty DEFAULT_INSTANCE and hand their field
 * values to a new message in buildPartial. Unrecognised wire fields are skipped while parsing and
 * are never stored, so they do not survive a parse and re-serialize round trip.
 */
package com.alibaba.csp.pts.model.transport;

import java.io.IOException;
import java.io.InputStream;

import pts.shade.com.google.protobuf.AbstractParser;
import pts.shade.com.google.protobuf.ByteString;
import pts.shade.com.google.protobuf.CodedInputStream;
import pts.shade.com.google.protobuf.CodedOutputStream;
import pts.shade.com.google.protobuf.Descriptors;
import pts.shade.com.google.protobuf.ExtensionRegistryLite;
import pts.shade.com.google.protobuf.GeneratedMessageV3;
import pts.shade.com.google.protobuf.InvalidProtocolBufferException;
import pts.shade.com.google.protobuf.Message;
import pts.shade.com.google.protobuf.Parser;
import pts.shade.com.google.protobuf.UnknownFieldSet;

/**
 * Protobuf type {@code ConfigUpdateCommand}
 */
public final class ConfigUpdateCommand extends GeneratedMessageV3 implements ConfigUpdateCommandOrBuilder {

    // Use ConfigUpdateCommand.newBuilder() to construct.
    private ConfigUpdateCommand(GeneratedMessageV3.Builder<?> builder) {
        // Only the superclass state comes from the builder; Builder.buildPartial assigns the six
        // field values right after this constructor returns.
        super(builder);
    }
    /**
     * Sets every field to the empty string, the proto3 default, so no getter ever sees null; used
     * for DEFAULT_INSTANCE and as the first step of the parsing constructor.
     */
    private ConfigUpdateCommand() {
        traceConfig_ = "";
        traceConfigMd5_ = "";
        routeConfig_ = "";
        routeConfigMd5_ = "";
        mockConfig_ = "";
        mockConfigMd5_ = "";
    }

    /**
     * Returns the shared empty set regardless of input, because the parsing constructor skips
     * unknown tags instead of collecting them.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Reads fields from the stream until end of input or an end-group tag, assigning each
     * recognised string field; anything that is read fills in the defaults set by this().
     */
    private ConfigUpdateCommand(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        int mutableBitField0 = 0;
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 once the input is exhausted, which the first case turns into
                // loop termination.
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means no more data, so the message is complete; fields never seen keep
                    // their empty default.
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unknown field numbers or wire types are skipped and dropped; skipField
                        // returns false only on an end-group tag, which also ends this message.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                    }
                    // A tag packs field number and wire type as (number << 3) | type; string
                    // fields use wire type 2, so field 1 arrives as 1 * 8 + 2 = 10.
                    case 10: {
                        // Rejects bytes that are not valid UTF-8 by throwing
                        // InvalidProtocolBufferException, which the catch below annotates with the
                        // partial message.
                        String s = input.readStringRequireUtf8();

                        // If the same field appears twice in the input, the later value overwrites
                        // the earlier one.
                        traceConfig_ = s;
                        break;
                    }
                    // Field 2: 2 * 8 + 2 = 18; the cases that follow continue the pattern, so
                    // field 6 is 6 * 8 + 2 = 50.
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        traceConfigMd5_ = s;
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        routeConfig_ = s;
                        break;
                    }
                    case 34: {
                        String s = input.readStringRequireUtf8();

                        routeConfigMd5_ = s;
                        break;
                    }
                    case 42: {
                        String s = input.readStringRequireUtf8();

                        mockConfig_ = s;
                        break;
                    }
                    case 50: {
                        String s = input.readStringRequireUtf8();

                        mockConfigMd5_ = s;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly filled message so a caller such as
            // Builder.mergeFrom(CodedInputStream) can still recover the fields read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped into the protobuf exception type so callers deal with
            // one exception type that carries the unfinished message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the message is finalised even when it is
            // handed out as an unfinished result.
            makeExtensionsImmutable();
        }
    }
    /**
     * The descriptor lives in the CommandMessages holder class and drives reflection-based access
     * and hashCode.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return CommandMessages.internal_static_ConfigUpdateCommand_descriptor;
    }

    /**
     * ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
     * on first use, then returns the same table on later calls.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return CommandMessages.internal_static_ConfigUpdateCommand_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ConfigUpdateCommand.class, ConfigUpdateCommand.Builder.class);
    }

    /**
     * Field number constants match the wire numbers; hashCode mixes them in, while writeTo and
     * getSerializedSize use the literal numbers.
     */
    public static final int TRACECONFIG_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; volatile so that a conversion cached by one getter
     * call is visible to other threads reading the same message.
     */
    private volatile Object traceConfig_;
    /**
     * <code>string traceConfig = 1;</code>
     */
    public String getTraceConfig() {
        // If the field still holds the parsed ByteString, decodes it once as UTF-8 and stores the
        // String back so later calls skip the decode.
        Object ref = traceConfig_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            traceConfig_ = s;
            return s;
        }
    }
    /**
     * <code>string traceConfig = 1;</code>
     */
    public ByteString
    getTraceConfigBytes() {
        // Reverse of the String getter: encodes the String as UTF-8 once and caches the
        // ByteString, which writeTo and getSerializedSize then reuse.
        Object ref = traceConfig_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            traceConfig_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TRACECONFIGMD5_FIELD_NUMBER = 2;
    /**
     * Same String/ByteString caching scheme as traceConfig_; the four fields below follow it too,
     * each keyed by its own field number.
     */
    private volatile Object traceConfigMd5_;
    /**
     * <code>string traceConfigMd5 = 2;</code>
     */
    public String getTraceConfigMd5() {
        Object ref = traceConfigMd5_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            traceConfigMd5_ = s;
            return s;
        }
    }
    /**
     * <code>string traceConfigMd5 = 2;</code>
     */
    public ByteString
    getTraceConfigMd5Bytes() {
        Object ref = traceConfigMd5_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            traceConfigMd5_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int ROUTECONFIG_FIELD_NUMBER = 3;
    private volatile Object routeConfig_;
    /**
     * <code>string routeConfig = 3;</code>
     */
    public String getRouteConfig() {
        Object ref = routeConfig_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            routeConfig_ = s;
            return s;
        }
    }
    /**
     * <code>string routeConfig = 3;</code>
     */
    public ByteString
    getRouteConfigBytes() {
        Object ref = routeConfig_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            routeConfig_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int ROUTECONFIGMD5_FIELD_NUMBER = 4;
    private volatile Object routeConfigMd5_;
    /**
     * <code>string routeConfigMd5 = 4;</code>
     */
    public String getRouteConfigMd5() {
        Object ref = routeConfigMd5_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            routeConfigMd5_ = s;
            return s;
        }
    }
    /**
     * <code>string routeConfigMd5 = 4;</code>
     */
    public ByteString
    getRouteConfigMd5Bytes() {
        Object ref = routeConfigMd5_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            routeConfigMd5_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int MOCKCONFIG_FIELD_NUMBER = 5;
    private volatile Object mockConfig_;
    /**
     * <code>string mockConfig = 5;</code>
     */
    public String getMockConfig() {
        Object ref = mockConfig_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            mockConfig_ = s;
            return s;
        }
    }
    /**
     * <code>string mockConfig = 5;</code>
     */
    public ByteString
    getMockConfigBytes() {
        Object ref = mockConfig_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            mockConfig_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int MOCKCONFIGMD5_FIELD_NUMBER = 6;
    private volatile Object mockConfigMd5_;
    /**
     * <code>string mockConfigMd5 = 6;</code>
     */
    public String getMockConfigMd5() {
        Object ref = mockConfigMd5_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            mockConfigMd5_ = s;
            return s;
        }
    }
    /**
     * <code>string mockConfigMd5 = 6;</code>
     */
    public ByteString
    getMockConfigMd5Bytes() {
        Object ref = mockConfigMd5_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            mockConfigMd5_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tri-state cache: -1 not yet checked, 1 known initialized, 0 known uninitialized; this class
     * only ever stores 1.
     */
    private byte memoizedIsInitialized = -1;
    private static final long serialVersionUID = 0L;
    /**
     * With no required fields and no nested messages there is nothing to validate, so the answer
     * is always true.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending number order and omits any that are empty, which is how proto3
     * encodes the default value; an all-empty message writes zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Calling the Bytes getter both tests for emptiness and caches the encoded form, so
        // writeString below writes the cached bytes instead of re-encoding the String.
        if (!getTraceConfigBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, traceConfig_);
        }
        if (!getTraceConfigMd5Bytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, traceConfigMd5_);
        }
        if (!getRouteConfigBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, routeConfig_);
        }
        if (!getRouteConfigMd5Bytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 4, routeConfigMd5_);
        }
        if (!getMockConfigBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 5, mockConfig_);
        }
        if (!getMockConfigMd5Bytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, mockConfigMd5_);
        }
    }

    /**
     * Must select exactly the same fields as writeTo, otherwise length-prefixed or delimited
     * output would announce the wrong size.
     */
    @Override
    public int getSerializedSize() {
        // memoizedSize is inherited and starts at -1, meaning not yet computed; the message is
        // immutable, so the first result stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each present field costs tag bytes, a varint length and the UTF-8 bytes; for example
        // traceConfig "abc" adds 1 + 1 + 3 = 5.
        if (!getTraceConfigBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, traceConfig_);
        }
        if (!getTraceConfigMd5Bytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, traceConfigMd5_);
        }
        if (!getRouteConfigBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, routeConfig_);
        }
        if (!getRouteConfigMd5Bytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(4, routeConfigMd5_);
        }
        if (!getMockConfigBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(5, mockConfig_);
        }
        if (!getMockConfigMd5Bytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(6, mockConfigMd5_);
        }
        // Cached so repeated calls, such as one from a delimited write followed by the write
        // itself, do not walk the fields again.
        memoizedSize = size;
        return size;
    }

    /**
     * Two messages are equal when all six decoded strings are equal, no matter whether each side
     * currently caches String or ByteString forms.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConfigUpdateCommand)) {
            // Non-ConfigUpdateCommand arguments go to the superclass comparison instead of being
            // rejected here.
            return super.equals(obj);
        }
        ConfigUpdateCommand other = (ConfigUpdateCommand) obj;

        boolean result = true;
        // The && chain stops calling getters after the first mismatch, so later fields are not
        // decoded.
        result = result && getTraceConfig()
                .equals(other.getTraceConfig());
        result = result && getTraceConfigMd5()
                .equals(other.getTraceConfigMd5());
        result = result && getRouteConfig()
                .equals(other.getRouteConfig());
        result = result && getRouteConfigMd5()
                .equals(other.getRouteConfigMd5());
        result = result && getMockConfig()
                .equals(other.getMockConfig());
        result = result && getMockConfigMd5()
                .equals(other.getMockConfigMd5());
        return result;
    }

    /**
     * Mixes the descriptor, then each field number and value, with distinct multipliers so equal
     * values in different fields hash differently.
     */
    @Override
    public int hashCode() {
        // memoizedHashCode uses 0 as not computed, so a hash that happens to equal 0 is recomputed
        // on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41 and, for each field, applies hash = 37 * hash + number and then hash = 53
        // * hash + value hash, letting int overflow wrap.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TRACECONFIG_FIELD_NUMBER;
        hash = (53 * hash) + getTraceConfig().hashCode();
        hash = (37 * hash) + TRACECONFIGMD5_FIELD_NUMBER;
        hash = (53 * hash) + getTraceConfigMd5().hashCode();
        hash = (37 * hash) + ROUTECONFIG_FIELD_NUMBER;
        hash = (53 * hash) + getRouteConfig().hashCode();
        hash = (37 * hash) + ROUTECONFIGMD5_FIELD_NUMBER;
        hash = (53 * hash) + getRouteConfigMd5().hashCode();
        hash = (37 * hash) + MOCKCONFIG_FIELD_NUMBER;
        hash = (53 * hash) + getMockConfig().hashCode();
        hash = (37 * hash) + MOCKCONFIGMD5_FIELD_NUMBER;
        hash = (53 * hash) + getMockConfigMd5().hashCode();
        // unknownFields is the inherited set; this class never populates it, so it contributes the
        // same value for every instance.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload delegates to PARSER, whose AbstractParser base also rejects a result
     * that fails isInitialized.
     */
    public static ConfigUpdateCommand parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ConfigUpdateCommand parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ConfigUpdateCommand parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ConfigUpdateCommand parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * parseWithIOException unwraps the protobuf exception so a real stream failure surfaces as the
     * underlying IOException.
     */
    public static ConfigUpdateCommand parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ConfigUpdateCommand parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static ConfigUpdateCommand parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static ConfigUpdateCommand parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from an existing coded stream, consuming fields until it reports end of input.
     */
    public static ConfigUpdateCommand parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ConfigUpdateCommand parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public ConfigUpdateCommand.Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starting from the default instance yields a builder whose six fields are all empty.
     */
    public static ConfigUpdateCommand.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies only the prototype's non-empty fields, following the merge rules of
     * Builder.mergeFrom.
     */
    public static ConfigUpdateCommand.Builder newBuilder(ConfigUpdateCommand prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance has nothing to copy, so it skips the merge; any other instance is
     * merged into a fresh builder.
     */
    @Override
    public ConfigUpdateCommand.Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new ConfigUpdateCommand.Builder() : new ConfigUpdateCommand.Builder().mergeFrom(this);
    }

    /**
     * Used by the superclass when this message is edited as a nested part of a parent builder, so
     * changes can be reported to that parent.
     */
    @Override
    protected ConfigUpdateCommand.Builder newBuilderForType(
            BuilderParent parent) {
        ConfigUpdateCommand.Builder builder = new ConfigUpdateCommand.Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code ConfigUpdateCommand}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            ConfigUpdateCommandOrBuilder {
        /**
         * Same descriptor and accessor table as the message class, so reflective field access
         * works on the builder too.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return CommandMessages.internal_static_ConfigUpdateCommand_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return CommandMessages.internal_static_ConfigUpdateCommand_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ConfigUpdateCommand.class, ConfigUpdateCommand.Builder.class);
        }

        /**
         * Top-level builder with no parent to notify about changes.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Child builder that reports changes to the given parent through onChanged.
         */
        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (ConfigUpdateCommand.alwaysUseFieldBuilders) {
            }
        }
        /**
         * Resets all six fields to the empty string so the builder is ready for reuse.
         */
        @Override
        public ConfigUpdateCommand.Builder clear() {
            super.clear();
            traceConfig_ = "";

            traceConfigMd5_ = "";

            routeConfig_ = "";

            routeConfigMd5_ = "";

            mockConfig_ = "";

            mockConfigMd5_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommandMessages.internal_static_ConfigUpdateCommand_descriptor;
        }

        @Override
        public ConfigUpdateCommand getDefaultInstanceForType() {
            return ConfigUpdateCommand.getDefaultInstance();
        }

        /**
         * Delegates to buildPartial and then checks isInitialized, which always passes for this
         * type, so the exception branch cannot fire here.
         */
        @Override
        public ConfigUpdateCommand build() {
            ConfigUpdateCommand result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies the field references, whether String or ByteString, into a new message; later
         * setter calls replace the builder's references without changing the built message.
         */
        @Override
        public ConfigUpdateCommand buildPartial() {
            ConfigUpdateCommand result = new ConfigUpdateCommand(this);
            result.traceConfig_ = traceConfig_;
            result.traceConfigMd5_ = traceConfigMd5_;
            result.routeConfig_ = routeConfig_;
            result.routeConfigMd5_ = routeConfigMd5_;
            result.mockConfig_ = mockConfig_;
            result.mockConfigMd5_ = mockConfigMd5_;
            // Notifies the superclass that a build happened, so the next change is reported to any
            // parent builder.
            onBuilt();
            return result;
        }

        /**
         * The overrides from here to addRepeatedField only narrow the return type to this Builder
         * and leave the behaviour to the superclass reflection code.
         */
        @Override
        public ConfigUpdateCommand.Builder clone() {
            return super.clone();
        }
        @Override
        public ConfigUpdateCommand.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public ConfigUpdateCommand.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public ConfigUpdateCommand.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public ConfigUpdateCommand.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public ConfigUpdateCommand.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        /**
         * Any message of this exact type takes the typed field-by-field merge; other message types
         * go through the descriptor-driven superclass merge.
         */
        @Override
        public ConfigUpdateCommand.Builder mergeFrom(Message other) {
            if (other instanceof ConfigUpdateCommand) {
                return mergeFrom((ConfigUpdateCommand)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Only non-empty fields of other overwrite the builder, so an empty string can never clear
         * a value: merging other.routeConfig "" leaves a builder value "a" as "a".
         */
        public ConfigUpdateCommand.Builder mergeFrom(ConfigUpdateCommand other) {
            // Merging the default instance changes nothing, so it returns before any work or
            // change notification.
            if (other == ConfigUpdateCommand.getDefaultInstance()) return this;
            if (!other.getTraceConfig().isEmpty()) {
                // Copies the raw reference, so a ByteString in the source stays a ByteString here
                // until a getter converts it.
                traceConfig_ = other.traceConfig_;
                onChanged();
            }
            if (!other.getTraceConfigMd5().isEmpty()) {
                traceConfigMd5_ = other.traceConfigMd5_;
                onChanged();
            }
            if (!other.getRouteConfig().isEmpty()) {
                routeConfig_ = other.routeConfig_;
                onChanged();
            }
            if (!other.getRouteConfigMd5().isEmpty()) {
                routeConfigMd5_ = other.routeConfigMd5_;
                onChanged();
            }
            if (!other.getMockConfig().isEmpty()) {
                mockConfig_ = other.mockConfig_;
                onChanged();
            }
            if (!other.getMockConfigMd5().isEmpty()) {
                mockConfigMd5_ = other.mockConfigMd5_;
                onChanged();
            }
            // Fires even when no field was copied, so the parent builder is notified after every
            // merge of a non-default message.
            onChanged();
            return this;
        }

        /**
         * No field has to be set before building, so the builder is always considered complete.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses the stream into a separate message and merges it; on a parse error the fields
         * read so far are still merged before the exception is rethrown.
         */
        @Override
        public ConfigUpdateCommand.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            ConfigUpdateCommand parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Recovers the partial message attached by the parsing constructor, then rethrows,
                // as an IOException if one is wrapped inside.
                parsedMessage = (ConfigUpdateCommand) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // The finally clause performs the merge on both success and failure; parsedMessage
                // stays null only if parsing failed without any unfinished message attached.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Builder-side copy of field 1 holding a String or ByteString; not volatile because
         * builders are not shared across threads.
         */
        private Object traceConfig_ = "";
        /**
         * <code>string traceConfig = 1;</code>
         */
        public String getTraceConfig() {
            // Decodes a ByteString to a String on first request and caches the String in place of
            // the bytes.
            Object ref = traceConfig_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                traceConfig_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string traceConfig = 1;</code>
         */
        public ByteString
        getTraceConfigBytes() {
            // Encodes a String to UTF-8 on first request and caches the ByteString in place of the
            // String.
            Object ref = traceConfig_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                traceConfig_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string traceConfig = 1;</code>
         */
        public ConfigUpdateCommand.Builder setTraceConfig(
                String value) {
            // Null is rejected because every field must hold a value; use clearTraceConfig to
            // return to the empty default.
            if (value == null) {
                throw new NullPointerException();
            }

            traceConfig_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string traceConfig = 1;</code>
         */
        public ConfigUpdateCommand.Builder clearTraceConfig() {

            // The default instance's value is the empty string, so this resets the field to the
            // proto3 default.
            traceConfig_ = getDefaultInstance().getTraceConfig();
            onChanged();
            return this;
        }
        /**
         * <code>string traceConfig = 1;</code>
         */
        public ConfigUpdateCommand.Builder setTraceConfigBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws IllegalArgumentException for invalid UTF-8 bytes, so the field never holds
            // bytes that the String getter cannot decode faithfully.
            checkByteStringIsUtf8(value);

            // Stores the bytes as given; the String getter decodes them only if someone asks for
            // the String form.
            traceConfig_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 2, same String/ByteString caching and validation rules as
         * traceConfig_.
         */
        private Object traceConfigMd5_ = "";
        /**
         * <code>string traceConfigMd5 = 2;</code>
         */
        public String getTraceConfigMd5() {
            Object ref = traceConfigMd5_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                traceConfigMd5_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string traceConfigMd5 = 2;</code>
         */
        public ByteString
        getTraceConfigMd5Bytes() {
            Object ref = traceConfigMd5_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                traceConfigMd5_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string traceConfigMd5 = 2;</code>
         */
        public ConfigUpdateCommand.Builder setTraceConfigMd5(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            traceConfigMd5_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string traceConfigMd5 = 2;</code>
         */
        public ConfigUpdateCommand.Builder clearTraceConfigMd5() {

            traceConfigMd5_ = getDefaultInstance().getTraceConfigMd5();
            onChanged();
            return this;
        }
        /**
         * <code>string traceConfigMd5 = 2;</code>
         */
        public ConfigUpdateCommand.Builder setTraceConfigMd5Bytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            traceConfigMd5_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 3, same caching rules; setRouteConfigBytes also checks UTF-8
         * before storing.
         */
        private Object routeConfig_ = "";
        /**
         * <code>string routeConfig = 3;</code>
         */
        public String getRouteConfig() {
            Object ref = routeConfig_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                routeConfig_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string routeConfig = 3;</code>
         */
        public ByteString
        getRouteConfigBytes() {
            Object ref = routeConfig_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                routeConfig_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string routeConfig = 3;</code>
         */
        public ConfigUpdateCommand.Builder setRouteConfig(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            routeConfig_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string routeConfig = 3;</code>
         */
        public ConfigUpdateCommand.Builder clearRouteConfig() {

            routeConfig_ = getDefaultInstance().getRouteConfig();
            onChanged();
            return this;
        }
        /**
         * <code>string routeConfig = 3;</code>
         */
        public ConfigUpdateCommand.Builder setRouteConfigBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            routeConfig_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 4, same caching rules and the same null and UTF-8 checks in its
         * setters.
         */
        private Object routeConfigMd5_ = "";
        /**
         * <code>string routeConfigMd5 = 4;</code>
         */
        public String getRouteConfigMd5() {
            Object ref = routeConfigMd5_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                routeConfigMd5_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string routeConfigMd5 = 4;</code>
         */
        public ByteString
        getRouteConfigMd5Bytes() {
            Object ref = routeConfigMd5_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                routeConfigMd5_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string routeConfigMd5 = 4;</code>
         */
        public ConfigUpdateCommand.Builder setRouteConfigMd5(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            routeConfigMd5_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string routeConfigMd5 = 4;</code>
         */
        public ConfigUpdateCommand.Builder clearRouteConfigMd5() {

            routeConfigMd5_ = getDefaultInstance().getRouteConfigMd5();
            onChanged();
            return this;
        }
        /**
         * <code>string routeConfigMd5 = 4;</code>
         */
        public ConfigUpdateCommand.Builder setRouteConfigMd5Bytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            routeConfigMd5_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 5, same caching rules; clearing it restores the empty string from
         * the default instance.
         */
        private Object mockConfig_ = "";
        /**
         * <code>string mockConfig = 5;</code>
         */
        public String getMockConfig() {
            Object ref = mockConfig_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                mockConfig_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string mockConfig = 5;</code>
         */
        public ByteString
        getMockConfigBytes() {
            Object ref = mockConfig_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                mockConfig_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string mockConfig = 5;</code>
         */
        public ConfigUpdateCommand.Builder setMockConfig(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            mockConfig_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string mockConfig = 5;</code>
         */
        public ConfigUpdateCommand.Builder clearMockConfig() {

            mockConfig_ = getDefaultInstance().getMockConfig();
            onChanged();
            return this;
        }
        /**
         * <code>string mockConfig = 5;</code>
         */
        public ConfigUpdateCommand.Builder setMockConfigBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            mockConfig_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 6, the last field; same caching, null and UTF-8 rules as the
         * others.
         */
        private Object mockConfigMd5_ = "";
        /**
         * <code>string mockConfigMd5 = 6;</code>
         */
        public String getMockConfigMd5() {
            Object ref = mockConfigMd5_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                mockConfigMd5_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string mockConfigMd5 = 6;</code>
         */
        public ByteString
        getMockConfigMd5Bytes() {
            Object ref = mockConfigMd5_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                mockConfigMd5_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string mockConfigMd5 = 6;</code>
         */
        public ConfigUpdateCommand.Builder setMockConfigMd5(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            mockConfigMd5_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string mockConfigMd5 = 6;</code>
         */
        public ConfigUpdateCommand.Builder clearMockConfigMd5() {

            mockConfigMd5_ = getDefaultInstance().getMockConfigMd5();
            onChanged();
            return this;
        }
        /**
         * <code>string mockConfigMd5 = 6;</code>
         */
        public ConfigUpdateCommand.Builder setMockConfigMd5Bytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            mockConfigMd5_ = value;
            onChanged();
            return this;
        }
        /**
         * Ignores the given set and returns this, so unknown fields can never be attached to a
         * message of this type.
         */
        @Override
        public final ConfigUpdateCommand.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return this;
        }

        /**
         * Also discards its argument, consistent with getUnknownFields always returning the empty
         * set.
         */
        @Override
        public final ConfigUpdateCommand.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return this;
        }
    }

    /**
     * Single shared all-empty instance used for newBuilder, clear* defaults and the merge
     * short-circuit.
     */
    private static final ConfigUpdateCommand DEFAULT_INSTANCE;
    static {
        // Uses the no-argument constructor, so every field of the default instance is the empty
        // string.
        DEFAULT_INSTANCE = new ConfigUpdateCommand();
    }

    /**
     * Callers get the same object on every call, so reference comparison with it, as done in
     * mergeFrom and toBuilder, is meaningful.
     */
    public static ConfigUpdateCommand getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Stateless parser shared by every parseFrom overload and by
     * Builder.mergeFrom(CodedInputStream).
     */
    private static final Parser<ConfigUpdateCommand>
            PARSER = new AbstractParser<ConfigUpdateCommand>() {
        @Override
        public ConfigUpdateCommand parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Parsing happens entirely inside the private constructor, which throws with the
            // partial message attached when the input is bad.
            return new ConfigUpdateCommand(input, extensionRegistry);
        }
    };

    /**
     * Exposes the shared parser for callers that parse generically through the Parser interface.
     */
    public static Parser<ConfigUpdateCommand> parser() {
        return PARSER;
    }

    /**
     * Instance-level access to the same shared parser, required by the Message interface.
     */
    @Override
    public Parser<ConfigUpdateCommand> getParserForType() {
        return PARSER;
    }

    /**
     * Returns the shared empty instance, the same object that getDefaultInstance returns.
     */
    @Override
    public ConfigUpdateCommand getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
