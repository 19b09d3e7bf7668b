/*
 * Builds and holds the protobuf descriptors for a set of feedback message types, once, when the
 * class is loaded. A static initializer parses a serialized file descriptor and stores the root
 * through a callback. It then walks the root's message types and nested types by index, filling
 * one descriptor field and one field accessor table per message type. Those fields are static
 * final and package-private, so they are written only inside the static block and are readable
 * from this package. getDescriptor exposes the root, and the two registerAllExtensions overloads
 * register no extensions.
 */
package com.alibaba.csp.pts.model.transport;

import pts.shade.com.google.protobuf.Descriptors;
import pts.shade.com.google.protobuf.ExtensionRegistry;
import pts.shade.com.google.protobuf.ExtensionRegistryLite;
import pts.shade.com.google.protobuf.GeneratedMessageV3;

/**
 * Holder of static descriptor state only; the private constructor below means no instance is ever
 * created.
 */
public final class FeedbackMessages {
  /**
   * Blocks instantiation, since every member of this type is static.
   */
  private FeedbackMessages() {}
  /**
   * Registers nothing: the body is empty, so the registry passed in is returned to the caller
   * unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry, kept so callers holding an ExtensionRegistry have a matching
   * signature.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // ExtensionRegistry extends ExtensionRegistryLite, so the cast makes overload resolution pick
    // the empty Lite method above. Without it, this call would resolve to this same method and
    // recurse until the stack overflows.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Each message type gets a pair: its Descriptor and a FieldAccessorTable built from it, which
   * maps capitalized field names to reflective accessors. Every pair is static final and assigned
   * only in the static block, in parent-before-child order.
   */
  static final Descriptors.Descriptor
    internal_static_Feedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_Feedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_RegisterFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_RegisterFeedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ConfigGetFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ConfigGetFeedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ConfigUpdateFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ConfigUpdateFeedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_HeartbeatFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_HeartbeatFeedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SpanUploadFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SpanUploadFeedback_fieldAccessorTable;
  /**
   * Nested message types like this one are not top-level entries of the file. They are reached
   * through their parent's getNestedTypes instead of the file's getMessageTypes.
   */
  static final Descriptors.Descriptor
    internal_static_SpanUploadFeedback_TraceSpan_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SpanUploadFeedback_TraceSpan_fieldAccessorTable;
  /**
   * Tag and bag maps use the protobuf map representation: each map field is backed by a nested
   * entry type with a key and a value field. That is why every entry table below lists exactly Key
   * and Value.
   */
  static final Descriptors.Descriptor
    internal_static_SpanUploadFeedback_TraceSpan_TagsEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SpanUploadFeedback_TraceSpan_TagsEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SpanUploadFeedback_TraceSpan_BagsEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SpanUploadFeedback_TraceSpan_BagsEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ApiMetricUploadFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ApiMetricUploadFeedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ApiMetricUploadFeedback_ApiMetricItem_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ApiMetricUploadFeedback_ApiMetricItem_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ApiMetricUploadFeedback_ApiMetricItem_TagsEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ApiMetricUploadFeedback_ApiMetricItem_TagsEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SystemMetricUploadFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SystemMetricUploadFeedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SystemMetricUploadFeedback_SystemMetricItem_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcCountEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcCountEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcTimeEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcTimeEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_LogUploadFeedback_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_LogUploadFeedback_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_LogUploadFeedback_LogItem_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_LogUploadFeedback_LogItem_fieldAccessorTable;

  /**
   * Returns the root stored by the assigner callback during the static block, so it depends on
   * that block having completed.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is written from inside the anonymous assigner rather than by a direct
   * assignment in the static block. It is set once, during class initialization.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor, given as several string literals that
    // internalBuildGeneratedFileFrom joins back into one byte sequence before parsing. The pieces
    // must stay in this order.
    String[] descriptorData = {
      "\n\031main/proto/Feedback.proto\"V\n\010Feedback\022\014" +
      "\n\004type\030\001 \001(\005\022\014\n\004body\030\002 \001(\014\022\017\n\007agentId\030\003 " +
      "\001(\t\022\014\n\004code\030\004 \001(\t\022\017\n\007message\030\005 \001(\t\"\271\001\n\020R" +
      "egisterFeedback\022\n\n\002ip\030\001 \001(\t\022\013\n\003app\030\002 \001(\t" +
      "\022\021\n\tnamespace\030\003 \001(\t\022\020\n\010hostname\030\004 \001(\t\022\013\n\003" +
      "pid\030\005 \001(\t\022\017\n\007version\030\006 \001(\t\022\022\n\nlicenseKey" +
      "\030\007 \001(\t\022\022\n\njvmOptions\030\010 \001(\t\022\020\n\bregionId\030\t " +
      "\001(\t\022\017\n\007ahasTag\030\n \001(\t\"\023\n\021ConfigGetFeedbac" +
      "k\")\n\024ConfigUpdateFeedback\022\021\n\tconfigMd5\030\001" +
      " \001(\t\"&\n\021HeartbeatFeedback\022\021\n\tconfigMd5\030\001" +
      " \001(\t\"\243\003\n\022SpanUploadFeedback\022,\n\005spans\030\001 \003" +
      "(\0132\035.SpanUploadFeedback.TraceSpan\022\022\n\nloa",
      "dFactor\030\002 \001(\003\032\312\002\n\tTraceSpan\022\017\n\007traceId\030" +
      "\001 \001(\t\022\020\n\010parentId\030\002 \001(\t\022\016\n\006spanId\030\003 \001(\t\022" +
      "\014\n\004type\030\004 \001(\t\022\021\n\tstartTime\030\005 \001(\003\022\017\n\007endT" +
      "ime\030\006 \001(\003\022\020\n\010duration\030\007 \001(\003\0225\n\004tags\030\010 \003(" +
      "\0132\'.SpanUploadFeedback.TraceSpan.TagsEnt" +
      "ry\0225\n\004bags\030\t \003(\0132\'.SpanUploadFeedback.Tr" +
      "aceSpan.BagsEntry\032+\n\tTagsEntry\022\013\n\003key\030\001 " +
      "\001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\032+\n\tBagsEntry\022\013\n\003k" +
      "ey\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\237\003\n\027ApiMetri" +
      "cUploadFeedback\0227\n\007metrics\030\001 \003(\0132&.ApiMe" +
      "tricUploadFeedback.ApiMetricItem\022\022\n\nload",
      "Factor\030\002 \001(\003\032\266\002\n\rApiMetricItem\022\013\n\003api\030\001 \001" +
      "(\t\022>\n\004tags\030\002 \003(\01320.ApiMetricUploadFeedba" +
      "ck.ApiMetricItem.TagsEntry\022\021\n\ttimestamp\030" +
      "\003 \001(\003\022\r\n\005rtAvg\030\004 \001(\001\022\r\n\005rtMax\030\005 \001(\001\022\r\n\005rt" +
      "Min\030\006 \001(\001\022\013\n\003tps\030\007 \001(\001\022\016\n\006tpsExp\030\010 \001(\001\022\016\n" +
      "\006tps2xx\030\t \001(\001\022\016\n\006tps3xx\030\n \001(\001\022\016\n\006tps4xx\030" +
      "\013 \001(\001\022\016\n\006tps5xx\030\014 \001(\001\022\016\n\006tpsXxx\030\r \001(\001\032+\n" +
      "\tTagsEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028" +
      "\001\"\250\003\n\032SystemMetricUploadFeedback\022=\n\007metr" +
      "ics\030\001 \003(\0132,.SystemMetricUploadFeedback.S",
      "ystemMetricItem\022\022\n\nloadFactor\030\002 \001(\003\032\266\002\n\020" +
      "SystemMetricItem\022\021\n\ttimestamp\030\001 \001(\003\022\013\n\003c" +
      "pu\030\002 \001(\001\022\r\n\005load1\030\003 \001(\001\022J\n\007gcCount\030\004 \003(\0132" +
      "9.SystemMetricUploadFeedback.SystemMetri" +
      "cItem.GcCountEntry\022H\n\006gcTime\030\005 \003(\01328.Sys" +
      "temMetricUploadFeedback.SystemMetricItem" +
      ".GcTimeEntry\032.\n\014GcCountEntry\022\013\n\003key\030\001 \001(\t" +
      "\022\r\n\005value\030\002 \001(\003:\0028\001\032-\n\013GcTimeEntry\022\013\n\003ke" +
      "y\030\001 \001(\t\022\r\n\005value\030\002 \001(\003:\0028\001\"\220\001\n\021LogUpload" +
      "Feedback\022)\n\005items\030\001 \003(\0132\032.LogUploadFeed",
      "back.LogItem\022\022\n\nloadFactor\030\002 \001(\003\032<\n\007LogIt" +
      "em\022\021\n\ttimestamp\030\001 \001(\003\022\r\n\005level\030\002 \001(\t\022\017\n\007" +
      "message\030\003 \001(\t*\222\001\n\014FeedbackType\022\014\n\010REGIST" +
      "ER\020\000\022\r\n\tHEARTBEAT\020\001\022\017\n\013SPAN_UPLOAD\020\002\022\021\n\r" +
      "CONFIG_UPDATE\020\003\022\016\n\nLOG_UPLOAD\020\004\022\016\n\nCONFIG" +
      "_GET\020\005\022\016\n\nAPI_METRIC\020\006\022\021\n\rSYSTEM_METRIC\020" +
      "\007B9\n#com.alibaba.csp.pts.model.transport" +
      "B\020FeedbackMessagesP\001b\006proto3"
    };
    // Callback handed to the builder: the parsed and validated root arrives here. Storing it is
    // what lets getDescriptor serve the index lookups that follow the build call.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            // Returning null tells the builder there is no extension registry to re-read options
            // with, consistent with the empty registerAllExtensions.
            return null;
          }
        };
    // Parses the joined data with an empty dependency array, meaning this descriptor imports no
    // other files. If parsing or validation throws, class initialization fails and none of the
    // fields below get assigned.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // Top-level types are fetched by position, so the indexes 0 through 8 used here must follow
    // the order of message types in the serialized data. A mismatch would pair a descriptor with
    // the wrong accessor names.
    internal_static_Feedback_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are field names with a capital first letter, in declaration order. For example, the
    // fields numbered 1 to 5 in FeedbackOrBuilder (type, body, agentId, code, message) give Type,
    // Body, AgentId, Code, Message, and AgentId pairs with getAgentId. The table is bound to
    // concrete message and builder classes later, through ensureFieldAccessorsInitialized.
    internal_static_Feedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_Feedback_descriptor,
        new String[] { "Type", "Body", "AgentId", "Code", "Message", });
    internal_static_RegisterFeedback_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_RegisterFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_RegisterFeedback_descriptor,
        new String[] { "Ip", "App", "Namespace", "Hostname", "Pid", "Version", "LicenseKey", "JvmOptions", "RegionId", "AhasTag", });
    internal_static_ConfigGetFeedback_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // An empty name array means this message type has no fields. The table still exists so that
    // reflective access works the same way as for the other types.
    internal_static_ConfigGetFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ConfigGetFeedback_descriptor,
        new String[] { });
    internal_static_ConfigUpdateFeedback_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_ConfigUpdateFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ConfigUpdateFeedback_descriptor,
        new String[] { "ConfigMd5", });
    // This type and the previous one each carry a single ConfigMd5 field. They still keep separate
    // descriptors and tables because they are distinct message types at indexes 3 and 4.
    internal_static_HeartbeatFeedback_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_HeartbeatFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_HeartbeatFeedback_descriptor,
        new String[] { "ConfigMd5", });
    internal_static_SpanUploadFeedback_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_SpanUploadFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SpanUploadFeedback_descriptor,
        new String[] { "Spans", "LoadFactor", });
    // Reads getNestedTypes from the span upload descriptor, so it must come after that descriptor
    // is assigned above. Index 0 is the parent's first nested type.
    internal_static_SpanUploadFeedback_TraceSpan_descriptor =
      internal_static_SpanUploadFeedback_descriptor.getNestedTypes().get(0);
    internal_static_SpanUploadFeedback_TraceSpan_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SpanUploadFeedback_TraceSpan_descriptor,
        new String[] { "TraceId", "ParentId", "SpanId", "Type", "StartTime", "EndTime", "Duration", "Tags", "Bags", });
    // Map entry types nest one level deeper, under the span type. The tags entry is its nested
    // type 0.
    internal_static_SpanUploadFeedback_TraceSpan_TagsEntry_descriptor =
      internal_static_SpanUploadFeedback_TraceSpan_descriptor.getNestedTypes().get(0);
    internal_static_SpanUploadFeedback_TraceSpan_TagsEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SpanUploadFeedback_TraceSpan_TagsEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 1 selects the span type's second nested type, which comes after the tags entry at
    // index 0.
    internal_static_SpanUploadFeedback_TraceSpan_BagsEntry_descriptor =
      internal_static_SpanUploadFeedback_TraceSpan_descriptor.getNestedTypes().get(1);
    internal_static_SpanUploadFeedback_TraceSpan_BagsEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SpanUploadFeedback_TraceSpan_BagsEntry_descriptor,
        new String[] { "Key", "Value", });
    internal_static_ApiMetricUploadFeedback_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_ApiMetricUploadFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ApiMetricUploadFeedback_descriptor,
        new String[] { "Metrics", "LoadFactor", });
    // Same parent-then-child pattern as the span branch: the metric item is nested type 0 of the
    // API metric upload type.
    internal_static_ApiMetricUploadFeedback_ApiMetricItem_descriptor =
      internal_static_ApiMetricUploadFeedback_descriptor.getNestedTypes().get(0);
    internal_static_ApiMetricUploadFeedback_ApiMetricItem_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ApiMetricUploadFeedback_ApiMetricItem_descriptor,
        new String[] { "Api", "Tags", "Timestamp", "RtAvg", "RtMax", "RtMin", "Tps", "TpsExp", "Tps2Xx", "Tps3Xx", "Tps4Xx", "Tps5Xx", "TpsXxx", });
    // The item's only nested type, the tags map entry, sits at index 0 under the item rather than
    // under the upload type.
    internal_static_ApiMetricUploadFeedback_ApiMetricItem_TagsEntry_descriptor =
      internal_static_ApiMetricUploadFeedback_ApiMetricItem_descriptor.getNestedTypes().get(0);
    internal_static_ApiMetricUploadFeedback_ApiMetricItem_TagsEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ApiMetricUploadFeedback_ApiMetricItem_TagsEntry_descriptor,
        new String[] { "Key", "Value", });
    internal_static_SystemMetricUploadFeedback_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_SystemMetricUploadFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SystemMetricUploadFeedback_descriptor,
        new String[] { "Metrics", "LoadFactor", });
    // The system metric item is nested type 0 of its upload type. Its two map entry types, GC
    // count and GC time, are the item's nested types 0 and 1 in turn.
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_descriptor =
      internal_static_SystemMetricUploadFeedback_descriptor.getNestedTypes().get(0);
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SystemMetricUploadFeedback_SystemMetricItem_descriptor,
        new String[] { "Timestamp", "Cpu", "Load1", "GcCount", "GcTime", });
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcCountEntry_descriptor =
      internal_static_SystemMetricUploadFeedback_SystemMetricItem_descriptor.getNestedTypes().get(0);
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcCountEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcCountEntry_descriptor,
        new String[] { "Key", "Value", });
    // Both GC map entries list the same Key and Value names; only their positions, 0 and 1, tell
    // them apart.
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcTimeEntry_descriptor =
      internal_static_SystemMetricUploadFeedback_SystemMetricItem_descriptor.getNestedTypes().get(1);
    internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcTimeEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SystemMetricUploadFeedback_SystemMetricItem_GcTimeEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 8 is the last top-level message type looked up, so the file root must hold at least
    // nine message types or get throws.
    internal_static_LogUploadFeedback_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_LogUploadFeedback_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_LogUploadFeedback_descriptor,
        new String[] { "Items", "LoadFactor", });
    // Last branch: the log item is the only nested type read from the log upload type, and it has
    // no map entries of its own.
    internal_static_LogUploadFeedback_LogItem_descriptor =
      internal_static_LogUploadFeedback_descriptor.getNestedTypes().get(0);
    // Three plain fields, so no further nested lookups follow.
    internal_static_LogUploadFeedback_LogItem_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_LogUploadFeedback_LogItem_descriptor,
        new String[] { "Timestamp", "Level", "Message", });
  }
}
