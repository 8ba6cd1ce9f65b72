/*
 * Defines one protocol-buffer message, MetadataResponse, nested in the Upload holder, together
 * with its Builder and a shared read interface. The message carries an int u0 (field 1), a
 * TrackResponse (field 2) and a Status (field 6), each with a presence bit. Decoding goes from the
 * static PARSER into a private stream constructor that reads tags until end of input and merges
 * repeated submessages. Encoding writes only fields whose bit is set, after caching the total
 * size. Builders collect values and bits, and may move a submessage into a nested
 * SingleFieldBuilder; buildPartial copies both into a new message whose descriptor and accessor
 * table are read from Upload's static fields.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import protobuf.AbstractParser;
import protobuf.ByteString;
import protobuf.CodedInputStream;
import protobuf.CodedOutputStream;
import protobuf.Descriptors;
import protobuf.Descriptors.Descriptor;
import protobuf.Descriptors.FieldDescriptor;
import protobuf.Descriptors.OneofDescriptor;
import protobuf.ExtensionRegistryLite;
import protobuf.GeneratedMessage;
import protobuf.InvalidProtocolBufferException;
import protobuf.Message;
import protobuf.MessageOrBuilder;
import protobuf.Parser;
import protobuf.SingleFieldBuilder;
import protobuf.UnknownFieldSet;

/**
 * Holds the static descriptors and field accessor tables for the messages nested in it;
 * MetadataResponse and its Builder use metadataResponseDescriptor and
 * metadataResponseFieldAccessorTable.
 */
public final class Upload {
  private static final Descriptor messageDescriptor1;
  private static GeneratedMessage.FieldAccessorTable UploadMetadataResponseFieldAccessorTable;
  private static final Descriptor messageDescriptor2;
  private static GeneratedMessage.FieldAccessorTable ChallengeInfoFieldAccessorTable;
  private static final Descriptor messageDescriptor3;
  private static GeneratedMessage.FieldAccessorTable TrackSampleResponseFieldAccessorTable;
  /**
   * Returned by both MetadataResponse.getDescriptor and Builder.getDescriptor, so reflective field
   * access on the message and on its builder resolves against the same descriptor.
   */
  private static final Descriptor metadataResponseDescriptor;
  private static GeneratedMessage.FieldAccessorTable metadataResponseFieldAccessorTable;
  
  private static final Descriptor messageDescriptor5;
  private static GeneratedMessage.FieldAccessorTable UploadMetadataFieldAccessorTableAlt;
  private static final Descriptor messageDescriptor6;
  private static GeneratedMessage.FieldAccessorTable ChallengeFieldAccessorTableAlt;
  private static final Descriptor messageDescriptor7;
  private static GeneratedMessage.FieldAccessorTable uitsMetadataFieldAccessorTable;
  private static final Descriptor audioRefDescriptor2;
  private static GeneratedMessage.FieldAccessorTable ResponseFieldAccessorTableExtra;
  private static final Descriptor imageRefDescriptor2;
  private static GeneratedMessage.FieldAccessorTable ResponseFieldAccessorTableExtraTwo;
  private static final Descriptor audioRefDescriptor3;
  private static GeneratedMessage.FieldAccessorTable ResponseFieldAccessorTableExtraThree;
  private static final Descriptor canonicalAlbumDescriptor;
  private static final Descriptor trackDescriptor;
  private static GeneratedMessage.FieldAccessorTable ResponseFieldAccessorTableExtraFour;
  
  
  private static final Descriptor ResponseDescriptorExtraFive;
  private static GeneratedMessage.FieldAccessorTable trackFieldAccessorTable;
  
  /**
   * Instances are not changed once they are handed out; edits go through toBuilder or newBuilder,
   * which copy the set fields into a mutable Builder.
   */
  public static final class MetadataResponse extends GeneratedMessage implements MetadataResponseOrBuilder {
    /**
     * Presence bits: 0x1 for u0, 0x2 for response, 0x4 for state. A field is written and reported
     * by hasX only when its bit is set, even if its value equals the default.
     */
    private int bitField0;
    public static final int U0_FIELD_NUMBER = 1;
    private int u0;
    public static final int RESPONSE_FIELD_NUMBER = 2;
    private TrackResponse response;
    /**
     * The wire tag combines the field number with the wire type as number*8+type; state is
     * length-delimited (type 2), so 6*8+2 = 50, and response gives 2*8+2 = 18.
     */
    public static final int STATE_FIELD_NUMBER = 6;
    private Status state;
    /**
     * Keeps fields whose tags this message does not recognise, so writeTo and getSerializedSize
     * carry them through unchanged.
     */
    private final UnknownFieldSet unknownFields;
    /**
     * Tri-state cache: -1 means not yet checked, 1 means initialized, 0 means not. This message
     * has no required fields, so the first call stores 1.
     */
    private byte memoizedIsInitialized = (byte)-1;
    /**
     * -1 marks the size as not yet computed. Caching is sound because fields are only assigned in
     * the constructors and in buildPartial, before the message is returned.
     */
    private int memoizedSerializedSize = -1;
    
    /**
     * Each parse builds a message through the private stream constructor. The inherited parseFrom
     * variants then check isInitialized on the result, while parsePartialFrom does not.
     */
    public static Parser PARSER = new AbstractParser() {
      public Upload.MetadataResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new Upload.MetadataResponse(input, extensionRegistry);
      }
    };
    
    /**
     * Used only for the default instance. Fields stay at Java defaults, with null submessages,
     * until the static block below runs initFields.
     */
    private MetadataResponse(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }
    
    /**
     * Static initializers run in text order, so PARSER exists before this instance is built, and
     * initFields runs right after it.
     */
    private static final MetadataResponse defaultInstance = new MetadataResponse(true);
    
    static {
      defaultInstance.initFields();
    }
    
    public static final Descriptors.Descriptor getDescriptor() {
      return Upload.metadataResponseDescriptor;
    }
    
    public static MetadataResponse getDefaultInstance() {
      return defaultInstance;
    }
    
    public static Builder newBuilder() {
      return Builder.create();
    }
    
    /**
     * Copies through mergeFrom, so only fields whose presence bits are set in the prototype are
     * carried into the new builder.
     */
    public static Builder newBuilder(MetadataResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    
    /**
     * Reads a varint length prefix and then that many bytes. By protobuf convention it returns
     * null when the stream is already at end of input.
     */
    public static MetadataResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseDelimitedFrom(input);
    }
    
    public static MetadataResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    
    public static MetadataResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(input);
    }
    
    public static MetadataResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static MetadataResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(data);
    }
    
    public static MetadataResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static MetadataResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(input);
    }
    
    public static MetadataResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static MetadataResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(data);
    }
    
    public static MetadataResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (MetadataResponse)PARSER.parseFrom(data, extensionRegistry);
    }
    
    /**
     * Only the unknown fields come from the builder here; buildPartial assigns the field values
     * and presence bits after this constructor returns.
     */
    private MetadataResponse(GeneratedMessage.Builder builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    
    /**
     * Gives every field a non-null default before parsing, so an absent response or state reads as
     * the type's default instance rather than null.
     */
    private void initFields() {
      this.u0 = 0;
      this.response = TrackResponse.getDefaultInstance();
      this.state = Status.getDefaultInstance();
    }
    
    private MetadataResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      initFields();
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      boolean done = false;
      try {
        while (!done) {
          // readTag returns 0 at end of input, which ends the loop through case 0.
          int tag = input.readTag();
          // tag 8 = u0 (field 1), 18 = response (field 2), 50 = state (field 6)
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8:
              // The bit is set even when the decoded value is 0, so an explicit zero on the wire
              // still reports hasU0 true.
              this.bitField0 |= 0x1;
              this.u0 = input.readInt32();
              break;
            case 18: {
              TrackResponse.Builder subBuilder = null;
              // If field 2 appears more than once, the occurrences are merged rather than
              // replaced. The earlier value becomes a builder and the new one is merged into it,
              // so submessage fields set only in the first occurrence survive, and scalars in the
              // later one win.
              if ((this.bitField0 & 0x2) == 2)
                subBuilder = this.response.toBuilder(); 
              this.response = (TrackResponse)input.readMessage(TrackResponse.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(this.response);
                this.response = subBuilder.buildPartial();
              } 
              this.bitField0 |= 0x2;
              break;
            }
            case 50: {
              Status.Builder subBuilder = null;
              // Same repeated-occurrence merge as for response: a second field-6 record is merged
              // into the first Status instead of replacing it.
              if ((this.bitField0 & 0x4) == 4)
                subBuilder = this.state.toBuilder(); 
              this.state = (Status)input.readMessage(Status.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(this.state);
                this.state = subBuilder.buildPartial();
              } 
              this.bitField0 |= 0x4;
              break;
            }
            default:
              // parseUnknownField stores the field in unknownFields and returns false only for an
              // end-group tag, which ends this message.
              if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                done = true; 
              break;
          } 
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches what has been parsed so far, so Builder.mergeFrom can still merge the partial
        // message before rethrowing.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Any other I/O failure is rewrapped as InvalidProtocolBufferException so callers handle a
        // single exception type.
        throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure, so the final unknownFields field is always assigned and
        // an unfinished message is usable.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }  
    }
    
    protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) { return new Builder(parent); }
    
    /**
     * ensureFieldAccessorsInitialized binds the reflective accessors to MetadataResponse and
     * Builder on first use and returns the same table afterwards.
     */
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() { return Upload.metadataResponseFieldAccessorTable.ensureFieldAccessorsInitialized(MetadataResponse.class, Builder.class); }
    
    public MetadataResponse getDefaultInstanceForType() { return defaultInstance; }
    
    public Parser getParserForType() { return PARSER; }
    
    public boolean hasU0() { return ((this.bitField0 & 0x1) == 1); }
    
    public int getU0() { return this.u0; }
    
    public boolean hasResponse() { return ((this.bitField0 & 0x2) == 2); }
    
    /**
     * Never null on a parsed or built message: it is either the parsed value or TrackResponse's
     * default instance from initFields.
     */
    public TrackResponse getResponse() { return this.response; }
    
    public TrackResponseOrBuilder getResponseOrBuilder() { return this.response; }
    
    public boolean hasState() { return ((this.bitField0 & 0x4) == 4); }
    
    public Status getState() { return this.state; }
    
    public StatusOrBuilder getStateOrBuilder() { return this.state; }
    
    public final UnknownFieldSet getUnknownFields() { return this.unknownFields; }
    
    public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1)
        return true; 
      if (isInitialized == 0)
        return false; 
      // No field is required, so nothing can fail the check and the cache is always set to 1.
      this.memoizedIsInitialized = 1;
      return true;
    }
    
    public void writeTo(CodedOutputStream output) throws IOException {
      // Computes and caches sizes first, so the length prefixes that writeMessage emits for nested
      // messages come from already-memoized values.
      getSerializedSize();
      if ((this.bitField0 & 0x1) == 1)
        output.writeInt32(1, this.u0); 
      if ((this.bitField0 & 0x2) == 2)
        output.writeMessage(2, this.response); 
      if ((this.bitField0 & 0x4) == 4)
        output.writeMessage(6, this.state); 
      getUnknownFields().writeTo(output);
    }
    
    /**
     * Example: u0 = 150 costs 1 tag byte plus 2 varint bytes, 3 in total. A negative u0 is
     * sign-extended to a 10-byte varint, giving 11 bytes.
     */
    public int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if (size != -1)
        return size; 
      size = 0;
      if ((this.bitField0 & 0x1) == 1)
        size += CodedOutputStream.computeInt32Size(1, this.u0); 
      if ((this.bitField0 & 0x2) == 2)
        size += CodedOutputStream.computeMessageSize(2, this.response); 
      if ((this.bitField0 & 0x4) == 4)
        size += CodedOutputStream.computeMessageSize(6, this.state); 
      size += getUnknownFields().getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }
    
    public Builder newBuilderForType() { return newBuilder(); }
    
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Each submessage lives either in the plain field or, after its getXFieldBuilder is first
     * called, inside a SingleFieldBuilder with the plain field set to null. Every accessor checks
     * which storage is active.
     */
    public static final class Builder extends GeneratedMessage.Builder implements Upload.MetadataResponseOrBuilder {
      
      private int bitField0;
      
      private int u0;
      
      private TrackResponse response = TrackResponse.getDefaultInstance();
      private SingleFieldBuilder responseBuilder;
      
      private Status state = Status.getDefaultInstance();
      private SingleFieldBuilder stateBuilder;
      
      public static final Descriptor getDescriptor() {
        return Upload.metadataResponseDescriptor;
      }
      
      private Builder() { maybeForceBuilderInitialization(); }
      
      private Builder(GeneratedMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      
      private static Builder create() { return new Builder(); }
      
      public Builder clear() {
        super.clear();
        this.u0 = 0;
        // The masks clear one presence bit each: 0xFFFFFFFE clears 0x1, 0xFFFFFFFD clears 0x2 and
        // 0xFFFFFFFB clears 0x4.
        this.bitField0 &= 0xFFFFFFFE;
        if (this.responseBuilder == null) {
          this.response = TrackResponse.getDefaultInstance();
        } else {
          this.responseBuilder.clear();
        } 
        this.bitField0 &= 0xFFFFFFFD;
        if (this.stateBuilder == null) {
          this.state = Status.getDefaultInstance();
        } else {
          this.stateBuilder.clear();
        } 
        this.bitField0 &= 0xFFFFFFFB;
        return this;
      }
      
      /**
       * Goes through buildPartial and mergeFrom, so the copy holds only fields whose bits are set,
       * and a nested field builder is not shared with the clone.
       */
      public Builder clone() { return create().mergeFrom(buildPartial()); }
      
      public Descriptors.Descriptor getDescriptorForType() { return Upload.metadataResponseDescriptor; }
      
      public MetadataResponse getDefaultInstanceForType() { return MetadataResponse.getDefaultInstance(); }
      
      /**
       * build differs from buildPartial only by the isInitialized check. This message's check
       * always passes, so the exception is never thrown.
       */
      public MetadataResponse build() {
        MetadataResponse result = buildPartial();
        if (!result.isInitialized())
          throw newUninitializedMessageException(result); 
        return result;
      }
      
      /**
       * Values are copied whether or not their bit is set, but only set bits are transferred, so
       * an unset field keeps its default value and still reports hasX false.
       */
      public MetadataResponse buildPartial() {
        MetadataResponse result = new MetadataResponse(this);
        int from_bitField0 = this.bitField0;
        int to_bitField0 = 0;
        if ((from_bitField0 & 0x1) == 1)
          to_bitField0 |= 0x1; 
        result.u0 = this.u0;
        if ((from_bitField0 & 0x2) == 2)
          to_bitField0 |= 0x2; 
        if (this.responseBuilder == null) {
          result.response = this.response;
        } else {
          result.response = (TrackResponse)this.responseBuilder.build();
        } 
        if ((from_bitField0 & 0x4) == 4)
          to_bitField0 |= 0x4; 
        if (this.stateBuilder == null) {
          result.state = this.state;
        } else {
          result.state = (Status)this.stateBuilder.build();
        } 
        result.bitField0 = to_bitField0;
        onBuilt();
        return result;
      }
      
      protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() { return Upload.metadataResponseFieldAccessorTable.ensureFieldAccessorsInitialized(MetadataResponse.class, Builder.class); }
      
      private void maybeForceBuilderInitialization() {
        // When the library's alwaysUseFieldBuilders flag is on, both nested builders are created
        // at construction, so only the SingleFieldBuilder storage path is used.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getResponseFieldBuilder();
          getStateFieldBuilder();
        } 
      }
      
      public final boolean isInitialized() { return true; }
      
      public boolean hasU0() { return ((this.bitField0 & 0x1) == 1); }
      
      public int getU0() { return this.u0; }
      
      public Builder setU0(int value) {
        this.bitField0 |= 0x1;
        this.u0 = value;
        onChanged();
        return this;
      }
      
      public Builder clearU0() {
        this.bitField0 &= 0xFFFFFFFE;
        this.u0 = 0;
        onChanged();
        return this;
      }
      
      public boolean hasResponse() { return ((this.bitField0 & 0x2) == 2); }
      
      public TrackResponse getResponse() {
        if (this.responseBuilder == null)
          return this.response; 
        return (TrackResponse)this.responseBuilder.getMessage();
      }
      
      /**
       * The null check covers only the plain-field path; with a nested builder active, the value
       * is handed to SingleFieldBuilder.setMessage instead.
       */
      public Builder setResponse(TrackResponse value) {
        if (this.responseBuilder == null) {
          if (value == null)
            throw new NullPointerException(); 
          this.response = value;
          onChanged();
        } else {
          this.responseBuilder.setMessage(value);
        } 
        this.bitField0 |= 0x2;
        return this;
      }
      
      public Builder setResponse(TrackResponse.Builder builderForValue) {
        if (this.responseBuilder == null) {
          this.response = builderForValue.build();
          onChanged();
        } else {
          this.responseBuilder.setMessage(builderForValue.build());
        } 
        this.bitField0 |= 0x2;
        return this;
      }
      
      /**
       * Merges only when the field is already set and not the default instance; otherwise it
       * stores the value as given. For example, on a fresh builder the argument is kept as-is, and
       * a second call merges into it.
       */
      public Builder mergeResponse(TrackResponse value) {
        if (this.responseBuilder == null) {
          if ((this.bitField0 & 0x2) == 2 && this.response != TrackResponse.getDefaultInstance()) {
            this.response = TrackResponse.newBuilder(this.response).mergeFrom(value).buildPartial();
          } else {
            this.response = value;
          } 
          onChanged();
        } else {
          this.responseBuilder.mergeFrom(value);
        } 
        this.bitField0 |= 0x2;
        return this;
      }
      
      public Builder clearResponse() {
        if (this.responseBuilder == null) {
          this.response = TrackResponse.getDefaultInstance();
          onChanged();
        } else {
          this.responseBuilder.clear();
        } 
        this.bitField0 &= 0xFFFFFFFD;
        return this;
      }
      
      /**
       * Marks response as present even if the caller never edits the returned builder, so it will
       * then be serialized, possibly as an empty message.
       */
      public TrackResponse.Builder getResponseBuilder() {
        this.bitField0 |= 0x2;
        onChanged();
        return (TrackResponse.Builder)getResponseFieldBuilder().getBuilder();
      }
      
      public TrackResponseOrBuilder getResponseOrBuilder() {
        if (this.responseBuilder != null)
          return (TrackResponseOrBuilder)this.responseBuilder.getMessageOrBuilder(); 
        return this.response;
      }
      
      /**
       * Moves the current value into a new SingleFieldBuilder and nulls the plain field. isClean
       * tells the nested builder whether this builder has unsaved changes, for change
       * notification.
       */
      private SingleFieldBuilder getResponseFieldBuilder() {
        if (this.responseBuilder == null) {
          this.responseBuilder = new SingleFieldBuilder(getResponse(), getParentForChildren(), isClean());
          this.response = null;
        } 
        return this.responseBuilder;
      }
      
      public boolean hasState() { return ((this.bitField0 & 0x4) == 4); }
      
      public Status getState() {
        if (this.stateBuilder == null)
          return this.state; 
        return (Status)this.stateBuilder.getMessage();
      }
      
      public Builder setState(Status value) {
        if (this.stateBuilder == null) {
          if (value == null)
            throw new NullPointerException(); 
          this.state = value;
          onChanged();
        } else {
          this.stateBuilder.setMessage(value);
        } 
        this.bitField0 |= 0x4;
        return this;
      }
      
      public Builder setState(Status.Builder builderForValue) {
        if (this.stateBuilder == null) {
          this.state = builderForValue.build();
          onChanged();
        } else {
          this.stateBuilder.setMessage(builderForValue.build());
        } 
        this.bitField0 |= 0x4;
        return this;
      }
      
      public Builder mergeState(Status value) {
        if (this.stateBuilder == null) {
          if ((this.bitField0 & 0x4) == 4 && this.state != Status.getDefaultInstance()) {
            this.state = Status.newBuilder(this.state).mergeFrom(value).buildPartial();
          } else {
            this.state = value;
          } 
          onChanged();
        } else {
          this.stateBuilder.mergeFrom(value);
        } 
        this.bitField0 |= 0x4;
        return this;
      }
      
      public Builder clearState() {
        if (this.stateBuilder == null) {
          this.state = Status.getDefaultInstance();
          onChanged();
        } else {
          this.stateBuilder.clear();
        } 
        this.bitField0 &= 0xFFFFFFFB;
        return this;
      }
      
      /**
       * As with getResponseBuilder, this sets the presence bit on access, so state is written even
       * if left unchanged.
       */
      public Status.Builder getStateBuilder() {
        this.bitField0 |= 0x4;
        onChanged();
        return (Status.Builder)getStateFieldBuilder().getBuilder();
      }
      
      public StatusOrBuilder getStateOrBuilder() {
        if (this.stateBuilder != null)
          return (StatusOrBuilder)this.stateBuilder.getMessageOrBuilder(); 
        return this.state;
      }
      
      /**
       * After this runs, getState, setState, mergeState and clearState all go through
       * stateBuilder, because the plain field is null.
       */
      private SingleFieldBuilder getStateFieldBuilder() {
        if (this.stateBuilder == null) {
          this.stateBuilder = new SingleFieldBuilder(getState(), getParentForChildren(), isClean());
          this.state = null;
        } 
        return this.stateBuilder;
      }
      
      /**
       * A MetadataResponse is merged field by field below; any other Message goes to the
       * superclass, which merges through descriptors.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof MetadataResponse)
          return mergeFrom((MetadataResponse)other); 
        super.mergeFrom(other);
        return this;
      }
      
      /**
       * Merging the shared default instance is a no-op. Otherwise u0 is overwritten, response and
       * state are merged, and unknown fields are appended.
       */
      public Builder mergeFrom(MetadataResponse other) {
        if (other == MetadataResponse.getDefaultInstance())
          return this; 
        if (other.hasU0())
          setU0(other.getU0()); 
        if (other.hasResponse())
          mergeResponse(other.getResponse()); 
        if (other.hasState())
          mergeState(other.getState()); 
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * If parsing fails, the finally block still merges the partially read message before the
       * exception propagates, so the builder keeps whatever fields were decoded.
       */
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        Upload.MetadataResponse parsedMessage = null;
        try {
          parsedMessage = (Upload.MetadataResponse)Upload.MetadataResponse.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Upload.MetadataResponse)e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null)
            mergeFrom(parsedMessage); 
        } 
        return this;
      }
    }
  }
  
  /**
   * Read-only view implemented by both MetadataResponse and its Builder, so code can read fields
   * without knowing which one it holds. The later methods restate those of MessageOrBuilder.
   */
  public static interface MetadataResponseOrBuilder extends MessageOrBuilder {
    boolean hasU0();
    
    int getU0();
    
    boolean hasResponse();
    
    TrackResponse getResponse();
    
    TrackResponseOrBuilder getResponseOrBuilder();
    
    boolean hasState();
    
    Status getState();
    
    StatusOrBuilder getStateOrBuilder();
    
    boolean hasOneof(OneofDescriptor oneofDescriptor);
    
    Map getAllFields();
    
    boolean hasField(FieldDescriptor fieldDescriptor);
    
    Object getField(FieldDescriptor fieldDescriptor);
    
    int getRepeatedFieldCount(FieldDescriptor fieldDescriptor);
    
    Object getRepeatedField(FieldDescriptor fieldDescriptor, int index);
    
    FieldDescriptor getOneofFieldDescriptor(OneofDescriptor oneof);
    
    Descriptors.Descriptor getDescriptorForType();
    
    String getInitializationErrorString();
    
    boolean isInitialized();
    
    List findInitializationErrors();
    
    Message getDefaultInstanceForType();
    
    UnknownFieldSet getUnknownFields();
  }
}
