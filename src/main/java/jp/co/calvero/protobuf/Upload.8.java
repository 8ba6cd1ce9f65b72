/*
 * Defines GetJobsResponse, a message with two optional fields: a nested TracksToUpload under field
 * number 1 and a boolean getTracksSuccess under field number 2. The outer Upload class holds the
 * static descriptors and accessor tables the message reads. Bytes come in through PARSER, which
 * runs the private parsing constructor and records which fields were seen in bitField0. They go
 * back out through getSerializedSize and writeTo, which emit only the fields whose presence bit is
 * set, plus any unknown fields. The Builder gathers values, holding the nested message either as a
 * plain value or as a lazily created field builder, and buildPartial copies them into a new
 * message.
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
     * Each descriptor and accessor-table pair below serves one message type; in this file only
     * availabilityStatusDescriptor and getJobsResponseFieldAccessors are read, both by
     * GetJobsResponse and its Builder.
     */
    private static final s0.j_2.b_2 messageDescriptor1;
    private static r_2.j_2 UploadMetadataResponseFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor2;
    private static r_2.j_2 ChallengeInfoFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor3;
    private static r_2.j_2 TrackSampleResponseFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor4;
    private static r_2.j_2 SignedChallengeInfoDescriptorAltFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor5;
    private static r_2.j_2 UploadMetadataFieldAccessorTableAlt;
    private static final s0.j_2.b_2 messageDescriptor6;
    private static r_2.j_2 ChallengeFieldAccessorTableAlt;
    private static final s0.j_2.b_2 messageDescriptor7;
    private static r_2.j_2 uitsMetadataFieldAccessorTable;
    private static r_2.j_2 ResponseFieldAccessorTableExtra;
    private static final s0.j_2.b_2 imageRefDescriptor2;
    private static r_2.j_2 ResponseFieldAccessorTableExtraTwo;
    private static final s0.j_2.b_2 audioRefDescriptor3;
    private static r_2.j_2 ResponseFieldAccessorTableExtraThree;
    private static final s0.j_2.b_2 trackDescriptor;
    private static final s0.j_2.b_2 ResponseDescriptorExtraFour;
    private static r_2.j_2 ResponseFieldAccessorTableExtraFour;
    /**
     * Returned by both GetJobsResponse.getDescriptor and Builder.getDescriptor, so message and
     * builder report the same descriptor.
     */
    private static final s0.j_2.b_2 availabilityStatusDescriptor;
    /**
     * Bound to the GetJobsResponse and Builder classes through e(...) in both o() and h().
     */
    private static r_2.j_2 getJobsResponseFieldAccessors;
    private static final s0.j_2.b_2 ResponseDescriptorExtraFive;
    private static r_2.j_2 trackFieldAccessorTable;

    /**
     * Read-only view shared by the message and its Builder, so callers can inspect either one
     * without building.
     */
    public interface GetJobsResponseOrBuilder extends F_2 {
        @Override
        Map getAllFields();

        @Override
        Object getField(s0.j_2.g_2 field);

        @Override
        B_2 getDefaultInstanceForType();

        C_2 getDefaultInstanceForType_2();

        @Override
        s0.j_2.b_2 getDescriptorForType();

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

        List findInitializationErrors();

        String getInitializationErrorString();

        /**
         * The get methods return the default value when the field is unset; the matching has
         * methods are the only way to tell unset from an explicit default.
         */
        boolean getGetTracksSuccess();

        TracksToUpload getTracksToUpload();

        TracksToUploadOrBuilder getTracksToUploadOrBuilder();

        boolean hasGetTracksSuccess();

        boolean hasTracksToUpload();
    }

    public static final class GetJobsResponse extends r_2 implements GetJobsResponseOrBuilder {
        /**
         * Field numbers appear in the wire tags as (number << 3) | wire type: field 1 gives tag 10
         * and field 2 gives tag 16.
         */
        public static final int GET_TRACKS_SUCCESS_FIELD_NUMBER = 2;
        public static final int TRACKS_TO_UPLOAD_FIELD_NUMBER = 1;
        /**
         * Every static parseFrom and parseDelimitedFrom overload delegates to this parser, which
         * builds each message through the private parsing constructor.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public GetJobsResponse i(s0.g_2 input, p_2 extensionRegistry) {
                return new GetJobsResponse(input, extensionRegistry);
            }
        };
        /**
         * Created with the noInit constructor, so its fields are filled by the static block below;
         * mergeFrom and mergeTracksToUpload compare against it by identity.
         */
        private static final GetJobsResponse DEFAULT_INSTANCE = new GetJobsResponse(true);
        /**
         * Presence bits: bit value 1 means tracksToUpload was set and bit value 2 means
         * getTracksSuccess was set, so 3 means both were set.
         */
        private int bitField0;
        private boolean getTracksSuccess;
        /**
         * Tri-state cache: -1 means not yet computed, 1 means true and 0 means false.
         */
        private byte memoizedIsInitialized = (byte) -1;
        /**
         * -1 means not yet computed; the cache stays valid because the fields are only assigned
         * during construction or in Builder.buildPartial before the message is handed out.
         */
        private int memoizedSerializedSize = -1;
        private TracksToUpload tracksToUpload;
        private final Q_2 unknownFields;

        static {
            // Needed because the noInit constructor leaves tracksToUpload null, and
            // getTracksToUpload on the default instance must return a message.
            DEFAULT_INSTANCE.initFields();
        }

        public static Builder newBuilder(GetJobsResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static GetJobsResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final s0.j_2.b_2 getDescriptor() {
            return Upload.availabilityStatusDescriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static GetJobsResponse parseDelimitedFrom(InputStream input) throws t_2 {
            return (GetJobsResponse) PARSER.f(input);
        }

        public static GetJobsResponse parseDelimitedFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
            return (GetJobsResponse) PARSER.d(input, extensionRegistry);
        }

        public static GetJobsResponse parseFrom(s0.g_2 input) throws t_2 {
            return (GetJobsResponse) PARSER.g(input);
        }

        public static GetJobsResponse parseFrom(s0.g_2 input, p_2 extensionRegistry) throws t_2 {
            return (GetJobsResponse) PARSER.j(input, extensionRegistry);
        }

        public static GetJobsResponse parseFrom(s0.f_2 input) throws t_2 {
            return (GetJobsResponse) PARSER.h(input);
        }

        public static GetJobsResponse parseFrom(s0.f_2 input, p_2 extensionRegistry) throws t_2 {
            return (GetJobsResponse) PARSER.k(input, extensionRegistry);
        }

        public static GetJobsResponse parseFrom(InputStream input) throws t_2 {
            return (GetJobsResponse) PARSER.c(input);
        }

        public static GetJobsResponse parseFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
            return (GetJobsResponse) PARSER.b(input, extensionRegistry);
        }

        public static GetJobsResponse parseFrom(byte[] data) throws t_2 {
            return (GetJobsResponse) PARSER.a(data);
        }

        public static GetJobsResponse parseFrom(byte[] data, p_2 extensionRegistry) throws t_2 {
            return (GetJobsResponse) PARSER.e(data, extensionRegistry);
        }

        /**
         * Reads tags until a 0 tag ends the input or t(...) reports that it cannot go on; tags
         * other than 10 and 16 are kept in unknownFields instead of being dropped.
         */
        private GetJobsResponse(s0.g_2 input, p_2 extensionRegistry) {
            try {
                boolean done = false;
                initFields();
                Q_2.b_2 unknownFields = Q_2.e();
                try {
                    while (!done) {
                        int tag = input.M();
                        TracksToUpload.Builder subBuilder;
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1, length-delimited (1 << 3 | 2). If the field
                            // appears again, the earlier value is turned into a builder and the
                            // new one merged into it, so repeated occurrences combine rather than
                            // replace.
                            case 10:
                                subBuilder = null;
                                if ((this.bitField0 & 1) == 1) {
                                    subBuilder = this.tracksToUpload.toBuilder();
                                }
                                this.tracksToUpload = (TracksToUpload) input.w(TracksToUpload.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.tracksToUpload);
                                    this.tracksToUpload = subBuilder.buildPartial();
                                }
                                this.bitField0 |= 1;
                                break;
                            // Tag 16 is field 2 as a varint (2 << 3 | 0); if it appears more than
                            // once, the last value read wins.
                            case 16:
                                this.bitField0 |= 2;
                                this.getTracksSuccess = input.m();
                                break;
                            default:
                                // Unrecognized tags go to t(...), which can add them to
                                // unknownFields; a false result stops the loop.
                                if (!t(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    }
                } catch (t_2 e) {
                    // Attaches the partly parsed message to the exception, and Builder.mergeFrom
                    // later reads it back through e.a().
                    throw e.i(this);
                } catch (IOException e2) {
                    // Plain I/O failures are rewrapped as t_2 with the same message, so callers
                    // see a single exception type.
                    throw new t_2(e2.getMessage()).i(this);
                } finally {
                    // Runs on success and on failure alike, so a partly parsed message still holds
                    // the unknown fields read before the error.
                    this.unknownFields = unknownFields.build();
                    r();
                }
            } catch (Throwable undeclared$) {
                // Lets the checked t_2 from parsing leave a constructor that declares no
                // exceptions, reaching PARSER callers unchanged.
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Used only by Builder.buildPartial, which assigns the field values and presence bits
         * right after this call.
         */
        private GetJobsResponse(r_2.d_2 builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for DEFAULT_INSTANCE; the parameter only selects this overload and is never
         * read.
         */
        private GetJobsResponse(boolean noInit) {
            this.unknownFields = Q_2.c();
        }

        @Override
        public GetJobsResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public C_2 getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        @Override
        public boolean getGetTracksSuccess() {
            return this.getTracksSuccess;
        }

        /**
         * Makes an unset tracksToUpload read as the default TracksToUpload rather than null.
         */
        private void initFields() {
            this.tracksToUpload = TracksToUpload.getDefaultInstance();
            this.getTracksSuccess = false;
        }

        public I_2 getParserForType() {
            return PARSER;
        }

        @Override
        public int getSerializedSize() {
            // Returns the cached size once computed. For example, with only getTracksSuccess set,
            // bitField0 is 2, the first branch is skipped, and the size is b(2, value) plus the
            // unknown-field size.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 1) == 1) {
                size = 0 + s0.h_2.z(1, this.tracksToUpload);
            }
            if ((this.bitField0 & 2) == 2) {
                size += s0.h_2.b(2, this.getTracksSuccess);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public TracksToUpload getTracksToUpload() {
            return this.tracksToUpload;
        }

        @Override
        public TracksToUploadOrBuilder getTracksToUploadOrBuilder() {
            return this.tracksToUpload;
        }

        @Override
        public final Q_2 getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public boolean hasGetTracksSuccess() {
            return (this.bitField0 & 2) == 2;
        }

        @Override
        public boolean hasTracksToUpload() {
            return (this.bitField0 & 1) == 1;
        }

        @Override
        public final boolean isInitialized() {
            // No field of this message is checked here, so the first call stores 1 and every later
            // call returns true from the cache.
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == (byte) 1) {
                return true;
            }
            if (isInitialized == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public C_2.a_2 newBuilderForType_2() {
            return newBuilderForType();
        }

        @Override
        protected Builder s(r_2.e_2 parent) {
            return new Builder(parent);
        }

        @Override
        protected r_2.j_2 o() {
            return Upload.getJobsResponseFieldAccessors.e(GetJobsResponse.class, Builder.class);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        public B_2.a_2 toBuilder_2() {
            return toBuilder();
        }

        @Override
        public void writeTo(s0.h_2 output) throws IOException {
            // Computes and caches the size before any bytes are written. Fields are then written
            // in ascending field number, and unknown fields are written last.
            getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.t0(1, this.tracksToUpload);
            }
            if ((this.bitField0 & 2) == 2) {
                output.Z(2, this.getTracksSuccess);
            }
            getUnknownFields().writeTo(output);
        }

        // Throws a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Mutable counterpart of GetJobsResponse. The nested message lives either in
         * tracksToUpload or, once a field builder exists, in tracksToUploadBuilder, with
         * tracksToUpload left null; every accessor checks which of the two is active.
         */
        public static final class Builder extends r_2.d_2 implements GetJobsResponseOrBuilder {
            private int bitField0;
            private M_2 tracksToUploadBuilder;
            private boolean getTracksSuccess;
            /**
             * Starts as the default instance, so getTracksToUpload on a fresh builder never
             * returns null.
             */
            private TracksToUpload tracksToUpload = TracksToUpload.getDefaultInstance();

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(r_2.e_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.availabilityStatusDescriptor;
            }

            private static Builder create() {
                return new Builder();
            }

            // Switches from the plain message field to a nested field builder.
            private M_2 getTracksToUploadFieldBuilder() {
                // Created on first need and seeded from getTracksToUpload(), which must run before
                // tracksToUpload is nulled, or the current value would be lost.
                if (this.tracksToUploadBuilder == null) {
                    this.tracksToUploadBuilder = new M_2(getTracksToUpload(), g(), k());
                    this.tracksToUpload = null;
                }
                return this.tracksToUploadBuilder;
            }

            private void maybeForceBuilderInitialization() {
                // When this static flag is set, the nested field builder is created right away
                // instead of on first use.
                if (r_2.g) {
                    getTracksToUploadFieldBuilder();
                }
            }

            @Override
            public GetJobsResponse build() {
                GetJobsResponse result = buildPartial();
                // The check that buildPartial skips; a message that fails it is passed to
                // s0.a_2.a_3.c, whose result is thrown.
                if (!result.isInitialized()) {
                    throw s0.a_2.a_3.c(result);
                }
                return result;
            }

            @Override
            public GetJobsResponse buildPartial() {
                // Copies each presence bit separately and copies values even when unset, so an
                // unset boolean arrives as false with its bit clear.
                GetJobsResponse result = new GetJobsResponse(this);
                int fromBitField0 = this.bitField0;
                int toBitField0 = 0;
                if ((fromBitField0 & 1) == 1) {
                    toBitField0 |= 1;
                }
                // Takes the plain value, or asks the active field builder for its message through
                // b().
                if (this.tracksToUploadBuilder == null) {
                    result.tracksToUpload = this.tracksToUpload;
                } else {
                    result.tracksToUpload = (TracksToUpload) this.tracksToUploadBuilder.b();
                }
                if ((fromBitField0 & 2) == 2) {
                    toBitField0 |= 2;
                }
                result.getTracksSuccess = this.getTracksSuccess;
                result.bitField0 = toBitField0;
                m();
                return result;
            }

            public C_2 buildPartial_2() {
                return buildPartial();
            }

            @Override
            public Builder clear() {
                super.clear();
                // An existing field builder is kept and reset through c() rather than discarded,
                // so the builder stays in field-builder mode.
                if (this.tracksToUploadBuilder == null) {
                    this.tracksToUpload = TracksToUpload.getDefaultInstance();
                } else {
                    this.tracksToUploadBuilder.c();
                }
                this.getTracksSuccess = false;
                // ~3 clears bit values 1 and 2 together, marking both fields unset.
                this.bitField0 &= ~3;
                return this;
            }

            /**
             * These variants and the clone variants below differ only in return type and all
             * forward to one implementation.
             */
            public B_2.a_2 clear_2() {
                return clear();
            }

            public C_2.a_2 clear_3() {
                return clear();
            }

            public s0.a_2.a_3 clear_4() {
                return clear();
            }

            public Builder clearGetTracksSuccess() {
                // Clears the presence bit and also resets the stored value, so hasGetTracksSuccess
                // and getGetTracksSuccess both read as unset.
                this.bitField0 &= ~2;
                this.getTracksSuccess = false;
                n();
                return this;
            }

            public Builder clearTracksToUpload() {
                if (this.tracksToUploadBuilder == null) {
                    this.tracksToUpload = TracksToUpload.getDefaultInstance();
                    n();
                } else {
                    this.tracksToUploadBuilder.c();
                }
                // The bit is cleared on both paths, whether the plain value was reset or the field
                // builder was cleared.
                this.bitField0 &= ~1;
                return this;
            }

            @Override
            public Builder clone() {
                // Copies through an intermediate message, so the clone gets its own nested state
                // instead of sharing this builder's field builder.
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
            public GetJobsResponse getDefaultInstanceForType() {
                return GetJobsResponse.getDefaultInstance();
            }

            @Override
            public C_2 getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            @Override
            public s0.j_2.b_2 getDescriptorForType() {
                return Upload.availabilityStatusDescriptor;
            }

            @Override
            public boolean getGetTracksSuccess() {
                return this.getTracksSuccess;
            }

            @Override
            public TracksToUpload getTracksToUpload() {
                // Reads from the field builder through f() when one exists, because tracksToUpload
                // is null in that mode.
                if (this.tracksToUploadBuilder == null) {
                    return this.tracksToUpload;
                }
                return (TracksToUpload) this.tracksToUploadBuilder.f();
            }

            public TracksToUpload.Builder getTracksToUploadBuilder() {
                // Marks the field present before handing out the nested builder, so the field
                // counts as set even if the caller changes nothing; this also switches the builder
                // into field-builder mode for good.
                this.bitField0 |= 1;
                n();
                return (TracksToUpload.Builder) getTracksToUploadFieldBuilder().e();
            }

            @Override
            public TracksToUploadOrBuilder getTracksToUploadOrBuilder() {
                // Returns a live view through g() without building a message when the field
                // builder is active.
                if (this.tracksToUploadBuilder != null) {
                    return (TracksToUploadOrBuilder) this.tracksToUploadBuilder.g();
                }
                return this.tracksToUpload;
            }

            @Override
            protected r_2.j_2 h() {
                return Upload.getJobsResponseFieldAccessors.e(GetJobsResponse.class, Builder.class);
            }

            @Override
            public boolean hasGetTracksSuccess() {
                return (this.bitField0 & 2) == 2;
            }

            @Override
            public boolean hasTracksToUpload() {
                return (this.bitField0 & 1) == 1;
            }

            @Override
            public final boolean isInitialized() {
                // The builder has no fields to check, so build() only depends on the message's own
                // isInitialized.
                return true;
            }

            public Builder mergeFrom(GetJobsResponse other) {
                // Merging the default instance changes nothing, so the identity check returns
                // early.
                if (other == GetJobsResponse.getDefaultInstance()) {
                    return this;
                }
                // Only fields present in other are applied: the nested message is merged field by
                // field, while the boolean replaces the current value.
                if (other.hasTracksToUpload()) {
                    mergeTracksToUpload(other.getTracksToUpload());
                }
                if (other.hasGetTracksSuccess()) {
                    setGetTracksSuccess(other.getGetTracksSuccess());
                }
                mergeUnknownFields_2(other.getUnknownFields());
                return this;
            }

            @Override
            public Builder mergeFrom(B_2 other) {
                if (other instanceof GetJobsResponse) {
                    return mergeFrom((GetJobsResponse) other);
                }
                // Calls the superclass version directly, because this class's own mergeFrom_14
                // calls back into this method and would recurse.
                super.mergeFrom_14(other);
                return this;
            }

            @Override
            public Builder mergeFrom(s0.g_2 input, p_2 extensionRegistry) {
                try {
                    GetJobsResponse parsedMessage = null;
                    try {
                        // Lets the catch below name the parser's exception type.
                        if (false) {
                            throw (t_2) null;
                        }
                        // On a parse failure, the finally block below merges the partial message
                        // from e.a() before the exception propagates, so the builder keeps the
                        // fields read before the error.
                        parsedMessage = (GetJobsResponse) GetJobsResponse.PARSER.i(input, extensionRegistry);
                    } catch (t_2 e) {
                        parsedMessage = (GetJobsResponse) e.a();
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

            public Builder mergeTracksToUpload(TracksToUpload value) {
                if (this.tracksToUploadBuilder == null) {
                    // Merges into the existing value only when the field is set and not the
                    // default instance; otherwise the incoming value is stored as is. For example,
                    // right after clear() the bit is clear, so value replaces the field directly.
                    if ((this.bitField0 & 1) == 1 && this.tracksToUpload != TracksToUpload.getDefaultInstance()) {
                        this.tracksToUpload = TracksToUpload.newBuilder(this.tracksToUpload).mergeFrom(value).buildPartial();
                    } else {
                        this.tracksToUpload = value;
                    }
                    n();
                } else {
                    // In field-builder mode the merge is handled by h(value).
                    this.tracksToUploadBuilder.h(value);
                }
                this.bitField0 |= 1;
                return this;
            }

            public Builder setGetTracksSuccess(boolean value) {
                // Sets the presence bit together with the value, so even setting false makes
                // hasGetTracksSuccess return true.
                this.bitField0 |= 2;
                this.getTracksSuccess = value;
                n();
                return this;
            }

            public Builder setTracksToUpload(TracksToUpload.Builder builderForValue) {
                if (this.tracksToUploadBuilder == null) {
                    // Calls build() on the given builder, so its checks run at this point and only
                    // the built message is stored.
                    this.tracksToUpload = builderForValue.build();
                    n();
                } else {
                    this.tracksToUploadBuilder.j(builderForValue.build());
                }
                this.bitField0 |= 1;
                return this;
            }

            public Builder setTracksToUpload(TracksToUpload value) {
                if (this.tracksToUploadBuilder == null) {
                    // The null check guards only the plain-value path; in field-builder mode the
                    // value is passed straight to j().
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.tracksToUpload = value;
                    n();
                } else {
                    this.tracksToUploadBuilder.j(value);
                }
                this.bitField0 |= 1;
                return this;
            }

            // Throws a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

}
