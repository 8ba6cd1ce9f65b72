/*
 * Defines a protocol-buffer message, QueuedUpload, with three fields: a string id (field 1), an
 * int u0 (field 2) and a string serverId (field 3). It also defines a six-value AvailabilityStatus
 * enum and the static descriptor and accessor-table slots of the outer class. Every parseFrom
 * overload delegates to PARSER, whose i method runs the private parsing constructor; that
 * constructor fills the fields and a presence bitmask. writeTo and getSerializedSize emit only the
 * fields whose bit is set. A Builder gathers values under its own bitmask, and buildPartial copies
 * them into a new message; the message and its Builder share one read interface, one descriptor
 * and one accessor table.
 */
package jp.co.calvero.protobuf;

import java.util.List;
import java.util.Map;

import s0.B_2;
import s0.F_2;
import s0.I_2;
import s0.J_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.s_2;
import s0.t_2;

public final class Upload {

  /**
   * Read-only view implemented by both QueuedUpload and its Builder, so callers can take either
   * one; each string field has a String getter and a bytes getter, and each field has a has method
   * that reports whether its presence bit is set.
   */
  public interface QueuedUploadOrBuilder extends
      F_2 {

    List findInitializationErrors();

    @Override
    Map getAllFields();

    @Override
    B_2 getDefaultInstanceForType();

    @Override
    s0.j_2.b_2 getDescriptorForType();

    @Override
    Object getField(s0.j_2.g_2 field);

    String getInitializationErrorString();

    s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);

    Object getRepeatedField(s0.j_2.g_2 field, int index);

    int getRepeatedFieldCount(s0.j_2.g_2 field);

    @Override
    Q_2 getUnknownFields();

    @Override
    boolean hasField(s0.j_2.g_2 field);

    boolean hasOneof(s0.j_2.k_2 oneof);

    @Override
    boolean isInitialized();

    boolean hasId();
    String getId();
    s0.f_2
        getIdBytes();

    boolean hasU0();
    int getU0();

    boolean hasServerId();
    String getServerId();
    s0.f_2
        getServerIdBytes();
  }
  public static final class QueuedUpload extends
      r_2 implements
      QueuedUploadOrBuilder {
    // Use QueuedUpload.newBuilder() to construct.
    private QueuedUpload(
        r_2.d_2
            <?> builder) {
      // Takes the unknown fields gathered by the builder, so unrecognised data survives a build.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only the default instance uses this constructor; its fields are filled by initFields in the
     * static block below, and its bitField0_ stays 0, so every has method returns false on it.
     */
    private QueuedUpload(boolean noInit) { this.unknownFields = Q_2.c();}

    private static final QueuedUpload defaultInstance = new QueuedUpload(true);
    static {
      defaultInstance.initFields();
    }
    public static QueuedUpload getDefaultInstance() {
      return defaultInstance;
    }

    public QueuedUpload getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final Q_2 unknownFields;
    @Override
    public final Q_2
        getUnknownFields() {
      return this.unknownFields;
    }
    private QueuedUpload(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      // Fields start at their defaults, so a field that is absent from the input reads as "" or 0
      // while its presence bit stays clear.
      initFields();
      Q_2.b_2 unknownFields =
          Q_2.e();
      try {
        boolean done = false;
        while (!done) {
          // A tag of 0 ends the loop; the other cases follow the protobuf rule tag = fieldNumber
          // << 3 | wireType, so 10 = 1<<3|2 (field 1, length-delimited), 16 = 2<<3|0 (field 2,
          // varint) and 26 = 3<<3|2 (field 3, length-delimited).
          int tag = input.M();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              s0.f_2 bs = input.n();
              bitField0_ |= 0x00000001;
              // The raw bytes are stored as they are; getId turns them into a String only when it
              // is first read.
              id_ = bs;
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              u0_ = input.u();
              break;
            }
            case 26: {
              s0.f_2 bs = input.n();
              bitField0_ |= 0x00000004;
              serverId_ = bs;
              break;
            }
            default: {
              // Any other tag is passed to t together with the unknown-field builder; when t
              // returns false, parsing stops just as it does for tag 0.
              if (!t(input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (t_2 e) {
        // The failure is rethrown through e.i(this) with the partly parsed message, which
        // Builder.mergeFrom later casts back from e.a() so it can keep what was read before the
        // error.
        throw e.i(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped in t_2, so callers only ever see t_2 from this
        // constructor.
        throw new t_2(
            e.getMessage()).i(this);
      } finally {
        // Runs on both success and failure, so unknownFields is assigned even when parsing is cut
        // short.
        this.unknownFields = unknownFields.build();
        r();
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.trackDescriptor;
    }

    @Override
    protected r_2.j_2 o() {
      return Upload.trackAccessorTable
          .e(QueuedUpload.class, Builder.class);
    }

    /**
     * Shared parser instance; every static parseFrom and parseDelimitedFrom below delegates to it,
     * and its i method builds the message through the parsing constructor.
     */
    public static I_2<QueuedUpload> PARSER =
        new s0.c_2<QueuedUpload>() {
      @Override
      public QueuedUpload i(
          s0.g_2 input,
          p_2 extensionRegistry)
          throws t_2 {
        return new QueuedUpload(input, extensionRegistry);
      }
    };

    @Override
    public I_2<QueuedUpload> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x1 is id, 0x2 is u0 and 0x4 is serverId; each has method tests one bit, and
     * writeTo and getSerializedSize skip a field whose bit is clear.
     */
    private int bitField0_;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or an s0.f_2; the two getters below switch the stored form back and
     * forth and cache the result of each conversion.
     */
    private Object id_;
    public boolean hasId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public String getId() {
      Object ref = id_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs =
            (s0.f_2) ref;
        // The bytes are converted with bs.p(); the String is cached only when bs.i() is true, and
        // otherwise every call converts again.
        String s = bs.p();
        if (bs.i()) {
          id_ = s;
        }
        return s;
      }
    }
    public s0.f_2
        getIdBytes() {
      Object ref = id_;
      if (ref instanceof String) {
        // The String is encoded with s0.f_2.d and the bytes replace it, so a later getId takes the
        // conversion branch again.
        s0.f_2 b =
            s0.f_2.d((String) ref);
        id_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    public static final int U0_FIELD_NUMBER = 2;
    private int u0_;
    public boolean hasU0() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getU0() {
      return u0_;
    }

    public static final int SERVERID_FIELD_NUMBER = 3;
    /**
     * Same dual String or bytes storage and caching as id_, applied to field 3.
     */
    private Object serverId_;
    public boolean hasServerId() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public String getServerId() {
      Object ref = serverId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs =
            (s0.f_2) ref;
        String s = bs.p();
        if (bs.i()) {
          serverId_ = s;
        }
        return s;
      }
    }
    public s0.f_2
        getServerIdBytes() {
      Object ref = serverId_;
      if (ref instanceof String) {
        s0.f_2 b =
            s0.f_2.d((String) ref);
        serverId_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    private void initFields() {
      id_ = "";
      u0_ = 0;
      serverId_ = "";
    }
    /**
     * -1 means not yet computed, 1 true and 0 false; no field is checked, so the first call stores
     * 1 and every later call returns true.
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

    public void writeTo(s0.h_2 output)
                        throws java.io.IOException {
      // Computes the size and caches it in memoizedSerializedSize before any bytes are written.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Fields are written in field-number order (1, 2, 3), and only when their presence bit is
        // set; the unknown fields follow last.
        output.c0(1, getIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.p0(2, u0_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.c0(3, getServerIdBytes());
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the size as not yet computed; the value is computed on the first call and returned
     * unchanged after that.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Each set field adds the encoded size of its own tag and value; for example, with only u0
        // set, the total is the cost of field 2 plus the size of the unknown fields.
        size += s0.h_2
          .e(1, getIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += s0.h_2
          .r(2, u0_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += s0.h_2
          .e(3, getServerIdBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static QueuedUpload parseFrom(
        s0.f_2 data)
        throws t_2 {
      return PARSER.h(data);
    }
    public static QueuedUpload parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.k(data, extensionRegistry);
    }
    public static QueuedUpload parseFrom(byte[] data)
        throws t_2 {
      return PARSER.a(data);
    }
    public static QueuedUpload parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.e(data, extensionRegistry);
    }
    public static QueuedUpload parseFrom(java.io.InputStream input)
        throws t_2 {
      return PARSER.c(input);
    }
    public static QueuedUpload parseFrom(
        java.io.InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.b(input, extensionRegistry);
    }
    public static QueuedUpload parseDelimitedFrom(java.io.InputStream input)
        throws t_2 {
      return PARSER.f(input);
    }
    public static QueuedUpload parseDelimitedFrom(
        java.io.InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.d(input, extensionRegistry);
    }
    public static QueuedUpload parseFrom(
        s0.g_2 input)
        throws t_2 {
      return PARSER.g(input);
    }
    public static QueuedUpload parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.j(input, extensionRegistry);
    }

    /**
     * Every builder starts empty; newBuilder(prototype) and toBuilder then copy in the fields that
     * are set through mergeFrom.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(QueuedUpload prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of QueuedUpload; each setter sets a presence bit in the builder's own
     * bitField0_, and buildPartial turns those bits into the message's bits.
     */
    public static final class Builder extends
        r_2.d_2 implements
        QueuedUploadOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.trackDescriptor;
      }

      @Override
      protected r_2.j_2 h() {
        return Upload.trackAccessorTable
            .e(QueuedUpload.class, Builder.class);
      }

      // Construct using Upload.QueuedUpload.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          r_2.e_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (r_2
                .g) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Restores the three fields to their defaults and clears their bits, so a cleared builder
       * builds a message equal to the default instance.
       */
      @Override
      public Builder clear() {
        super.clear();
        id_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        u0_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        serverId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }

      @Override
      public Builder clone() {
        // Snapshots the current state with buildPartial, then merges it into a fresh builder, so
        // set bits and unknown fields carry over.
        return create().mergeFrom(buildPartial());
      }

      @Override
      public s0.j_2.b_2
          getDescriptorForType() {
        return Upload.trackDescriptor;
      }

      @Override
      public QueuedUpload getDefaultInstanceForType() {
        return QueuedUpload.getDefaultInstance();
      }

      @Override
      public QueuedUpload build() {
        // The result is checked with isInitialized; when that returns false, build throws the
        // exception from s0.a_2.a_3.c instead of returning.
        QueuedUpload result = buildPartial();
        if (!result.isInitialized()) {
          throw s0.a_2.a_3
            .c(result);
        }
        return result;
      }

      @Override
      public QueuedUpload buildPartial() {
        QueuedUpload result = new QueuedUpload(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Values are copied whether or not their bit is set, but only set bits carry over; for
        // example, after setU0(7) alone the result has u0_ 7, id_ "" and bitField0_ 0x2, so
        // hasId() is false.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.id_ = id_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.u0_ = u0_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.serverId_ = serverId_;
        result.bitField0_ = to_bitField0_;
        // m() runs only after every field and bit has been copied into the result.
        m();
        return result;
      }

      @Override
      public Builder mergeFrom(B_2 other) {
        // A QueuedUpload takes the typed path below; any other message goes to the superclass's
        // general merge.
        if (other instanceof QueuedUpload) {
          return mergeFrom((QueuedUpload)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(QueuedUpload other) {
        // Merging the default instance returns at once, because none of its presence bits is set.
        if (other == QueuedUpload.getDefaultInstance()) return this;
        if (other.hasId()) {
          bitField0_ |= 0x00000001;
          // The stored object is copied as it stands, whether it is a String or bytes, so no
          // conversion takes place during a merge.
          id_ = other.id_;
          n();
        }
        if (other.hasU0()) {
          // u0 goes through setU0, which sets bit 0x2 and calls n(), the same as the string
          // branches do by hand.
          setU0(other.getU0());
        }
        if (other.hasServerId()) {
          bitField0_ |= 0x00000004;
          serverId_ = other.serverId_;
          n();
        }
        // The other message's unknown fields are merged into this builder's, along with its set
        // fields.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry)
          throws java.io.IOException {
        // Stays null when parsing fails before a message exists; in that case nothing is merged
        // and the exception still propagates.
        QueuedUpload parsedMessage = null;
        try {
          parsedMessage = PARSER.i(input, extensionRegistry);
        } catch (t_2 e) {
          // The partly parsed message is recovered from the exception, and the finally block
          // merges it before the rethrow reaches the caller.
          parsedMessage = (QueuedUpload) e.a();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      /**
       * Starts as "" so a new builder reads the default value; like the message field, it can hold
       * either a String or bytes.
       */
      private Object id_ = "";
      public boolean hasId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public String getId() {
        Object ref = id_;
        if (!(ref instanceof String)) {
          s0.f_2 bs =
              (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            id_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      public s0.f_2
          getIdBytes() {
        Object ref = id_;
        if (ref instanceof String) {
          s0.f_2 b =
              s0.f_2.d((String) ref);
          id_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      public Builder setId(
          String value) {
        // A null value is refused with a NullPointerException before any state changes, so the bit
        // and the value stay as they were.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        id_ = value;
        n();
        return this;
      }
      public Builder clearId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Resets to the default instance's id, which initFields set to "", and clears bit 0x1 so
        // the field is no longer written.
        id_ = getDefaultInstance().getId();
        n();
        return this;
      }
      public Builder setIdBytes(
          s0.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        // Stores the bytes as they are; they are turned into a String only when getId is called.
        id_ = value;
        n();
        return this;
      }

      /**
       * Defaults to 0; hasU0 is the only way to tell an explicit 0 from an unset field.
       */
      private int u0_ ;
      public boolean hasU0() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getU0() {
        return u0_;
      }
      public Builder setU0(int value) {
        bitField0_ |= 0x00000002;
        u0_ = value;
        n();
        return this;
      }
      /**
       * Clears bit 0x2 and resets the value to 0, so buildPartial carries neither the bit nor the
       * old value.
       */
      public Builder clearU0() {
        bitField0_ = (bitField0_ & ~0x00000002);
        u0_ = 0;
        n();
        return this;
      }

      private Object serverId_ = "";
      public boolean hasServerId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public String getServerId() {
        Object ref = serverId_;
        if (!(ref instanceof String)) {
          s0.f_2 bs =
              (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            serverId_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      public s0.f_2
          getServerIdBytes() {
        Object ref = serverId_;
        if (ref instanceof String) {
          s0.f_2 b =
              s0.f_2.d((String) ref);
          serverId_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      public Builder setServerId(
          String value) {
        // Same null rule as setId: the NullPointerException is thrown before the bit or the value
        // changes.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        serverId_ = value;
        n();
        return this;
      }
      public Builder clearServerId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        // Resets to the default instance's serverId, which is "", and clears bit 0x4.
        serverId_ = getDefaultInstance().getServerId();
        n();
        return this;
      }
      public Builder setServerIdBytes(
          s0.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        serverId_ = value;
        n();
        return this;
      }
    }
  }

  /**
   * Each constant holds an index (its 0-based position) and a number (its 1-based wire value); for
   * example, AVAILABLE has index 3 and number 4.
   */
  public enum AvailabilityStatus
      implements J_2 {
    /**
     * <code>PENDING = 1;</code>
     */
    PENDING(0, 1),
    /**
     * <code>MATCHED = 2;</code>
     */
    MATCHED(1, 2),
    /**
     * <code>UPLOAD_REQUESTED = 3;</code>
     */
    UPLOAD_REQUESTED(2, 3),
    /**
     * <code>AVAILABLE = 4;</code>
     */
    AVAILABLE(3, 4),
    /**
     * <code>FORCE_REUPLOAD = 5;</code>
     */
    FORCE_REUPLOAD(4, 5),
    /**
     * <code>UPLOAD_PERMANENTLY_FAILED = 6;</code>
     */
    UPLOAD_PERMANENTLY_FAILED(5, 6),
    ;

    /**
     * <code>PENDING = 1;</code>
     */
    public static final int PENDING_VALUE = 1;
    /**
     * <code>MATCHED = 2;</code>
     */
    public static final int MATCHED_VALUE = 2;
    /**
     * <code>UPLOAD_REQUESTED = 3;</code>
     */
    public static final int UPLOAD_REQUESTED_VALUE = 3;
    /**
     * <code>AVAILABLE = 4;</code>
     */
    public static final int AVAILABLE_VALUE = 4;
    /**
     * <code>FORCE_REUPLOAD = 5;</code>
     */
    public static final int FORCE_REUPLOAD_VALUE = 5;
    /**
     * <code>UPLOAD_PERMANENTLY_FAILED = 6;</code>
     */
    public static final int UPLOAD_PERMANENTLY_FAILED_VALUE = 6;


    public final int getNumber() { return number; }

    /**
     * Maps a wire number back to a constant; numbers outside 1 to 6, such as 0 or 7, yield null
     * rather than an exception.
     */
    public static AvailabilityStatus valueOf(int value) {
      switch (value) {
        case 1: return PENDING;
        case 2: return MATCHED;
        case 3: return UPLOAD_REQUESTED;
        case 4: return AVAILABLE;
        case 5: return FORCE_REUPLOAD;
        case 6: return UPLOAD_PERMANENTLY_FAILED;
        default: return null;
      }
    }

    public static s_2.b_2<AvailabilityStatus>
        internalGetValueMap() {
      return valueMap;
    }
    private static s_2.b_2<AvailabilityStatus>
        valueMap = new s_2.b_2<AvailabilityStatus>() {
              };

    public final s0.j_2.f_2
        getValueDescriptor() {
      // Uses index, not number, to pick this constant's entry from the list that n() returns on
      // the enum descriptor.
      return getDescriptor().n().get(index);
    }
    public final s0.j_2.e_2
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final s0.j_2.e_2
        getDescriptor() {
      // Takes element 0 of the list that m() returns on the file descriptor from
      // Upload.getDescriptor().
      return Upload.getDescriptor().m().get(0);
    }

    /**
     * values() is cached once, so valueOf(desc) can index the array without a new copy on each
     * call.
     */
    private static final AvailabilityStatus[] VALUES = values();

    public static AvailabilityStatus valueOf(
        s0.j_2.f_2 desc) {
      // Descriptors that belong to another enum type are refused with IllegalArgumentException
      // before any indexing.
      if (desc.l() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // desc.k() is used as the position in VALUES, which follows declaration order, the same
      // order as index.
      return VALUES[desc.k()];
    }

    private final int index;
    private final int number;
    private AvailabilityStatus(int index, int number) {
      this.index = index;
      this.number = number;
    }
  }

  /**
   * Descriptor read by QueuedUpload.getDescriptor, by Builder.getDescriptor and by
   * Builder.getDescriptorForType.
   */
  private static final s0.j_2.b_2
    trackDescriptor;
  /**
   * Accessor table that both QueuedUpload.o() and Builder.h() look up with the QueuedUpload and
   * Builder class pair.
   */
  private static
    r_2.j_2
      trackAccessorTable;
  /**
   * Each of the remaining descriptor fields is declared next to an accessor-table field, one pair
   * per entry.
   */
  private static final s0.j_2.b_2
    messageDescriptor2;
  private static
    r_2.j_2
      UploadMetadataResponseFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor3;
  private static
    r_2.j_2
      TrackSampleResponseFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor4;
  private static
    r_2.j_2
      SignedChallengeInfoDescriptorAltFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor5;
  private static
    r_2.j_2
      UploadMetadataFieldAccessorTableAlt;
  private static final s0.j_2.b_2
    messageDescriptor6;
  private static
    r_2.j_2
      ChallengeFieldAccessorTableAlt;
  private static final s0.j_2.b_2
    messageDescriptor7;
  private static
    r_2.j_2
      uitsMetadataFieldAccessorTable;
  private static final s0.j_2.b_2
    audioRefDescriptor2;
  private static
    r_2.j_2
      ResponseFieldAccessorTableExtra;
  private static final s0.j_2.b_2
    imageRefDescriptor2;
  private static
    r_2.j_2
      ResponseFieldAccessorTableExtraTwo;
  private static final s0.j_2.b_2
    audioRefDescriptor3;
  private static
    r_2.j_2
      ResponseFieldAccessorTableExtraThree;
  private static final s0.j_2.b_2
    canonicalAlbumDescriptor;
  private static
    r_2.j_2
      accessorTable12;
  private static final s0.j_2.b_2
    ResponseDescriptorExtraFive;
  private static
    r_2.j_2
      trackFieldAccessorTable;


}
