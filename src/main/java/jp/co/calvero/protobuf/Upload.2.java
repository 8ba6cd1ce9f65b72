/*
 * Defines an UpAuthRequest message with two optional string fields, uploaderId (field 1) and
 * friendlyName (field 2), read from and written to the protobuf wire format. Bytes come in through
 * the static parseFrom methods or Builder.mergeFrom, which go through PARSER to a private
 * constructor that loops over field tags. Messages built in code go through Builder, whose set,
 * clear and merge methods fill its own field slots and bit mask before buildPartial copies them
 * into a new message. Message and builder share the UpAuthRequestOrBuilder read view. Each string
 * slot holds either a String or its byte form, and the getters convert between them and cache the
 * result.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.io.InputStream;

import s0.B_2;
import s0.F_2;
import s0.I_2;
import s0.Q_2;
import s0.o_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

public final class Upload {
  /**
   * The body is empty, so the registry passed in is left as it was.
   */
  public static void registerAllExtensions(
      o_2 registry) {
  }
  /**
   * Instances are filled only by the parsing constructor or by Builder.buildPartial; after that,
   * only the getters write to the fields, swapping between the String and byte forms of the same
   * value.
   */
  public static final class UpAuthRequest extends
      r_2 implements
      UpAuthRequestOrBuilder {
    // Use UpAuthRequest.newBuilder() to construct.
    private UpAuthRequest(r_2.d_2 builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer, whose initFields call then sets both string slots to
     * "".
     */
    private UpAuthRequest(boolean noInit) { this.unknownFields = Q_2.c(); }

    /**
     * Holds no set fields (bit mask 0) and both strings as "", so it serves as the value for
     * clearUploaderId, clearFriendlyName and the mergeFrom short cut.
     */
    private static final UpAuthRequest defaultInstance;
    public static UpAuthRequest getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public UpAuthRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds fields whose tags the parser did not match, so writeTo can write them back out after
     * the known fields.
     */
    private final Q_2 unknownFields;
    @Override
    public final Q_2
        getUnknownFields() {
      return this.unknownFields;
    }
    private UpAuthRequest(
        s0.g_2 input,
        p_2 extensionRegistry) {
      try {
        // Runs before reading so that fields absent from the input read as "" rather than null.
        initFields();
        Q_2.b_2 unknownFields =
            Q_2.e();
        try {
          // Lets the checked exception handlers below compile.
          if (false) {
            throw (t_2) null;
          }
          boolean done = false;
          while (!done) {
            // Each value from input.M() is treated as a field tag, and a tag of 0 ends the loop.
            int tag = input.M();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Tags not matched below are handed to t together with the unknown-field builder,
                // and a false result stops reading.
                if (!t(input, unknownFields,
                                           extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10). If the tag appears twice,
              // the later value overwrites the earlier one, and the bit still records presence.
              case 10: {
                bitField0_ |= 0x00000001;
                uploaderId_ = input.n();
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18).
              case 18: {
                bitField0_ |= 0x00000002;
                friendlyName_ = input.n();
                break;
              }
            }
          }
        } catch (t_2 e) {
          // e.i(this) attaches this partly read message to the exception; Builder.mergeFrom takes
          // it back out with e.a() and merges the fields read before the failure.
          throw e.i(this);
        } catch (IOException e) {
          // I/O failures are wrapped the same way, so callers see a single exception type that
          // carries the partial message.
          throw new t_2(
              e.getMessage()).i(this);
        } finally {
          // Runs on success and on failure alike, so unknownFields is set even on a message that
          // failed part way.
          this.unknownFields = unknownFields.build();
          r();
        }
      } catch (Throwable undeclared$) {
        // Every throwable goes through rethrow$, which lets checked exceptions leave a constructor
        // that declares none.
        throw rethrow$(undeclared$);
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.upAuthRequestDescriptor;
    }

    @Override
    protected r_2.j_2
        o() {
      return Upload.upAuthRequestFieldAccessorTable
          .e(UpAuthRequest.class, Builder.class);
    }

    /**
     * Each call builds a fresh message with the parsing constructor; all static parseFrom
     * overloads and Builder.mergeFrom go through this object.
     */
    public static I_2 PARSER =
        new s0.c_2() {
      @Override
      public UpAuthRequest i(
          s0.g_2 input,
          p_2 extensionRegistry) {
        return new UpAuthRequest(input, extensionRegistry);
      }
    };

    public I_2 getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 marks uploaderId as set and 0x2 marks friendlyName. For example, input holding only
     * tag 18 leaves 0x2, so hasUploaderId is false while getUploaderId returns "".
     */
    private int bitField0_;
    public static final int UPLOADER_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or an f_2, depending on which getter ran last.
     */
    private Object uploaderId_;
    /**
     * <code>optional string uploaderId = 1;</code>
     */
    @Override
    public boolean hasUploaderId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional string uploaderId = 1;</code>
     */
    @Override
    public String getUploaderId() {
      Object ref = uploaderId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs = 
            (s0.f_2) ref;
        // The byte form is decoded with bs.p(), and the String replaces it only when bs.i() is
        // true; otherwise every call decodes again.
        String s = bs.p();
        if (bs.i()) {
          uploaderId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string uploaderId = 1;</code>
     */
    @Override
    public s0.f_2
        getUploaderIdBytes() {
      Object ref = uploaderId_;
      if (ref instanceof String) {
        // The String is converted with f_2.d and stored back, so later size and write calls reuse
        // the bytes until getUploaderId converts them again.
        s0.f_2 b = 
            s0.f_2.d((String) ref);
        uploaderId_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    public static final int FRIENDLY_NAME_FIELD_NUMBER = 2;
    /**
     * Uses the same String-or-bytes scheme as uploaderId_.
     */
    private Object friendlyName_;
    /**
     * <code>optional string friendlyName = 2;</code>
     */
    @Override
    public boolean hasFriendlyName() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string friendlyName = 2;</code>
     */
    @Override
    public String getFriendlyName() {
      Object ref = friendlyName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs = 
            (s0.f_2) ref;
        String s = bs.p();
        if (bs.i()) {
          friendlyName_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string friendlyName = 2;</code>
     */
    @Override
    public s0.f_2
        getFriendlyNameBytes() {
      Object ref = friendlyName_;
      if (ref instanceof String) {
        s0.f_2 b = 
            s0.f_2.d((String) ref);
        friendlyName_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    /**
     * The "" set here is what the getters return for fields that were never set.
     */
    private void initFields() {
      uploaderId_ = "";
      friendlyName_ = "";
    }
    /**
     * -1 means not yet computed, 1 true and 0 false; the code below only ever stores 1, so the
     * message always reports itself initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(s0.h_2 output)
                        throws IOException {
      // Fills memoizedSerializedSize before anything is written.
      getSerializedSize();
      // Only set fields are written, field 1 before field 2, and unknown fields come last.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.c0(1, getUploaderIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.c0(2, getFriendlyNameBytes());
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; once filled it is never recomputed, which relies on the fields
     * not changing after construction.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each set field adds the size h_2.e gives for its field number and bytes, then unknown
      // fields add their own size.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += s0.h_2
          .e(1, getUploaderIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += s0.h_2
          .e(2, getFriendlyNameBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each overload casts what PARSER returns for one kind of source, with or without an extension
     * registry.
     */
    public static UpAuthRequest parseFrom(
        s0.f_2 data)
        throws t_2 {
      return (UpAuthRequest) PARSER.h(data);
    }
    public static UpAuthRequest parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return (UpAuthRequest) PARSER.k(data, extensionRegistry);
    }
    public static UpAuthRequest parseFrom(byte[] data)
        throws t_2 {
      return (UpAuthRequest) PARSER.a(data);
    }
    public static UpAuthRequest parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return (UpAuthRequest) PARSER.e(data, extensionRegistry);
    }
    public static UpAuthRequest parseFrom(InputStream input)
        throws t_2 {
      return (UpAuthRequest) PARSER.c(input);
    }
    public static UpAuthRequest parseFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UpAuthRequest) PARSER.b(input, extensionRegistry);
    }
    /**
     * Reads a single message preceded by its length, so several messages can be read one after
     * another from the same stream.
     */
    public static UpAuthRequest parseDelimitedFrom(InputStream input)
        throws t_2 {
      return (UpAuthRequest) PARSER.f(input);
    }
    public static UpAuthRequest parseDelimitedFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UpAuthRequest) PARSER.d(input, extensionRegistry);
    }
    public static UpAuthRequest parseFrom(s0.g_2 input)
        throws t_2 {
      return (UpAuthRequest) PARSER.g(input);
    }
    public static UpAuthRequest parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UpAuthRequest) PARSER.j(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from an empty builder and copies in only the fields set on the prototype.
     */
    public static Builder newBuilder(UpAuthRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Gives the builder a parent, unlike newBuilder, which creates one with none.
     */
    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
    }

    /**
     * Keeps its own bit mask and field slots, so changes made after buildPartial affect only the
     * builder and not messages already built.
     */
    public static final class Builder extends
        r_2.d_2 implements
        UpAuthRequestOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.upAuthRequestDescriptor;
      }

      @Override
      protected r_2.j_2
          h() {
        return Upload.upAuthRequestFieldAccessorTable
            .e(UpAuthRequest.class, Builder.class);
      }

      // Construct using Upload.UpAuthRequest.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          r_2.e_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (r_2.g) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      @Override
      public Builder clear() {
        // super.clear runs first, then both slots go back to "" and both presence bits are
        // cleared.
        super.clear();
        uploaderId_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        friendlyName_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      @Override
      public Builder clone() {
        // Snapshots the current state with buildPartial and merges it into a new builder, which
        // copies only the set fields.
        return create().mergeFrom(buildPartial());
      }

      @Override
      public s0.j_2.b_2
          getDescriptorForType() {
        return Upload.upAuthRequestDescriptor;
      }

      @Override
      public UpAuthRequest getDefaultInstanceForType() {
        return UpAuthRequest.getDefaultInstance();
      }

      @Override
      public UpAuthRequest build() {
        UpAuthRequest result = buildPartial();
        // Because the message's isInitialized always returns true, this branch never throws for
        // this type.
        if (!result.isInitialized()) {
          throw s0.a_2.a_3.c(result);
        }
        return result;
      }

      @Override
      public UpAuthRequest buildPartial() {
        UpAuthRequest result = new UpAuthRequest(this);
        // Presence bits are copied only for set fields, while the values are copied either way; an
        // unset slot holds "" after creation, clear or clearX.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.uploaderId_ = uploaderId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.friendlyName_ = friendlyName_;
        result.bitField0_ = to_bitField0_;
        m();
        return result;
      }

      @Override
      public Builder mergeFrom(B_2 other) {
        // A message of this exact type takes the field-by-field path; any other message goes to
        // the generic merge in the superclass.
        if (other instanceof UpAuthRequest) {
          return mergeFrom((UpAuthRequest)other);
        } else {
          super.mergeFrom_14(other);
          return this;
        }
      }

      public Builder mergeFrom(UpAuthRequest other) {
        // The default instance has no set fields and no unknown fields, so merging it would change
        // nothing.
        if (other == UpAuthRequest.getDefaultInstance()) return this;
        // Only fields set on other overwrite this builder. For example, a builder holding
        // uploaderId "a" merged with a message holding only friendlyName "b" keeps both.
        if (other.hasUploaderId()) {
          bitField0_ |= 0x00000001;
          uploaderId_ = other.uploaderId_;
          n();
        }
        if (other.hasFriendlyName()) {
          bitField0_ |= 0x00000002;
          friendlyName_ = other.friendlyName_;
          n();
        }
        // Unknown fields are merged into the builder's existing ones rather than replacing them.
        this.mergeUnknownFields_2(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // No field is required, so a builder is always ready to build.
        return true;
      }

      @Override
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry) {
        try {
          UpAuthRequest parsedMessage = null;
          try {
            // Lets the checked exception handler below compile.
            if (false) {
              throw (t_2) null;
            }
            parsedMessage = (UpAuthRequest) PARSER.i(input, extensionRegistry);
          } catch (t_2 e) {
            // Recovers the partial message attached to the exception, so the finally block merges
            // what was read before the exception is rethrown.
            parsedMessage = (UpAuthRequest) e.a();
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      }
      /**
       * Uses the same bit layout as the message's mask, 0x1 for uploaderId and 0x2 for
       * friendlyName.
       */
      private int bitField0_;

      private Object uploaderId_ = "";
      /**
       * <code>optional string uploaderId = 1;</code>
       */
      @Override
      public boolean hasUploaderId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional string uploaderId = 1;</code>
       */
      @Override
      public String getUploaderId() {
        Object ref = uploaderId_;
        // This is the same lazy decode and cache as the message getter, with the branches in
        // reverse order.
        if (!(ref instanceof String)) {
          s0.f_2 bs = (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            uploaderId_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string uploaderId = 1;</code>
       */
      @Override
      public s0.f_2
          getUploaderIdBytes() {
        Object ref = uploaderId_;
        if (ref instanceof String) {
          s0.f_2 b = 
              s0.f_2.d((String) ref);
          uploaderId_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      /**
       * <code>optional string uploaderId = 1;</code>
       */
      public Builder setUploaderId(
          String value) {
        // null is rejected before the bit is set, so a failed call leaves the builder unchanged.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        uploaderId_ = value;
        n();
        return this;
      }
      /**
       * <code>optional string uploaderId = 1;</code>
       */
      public Builder clearUploaderId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Takes the default instance's value, which is "", instead of leaving the old String in
        // place.
        uploaderId_ = getDefaultInstance().getUploaderId();
        n();
        return this;
      }
      /**
       * <code>optional string uploaderId = 1;</code>
       */
      public Builder setUploaderIdBytes(
          s0.f_2 value) {
        // Stores the bytes as given; they are decoded only when getUploaderId is first called.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        uploaderId_ = value;
        n();
        return this;
      }

      /**
       * Starts as "" to match the message's unset value.
       */
      private Object friendlyName_ = "";
      /**
       * <code>optional string friendlyName = 2;</code>
       */
      @Override
      public boolean hasFriendlyName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional string friendlyName = 2;</code>
       */
      @Override
      public String getFriendlyName() {
        Object ref = friendlyName_;
        if (!(ref instanceof String)) {
          s0.f_2 bs = (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            friendlyName_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string friendlyName = 2;</code>
       */
      @Override
      public s0.f_2
          getFriendlyNameBytes() {
        Object ref = friendlyName_;
        if (ref instanceof String) {
          s0.f_2 b = 
              s0.f_2.d((String) ref);
          friendlyName_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      /**
       * <code>optional string friendlyName = 2;</code>
       */
      public Builder setFriendlyName(
          String value) {
        // As in setUploaderId, the null check comes before any state changes.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        friendlyName_ = value;
        n();
        return this;
      }
      /**
       * <code>optional string friendlyName = 2;</code>
       */
      public Builder clearFriendlyName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's "".
        friendlyName_ = getDefaultInstance().getFriendlyName();
        n();
        return this;
      }
      /**
       * <code>optional string friendlyName = 2;</code>
       */
      public Builder setFriendlyNameBytes(
          s0.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Stores the raw bytes, which getFriendlyName decodes later.
  bitField0_ |= 0x00000002;
        friendlyName_ = value;
        n();
        return this;
      }

      // Throws a checked exception without declaring it.
      private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }

    static {
      // Runs at class load, before any parse or build, so getDefaultInstance never returns null
      // once the class is in use.
      defaultInstance = new UpAuthRequest(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view that both the message and its Builder implement, so callers can read fields
   * from either without caring which one they hold.
   */
  public interface UpAuthRequestOrBuilder extends
      F_2 {

    /**
     * <code>optional string uploaderId = 1;</code>
     */
    boolean hasUploaderId();
    /**
     * <code>optional string uploaderId = 1;</code>
     */
    String getUploaderId();
    /**
     * <code>optional string uploaderId = 1;</code>
     */
    s0.f_2
        getUploaderIdBytes();

    /**
     * <code>optional string friendlyName = 2;</code>
     */
    boolean hasFriendlyName();
    /**
     * <code>optional string friendlyName = 2;</code>
     */
    String getFriendlyName();
    /**
     * <code>optional string friendlyName = 2;</code>
     */
    s0.f_2
        getFriendlyNameBytes();
  }
  private static final s0.j_2.b_2
    message0Descriptor;
  private static
    r_2.j_2 message0FieldAccessorTable;
  private static final s0.j_2.b_2
    message1Descriptor;
  private static
    r_2.j_2 message1FieldAccessorTable;
  private static final s0.j_2.b_2
    message2Descriptor;
  private static
    r_2.j_2 message2FieldAccessorTable;
  private static final s0.j_2.b_2
    message3Descriptor;
  private static
    r_2.j_2 message3FieldAccessorTable;
  private static final s0.j_2.b_2
    message4Descriptor;
  private static
    r_2.j_2 message4FieldAccessorTable;
  private static final s0.j_2.b_2
    message5Descriptor;
  private static
    r_2.j_2 message5FieldAccessorTable;
  private static final s0.j_2.b_2
    message6Descriptor;
  private static
    r_2.j_2 message6FieldAccessorTable;
  private static
    r_2.j_2 message7FieldAccessorTable;
  private static final s0.j_2.b_2
    message8Descriptor;
  private static
    r_2.j_2 message8FieldAccessorTable;
  private static final s0.j_2.b_2
    message9Descriptor;
  private static
    r_2.j_2 message9FieldAccessorTable;
  private static final s0.j_2.b_2
    message13Descriptor;
  private static final s0.j_2.b_2
    message19Descriptor;
  private static
    r_2.j_2 message22FieldAccessorTable;
  /**
   * Returned by both getDescriptor methods and getDescriptorForType; the accessor table is what
   * o() and h() look up with e(UpAuthRequest.class, Builder.class).
   */
  private static final s0.j_2.b_2
    upAuthRequestDescriptor;
  private static
    r_2.j_2 upAuthRequestFieldAccessorTable;

  /**
   * Returns the file-level descriptor stored in the static descriptor field.
   */
  public static s0.j_2.h_2
      getDescriptor() {
    return descriptor;
  }
  private static  s0.j_2.h_2
      descriptor;
}
