/*
 * Parses, holds and writes one tagged-field message with three string fields, an enum response
 * code and an int expect-match value. Each field's presence is a bit in bitField0_. The mutable
 * Builder sets values and bits, and buildPartial copies them into a new message. Parsing runs from
 * PARSER through a private constructor that reads tags until the input ends, while writeTo and
 * getSerializedSize emit only the fields whose bits are set. The string fields hold either a
 * String or an s0.f_2 object and switch form lazily when read, and ResponseCode maps wire numbers
 * 1 to 10 to its constants.
 */
package jp.co.calvero.protobuf;

import s0.B_2;
import s0.C_2;
import s0.I_2;
import s0.J_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.s_2;
import s0.t_2;

/**
 * Outer holder for the message class and for the static descriptor and accessor-table fields that
 * the message, its Builder and ResponseCode read.
 */
public final class Upload {
  /**
   * Message instances are built by the Builder or by the parsing constructor and are not changed
   * afterwards through any public method. Lazy string conversion and the memoized size still write
   * private fields on first access.
   */
  public static final class TrackSampleResponse extends
      r_2 implements TrackSampleResponseOrBuilder {
    // Use TrackSampleResponse.newBuilder() to construct.
    private TrackSampleResponse(r_2.d_2 builder) {
      // Only the unknown fields come from the builder here; buildPartial assigns the field values
      // and presence bits after this constructor returns.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer to make defaultInstance; initFields is called on it
     * afterwards to fill the defaults.
     */
    private TrackSampleResponse(boolean noInit) { this.unknownFields = Q_2.c(); }

    /**
     * Every parseFrom and parseDelimitedFrom overload and Builder.mergeFrom(input, registry) go
     * through this object, whose i method just runs the parsing constructor below.
     */
    public static I_2 PARSER =
        new s0.c_2() {
      @Override
      public TrackSampleResponse i(
          s0.g_2 input,
          p_2 extensionRegistry) {
        return new TrackSampleResponse(input, extensionRegistry);
      }
    };

    private static final TrackSampleResponse defaultInstance;
    public static TrackSampleResponse getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public TrackSampleResponse getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public C_2 getDefaultInstanceForType_2() {
      return getDefaultInstanceForType();
    }

    private final Q_2 unknownFields;
    @Override
    public final Q_2
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tags in a loop until tag 0 or until t(...) returns false, setting a presence bit for
     * each recognized field. Tags that are not recognized go to the unknown-field builder, so
     * writeTo can emit them again.
     */
    private TrackSampleResponse(
        s0.g_2 input,
        p_2 extensionRegistry) {
      try {
        // Defaults go in first so that a field missing from the input still reads as its default,
        // for example responseCode_ as MATCHED, while its presence bit stays clear.
        initFields();
        Q_2.b_2 unknownFields =
            Q_2.e();
        try {
          boolean done = false;
          while (!done) {
            // Lets the catch clauses below name the parser's checked exception.
            if (false) {
              throw (t_2) null;
            }
            // Each tag is the field number shifted left by three plus the wire type: 10 is field 1
            // with type 2, 16 is field 2 with type 0, and 40 is field 5 with type 0.
            int tag = input.M();
            switch (tag) {
              // Tag 0 marks the end of input, so the loop stops without recording anything.
              case 0:
                done = true;
                break;
              // Any tag not listed is handed to t(...) along with the unknown-field builder; a
              // false result ends parsing just like tag 0.
              default: {
                if (!t(input, unknownFields,
                                           extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                bitField0_ |= 0x00000001;
                clientTrackId_ = input.n();
                break;
              }
              // The enum arrives as a raw int and is mapped through ResponseCode.valueOf; for
              // example 3 becomes INVALID_SIGNATURE and sets bit 0x2.
              case 16: {
                int rawValue = input.p();
                ResponseCode value = ResponseCode.valueOf(rawValue);
                // A number outside 1 to 10, such as 11, is kept with field number 2 in the unknown
                // fields instead, so hasResponseCode() stays false and the number is written back
                // out by writeTo.
                if (value == null) {
                  unknownFields.n(2, rawValue);
                } else {
                  bitField0_ |= 0x00000002;
                  responseCode_ = value;
                }
                break;
              }
              case 26: {
                bitField0_ |= 0x00000004;
                serverTrackId_ = input.n();
                break;
              }
              case 34: {
                bitField0_ |= 0x00000008;
                albumArtUrl_ = input.n();
                break;
              }
              case 40: {
                bitField0_ |= 0x00000010;
                expectMatch_ = input.N();
                break;
              }
            }
          }
        } catch (t_2 e) {
          // A parse exception is rethrown after e.i(this) is called on it, so this partly filled
          // message is passed along with the error.
          throw e.i(this);
        } catch (java.io.IOException e) {
          // Other I/O errors are wrapped in the same exception type, keeping only their message,
          // before the same e.i(this) call.
          throw new t_2(
              e.getMessage()).i(this);
        } finally {
          // This sits in finally so unknownFields is assigned even when parsing throws. The object
          // passed with the exception then never has a null unknown-field set.
          this.unknownFields = unknownFields.build();
          r();
        }
      } catch (Throwable thrown) {
        // The constructor declares no checked exceptions, so anything thrown above is passed
        // through sneakyThrow unchanged.
        throw sneakyThrow(thrown);
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.trackSampleResponseDescriptor;
    }

    @Override
    protected r_2.j_2 o() {
      return Upload.TrackSampleResponseFieldAccessorTable
          .e(TrackSampleResponse.class, Builder.class);
    }

    public I_2 getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x1 is clientTrackId, 0x2 responseCode, 0x4 serverTrackId, 0x8 albumArtUrl
     * and 0x10 expectMatch. Every has method, writeTo and getSerializedSize test these bits and
     * never the stored values.
     */
    private int bitField0_;
    public static final int CLIENT_TRACK_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or an s0.f_2 object. The parser stores the s0.f_2 form, and the two
     * getters below swap the stored form on demand.
     */
    private Object clientTrackId_;
    @Override
    public boolean hasClientTrackId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * When the stored form is s0.f_2, it is converted with p(). The String replaces the stored
     * object only when bs.i() is true; otherwise each call converts it again.
     */
    @Override
    public String getClientTrackId() {
      Object ref = clientTrackId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs = 
            (s0.f_2) ref;
        String s = bs.p();
        if (bs.i()) {
          clientTrackId_ = s;
        }
        return s;
      }
    }
    /**
     * When the stored form is a String, this converts it once with s0.f_2.d and stores the result.
     * Later writeTo and getSerializedSize calls then reuse it without converting again.
     */
    @Override
    public s0.f_2
        getClientTrackIdBytes() {
      Object ref = clientTrackId_;
      if (ref instanceof String) {
        s0.f_2 b = 
            s0.f_2.d((String) ref);
        clientTrackId_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    public static final int RESPONSE_CODE_FIELD_NUMBER = 2;
    private ResponseCode responseCode_;
    @Override
    public boolean hasResponseCode() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    @Override
    public ResponseCode getResponseCode() {
      return responseCode_;
    }

    public static final int SERVER_TRACK_ID_FIELD_NUMBER = 3;
    private Object serverTrackId_;
    @Override
    public boolean hasServerTrackId() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    @Override
    public String getServerTrackId() {
      Object ref = serverTrackId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs = 
            (s0.f_2) ref;
        String s = bs.p();
        if (bs.i()) {
          serverTrackId_ = s;
        }
        return s;
      }
    }
    @Override
    public s0.f_2
        getServerTrackIdBytes() {
      Object ref = serverTrackId_;
      if (ref instanceof String) {
        s0.f_2 b = 
            s0.f_2.d((String) ref);
        serverTrackId_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    public static final int ALBUM_ART_URL_FIELD_NUMBER = 4;
    private Object albumArtUrl_;
    @Override
    public boolean hasAlbumArtUrl() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * Same String and s0.f_2 swapping as getClientTrackId, applied to albumArtUrl_;
     * getServerTrackId above works the same way on serverTrackId_.
     */
    @Override
    public String getAlbumArtUrl() {
      Object ref = albumArtUrl_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs = 
            (s0.f_2) ref;
        String s = bs.p();
        if (bs.i()) {
          albumArtUrl_ = s;
        }
        return s;
      }
    }
    @Override
    public s0.f_2
        getAlbumArtUrlBytes() {
      Object ref = albumArtUrl_;
      if (ref instanceof String) {
        s0.f_2 b = 
            s0.f_2.d((String) ref);
        albumArtUrl_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    public static final int EXPECT_MATCH_FIELD_NUMBER = 5;
    private int expectMatch_;
    @Override
    public boolean hasExpectMatch() {
      // Presence does not depend on the value: a parsed or set expectMatch of 0 still sets bit
      // 0x10, and writeTo then emits field 5 with value 0.
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    @Override
    public int getExpectMatch() {
      return expectMatch_;
    }

    /**
     * Defaults shared by the parsing constructor and the default instance: three empty strings,
     * MATCHED and 0. None of these touch bitField0_.
     */
    private void initFields() {
      clientTrackId_ = "";
      responseCode_ = ResponseCode.MATCHED;
      serverTrackId_ = "";
      albumArtUrl_ = "";
      expectMatch_ = 0;
    }
    /**
     * Memo of the check: -1 means not computed yet. The only assignment in this class stores 1,
     * because the message has no required fields to check.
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
                        throws java.io.IOException {
      // Computes and memoizes the size before any bytes are written, so later size queries return
      // the stored value.
      getSerializedSize();
      // Fields are written in ascending field-number order, and only those with presence bits set.
      // An unset field costs nothing on output even if it holds a non-default value.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.c0(1, getClientTrackIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // The enum is written by its wire number, not its index: UPLOAD_REQUESTED goes out as 2,
        // not 1.
        output.g0(2, responseCode_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.c0(3, getServerTrackIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.c0(4, getAlbumArtUrlBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.N0(5, expectMatch_);
      }
      // Unknown fields kept from parsing are appended after the known ones, so values this code
      // cannot read pass through.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed. The message does not change after construction, so the first
     * result stays valid.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
      // Sums per-field sizes for the same set bits that writeTo checks, plus the unknown fields.
      // The sum must stay in step with writeTo whenever a field is added.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += s0.h_2
          .e(1, getClientTrackIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += s0.h_2
          .i(2, responseCode_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += s0.h_2
          .e(3, getServerTrackIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += s0.h_2
          .e(4, getAlbumArtUrlBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += s0.h_2
          .L(5, expectMatch_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each overload only casts what the matching PARSER method returns; any parse error surfaces
     * as the declared exception type.
     */
    public static TrackSampleResponse parseFrom(
        s0.f_2 data)
        throws t_2 {
      return (TrackSampleResponse) PARSER.h(data);
    }
    public static TrackSampleResponse parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return (TrackSampleResponse) PARSER.k(data, extensionRegistry);
    }
    public static TrackSampleResponse parseFrom(byte[] data)
        throws t_2 {
      return (TrackSampleResponse) PARSER.a(data);
    }
    public static TrackSampleResponse parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return (TrackSampleResponse) PARSER.e(data, extensionRegistry);
    }
    public static TrackSampleResponse parseFrom(java.io.InputStream input)
        throws t_2 {
      return (TrackSampleResponse) PARSER.c(input);
    }
    public static TrackSampleResponse parseFrom(
        java.io.InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (TrackSampleResponse) PARSER.b(input, extensionRegistry);
    }
    public static TrackSampleResponse parseDelimitedFrom(java.io.InputStream input)
        throws t_2 {
      return (TrackSampleResponse) PARSER.f(input);
    }
    public static TrackSampleResponse parseDelimitedFrom(
        java.io.InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (TrackSampleResponse) PARSER.d(input, extensionRegistry);
    }
    public static TrackSampleResponse parseFrom(
        s0.g_2 input)
        throws t_2 {
      return (TrackSampleResponse) PARSER.g(input);
    }
    public static TrackSampleResponse parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return (TrackSampleResponse) PARSER.j(input, extensionRegistry);
    }

    /**
     * Builders start from the default field values with all presence bits clear.
     */
    public static Builder newBuilder() { return Builder.newBuilderInstance(); }
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public C_2.a_2 newBuilderForType_2() { return newBuilderForType(); }
    /**
     * Copies only the fields that are set in prototype, plus its unknown fields, through
     * mergeFrom.
     */
    public static Builder newBuilder(TrackSampleResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() { return newBuilder(this); }
    public B_2.a_2 toBuilder_2() { return toBuilder(); }

    /**
     * Creates a builder attached to the given parent object instead of a standalone one.
     */
    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    /**
     * Mutable counterpart with its own bitField0_ and field copies. Setters mark presence bits and
     * call n(), and build or buildPartial produce a new message each time they are called.
     */
    public static final class Builder extends
        r_2.d_2
       implements TrackSampleResponseOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.trackSampleResponseDescriptor;
      }

      @Override
      protected r_2.j_2 h() {
        return Upload.TrackSampleResponseFieldAccessorTable
            .e(TrackSampleResponse.class, Builder.class);
      }

      // Construct using Upload.TrackSampleResponse.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          r_2.e_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // This message has no nested field builders to create.
        if (r_2.g) {
        }
      }
      private static Builder newBuilderInstance() {
        return new Builder();
      }

      /**
       * Resets every field to the same default used by initFields and clears each matching
       * presence bit, after the superclass clear.
       */
      @Override
      public Builder clear() {
        super.clear();
        clientTrackId_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        responseCode_ = ResponseCode.MATCHED;
        bitField0_ = (bitField0_ & ~0x00000002);
        serverTrackId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        albumArtUrl_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        expectMatch_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
      }
      public B_2.a_2 clear_2() {
        return clear();
      }
      public C_2.a_2 clear_3() {
        return clear();
      }
      public s0.a_2.a_3 clear_4() {
        return clear();
      }

      /**
       * Round-trips through buildPartial and mergeFrom, so only the fields set here carry over.
       * Unset fields in the copy start again from builder defaults.
       */
      @Override
      public Builder clone() {
        return newBuilderInstance().mergeFrom(buildPartial());
      }
      public B_2.a_2 clone_2() {
        return clone();
      }
      public C_2.a_2 clone_3() {
        return clone();
      }
      public s0.a_2.a_3 clone_4() {
        return clone();
      }
      public s0.b_2.a_2 clone_5() {
        return clone();
      }
      public r_2.d_2 clone_6() {
        return clone();
      }

      @Override
      public s0.j_2.b_2
          getDescriptorForType() {
        return Upload.trackSampleResponseDescriptor;
      }

      @Override
      public TrackSampleResponse getDefaultInstanceForType() {
        return TrackSampleResponse.getDefaultInstance();
      }

      @Override
      public C_2 getDefaultInstanceForType_2() {
        return getDefaultInstanceForType();
      }

      /**
       * isInitialized on the built message always returns true here, so the throw branch is not
       * reached for this message type.
       */
      @Override
      public TrackSampleResponse build() {
        TrackSampleResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw s0.a_2.a_3.c(result);
        }
        return result;
      }

      /**
       * Field values are copied whether or not their bit is set, but the result gets only the bits
       * set here. A value left from an earlier set-then-clear is therefore invisible through has
       * methods and is not serialized.
       */
      @Override
      public TrackSampleResponse buildPartial() {
        TrackSampleResponse result = new TrackSampleResponse(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // The raw stored form, either String or s0.f_2, is shared with the result without
        // conversion.
        result.clientTrackId_ = clientTrackId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.responseCode_ = responseCode_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.serverTrackId_ = serverTrackId_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.albumArtUrl_ = albumArtUrl_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.expectMatch_ = expectMatch_;
        result.bitField0_ = to_bitField0_;
        // m() runs after all fields are copied and before the result is returned.
        m();
        return result;
      }
      public C_2 buildPartial_2() {
        return buildPartial();
      }

      private int bitField0_;

      /**
       * Same dual String or s0.f_2 storage as in the message, starting as an empty String.
       */
      private Object clientTrackId_ = "";
      @Override
      public boolean hasClientTrackId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      @Override
      public String getClientTrackId() {
        Object ref = clientTrackId_;
        if (!(ref instanceof String)) {
          s0.f_2 bs = (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            clientTrackId_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      @Override
      public s0.f_2
          getClientTrackIdBytes() {
        Object ref = clientTrackId_;
        if (ref instanceof String) {
          s0.f_2 b = 
              s0.f_2.d((String) ref);
          clientTrackId_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      /**
       * A null value throws NullPointerException before any state changes; otherwise the bit is
       * set even if the value is empty.
       */
      public Builder setClientTrackId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        clientTrackId_ = value;
        n();
        return this;
      }
      /**
       * Resets the value from the default instance, which getClientTrackId returns as the empty
       * string filled in by initFields.
       */
      public Builder clearClientTrackId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        clientTrackId_ = TrackSampleResponse.getDefaultInstance().getClientTrackId();
        n();
        return this;
      }
      /**
       * Stores the s0.f_2 object as given; the String form is produced later only if
       * getClientTrackId is called.
       */
      public Builder setClientTrackIdBytes(
          s0.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        clientTrackId_ = value;
        n();
        return this;
      }

      /**
       * Defaults to MATCHED, matching initFields, so an unset builder and a parsed message without
       * field 2 report the same code.
       */
      private ResponseCode responseCode_ = ResponseCode.MATCHED;
      @Override
      public boolean hasResponseCode() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      @Override
      public ResponseCode getResponseCode() {
        return responseCode_;
      }
      /**
       * Only non-null constants are accepted. Numbers with no constant cannot reach the builder
       * this way; they can only pass through unknown fields during parsing.
       */
      public Builder setResponseCode(ResponseCode value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        responseCode_ = value;
        n();
        return this;
      }
      public Builder clearResponseCode() {
        bitField0_ = (bitField0_ & ~0x00000002);
        responseCode_ = ResponseCode.MATCHED;
        n();
        return this;
      }

      private Object serverTrackId_ = "";
      @Override
      public boolean hasServerTrackId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      @Override
      public String getServerTrackId() {
        Object ref = serverTrackId_;
        if (!(ref instanceof String)) {
          s0.f_2 bs = (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            serverTrackId_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      @Override
      public s0.f_2
          getServerTrackIdBytes() {
        Object ref = serverTrackId_;
        if (ref instanceof String) {
          s0.f_2 b = 
              s0.f_2.d((String) ref);
          serverTrackId_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      public Builder setServerTrackId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        serverTrackId_ = value;
        n();
        return this;
      }
      public Builder clearServerTrackId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        serverTrackId_ = TrackSampleResponse.getDefaultInstance().getServerTrackId();
        n();
        return this;
      }
      public Builder setServerTrackIdBytes(
          s0.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        serverTrackId_ = value;
        n();
        return this;
      }

      private Object albumArtUrl_ = "";
      @Override
      public boolean hasAlbumArtUrl() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      @Override
      public String getAlbumArtUrl() {
        Object ref = albumArtUrl_;
        if (!(ref instanceof String)) {
          s0.f_2 bs = (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            albumArtUrl_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      @Override
      public s0.f_2
          getAlbumArtUrlBytes() {
        Object ref = albumArtUrl_;
        if (ref instanceof String) {
          s0.f_2 b = 
              s0.f_2.d((String) ref);
          albumArtUrl_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      public Builder setAlbumArtUrl(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        albumArtUrl_ = value;
        n();
        return this;
      }
      public Builder clearAlbumArtUrl() {
        bitField0_ = (bitField0_ & ~0x00000008);
        albumArtUrl_ = TrackSampleResponse.getDefaultInstance().getAlbumArtUrl();
        n();
        return this;
      }
      public Builder setAlbumArtUrlBytes(
          s0.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        albumArtUrl_ = value;
        n();
        return this;
      }

      private int expectMatch_ ;
      @Override
      public boolean hasExpectMatch() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      @Override
      public int getExpectMatch() {
        return expectMatch_;
      }
      /**
       * The bit is set for any int, including 0, so setExpectMatch(0) differs from
       * clearExpectMatch() in what gets written.
       */
      public Builder setExpectMatch(int value) {
        bitField0_ |= 0x00000010;
        expectMatch_ = value;
        n();
        return this;
      }
      public Builder clearExpectMatch() {
        bitField0_ = (bitField0_ & ~0x00000010);
        expectMatch_ = 0;
        n();
        return this;
      }

      /**
       * No field is required, so a builder is always ready to build.
       */
      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole message with PARSER and merges it in. On a parse exception, whatever
       * message e.a() returns is still merged by the finally block before the exception
       * propagates.
       */
      @Override
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry) {
        try {
          TrackSampleResponse parsedMessage = null;
          try {
            // Lets the catch clause below name the parser's checked exception.
            if (false) {
              throw (t_2) null;
            }
            parsedMessage = (TrackSampleResponse) TrackSampleResponse.PARSER.i(input, extensionRegistry);
          } catch (t_2 e) {
            // The cast assumes e.a() holds this message type; a null result skips the merge below.
            parsedMessage = (TrackSampleResponse) e.a();
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }
      public B_2.a_2 mergeFrom_22(
          s0.g_2 input,
          p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }
      @Override
      public s0.b_2.a_2 mergeFrom_2(
          s0.g_2 input,
          p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      /**
       * Only fields that are set in other overwrite this builder. For example, a builder with
       * clientTrackId "a" keeps "a" when other has no clientTrackId.
       */
      public Builder mergeFrom(TrackSampleResponse other) {
        // Merging the shared default instance would change nothing, so it returns at once.
        if (other == TrackSampleResponse.getDefaultInstance()) return this;
        if (other.hasClientTrackId()) {
          bitField0_ |= 0x00000001;
          // String fields are copied in their stored form and bypass the setters, so no null check
          // or conversion is needed.
          clientTrackId_ = other.clientTrackId_;
          n();
        }
        if (other.hasResponseCode()) {
          // Enum and int fields go through their setters, which set the same bits and call n() as
          // the string branches do.
          setResponseCode(other.getResponseCode());
        }
        if (other.hasServerTrackId()) {
          bitField0_ |= 0x00000004;
          serverTrackId_ = other.serverTrackId_;
          n();
        }
        if (other.hasAlbumArtUrl()) {
          bitField0_ |= 0x00000008;
          albumArtUrl_ = other.albumArtUrl_;
          n();
        }
        if (other.hasExpectMatch()) {
          setExpectMatch(other.getExpectMatch());
        }
        // Unknown fields from other are merged in after the known fields.
        mergeUnknownFields_2(other.getUnknownFields());
        return this;
      }

      /**
       * Any other message type falls back to the superclass merge with mergeFrom_14.
       */
      @Override
      public Builder mergeFrom(B_2 other) {
        if (other instanceof TrackSampleResponse) {
          return mergeFrom((TrackSampleResponse)other);
        } else {
          super.mergeFrom_14(other);
          return this;
        }
      }

      @Override
      public s0.a_2.a_3 mergeFrom_14(B_2 other) {
        return mergeFrom(other);
      }

      // Rethrows a checked exception without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }

    static {
      // Runs once when the class loads, so getDefaultInstance always returns the same object, with
      // no bits set and the initFields values.
      defaultInstance = new TrackSampleResponse(true);
      defaultInstance.initFields();
    }
    /**
     * Each constant carries two numbers: index is its position in the descriptor's value list, and
     * value is the number used on the wire.
     */
    public enum ResponseCode
        implements J_2 {
      /**
       * For example, MATCHED has index 0 and wire value 1, so it is written as 1 but looked up as
       * entry 0 by getValueDescriptor.
       */
      MATCHED(0, 1),
      UPLOAD_REQUESTED(1, 2),
      INVALID_SIGNATURE(2, 3),
      ALREADY_EXISTS(3, 4),
      TRANSIENT_ERROR(4, 5),
      PERMANENT_ERROR(5, 6),
      TRACK_COUNT_LIMIT_REACHED(6, 7),
      REJECT_STORE_TRACK(7, 8),
      REJECT_STORE_TRACK_BY_LABEL(8, 9),
      REJECT_DRM_TRACK(9, 10),
      ;

      public static final int MATCHED_VALUE = 1;
      public static final int UPLOAD_REQUESTED_VALUE = 2;
      public static final int INVALID_SIGNATURE_VALUE = 3;
      public static final int ALREADY_EXISTS_VALUE = 4;
      public static final int TRANSIENT_ERROR_VALUE = 5;
      public static final int PERMANENT_ERROR_VALUE = 6;
      public static final int TRACK_COUNT_LIMIT_REACHED_VALUE = 7;
      public static final int REJECT_STORE_TRACK_VALUE = 8;
      public static final int REJECT_STORE_TRACK_BY_LABEL_VALUE = 9;
      public static final int REJECT_DRM_TRACK_VALUE = 10;


      @Override
      public final int getNumber() { return value; }

      /**
       * Maps wire numbers back to constants and is used by the parser for field 2.
       */
      public static ResponseCode valueOf(int value) {
        switch (value) {
          case 1: return MATCHED;
          case 2: return UPLOAD_REQUESTED;
          case 3: return INVALID_SIGNATURE;
          case 4: return ALREADY_EXISTS;
          case 5: return TRANSIENT_ERROR;
          case 6: return PERMANENT_ERROR;
          case 7: return TRACK_COUNT_LIMIT_REACHED;
          case 8: return REJECT_STORE_TRACK;
          case 9: return REJECT_STORE_TRACK_BY_LABEL;
          case 10: return REJECT_DRM_TRACK;
          // 0, negatives and anything above 10 give null. Callers such as the parsing constructor
          // must check for null.
          default: return null;
        }
      }

      public static s_2.b_2
          internalGetValueMap() {
        return internalValueMap;
      }
      private static s_2.b_2
          internalValueMap =
            new s_2.b_2() {
            };

      /**
       * Looks up by index, not by wire value: REJECT_DRM_TRACK uses entry 9 even though its number
       * is 10.
       */
      public final s0.j_2.f_2
          getValueDescriptor() {
        return (s0.j_2.f_2) getDescriptor().n().get(index);
      }
      public final s0.j_2.e_2
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final s0.j_2.e_2
          getDescriptor() {
        // The enum's descriptor is entry 0 of the list returned by o() on the message descriptor.
        return (s0.j_2.e_2) TrackSampleResponse.getDescriptor().o().get(0);
      }

      /**
       * Cached once in declaration order, which is also the order of the index values, so desc.k()
       * can be used as a position in this array.
       */
      private static final ResponseCode[] VALUES = values();

      /**
       * Rejects a value descriptor from another enum type before indexing VALUES.
       */
      public static ResponseCode valueOf(
          s0.j_2.f_2 desc) {
        if (desc.l() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.k()];
      }

      private final int index;
      private final int value;

      private ResponseCode(int index, int value) {
        this.index = index;
        this.value = value;
      }
    }
  }

  private static final s0.j_2.b_2
    messageDescriptor1;
  private static r_2.j_2
    fieldAccessorTable1;
  private static final s0.j_2.b_2
    messageDescriptor2;
  private static r_2.j_2
    fieldAccessorTable2;
  private static final s0.j_2.b_2
    messageDescriptor3;
  private static r_2.j_2
    fieldAccessorTable3;
  private static final s0.j_2.b_2
    messageDescriptor4;
  private static r_2.j_2
    fieldAccessorTable4;
  private static final s0.j_2.b_2
    messageDescriptor5;
  private static r_2.j_2
    fieldAccessorTable5;
  private static final s0.j_2.b_2
    messageDescriptor6;
  private static r_2.j_2
    fieldAccessorTable6;
  private static final s0.j_2.b_2
    messageDescriptor7;
  private static r_2.j_2
    fieldAccessorTable7;
  private static final s0.j_2.b_2
    messageDescriptor8;
  private static r_2.j_2
    fieldAccessorTable8;
  private static final s0.j_2.b_2
    messageDescriptor9;
  private static final s0.j_2.b_2
    messageDescriptor10;
  private static r_2.j_2
    fieldAccessorTable9;
  /**
   * Returned by getDescriptor on both the message and its Builder; ResponseCode.getDescriptor also
   * starts from it.
   */
  private static final s0.j_2.b_2
    trackSampleResponseDescriptor;
  /**
   * Read by o() on the message and h() on the Builder, which both pass the message and Builder
   * classes to its e method.
   */
  private static r_2.j_2
    TrackSampleResponseFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor11;
  private static r_2.j_2
    fieldAccessorTable10;
  private static final s0.j_2.b_2
    messageDescriptor12;
  private static r_2.j_2
    fieldAccessorTable11;
  private static r_2.j_2
    fieldAccessorTable12;
  
}
