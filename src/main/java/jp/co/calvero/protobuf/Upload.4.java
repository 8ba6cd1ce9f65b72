/*
 * Declares slots for the descriptors and field accessor tables of a group of upload message types,
 * and defines UploadResponse with its Builder. UploadResponse holds a response-type enum, six
 * optional nested response messages and an auth-status enum. Presence of each field is one bit of
 * bitField0_, from 0x01 to 0x80 in declaration order. Builder collects values through set, merge
 * and clear methods; each nested message lives either in a value field or, once created, in an M_2
 * holder. buildPartial copies values and bits into a new UploadResponse, build also checks it, and
 * the static PARSER feeds Builder.mergeFrom when reading from input.
 */
package jp.co.calvero.protobuf;

import s0.B_2;
import s0.I_2;
import s0.M_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

/**
 * The outer class has no instance members; it only holds static descriptor and accessor-table
 * slots and the nested message type, which reaches them as Upload.uploadResponseDescriptor and
 * Upload.trackFieldAccessorTable.
 */
public final class Upload {
    // Descriptors and field accessor tables of the message types in this file.
    private static final s0.j_2.b_2 message1Descriptor;
    private static r_2.j_2 message1FieldAccessorTable;
    private static final s0.j_2.b_2 message2Descriptor;
    private static final s0.j_2.b_2 message3Descriptor;
    private static r_2.j_2 message3FieldAccessorTable;
    private static final s0.j_2.b_2 message4Descriptor;
    private static r_2.j_2 message4FieldAccessorTable;
    private static final s0.j_2.b_2 message5Descriptor;
    private static r_2.j_2 message5FieldAccessorTable;
    private static final s0.j_2.b_2 message6Descriptor;
    private static r_2.j_2 message6FieldAccessorTable;
    private static final s0.j_2.b_2 message7Descriptor;
    private static r_2.j_2 message7FieldAccessorTable;
    private static final s0.j_2.b_2 message8Descriptor;
    private static r_2.j_2 message8FieldAccessorTable;
    private static final s0.j_2.b_2 message9Descriptor;
    private static r_2.j_2 message9FieldAccessorTable;
    private static r_2.j_2 message10FieldAccessorTable;
    private static final s0.j_2.b_2 message11Descriptor;
    private static r_2.j_2 message11FieldAccessorTable;
    private static final s0.j_2.b_2 message12Descriptor;
    /**
     * Builder.getDescriptor and Builder.getDescriptorForType both return this field, so the two
     * always agree.
     */
    private static final s0.j_2.b_2 uploadResponseDescriptor;
    /**
     * Builder.h() reads this table for UploadResponse and Builder. No table named after
     * UploadResponse is declared here, so this is the one that serves it.
     */
    private static r_2.j_2 trackFieldAccessorTable;

    /**
     * Built message with eight optional fields. Each has method tests one bit of bitField0_, and
     * each get method returns the stored field without looking at that bit. A field that was never
     * set therefore still returns whatever Builder.buildPartial copied into it, which is the
     * builder's default unless something was stored.
     */
    public static final class UploadResponse extends
            r_2
            implements UploadResponseOrBuilder {
        /**
         * Static parser whose i method builds a message by calling the parsing constructor on the
         * input and registry. Builder.mergeFrom(input, registry) is its caller in this class.
         */
        public static I_2 PARSER =
                new s0.c_2() {
                    @Override
                    public UploadResponse i(
                            s0.g_2 input,
                            p_2 extensionRegistry)
                            throws t_2 {
                        // A t_2 thrown while reading passes straight out of i. Builder.mergeFrom
                        // catches it there, takes back the partial message and rethrows.
                        return new UploadResponse(input, extensionRegistry);
                    }
                };

        /**
         * Created once with the boolean constructor. Builder.mergeFrom(UploadResponse) compares
         * its argument against this exact instance by reference and returns early on a match.
         */
        private static final UploadResponse defaultInstance = new UploadResponse(true);

        public static UploadResponse getDefaultInstance() {
            return defaultInstance;
        }

        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private AuthStatus authStatus_;
        private ClientStateResponse clientStateResponse_;
        private GetJobsResponse getjobsResponse_;
        private UploadSampleResponse sampleResponse_;
        private PlaylistEntryResponse playlistEntryResponse_;
        private PlaylistResponse playlistResponse_;
        private UploadMetadataResponse metadataResponse_;
        private ResponseType responseType_;
        /**
         * Holds the fields the message carries besides the eight known ones.
         * Builder.mergeFrom(UploadResponse) passes them on through getUnknownFields and
         * mergeUnknownFields.
         */
        private final Q_2 unknownFields;

        @Override
        public boolean hasResponseType() {
            // Bit 0x01 of bitField0_ tracks responseType. With bitField0_ = 0x05, this method and
            // hasPlaylistResponse return true, and the six other has methods return false.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        @Override
        public ResponseType getResponseType() {
            // Returns the stored enum even when hasResponseType is false. For a message built from
            // a fresh builder, that is METADATA_RESPONSE.
            return responseType_;
        }
        @Override
        public boolean hasMetadataResponse() {
            // Bit 0x02 tracks metadataResponse. The nested messages take bits 0x02 to 0x40, and
            // each has method tests only its own bit.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        @Override
        public UploadMetadataResponse getMetadataResponse() {
            // Returns the field whether or not bit 0x02 is set. If the builder never touched this
            // field, the result holds the UploadMetadataResponse default instance.
            return metadataResponse_;
        }
        @Override
        public UploadMetadataResponseOrBuilder getMetadataResponseOrBuilder() {
            // Returns the same object as getMetadataResponse, because the built message itself
            // serves as the read view.
            return metadataResponse_;
        }
        @Override
        public boolean hasPlaylistResponse() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        @Override
        public PlaylistResponse getPlaylistResponse() {
            // Returns the field without checking bit 0x04.
            return playlistResponse_;
        }
        @Override
        public PlaylistResponseOrBuilder getPlaylistResponseOrBuilder() {
            return playlistResponse_;
        }
        @Override
        public boolean hasPlaylistEntryResponse() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        @Override
        public PlaylistEntryResponse getPlaylistEntryResponse() {
            // Returns the field without checking bit 0x08.
            return playlistEntryResponse_;
        }
        @Override
        public PlaylistEntryResponseOrBuilder getPlaylistEntryResponseOrBuilder() {
            return playlistEntryResponse_;
        }
        @Override
        public boolean hasSampleResponse() {
            // Bit 0x10 tracks sampleResponse.
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        @Override
        public UploadSampleResponse getSampleResponse() {
            return sampleResponse_;
        }
        @Override
        public UploadSampleResponseOrBuilder getSampleResponseOrBuilder() {
            return sampleResponse_;
        }
        @Override
        public boolean hasGetjobsResponse() {
            // Bit 0x20 tracks getjobsResponse.
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        @Override
        public GetJobsResponse getGetjobsResponse() {
            return getjobsResponse_;
        }
        @Override
        public GetJobsResponseOrBuilder getGetjobsResponseOrBuilder() {
            return getjobsResponse_;
        }
        @Override
        public boolean hasClientstateResponse() {
            // Bit 0x40 tracks clientStateResponse.
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        @Override
        public ClientStateResponse getClientstateResponse() {
            return clientStateResponse_;
        }
        @Override
        public ClientStateResponseOrBuilder getClientstateResponseOrBuilder() {
            return clientStateResponse_;
        }
        @Override
        public boolean hasAuthStatus() {
            // Bit 0x80, the highest presence bit used here, tracks authStatus.
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        @Override
        public AuthStatus getAuthStatus() {
            // Returns the stored enum even when bit 0x80 is clear. For a message built from a
            // fresh builder, that is AuthStatus.OK.
            return authStatus_;
        }

        /**
         * Mutable counterpart of UploadResponse. It keeps its own bitField0_ with the same bit
         * layout and one value field per message field. For each nested message there is also an
         * optional M_2 holder. Once the holder exists, every get, set, merge and clear for that
         * field goes through it, and the value field is set to null.
         */
        public static final class Builder extends
                r_2.d_2
                implements UploadResponseOrBuilder {
            /**
             * Static lookup of the same descriptor that getDescriptorForType returns.
             */
            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.uploadResponseDescriptor;
            }

            /**
             * Hands UploadResponse.class and Builder.class to the table's e method and returns the
             * result. The table is Upload.trackFieldAccessorTable.
             */
            @Override
            protected r_2.j_2 h() {
                return Upload.trackFieldAccessorTable
                        .e(
                                UploadResponse.class, Builder.class);
            }

            /**
             * Calls maybeForceBuilderInitialization, so when alwaysUseFieldBuilders is true the
             * holders exist before any setter runs.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Passes parent to the superclass constructor, then applies the same optional holder
             * creation as the no-argument constructor.
             */
            private Builder(
                    r_2.e_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * When UploadResponse.alwaysUseFieldBuilders() is true, creates all six nested holders
             * up front, so every later access to those fields takes the holder branch.
             * responseType and authStatus are enums and have no holder, so they are not listed.
             */
            private void maybeForceBuilderInitialization() {
                if (UploadResponse.alwaysUseFieldBuilders()) {
                    getMetadataResponseFieldBuilder();
                    getPlaylistResponseFieldBuilder();
                    getPlaylistEntryResponseFieldBuilder();
                    getSampleResponseFieldBuilder();
                    getGetjobsResponseFieldBuilder();
                    getClientstateResponseFieldBuilder();
                }
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field to its default and drops its presence bit, field by field in bit
             * order. A nested field that already has a holder is reset through the holder's c()
             * rather than by reassigning the value field. Creating the holder nulled that value
             * field, and the getters no longer read it.
             */
            @Override
            public Builder clear() {
                super.clear();
                // METADATA_RESPONSE is also the default in the field initializer and in
                // clearResponseType, so change all three together.
                responseType_ = ResponseType.METADATA_RESPONSE;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (metadataResponseBuilder_ == null) {
                    metadataResponse_ = UploadMetadataResponse.getDefaultInstance();
                } else {
                    metadataResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                if (playlistResponseBuilder_ == null) {
                    playlistResponse_ = PlaylistResponse.getDefaultInstance();
                } else {
                    playlistResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                if (playlistEntryResponseBuilder_ == null) {
                    playlistEntryResponse_ = PlaylistEntryResponse.getDefaultInstance();
                } else {
                    playlistEntryResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000008);
                if (sampleResponseBuilder_ == null) {
                    sampleResponse_ = UploadSampleResponse.getDefaultInstance();
                } else {
                    sampleResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                if (getjobsResponseBuilder_ == null) {
                    getjobsResponse_ = GetJobsResponse.getDefaultInstance();
                } else {
                    getjobsResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000020);
                if (clientstateResponseBuilder_ == null) {
                    clientStateResponse_ = ClientStateResponse.getDefaultInstance();
                } else {
                    clientstateResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000040);
                // OK is also the default in the field initializer and in clearAuthStatus.
                authStatus_ = AuthStatus.OK;
                bitField0_ = (bitField0_ & ~0x00000080);
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public s0.j_2.b_2
            getDescriptorForType() {
                return
                        Upload.uploadResponseDescriptor;
            }

            @Override
            public UploadResponse getDefaultInstanceForType() {
                return UploadResponse.getDefaultInstance();
            }

            @Override
            public UploadResponse build() {
                // Builds first and checks afterwards. The builder's own isInitialized always
                // returns true, but here the check runs on the built message. On failure, the
                // exception is whatever s0.a_2.a_3.c returns for that message.
                UploadResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw s0.a_2.a_3.c(result);
                }
                return result;
            }

            @Override
            public UploadResponse buildPartial() {
                // Copies every value into a new message whether or not its bit is set, and
                // rebuilds the presence bits one at a time. Only bits 0x01 to 0x80 reach the
                // result. For example, a fresh builder with only setAuthStatus called has
                // bitField0_ = 0x80. Its result reports hasAuthStatus true, while its six nested
                // fields hold default instances with their has methods false.
                UploadResponse result = new UploadResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.responseType_ = responseType_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                // Without a holder, the result shares the builder's own reference. With one, the
                // value comes from the holder's b() and is cast to the field type. The same
                // pattern repeats for each nested field below.
                if (metadataResponseBuilder_ == null) {
                    result.metadataResponse_ = metadataResponse_;
                } else {
                    result.metadataResponse_ = (UploadMetadataResponse) metadataResponseBuilder_.b();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                if (playlistResponseBuilder_ == null) {
                    result.playlistResponse_ = playlistResponse_;
                } else {
                    result.playlistResponse_ = (PlaylistResponse) playlistResponseBuilder_.b();
                }
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                if (playlistEntryResponseBuilder_ == null) {
                    result.playlistEntryResponse_ = playlistEntryResponse_;
                } else {
                    result.playlistEntryResponse_ = (PlaylistEntryResponse) playlistEntryResponseBuilder_.b();
                }
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                if (sampleResponseBuilder_ == null) {
                    result.sampleResponse_ = sampleResponse_;
                } else {
                    result.sampleResponse_ = (UploadSampleResponse) sampleResponseBuilder_.b();
                }
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                if (getjobsResponseBuilder_ == null) {
                    result.getjobsResponse_ = getjobsResponse_;
                } else {
                    result.getjobsResponse_ = (GetJobsResponse) getjobsResponseBuilder_.b();
                }
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                if (clientstateResponseBuilder_ == null) {
                    result.clientStateResponse_ = clientStateResponse_;
                } else {
                    result.clientStateResponse_ = (ClientStateResponse) clientstateResponseBuilder_.b();
                }
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.authStatus_ = authStatus_;
                // Stores the rebuilt bits only after every value has been copied, so
                // result.bitField0_ matches the values set above it.
                result.bitField0_ = to_bitField0_;
                m();
                return result;
            }

            @Override
            public Builder mergeFrom(B_2 other) {
                if (other instanceof UploadResponse) {
                    return mergeFrom((UploadResponse)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies only the fields present in other. Enum fields overwrite the current value,
             * nested messages go through their merge methods, and unknown fields are merged last.
             * If other is the shared default instance, the method returns at once, and unknown
             * fields are not touched either.
             */
            public Builder mergeFrom(UploadResponse other) {
                if (other == UploadResponse.getDefaultInstance()) return this;
                if (other.hasResponseType()) {
                    // Goes through the setter, so bit 0x01 is set here exactly as it is in other.
                    setResponseType(other.getResponseType());
                }
                if (other.hasMetadataResponse()) {
                    // Merges rather than replaces, so a metadataResponse already present in this
                    // builder combines with other's field by field.
                    mergeMetadataResponse(other.getMetadataResponse());
                }
                if (other.hasPlaylistResponse()) {
                    mergePlaylistResponse(other.getPlaylistResponse());
                }
                if (other.hasPlaylistEntryResponse()) {
                    mergePlaylistEntryResponse(other.getPlaylistEntryResponse());
                }
                if (other.hasSampleResponse()) {
                    mergeSampleResponse(other.getSampleResponse());
                }
                if (other.hasGetjobsResponse()) {
                    mergeGetjobsResponse(other.getGetjobsResponse());
                }
                if (other.hasClientstateResponse()) {
                    mergeClientstateResponse(other.getClientstateResponse());
                }
                if (other.hasAuthStatus()) {
                    setAuthStatus(other.getAuthStatus());
                }
                // Runs after the eight known fields, so the unknown fields of other are added on
                // top of what this builder already holds.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole message with PARSER, then merges it in the finally block. Fields read
             * before a t_2 failure therefore reach this builder before the exception propagates.
             * If the failure yields no partial message, parsedMessage stays null and the builder
             * is left unchanged.
             */
            @Override
            public Builder mergeFrom(
                    s0.g_2 input,
                    p_2 extensionRegistry)
                    throws java.io.IOException {
                UploadResponse parsedMessage = null;
                try {
                    parsedMessage = (UploadResponse) UploadResponse.PARSER.i(input, extensionRegistry);
                } catch (t_2 e) {
                    // Keep whatever was parsed before the failure.
                    parsedMessage = (UploadResponse) e.a();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            // One presence bit per optional field, in field order.
            private int bitField0_;

            /**
             * Default that getResponseType returns while bit 0x01 is clear.
             */
            private ResponseType responseType_ = ResponseType.METADATA_RESPONSE;
            @Override
            public boolean hasResponseType() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            @Override
            public ResponseType getResponseType() {
                return responseType_;
            }
            /**
             * Throws on null before changing the bit or the value, so a rejected call leaves the
             * builder as it was.
             */
            public Builder setResponseType(ResponseType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                responseType_ = value;
                n();
                return this;
            }
            /**
             * Drops bit 0x01 and restores METADATA_RESPONSE, so the builder matches a fresh one
             * for this field.
             */
            public Builder clearResponseType() {
                bitField0_ = (bitField0_ & ~0x00000001);
                responseType_ = ResponseType.METADATA_RESPONSE;
                n();
                return this;
            }

            /**
             * Value field for metadataResponse. It is read only while metadataResponseBuilder_ is
             * null, because getMetadataResponseFieldBuilder nulls it once the holder exists.
             */
            private UploadMetadataResponse metadataResponse_ = UploadMetadataResponse.getDefaultInstance();
            private M_2 metadataResponseBuilder_;
            @Override
            public boolean hasMetadataResponse() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            @Override
            public UploadMetadataResponse getMetadataResponse() {
                if (metadataResponseBuilder_ == null) {
                    return metadataResponse_;
                } else {
                    return (UploadMetadataResponse) metadataResponseBuilder_.f();
                }
            }
            /**
             * Without a holder, the null check throws before the bit is set. With a holder, the
             * value goes to its j method. Either way, bit 0x02 is set last.
             */
            public Builder setMetadataResponse(UploadMetadataResponse value) {
                if (metadataResponseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    metadataResponse_ = value;
                    n();
                } else {
                    metadataResponseBuilder_.j(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }
            /**
             * Uses builderForValue.build() in place of a message. builderForValue itself is not
             * checked, so a null argument fails at the build call before the bit changes.
             */
            public Builder setMetadataResponse(
                    UploadMetadataResponse.Builder builderForValue) {
                if (metadataResponseBuilder_ == null) {
                    metadataResponse_ = builderForValue.build();
                    n();
                } else {
                    metadataResponseBuilder_.j(builderForValue.build());
                }
                bitField0_ |= 0x00000002;
                return this;
            }
            /**
             * Merges field by field only when bit 0x02 is already set and the current value is not
             * the shared default instance. Otherwise value replaces the field outright. After
             * clearMetadataResponse, for example, the bit is 0, so the next merge just stores
             * value. With a holder, value goes to its h method.
             */
            public Builder mergeMetadataResponse(UploadMetadataResponse value) {
                if (metadataResponseBuilder_ == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            metadataResponse_ != UploadMetadataResponse.getDefaultInstance()) {
                        metadataResponse_ =
                                UploadMetadataResponse.newBuilder(metadataResponse_).mergeFrom(value).buildPartial();
                    } else {
                        metadataResponse_ = value;
                    }
                    n();
                } else {
                    metadataResponseBuilder_.h(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }
            /**
             * Resets the value or, once a holder exists, calls its c(), then drops bit 0x02.
             */
            public Builder clearMetadataResponse() {
                if (metadataResponseBuilder_ == null) {
                    metadataResponse_ = UploadMetadataResponse.getDefaultInstance();
                    n();
                } else {
                    metadataResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }
            /**
             * Sets bit 0x02 before handing out the nested builder and creates the holder if
             * needed. Calling this counts the field as present even if the returned builder is
             * never changed.
             */
            public UploadMetadataResponse.Builder getMetadataResponseBuilder() {
                bitField0_ |= 0x00000002;
                n();
                return (UploadMetadataResponse.Builder) getMetadataResponseFieldBuilder().e();
            }
            @Override
            public UploadMetadataResponseOrBuilder getMetadataResponseOrBuilder() {
                // Prefers the holder's g() view once the holder exists. Otherwise it returns the
                // value field directly.
                if (metadataResponseBuilder_ != null) {
                    return (UploadMetadataResponseOrBuilder) metadataResponseBuilder_.g();
                } else {
                    return metadataResponse_;
                }
            }
            /**
             * Creates the holder on first use, seeding it with getMetadataResponse() read while
             * the holder is still null, plus g() and k(). Only afterwards does it null
             * metadataResponse_, leaving the holder as the only copy. Reversing the order would
             * seed the holder with null.
             */
            private M_2 getMetadataResponseFieldBuilder() {
                if (metadataResponseBuilder_ == null) {
                    metadataResponseBuilder_ = new M_2(
                            getMetadataResponse(),
                            g(),
                            k());
                    metadataResponse_ = null;
                }
                return metadataResponseBuilder_;
            }

            /**
             * Value field for playlistResponse. It is read only while playlistResponseBuilder_ is
             * null.
             */
            private PlaylistResponse playlistResponse_ = PlaylistResponse.getDefaultInstance();
            private M_2 playlistResponseBuilder_;
            @Override
            public boolean hasPlaylistResponse() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            @Override
            public PlaylistResponse getPlaylistResponse() {
                if (playlistResponseBuilder_ == null) {
                    return playlistResponse_;
                } else {
                    return (PlaylistResponse) playlistResponseBuilder_.f();
                }
            }
            /**
             * Without a holder, null is rejected before bit 0x04 is set. With a holder, the value
             * goes to the holder's j.
             */
            public Builder setPlaylistResponse(PlaylistResponse value) {
                if (playlistResponseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    playlistResponse_ = value;
                    n();
                } else {
                    playlistResponseBuilder_.j(value);
                }
                bitField0_ |= 0x00000004;
                return this;
            }
            public Builder setPlaylistResponse(
                    PlaylistResponse.Builder builderForValue) {
                if (playlistResponseBuilder_ == null) {
                    playlistResponse_ = builderForValue.build();
                    n();
                } else {
                    playlistResponseBuilder_.j(builderForValue.build());
                }
                bitField0_ |= 0x00000004;
                return this;
            }
            /**
             * Merges into the current value only when bit 0x04 is set and that value is not the
             * default instance. Otherwise value replaces it.
             */
            public Builder mergePlaylistResponse(PlaylistResponse value) {
                if (playlistResponseBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004) &&
                            playlistResponse_ != PlaylistResponse.getDefaultInstance()) {
                        playlistResponse_ =
                                PlaylistResponse.newBuilder(playlistResponse_).mergeFrom(value).buildPartial();
                    } else {
                        playlistResponse_ = value;
                    }
                    n();
                } else {
                    playlistResponseBuilder_.h(value);
                }
                bitField0_ |= 0x00000004;
                return this;
            }
            public Builder clearPlaylistResponse() {
                if (playlistResponseBuilder_ == null) {
                    playlistResponse_ = PlaylistResponse.getDefaultInstance();
                    n();
                } else {
                    playlistResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }
            /**
             * Marks playlistResponse present before returning the nested builder from the holder's
             * e().
             */
            public PlaylistResponse.Builder getPlaylistResponseBuilder() {
                bitField0_ |= 0x00000004;
                n();
                return (PlaylistResponse.Builder) getPlaylistResponseFieldBuilder().e();
            }
            @Override
            public PlaylistResponseOrBuilder getPlaylistResponseOrBuilder() {
                if (playlistResponseBuilder_ != null) {
                    return (PlaylistResponseOrBuilder) playlistResponseBuilder_.g();
                } else {
                    return playlistResponse_;
                }
            }
            /**
             * Seeds the holder from getPlaylistResponse() before nulling the value field, the same
             * order as for metadataResponse.
             */
            private M_2 getPlaylistResponseFieldBuilder() {
                if (playlistResponseBuilder_ == null) {
                    playlistResponseBuilder_ = new M_2(
                            getPlaylistResponse(),
                            g(),
                            k());
                    playlistResponse_ = null;
                }
                return playlistResponseBuilder_;
            }

            /**
             * Value field for playlistEntryResponse, read only until its holder is created.
             */
            private PlaylistEntryResponse playlistEntryResponse_ = PlaylistEntryResponse.getDefaultInstance();
            private M_2 playlistEntryResponseBuilder_;
            @Override
            public boolean hasPlaylistEntryResponse() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            @Override
            public PlaylistEntryResponse getPlaylistEntryResponse() {
                if (playlistEntryResponseBuilder_ == null) {
                    return playlistEntryResponse_;
                } else {
                    return (PlaylistEntryResponse) playlistEntryResponseBuilder_.f();
                }
            }
            /**
             * Null is rejected only on the no-holder path, and bit 0x08 is set after the value is
             * stored.
             */
            public Builder setPlaylistEntryResponse(PlaylistEntryResponse value) {
                if (playlistEntryResponseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    playlistEntryResponse_ = value;
                    n();
                } else {
                    playlistEntryResponseBuilder_.j(value);
                }
                bitField0_ |= 0x00000008;
                return this;
            }
            public Builder setPlaylistEntryResponse(
                    PlaylistEntryResponse.Builder builderForValue) {
                if (playlistEntryResponseBuilder_ == null) {
                    playlistEntryResponse_ = builderForValue.build();
                    n();
                } else {
                    playlistEntryResponseBuilder_.j(builderForValue.build());
                }
                bitField0_ |= 0x00000008;
                return this;
            }
            /**
             * A merge with bit 0x08 clear, or onto the default instance, just stores value.
             */
            public Builder mergePlaylistEntryResponse(PlaylistEntryResponse value) {
                if (playlistEntryResponseBuilder_ == null) {
                    if (((bitField0_ & 0x00000008) == 0x00000008) &&
                            playlistEntryResponse_ != PlaylistEntryResponse.getDefaultInstance()) {
                        playlistEntryResponse_ =
                                PlaylistEntryResponse.newBuilder(playlistEntryResponse_).mergeFrom(value).buildPartial();
                    } else {
                        playlistEntryResponse_ = value;
                    }
                    n();
                } else {
                    playlistEntryResponseBuilder_.h(value);
                }
                bitField0_ |= 0x00000008;
                return this;
            }
            public Builder clearPlaylistEntryResponse() {
                if (playlistEntryResponseBuilder_ == null) {
                    playlistEntryResponse_ = PlaylistEntryResponse.getDefaultInstance();
                    n();
                } else {
                    playlistEntryResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }
            /**
             * Sets bit 0x08 and creates the holder if needed, so the field counts as present from
             * this call on.
             */
            public PlaylistEntryResponse.Builder getPlaylistEntryResponseBuilder() {
                bitField0_ |= 0x00000008;
                n();
                return (PlaylistEntryResponse.Builder) getPlaylistEntryResponseFieldBuilder().e();
            }
            @Override
            public PlaylistEntryResponseOrBuilder getPlaylistEntryResponseOrBuilder() {
                if (playlistEntryResponseBuilder_ != null) {
                    return (PlaylistEntryResponseOrBuilder) playlistEntryResponseBuilder_.g();
                } else {
                    return playlistEntryResponse_;
                }
            }
            /**
             * Creates the holder once, then nulls playlistEntryResponse_ so later reads go through
             * the holder.
             */
            private M_2 getPlaylistEntryResponseFieldBuilder() {
                if (playlistEntryResponseBuilder_ == null) {
                    playlistEntryResponseBuilder_ = new M_2(
                            getPlaylistEntryResponse(),
                            g(),
                            k());
                    playlistEntryResponse_ = null;
                }
                return playlistEntryResponseBuilder_;
            }

            /**
             * Value field for sampleResponse, read only while sampleResponseBuilder_ is null.
             */
            private UploadSampleResponse sampleResponse_ = UploadSampleResponse.getDefaultInstance();
            private M_2 sampleResponseBuilder_;
            @Override
            public boolean hasSampleResponse() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            @Override
            public UploadSampleResponse getSampleResponse() {
                if (sampleResponseBuilder_ == null) {
                    return sampleResponse_;
                } else {
                    return (UploadSampleResponse) sampleResponseBuilder_.f();
                }
            }
            /**
             * Throws on null only when no holder exists, and sets bit 0x10 last.
             */
            public Builder setSampleResponse(UploadSampleResponse value) {
                if (sampleResponseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    sampleResponse_ = value;
                    n();
                } else {
                    sampleResponseBuilder_.j(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }
            public Builder setSampleResponse(
                    UploadSampleResponse.Builder builderForValue) {
                if (sampleResponseBuilder_ == null) {
                    sampleResponse_ = builderForValue.build();
                    n();
                } else {
                    sampleResponseBuilder_.j(builderForValue.build());
                }
                bitField0_ |= 0x00000010;
                return this;
            }
            /**
             * Field-by-field merge only when bit 0x10 is set and the current value is not the
             * default instance. Otherwise the field is replaced.
             */
            public Builder mergeSampleResponse(UploadSampleResponse value) {
                if (sampleResponseBuilder_ == null) {
                    if (((bitField0_ & 0x00000010) == 0x00000010) &&
                            sampleResponse_ != UploadSampleResponse.getDefaultInstance()) {
                        sampleResponse_ =
                                UploadSampleResponse.newBuilder(sampleResponse_).mergeFrom(value).buildPartial();
                    } else {
                        sampleResponse_ = value;
                    }
                    n();
                } else {
                    sampleResponseBuilder_.h(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }
            public Builder clearSampleResponse() {
                if (sampleResponseBuilder_ == null) {
                    sampleResponse_ = UploadSampleResponse.getDefaultInstance();
                    n();
                } else {
                    sampleResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }
            /**
             * Sets bit 0x10 before returning the nested builder, even if the caller never edits
             * it.
             */
            public UploadSampleResponse.Builder getSampleResponseBuilder() {
                bitField0_ |= 0x00000010;
                n();
                return (UploadSampleResponse.Builder) getSampleResponseFieldBuilder().e();
            }
            @Override
            public UploadSampleResponseOrBuilder getSampleResponseOrBuilder() {
                if (sampleResponseBuilder_ != null) {
                    return (UploadSampleResponseOrBuilder) sampleResponseBuilder_.g();
                } else {
                    return sampleResponse_;
                }
            }
            /**
             * Seeds the holder with the current value before nulling sampleResponse_.
             */
            private M_2 getSampleResponseFieldBuilder() {
                if (sampleResponseBuilder_ == null) {
                    sampleResponseBuilder_ = new M_2(
                            getSampleResponse(),
                            g(),
                            k());
                    sampleResponse_ = null;
                }
                return sampleResponseBuilder_;
            }

            /**
             * Value field for getjobsResponse, read only until its holder is created.
             */
            private GetJobsResponse getjobsResponse_ = GetJobsResponse.getDefaultInstance();
            private M_2 getjobsResponseBuilder_;
            @Override
            public boolean hasGetjobsResponse() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }
            @Override
            public GetJobsResponse getGetjobsResponse() {
                if (getjobsResponseBuilder_ == null) {
                    return getjobsResponse_;
                } else {
                    return (GetJobsResponse) getjobsResponseBuilder_.f();
                }
            }
            /**
             * Null is rejected only on the no-holder path, and bit 0x20 is set afterwards.
             */
            public Builder setGetjobsResponse(GetJobsResponse value) {
                if (getjobsResponseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    getjobsResponse_ = value;
                    n();
                } else {
                    getjobsResponseBuilder_.j(value);
                }
                bitField0_ |= 0x00000020;
                return this;
            }
            public Builder setGetjobsResponse(
                    GetJobsResponse.Builder builderForValue) {
                if (getjobsResponseBuilder_ == null) {
                    getjobsResponse_ = builderForValue.build();
                    n();
                } else {
                    getjobsResponseBuilder_.j(builderForValue.build());
                }
                bitField0_ |= 0x00000020;
                return this;
            }
            /**
             * With bit 0x20 clear or the default instance stored, value replaces the field.
             * Otherwise the two are merged.
             */
            public Builder mergeGetjobsResponse(GetJobsResponse value) {
                if (getjobsResponseBuilder_ == null) {
                    if (((bitField0_ & 0x00000020) == 0x00000020) &&
                            getjobsResponse_ != GetJobsResponse.getDefaultInstance()) {
                        getjobsResponse_ =
                                GetJobsResponse.newBuilder(getjobsResponse_).mergeFrom(value).buildPartial();
                    } else {
                        getjobsResponse_ = value;
                    }
                    n();
                } else {
                    getjobsResponseBuilder_.h(value);
                }
                bitField0_ |= 0x00000020;
                return this;
            }
            public Builder clearGetjobsResponse() {
                if (getjobsResponseBuilder_ == null) {
                    getjobsResponse_ = GetJobsResponse.getDefaultInstance();
                    n();
                } else {
                    getjobsResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000020);
                return this;
            }
            /**
             * Sets bit 0x20 and creates the holder if needed before returning the nested builder.
             */
            public GetJobsResponse.Builder getGetjobsResponseBuilder() {
                bitField0_ |= 0x00000020;
                n();
                return (GetJobsResponse.Builder) getGetjobsResponseFieldBuilder().e();
            }
            @Override
            public GetJobsResponseOrBuilder getGetjobsResponseOrBuilder() {
                if (getjobsResponseBuilder_ != null) {
                    return (GetJobsResponseOrBuilder) getjobsResponseBuilder_.g();
                } else {
                    return getjobsResponse_;
                }
            }
            /**
             * Creates the holder from getGetjobsResponse() and then nulls getjobsResponse_, so the
             * holder becomes the only copy.
             */
            private M_2 getGetjobsResponseFieldBuilder() {
                if (getjobsResponseBuilder_ == null) {
                    getjobsResponseBuilder_ = new M_2(
                            getGetjobsResponse(),
                            g(),
                            k());
                    getjobsResponse_ = null;
                }
                return getjobsResponseBuilder_;
            }

            /**
             * Value field for clientStateResponse. The holder below spells the name clientstate,
             * and both refer to this one field.
             */
            private ClientStateResponse clientStateResponse_ = ClientStateResponse.getDefaultInstance();
            private M_2 clientstateResponseBuilder_;
            @Override
            public boolean hasClientstateResponse() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }
            @Override
            public ClientStateResponse getClientstateResponse() {
                if (clientstateResponseBuilder_ == null) {
                    return clientStateResponse_;
                } else {
                    return (ClientStateResponse) clientstateResponseBuilder_.f();
                }
            }
            /**
             * Throws on null only without a holder, and sets bit 0x40 last.
             */
            public Builder setClientstateResponse(ClientStateResponse value) {
                if (clientstateResponseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    clientStateResponse_ = value;
                    n();
                } else {
                    clientstateResponseBuilder_.j(value);
                }
                bitField0_ |= 0x00000040;
                return this;
            }
            public Builder setClientstateResponse(
                    ClientStateResponse.Builder builderForValue) {
                if (clientstateResponseBuilder_ == null) {
                    clientStateResponse_ = builderForValue.build();
                    n();
                } else {
                    clientstateResponseBuilder_.j(builderForValue.build());
                }
                bitField0_ |= 0x00000040;
                return this;
            }
            /**
             * A merge onto a set, non-default value combines the two. Any other case stores value
             * outright.
             */
            public Builder mergeClientstateResponse(ClientStateResponse value) {
                if (clientstateResponseBuilder_ == null) {
                    if (((bitField0_ & 0x00000040) == 0x00000040) &&
                            clientStateResponse_ != ClientStateResponse.getDefaultInstance()) {
                        clientStateResponse_ =
                                ClientStateResponse.newBuilder(clientStateResponse_).mergeFrom(value).buildPartial();
                    } else {
                        clientStateResponse_ = value;
                    }
                    n();
                } else {
                    clientstateResponseBuilder_.h(value);
                }
                bitField0_ |= 0x00000040;
                return this;
            }
            public Builder clearClientstateResponse() {
                if (clientstateResponseBuilder_ == null) {
                    clientStateResponse_ = ClientStateResponse.getDefaultInstance();
                    n();
                } else {
                    clientstateResponseBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000040);
                return this;
            }
            /**
             * Sets bit 0x40 and creates the holder if needed, so the field counts as present from
             * this call on.
             */
            public ClientStateResponse.Builder getClientstateResponseBuilder() {
                bitField0_ |= 0x00000040;
                n();
                return (ClientStateResponse.Builder) getClientstateResponseFieldBuilder().e();
            }
            @Override
            public ClientStateResponseOrBuilder getClientstateResponseOrBuilder() {
                if (clientstateResponseBuilder_ != null) {
                    return (ClientStateResponseOrBuilder) clientstateResponseBuilder_.g();
                } else {
                    return clientStateResponse_;
                }
            }
            /**
             * Seeds the holder with the current value, then nulls clientStateResponse_.
             */
            private M_2 getClientstateResponseFieldBuilder() {
                if (clientstateResponseBuilder_ == null) {
                    clientstateResponseBuilder_ = new M_2(
                            getClientstateResponse(),
                            g(),
                            k());
                    clientStateResponse_ = null;
                }
                return clientstateResponseBuilder_;
            }

            /**
             * Default that getAuthStatus returns while bit 0x80 is clear.
             */
            private AuthStatus authStatus_ = AuthStatus.OK;
            @Override
            public boolean hasAuthStatus() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }
            @Override
            public AuthStatus getAuthStatus() {
                return authStatus_;
            }
            /**
             * Throws on null before touching bit 0x80, so a rejected call changes nothing.
             */
            public Builder setAuthStatus(AuthStatus value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                authStatus_ = value;
                n();
                return this;
            }
            /**
             * Drops bit 0x80 and restores OK, matching a fresh builder for this field.
             */
            public Builder clearAuthStatus() {
                bitField0_ = (bitField0_ & ~0x00000080);
                authStatus_ = AuthStatus.OK;
                n();
                return this;
            }
        }

    }
}
