/*
 * Defines ChallengeInfo, a protocol-buffer message with six optional fields (two text fields held
 * as String or bytes, two ints, a long and a boolean), along with its Builder and a read interface
 * that both implement. Incoming data goes through the parseFrom overloads to PARSER, which runs
 * the private parsing constructor; that constructor reads tags until it meets 0 and sets one
 * presence bit in bitField0_ per field it fills. Outgoing data goes through getSerializedSize and
 * writeTo, which emit only fields whose presence bit is set and then append unknownFields. The
 * Builder keeps its own values and bits, and buildPartial copies them into a new message. Both
 * types fetch their descriptor and accessor table from static fields of the outer Upload class.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import s0.B_2;
import s0.F_2;
import s0.I_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

/**
 * Outer holder class: it nests the message, its builder and the read interface, and keeps the
 * static descriptor and accessor-table fields that they look up.
 */
public final class Upload {

  //
  // MARK: ChallengeInfo
  //

  /**
   * Protobuf type {@code ChallengeInfo}
   */
  public static final class ChallengeInfo extends
      r_2 implements
      ChallengeInfoOrBuilder {
    // Use ChallengeInfo.newBuilder() to construct.
    private ChallengeInfo(r_2.d_2 builder) {
      // Called by Builder.buildPartial, which copies the field values and presence bits into the
      // new instance after this returns. Here only the builder's unknownFields are taken over.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer to create the default instance. Its fields stay at Java
     * defaults (null strings) until initFields runs.
     */
    private ChallengeInfo(boolean noInit) {
      this.unknownFields = Q_2.c();
    }

    /**
     * Shared empty message returned for every getDefaultInstance call. Builder.mergeFrom compares
     * against it by identity to skip merging.
     */
    private static final ChallengeInfo defaultInstance;
    public static ChallengeInfo getDefaultInstance() {
      return defaultInstance;
    }

    public ChallengeInfo getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds tags that the parsing constructor did not recognise. writeTo and getSerializedSize
     * append them after the known fields.
     */
    private final Q_2 unknownFields;
    @Override
    public final Q_2
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parsing constructor used by PARSER. It fills fields straight from the input, so no Builder
     * is involved when reading bytes.
     */
    private ChallengeInfo(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      // Runs first so that fields absent from the input read as "" or zero instead of null.
      initFields();
      Q_2.b_2 unknownFields =
          Q_2.e();
      try {
        boolean done = false;
        while (!done) {
          // Each pass reads one tag. Tag 0 ends the loop, as does a false return from t in the
          // default branch.
          int tag = input.M();
          switch (tag) {
            case 0:
              done = true;
              break;
            // The default label comes before the cases, but Java picks a case by value, not by
            // position. So only tags other than 0, 10, 16, 24, 34, 40 and 48 arrive here, and t
            // handles them together with the unknownFields builder.
            default: {
              if (!t(input, unknownFields,
                                         extensionRegistry
                                             ,tag)) {
                done = true;
              }
              break;
            }
            // A tag packs the field number and wire type as (number << 3) | type. For example, 10
            // = (1 << 3) | 2 is field 1, clientTrackId, read as bytes. The raw bytes are stored
            // and only decoded to a String on first access.
            case 10: {
              s0.f_2 bs = input.n();
              bitField0_ |= 0x00000001;
              clientTrackId_ = bs;
              break;
            }
            // 16 = (2 << 3) | 0 is field 2. Tag 24 below is field 3, durationMillis, read the same
            // way.
            case 16: {
              bitField0_ |= 0x00000002;
              startMillis_ = input.u();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              durationMillis_ = input.u();
              break;
            }
            // 34 = (4 << 3) | 2 is field 4, stored as raw bytes like field 1.
            case 34: {
              s0.f_2 bs = input.n();
              bitField0_ |= 0x00000008;
              challengeUserId_ = bs;
              break;
            }
            // 40 = (5 << 3) | 0 is field 5. It is the only long field, so it is read with v
            // instead of u.
            case 40: {
              bitField0_ |= 0x00000010;
              challengeTimestamp_ = input.v();
              break;
            }
            // 48 = (6 << 3) | 0 is field 6, the boolean.
            case 48: {
              bitField0_ |= 0x00000020;
              expectMatch_ = input.m();
              break;
            }
          }
        }
      } catch (t_2 e) {
        // The partly filled message is attached to the exception, so Builder.mergeFrom can still
        // recover the fields read before the failure.
        throw e.i(this);
      } catch (IOException e) {
        // Any other I/O failure is rewrapped into the same exception type with the same message,
        // also carrying this partial message.
        throw new t_2(
            e.getMessage()).i(this);
      } finally {
        // Runs on success and on failure alike, so unknownFields is never left unset, even in a
        // partial message handed out through an exception.
        this.unknownFields = unknownFields.build();
        r();
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.challengeInfoDescriptor;
    }

    @Override
    protected r_2.j_2
        o() {
      return Upload.challengeInfoAccessorTable
          .e(ChallengeInfo.class, Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom overload goes through this object. Its i
     * method simply runs the parsing constructor.
     */
    public static I_2<ChallengeInfo> PARSER =
        new s0.c_2<ChallengeInfo>() {
      public ChallengeInfo i(
          s0.g_2 input,
          p_2 extensionRegistry)
          throws t_2 {
        return new ChallengeInfo(input, extensionRegistry);
      }
    };

    @Override
    public I_2<ChallengeInfo> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x01 clientTrackId, 0x02 startMillis, 0x04 durationMillis, 0x08
     * challengeUserId, 0x10 challengeTimestamp, 0x20 expectMatch. A bit stays clear when a field
     * was never read, even if its default value is returned.
     */
    private int bitField0_;
    public static final int CLIENT_TRACK_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or raw bytes, and the two getters below switch it between those forms.
     * The encoded content does not change, so the cached size stays valid.
     */
    private Object clientTrackId_;
    public boolean hasClientTrackId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * When the field holds bytes, they are decoded with p. The decoded String is stored back only
     * when bs.i() returns true; otherwise every call decodes again.
     */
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
     * Converts a held String to bytes with f_2.d and keeps the bytes, so repeated serialisation
     * does not re-encode the String.
     */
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

    public static final int START_MILLIS_FIELD_NUMBER = 2;
    private int startMillis_;
    public boolean hasStartMillis() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getStartMillis() {
      return startMillis_;
    }

    public static final int DURATION_MILLIS_FIELD_NUMBER = 3;
    private int durationMillis_;
    public boolean hasDurationMillis() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getDurationMillis() {
      return durationMillis_;
    }

    public static final int CHALLENGE_USER_ID_FIELD_NUMBER = 4;
    /**
     * Same String-or-bytes scheme as clientTrackId_, with presence bit 0x08.
     */
    private Object challengeUserId_;
    public boolean hasChallengeUserId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public String getChallengeUserId() {
      Object ref = challengeUserId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        s0.f_2 bs = 
            (s0.f_2) ref;
        String s = bs.p();
        if (bs.i()) {
          challengeUserId_ = s;
        }
        return s;
      }
    }
    public s0.f_2
        getChallengeUserIdBytes() {
      Object ref = challengeUserId_;
      if (ref instanceof String) {
        s0.f_2 b = 
            s0.f_2.d((String) ref);
        challengeUserId_ = b;
        return b;
      } else {
        return (s0.f_2) ref;
      }
    }

    public static final int CHALLENGE_TIMESTAMP_FIELD_NUMBER = 5;
    private long challengeTimestamp_;
    public boolean hasChallengeTimestamp() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public long getChallengeTimestamp() {
      return challengeTimestamp_;
    }

    public static final int EXPECT_MATCH_FIELD_NUMBER = 6;
    private boolean expectMatch_;
    public boolean hasExpectMatch() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public boolean getExpectMatch() {
      return expectMatch_;
    }

    /**
     * Sets the default values; the two text fields become "". Without this, the default instance
     * would hold null and getClientTrackId would fail when it casts null and calls p.
     */
    private void initFields() {
      clientTrackId_ = "";
      startMillis_ = 0;
      durationMillis_ = 0;
      challengeUserId_ = "";
      challengeTimestamp_ = 0L;
      expectMatch_ = false;
    }
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true. No field is checked, so
     * the first call stores 1 and returns true.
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
     * Writes the set fields in field-number order 1 to 6, each guarded by its presence bit. A
     * field that was set to its default value, such as startMillis 0, is still written because its
     * bit is set.
     */
    public void writeTo(s0.h_2 output)
                        throws IOException {
      // Called only to fill memoizedSerializedSize before writing; the returned value is not used
      // here.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.c0(1, getClientTrackIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.p0(2, startMillis_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.p0(3, durationMillis_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.c0(4, getChallengeUserIdBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.r0(5, challengeTimestamp_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.Z(6, expectMatch_);
      }
      // Unrecognised tags kept from parsing are re-emitted after the known fields, so a
      // parse-then-write round trip keeps them.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks "not computed". The size is summed once per instance and then reused by later calls
     * and by writeTo.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += s0.h_2
          .e(1, getClientTrackIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += s0.h_2
          .r(2, startMillis_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += s0.h_2
          .r(3, durationMillis_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += s0.h_2
          .e(4, getChallengeUserIdBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += s0.h_2
          .t(5, challengeTimestamp_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += s0.h_2
          .b(6, expectMatch_);
      }
      // For example, a message with only expectMatch set and no unknown fields adds just the term
      // from b(6, expectMatch_).
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * All parseFrom overloads only delegate to PARSER with the matching input kind, with or
     * without an extension registry.
     */
    public static ChallengeInfo parseFrom(
        s0.f_2 data)
        throws t_2 {
      return PARSER.h(data);
    }
    public static ChallengeInfo parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.k(data, extensionRegistry);
    }
    public static ChallengeInfo parseFrom(byte[] data)
        throws t_2 {
      return PARSER.a(data);
    }
    public static ChallengeInfo parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.e(data, extensionRegistry);
    }
    public static ChallengeInfo parseFrom(InputStream input)
        throws t_2 {
      return PARSER.c(input);
    }
    public static ChallengeInfo parseFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.b(input, extensionRegistry);
    }
    /**
     * The Delimited variants read from an InputStream through PARSER's f and d instead of c and b.
     */
    public static ChallengeInfo parseDelimitedFrom(InputStream input)
        throws t_2 {
      return PARSER.f(input);
    }
    public static ChallengeInfo parseDelimitedFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.d(input, extensionRegistry);
    }
    public static ChallengeInfo parseFrom(
        s0.g_2 input)
        throws t_2 {
      return PARSER.g(input);
    }
    public static ChallengeInfo parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return PARSER.j(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from an empty builder and merges the prototype. Only fields whose has method returns
     * true are copied.
     */
    public static Builder newBuilder(ChallengeInfo prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Creates a builder tied to the given parent, through the Builder(parent) constructor below.
     */
    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code ChallengeInfo}
     */
    public static final class Builder extends
        r_2.d_2 implements
        ChallengeInfoOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.challengeInfoDescriptor;
      }

      @Override
      protected r_2.j_2
          h() {
        return Upload.challengeInfoAccessorTable
            .e(ChallengeInfo.class, Builder.class);
      }

      // Construct using Upload.ChallengeInfo.newBuilder()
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

      /**
       * Resets every value to the same defaults as initFields and clears its presence bit. After
       * this, each has method returns false.
       */
      public Builder clear() {
        super.clear();
        clientTrackId_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        startMillis_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        durationMillis_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        challengeUserId_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        challengeTimestamp_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000010);
        expectMatch_ = false;
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }

      /**
       * Snapshots the current state with buildPartial and merges it into a fresh builder. Bits and
       * values carry over through mergeFrom's has checks.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public s0.j_2.b_2
          getDescriptorForType() {
        return Upload.challengeInfoDescriptor;
      }

      public ChallengeInfo getDefaultInstanceForType() {
        return ChallengeInfo.getDefaultInstance();
      }

      /**
       * Uses buildPartial and throws the exception made by s0.a_2.a_3.c when result.isInitialized
       * returns false.
       */
      public ChallengeInfo build() {
        ChallengeInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw s0.a_2.a_3
            .c(result);
        }
        return result;
      }

      /**
       * Creates the message through the private builder constructor, then copies the values and
       * presence bits over.
       */
      public ChallengeInfo buildPartial() {
        ChallengeInfo result = new ChallengeInfo(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Every value is copied whether or not its bit is set; the has methods on the result
        // depend only on to_bitField0_.
        result.clientTrackId_ = clientTrackId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.startMillis_ = startMillis_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.durationMillis_ = durationMillis_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.challengeUserId_ = challengeUserId_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.challengeTimestamp_ = challengeTimestamp_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.expectMatch_ = expectMatch_;
        // Presence bits are assigned once, after all values, so the result's bits match the
        // builder's bits for fields 1 to 6.
        result.bitField0_ = to_bitField0_;
        m();
        return result;
      }

      /**
       * A generic message that is a ChallengeInfo takes the typed path below; any other kind goes
       * to the superclass's mergeFrom_14.
       */
      public Builder mergeFrom(B_2 other) {
        if (other instanceof ChallengeInfo) {
          return mergeFrom((ChallengeInfo)other);
        } else {
          super.mergeFrom_14(other);
          return this;
        }
      }

      /**
       * Merges only the fields set in other, overwriting this builder's values for those fields.
       * Fields unset in other keep their current values.
       */
      public Builder mergeFrom(ChallengeInfo other) {
        // Identity check: merging the shared default instance changes nothing, so it returns at
        // once.
        if (other == ChallengeInfo.getDefaultInstance()) return this;
        if (other.hasClientTrackId()) {
          bitField0_ |= 0x00000001;
          // The held object is copied as it is, String or bytes, so no conversion happens during
          // the merge. n is called afterwards, as the setters do.
          clientTrackId_ = other.clientTrackId_;
          n();
        }
        if (other.hasStartMillis()) {
          setStartMillis(other.getStartMillis());
        }
        if (other.hasDurationMillis()) {
          setDurationMillis(other.getDurationMillis());
        }
        if (other.hasChallengeUserId()) {
          bitField0_ |= 0x00000008;
          challengeUserId_ = other.challengeUserId_;
          n();
        }
        if (other.hasChallengeTimestamp()) {
          setChallengeTimestamp(other.getChallengeTimestamp());
        }
        if (other.hasExpectMatch()) {
          setExpectMatch(other.getExpectMatch());
        }
        // Unknown fields from other are merged through mergeUnknownFields_2 after the known
        // fields.
        mergeUnknownFields_2(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole message with PARSER and merges it into this builder.
       */
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry)
          throws IOException {
        ChallengeInfo parsedMessage = null;
        try {
          parsedMessage = PARSER.i(input, extensionRegistry);
        } catch (t_2 e) {
          // On a parse failure, the exception carries the message the parsing constructor attached
          // with e.i(this). The finally block merges those partly read fields before the exception
          // propagates.
          parsedMessage = (ChallengeInfo) e.a();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * The builder's own presence bits use the same layout as the message's bitField0_. The
       * fields below mirror the message fields and start at the same defaults.
       */
      private int bitField0_;

      /**
       * Starts as "" so getters on a fresh builder never meet null. The same String-or-bytes
       * switching applies as in the message.
       */
      private Object clientTrackId_ = "";
      public boolean hasClientTrackId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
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
       * Null is rejected with NullPointerException before the bit is set, so a failed call leaves
       * the builder unchanged. The Bytes setter below behaves the same way.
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

      private int startMillis_ ;
      public boolean hasStartMillis() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getStartMillis() {
        return startMillis_;
      }
      /**
       * Each numeric and boolean setter sets its bit, stores the value and calls n. A value equal
       * to the default, such as 0, still marks the field as present.
       */
      public Builder setStartMillis(int value) {
        bitField0_ |= 0x00000002;
        startMillis_ = value;
        n();
        return this;
      }

      private int durationMillis_ ;
      public boolean hasDurationMillis() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getDurationMillis() {
        return durationMillis_;
      }
      public Builder setDurationMillis(int value) {
        bitField0_ |= 0x00000004;
        durationMillis_ = value;
        n();
        return this;
      }

      private Object challengeUserId_ = "";
      public boolean hasChallengeUserId() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public String getChallengeUserId() {
        Object ref = challengeUserId_;
        if (!(ref instanceof String)) {
          s0.f_2 bs = (s0.f_2) ref;
          String s = bs.p();
          if (bs.i()) {
            challengeUserId_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      public s0.f_2
          getChallengeUserIdBytes() {
        Object ref = challengeUserId_;
        if (ref instanceof String) {
          s0.f_2 b = 
              s0.f_2.d((String) ref);
          challengeUserId_ = b;
          return b;
        } else {
          return (s0.f_2) ref;
        }
      }
      /**
       * Same null check and bit handling as setClientTrackId, using bit 0x08.
       */
      public Builder setChallengeUserId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        challengeUserId_ = value;
        n();
        return this;
      }
      public Builder setChallengeUserIdBytes(
          s0.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        challengeUserId_ = value;
        n();
        return this;
      }

      private long challengeTimestamp_ ;
      public boolean hasChallengeTimestamp() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public long getChallengeTimestamp() {
        return challengeTimestamp_;
      }
      public Builder setChallengeTimestamp(long value) {
        bitField0_ |= 0x00000010;
        challengeTimestamp_ = value;
        n();
        return this;
      }

      private boolean expectMatch_ ;
      public boolean hasExpectMatch() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public boolean getExpectMatch() {
        return expectMatch_;
      }
      public Builder setExpectMatch(boolean value) {
        bitField0_ |= 0x00000020;
        expectMatch_ = value;
        n();
        return this;
      }
    }

    static {
      // Built without parsing, then given its defaults by initFields. It is the object that
      // getDefaultInstance returns and that mergeFrom compares by identity.
      defaultInstance = new ChallengeInfo(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Implemented by both ChallengeInfo and its Builder, so code that only reads fields can accept
   * either one. Each field has a has method paired with its getter, plus a Bytes getter for the
   * text fields.
   */
  public interface ChallengeInfoOrBuilder extends F_2 {
    List findInitializationErrors();

    @Override
    Map getAllFields();

    long getChallengeTimestamp();

    String getChallengeUserId();

    s0.f_2 getChallengeUserIdBytes();

    String getClientTrackId();

    s0.f_2 getClientTrackIdBytes();

    @Override
    B_2 getDefaultInstanceForType();

    @Override
    s0.j_2.b_2 getDescriptorForType();

    int getDurationMillis();

    boolean getExpectMatch();

    @Override
    Object getField(s0.j_2.g_2 field);

    String getInitializationErrorString();

    s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);

    Object getRepeatedField(s0.j_2.g_2 field, int index);

    int getRepeatedFieldCount(s0.j_2.g_2 field);

    int getStartMillis();

    @Override
    Q_2 getUnknownFields();

    boolean hasChallengeTimestamp();

    boolean hasChallengeUserId();

    boolean hasClientTrackId();

    boolean hasDurationMillis();

    boolean hasExpectMatch();

    @Override
    boolean hasField(s0.j_2.g_2 field);

    boolean hasOneof(s0.j_2.k_2 oneof);

    boolean hasStartMillis();

    @Override
    boolean isInitialized();
  }

  // Message descriptors and their field accessor tables, numbered by message position in the proto file.
  private static final s0.j_2.b_2 message0Descriptor;
  private static r_2.j_2 message0AccessorTable;
  private static final s0.j_2.b_2 message1Descriptor;
  private static r_2.j_2 message1AccessorTable;
  private static final s0.j_2.b_2 message2Descriptor;
  private static r_2.j_2 message2AccessorTable;
  private static final s0.j_2.b_2 message3Descriptor;
  private static r_2.j_2 message3AccessorTable;
  private static final s0.j_2.b_2 message4Descriptor;
  private static r_2.j_2 message4AccessorTable;
  private static final s0.j_2.b_2 message5Descriptor;
  private static r_2.j_2 message5AccessorTable;
  private static final s0.j_2.b_2 message6Descriptor;
  private static r_2.j_2 message6AccessorTable;
  private static final s0.j_2.b_2 message7Descriptor;
  private static r_2.j_2 message7AccessorTable;
  private static final s0.j_2.b_2 message8Descriptor;
  private static r_2.j_2 message8AccessorTable;
  private static r_2.j_2 message9AccessorTable;
  private static final s0.j_2.b_2 message10Descriptor;
  private static r_2.j_2 message10AccessorTable;
  private static final s0.j_2.b_2 message15Descriptor;
  /**
   * Returned by getDescriptor and getDescriptorForType. challengeInfoAccessorTable is read by o()
   * and h() through e(ChallengeInfo.class, Builder.class).
   */
  private static final s0.j_2.b_2 challengeInfoDescriptor;
  private static r_2.j_2 challengeInfoAccessorTable;
  private static r_2.j_2 message22AccessorTable;
}
