/*
 * Defines the Upload message container, with a read-only view interface for a track-sample reply
 * and a full immutable message, UploadPlaylistEntryResponse, that holds one optional nested
 * PlaylistEntryResponse. Bytes become a message through PARSER, whose parse hook runs the private
 * parsing constructor, and every static parseFrom overload delegates to PARSER. Messages are
 * changed only through the nested Builder, which buildPartial or build turns back into a new
 * immutable instance. In both classes, presence of the single field is tracked by bit 0x1 of
 * bitField, and the message caches its computed size. The statics at the bottom hold descriptors
 * and accessor tables; the shown message uses tagDescriptor and accessorTable12.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import s0.B_2;
import s0.C_2;
import s0.F_2;
import s0.I_2;
import s0.M_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

public final class Upload {
  /**
   * Read-side contract for a track-sample reply, shared by the message and its builder: each
   * optional field has a has/get pair, and each string field also has a getter for its raw bytes
   * form.
   */
  public static interface TrackSampleResponseOrBuilder extends F_2 {

    boolean hasClientTrackId();
    String getClientTrackId();
    s0.f_2
        getClientTrackIdBytes();

    boolean hasAlbumArtUrl();
    String getAlbumArtUrl();
    s0.f_2
        getAlbumArtUrlBytes();

    boolean hasResponseCode();
    TrackSampleResponse.ResponseCode getResponseCode();

    boolean hasServerTrackId();
    String getServerTrackId();
    s0.f_2
        getServerTrackIdBytes();

    boolean hasExpectMatch();
    int getExpectMatch();

    List findInitializationErrors();

    @Override
    Map getAllFields();

    @Override
    B_2 getDefaultInstanceForType();

    C_2 getDefaultInstanceForType_2();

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
  }
  public static final class UploadPlaylistEntryResponse extends
      r_2 implements
      UploadPlaylistEntryResponseOrBuilder {
    // Use UploadPlaylistEntryResponse.newBuilder() to construct.
    private UploadPlaylistEntryResponse(r_2.d_2 builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only the static initializer calls this constructor, to build defaultInstance; it sets no
     * fields, so initFields must run afterwards or the field would stay null.
     */
    private UploadPlaylistEntryResponse(boolean noInit) { this.unknownFields = Q_2.c(); }

    private static final UploadPlaylistEntryResponse defaultInstance;
    public static UploadPlaylistEntryResponse getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public UploadPlaylistEntryResponse getDefaultInstanceForType() {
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
     * Parsing constructor that PARSER calls; initFields runs first so that an input without field
     * 1 still reads back as the PlaylistEntryResponse default instance and not null.
     */
    private UploadPlaylistEntryResponse(
        s0.g_2 input,
        p_2 extensionRegistry) {
      try {
        initFields();
        Q_2.b_2 unknownFields =
            Q_2.e();
        try {
          boolean done = false;
          while (!done) {
            // Reads tags until tag 0 is reached or t returns false; both of these set done and end
            // the loop.
            int tag = input.M();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Any tag other than 0 or 10 is handed to t together with the unknownFields
                // builder, so unrecognised fields are kept and written out again by writeTo.
                if (!t(input, unknownFields,
                                       extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              // field 1, length-delimited
              case 10: {
                // When field 1 appears more than once, the bit is already set, so the earlier
                // value is turned into a builder and the new one is merged into it instead of
                // replacing it.
                PlaylistEntryResponse.Builder subBuilder = null;
                // Tag 10 is (1 << 3) | 2, field number 1 with the length-delimited wire type,
                // which matches PLAYLIST_ENTRY_RESPONSE_FIELD_NUMBER.
                if (((bitField & 0x00000001) == 0x00000001)) {
                  subBuilder = playlistEntryResponse.toBuilder();
                }
                playlistEntryResponse = (PlaylistEntryResponse) input.w(PlaylistEntryResponse.PARSER, extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(playlistEntryResponse);
                  playlistEntryResponse = subBuilder.buildPartial();
                }
                bitField |= 0x00000001;
                break;
              }
            }
          }
        } catch (t_2 e) {
          throw e.i(this);
        } catch (IOException e) {
          throw new t_2(
              e.getMessage()).i(this);
        } finally {
          // Runs even when parsing throws, so the unknown fields gathered so far are stored and
          // r() is still called.
          this.unknownFields = unknownFields.build();
          r();
        }
      } catch (Throwable thrown) {
        // Rethrows t_2 and any other failure unchanged even though the constructor declares no
        // exceptions.
        throw sneakyRethrow(thrown);
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.tagDescriptor;
    }

    @Override
    protected r_2.j_2
        o() {
      return Upload.accessorTable12
          .e(UploadPlaylistEntryResponse.class, Builder.class);
    }

    /**
     * Public and not final; each call to its parse hook builds a fresh message through the parsing
     * constructor, and every parseFrom and parseDelimitedFrom overload below delegates to it.
     */
    public static I_2 PARSER =
        new s0.c_2() {
      @Override
      public UploadPlaylistEntryResponse i(
          s0.g_2 input,
          p_2 extensionRegistry) {
        return new UploadPlaylistEntryResponse(input, extensionRegistry);
      }
    };

    public I_2 getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 records whether playlistEntryResponse was set; no other bit is read or written.
     */
    private int bitField;
    public static final int PLAYLIST_ENTRY_RESPONSE_FIELD_NUMBER = 1;
    private PlaylistEntryResponse playlistEntryResponse;
    @Override
    public boolean hasPlaylistEntryResponse() {
      return ((bitField & 0x00000001) == 0x00000001);
    }
    @Override
    public PlaylistEntryResponse getPlaylistEntryResponse() {
      // Never null on a parsed or default message, because initFields fills in the default
      // instance; check hasPlaylistEntryResponse to tell set from unset.
      return playlistEntryResponse;
    }
    @Override
    public PlaylistEntryResponseOrBuilder getPlaylistEntryResponseOrBuilder() {
      return playlistEntryResponse;
    }

    private void initFields() {
      playlistEntryResponse = PlaylistEntryResponse.getDefaultInstance();
    }
    /**
     * The cache uses -1 for not yet computed, 1 for true and 0 for false; nothing here ever stores
     * 0, so the message always reports itself initialized.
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
      // Fills memoizedSerializedSize before any bytes are written.
      getSerializedSize();
      // The field is written only when its presence bit is set, so an unset field does not reach
      // the output even though it holds the default instance; unknown fields always follow it.
      if (((bitField & 0x00000001) == 0x00000001)) {
        output.t0(1, playlistEntryResponse);
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
      // -1 marks the cache as empty; an empty message with no unknown fields caches 0, and since 0
      // differs from -1 later calls return it directly.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField & 0x00000001) == 0x00000001)) {
        size += s0.h_2
          .z(1, playlistEntryResponse);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static UploadPlaylistEntryResponse parseFrom(
        s0.f_2 data)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.h(data);
    }
    public static UploadPlaylistEntryResponse parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.k(data, extensionRegistry);
    }
    public static UploadPlaylistEntryResponse parseFrom(byte[] data)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.a(data);
    }
    public static UploadPlaylistEntryResponse parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.e(data, extensionRegistry);
    }
    public static UploadPlaylistEntryResponse parseFrom(InputStream input)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.c(input);
    }
    public static UploadPlaylistEntryResponse parseFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.b(input, extensionRegistry);
    }
    public static UploadPlaylistEntryResponse parseDelimitedFrom(InputStream input)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.f(input);
    }
    public static UploadPlaylistEntryResponse parseDelimitedFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.d(input, extensionRegistry);
    }

    public static UploadPlaylistEntryResponse parseFrom(s0.g_2 input)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.g(input);
    }
    public static UploadPlaylistEntryResponse parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UploadPlaylistEntryResponse) PARSER.j(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public C_2.a_2 newBuilderForType_2() { return newBuilderForType(); }
    public static Builder newBuilder(UploadPlaylistEntryResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() { return newBuilder(this); }
    public B_2.a_2 toBuilder_2() { return toBuilder(); }

    /**
     * Creates a builder linked to the given parent, unlike newBuilder, which creates one with no
     * parent.
     */
    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    public static final class Builder extends
        r_2.d_2 implements
        UploadPlaylistEntryResponseOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.tagDescriptor;
      }

      @Override
      protected r_2.j_2
          h() {
        return Upload.accessorTable12
            .e(UploadPlaylistEntryResponse.class, Builder.class);
      }

      // Construct using UploadPlaylistEntryResponse.newBuilder()
      private Builder() {
        // Builders from create() have no parent; either constructor may eagerly create the nested
        // field builder.
        maybeForceBuilderInitialization();
      }

      private Builder(
          r_2.e_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Only when the static flag r_2.g is set does the builder switch to the nested-builder
        // path at construction time rather than on first use.
        if (r_2.g) {
          getPlaylistEntryResponseFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      @Override
      public Builder clear() {
        super.clear();
        // Clearing follows whichever storage mode is active, and then drops the presence bit so
        // hasPlaylistEntryResponse turns false.
        if (playlistEntryResponseBuilder == null) {
          playlistEntryResponse = PlaylistEntryResponse.getDefaultInstance();
        } else {
          playlistEntryResponseBuilder.c();
        }
        bitField = (bitField & ~0x00000001);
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

      @Override
      public Builder clone() {
        // Uses buildPartial and not build, so copying a builder never hits the initialization
        // check.
        return create().mergeFrom(buildPartial());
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
        return Upload.tagDescriptor;
      }

      @Override
      public UploadPlaylistEntryResponse getDefaultInstanceForType() {
        return UploadPlaylistEntryResponse.getDefaultInstance();
      }

      @Override
      public C_2 getDefaultInstanceForType_2() {
        return getDefaultInstanceForType();
      }

      @Override
      public UploadPlaylistEntryResponse build() {
        UploadPlaylistEntryResponse result = buildPartial();
        // isInitialized always returns true for this message, so in practice this throw is never
        // reached.
        if (!result.isInitialized()) {
          throw s0.a_2.a_3.c(
              result);
        }
        return result;
      }

      @Override
      public UploadPlaylistEntryResponse buildPartial() {
        // Copies the presence bit and the current value into a new message; the value is copied
        // even when the bit is clear, so the result then holds the default instance and
        // hasPlaylistEntryResponse is false.
        UploadPlaylistEntryResponse result = new UploadPlaylistEntryResponse(this);
        int from_bitField0_ = bitField;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (playlistEntryResponseBuilder == null) {
          result.playlistEntryResponse = playlistEntryResponse;
        } else {
          result.playlistEntryResponse = (PlaylistEntryResponse) playlistEntryResponseBuilder.b();
        }
        result.bitField = to_bitField0_;
        // Called after the result is assembled and before it is returned.
        m();
        return result;
      }

      public C_2 buildPartial_2() {
        return buildPartial();
      }

      @Override
      public Builder mergeFrom(B_2 other) {
        if (other instanceof UploadPlaylistEntryResponse) {
          return mergeFrom((UploadPlaylistEntryResponse)other);
        } else {
          // Other message types fall back to the superclass merge, called on super so it does not
          // loop back into this class's mergeFrom_14 override.
          super.mergeFrom_14(other);
          return this;
        }
      }

      public Builder mergeFrom(UploadPlaylistEntryResponse other) {
        // Merging the default instance is skipped by an identity check, because it carries no set
        // field and no unknown fields.
        if (other == UploadPlaylistEntryResponse.getDefaultInstance()) return this;
        // Only a field the other message actually has is merged, so merging a message without it
        // leaves this builder's value and bit untouched.
        if (other.hasPlaylistEntryResponse()) {
          mergePlaylistEntryResponse(other.getPlaylistEntryResponse());
        }
        this.mergeUnknownFields_2(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry) {
        try {
          UploadPlaylistEntryResponse parsedMessage = null;
          try {
            // The merge sits in the finally block, so it runs both after a successful parse and,
            // through the message taken from the t_2 exception, before that exception is rethrown.
            parsedMessage = (UploadPlaylistEntryResponse) PARSER.i(input, extensionRegistry);
          } catch (Throwable e) {
            // keep whatever was parsed before the failure
            if (e instanceof t_2) {
              parsedMessage = (UploadPlaylistEntryResponse) ((t_2) e).a();
            }
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        } catch (Throwable thrown) {
          throw sneakyRethrow(thrown);
        }
      }

      /**
       * The bridge methods here and below only change the declared return type; each one forwards
       * to the typed mergeFrom.
       */
      public B_2.a_2 mergeFrom_22(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      @Override
      public s0.a_2.a_3 mergeFrom_14(B_2 other) {
        return mergeFrom(other);
      }

      @Override
      public s0.b_2.a_2 mergeFrom_2(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }
      private int bitField;

      /**
       * The builder holds the field in one of two places: this plain reference until the nested
       * builder is created, and playlistEntryResponseBuilder afterwards.
       */
      private PlaylistEntryResponse playlistEntryResponse = PlaylistEntryResponse.getDefaultInstance();
      private M_2 playlistEntryResponseBuilder;
      @Override
      public boolean hasPlaylistEntryResponse() {
        return ((bitField & 0x00000001) == 0x00000001);
      }
      @Override
      public PlaylistEntryResponse getPlaylistEntryResponse() {
        if (playlistEntryResponseBuilder == null) {
          return playlistEntryResponse;
        } else {
          // Once the nested builder exists, playlistEntryResponse is null, so the value must be
          // read through it.
          return (PlaylistEntryResponse) playlistEntryResponseBuilder.f();
        }
      }
      public Builder setPlaylistEntryResponse(PlaylistEntryResponse value) {
        if (playlistEntryResponseBuilder == null) {
          // Null is rejected only on the plain-field path; on the nested-builder path the value is
          // passed to playlistEntryResponseBuilder.j as given.
          if (value == null) {
            throw new NullPointerException();
          }
          playlistEntryResponse = value;
          n();
        } else {
          playlistEntryResponseBuilder.j(value);
        }
        bitField |= 0x00000001;
        return this;
      }
      public Builder setPlaylistEntryResponse(
          PlaylistEntryResponse.Builder builderForValue) {
        if (playlistEntryResponseBuilder == null) {
          // Calls build on the supplied builder, so any exception from its initialization check
          // escapes before this builder is changed.
          playlistEntryResponse = builderForValue.build();
          n();
        } else {
          playlistEntryResponseBuilder.j(builderForValue.build());
        }
        bitField |= 0x00000001;
        return this;
      }
      public Builder mergePlaylistEntryResponse(PlaylistEntryResponse value) {
        if (playlistEntryResponseBuilder == null) {
          // With the bit clear, or the current value being the default instance, the incoming
          // value simply replaces it; otherwise the two are merged field by field. For example,
          // merging into an unset builder stores value as is.
          if (((bitField & 0x00000001) == 0x00000001) &&
              playlistEntryResponse != PlaylistEntryResponse.getDefaultInstance()) {
            playlistEntryResponse =
              PlaylistEntryResponse.newBuilder(playlistEntryResponse).mergeFrom(value).buildPartial();
          } else {
            playlistEntryResponse = value;
          }
          n();
        } else {
          playlistEntryResponseBuilder.h(value);
        }
        bitField |= 0x00000001;
        return this;
      }
      public Builder clearPlaylistEntryResponse() {
        if (playlistEntryResponseBuilder == null) {
          playlistEntryResponse = PlaylistEntryResponse.getDefaultInstance();
          n();
        } else {
          playlistEntryResponseBuilder.c();
        }
        bitField = (bitField & ~0x00000001);
        return this;
      }
      /**
       * Sets the presence bit before handing out the nested builder, so the field counts as
       * present even if the caller never edits it.
       */
      public PlaylistEntryResponse.Builder getPlaylistEntryResponseBuilder() {
        bitField |= 0x00000001;
        n();
        return (PlaylistEntryResponse.Builder) getPlaylistEntryResponseFieldBuilder().e();
      }
      @Override
      public PlaylistEntryResponseOrBuilder getPlaylistEntryResponseOrBuilder() {
        if (playlistEntryResponseBuilder != null) {
          return (PlaylistEntryResponseOrBuilder) playlistEntryResponseBuilder.g();
        } else {
          return playlistEntryResponse;
        }
      }
      // Switches the field over to a nested builder on first use.
      private M_2
          getPlaylistEntryResponseFieldBuilder() {
        // playlistEntryResponseBuilder is assigned nowhere else and is never reset to null, so
        // after this switch every getter, setter and clear takes the builder branch for the rest
        // of this builder's life.
        if (playlistEntryResponseBuilder == null) {
          playlistEntryResponseBuilder = new M_2(
                  getPlaylistEntryResponse(),
                  g(),
                  k());
          // Nulling the plain reference leaves the nested builder as the only holder of the value,
          // which is why every accessor checks playlistEntryResponseBuilder first.
          playlistEntryResponse = null;
        }
        return playlistEntryResponseBuilder;
      }

      // Rethrows any throwable without declaring it.
      private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }

    static {
      // The default instance has bitField 0, so hasPlaylistEntryResponse is false, while
      // initFields makes its getter return the PlaylistEntryResponse default instead of null.
      defaultInstance = new UploadPlaylistEntryResponse(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-side contract shared by UploadPlaylistEntryResponse and its Builder, so code can read the
   * single field from either one without knowing which it holds.
   */
  public interface UploadPlaylistEntryResponseOrBuilder extends F_2 {

    boolean hasPlaylistEntryResponse();
    PlaylistEntryResponse getPlaylistEntryResponse();
    PlaylistEntryResponseOrBuilder getPlaylistEntryResponseOrBuilder();

    List findInitializationErrors();

    @Override
    Map getAllFields();

    @Override
    B_2 getDefaultInstanceForType();

    C_2 getDefaultInstanceForType_2();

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
  }

  /**
   * Descriptor and accessor-table statics for the messages in this container; accessor tables are
   * not final, while descriptors are.
   */
  private static final s0.j_2.b_2
    messageDescriptor1;
  private static
      r_2.j_2 UploadMetadataResponseFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor2;
  private static
      r_2.j_2 ChallengeInfoFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor3;
  private static
      r_2.j_2 TrackSampleResponseFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor4;
  private static
      r_2.j_2 SignedChallengeInfoDescriptorAltFieldAccessorTable;
  private static final s0.j_2.b_2
    messageDescriptor5;
  private static
      r_2.j_2 UploadMetadataFieldAccessorTableAlt;
  private static final s0.j_2.b_2
    messageDescriptor6;
  private static
      r_2.j_2 ChallengeFieldAccessorTableAlt;
  private static final s0.j_2.b_2
    standaloneMessageDescriptor;
  private static final s0.j_2.b_2
    audioRefDescriptor2;
  private static
      r_2.j_2 ResponseFieldAccessorTableExtra;
  private static final s0.j_2.b_2
    imageRefDescriptor2;
  private static
      r_2.j_2 ResponseFieldAccessorTableExtraTwo;
  private static final s0.j_2.b_2
    audioRefDescriptor3;
  private static
      r_2.j_2 ResponseFieldAccessorTableExtraThree;
  private static final s0.j_2.b_2
    trackDescriptor;
  private static
      r_2.j_2 canonicalGenreAlbumFieldAccessor;
  private static
      r_2.j_2 ResponseFieldAccessorTableExtraFour;
  private static final s0.j_2.b_2
    tagDescriptor;
  /**
   * Used by both UploadPlaylistEntryResponse.o and Builder.h to look up field accessors for that
   * message and its builder.
   */
  private static
      r_2.j_2 accessorTable12;
  private static final s0.j_2.b_2
    ResponseDescriptorExtraFive;
  private static
      r_2.j_2 trackFieldAccessorTable;
}
