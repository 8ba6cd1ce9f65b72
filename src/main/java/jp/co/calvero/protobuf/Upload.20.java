/*
 * Defines a message with three optional fields (a nested ResponseStatus, a client id string and a
 * server id string), along with its Builder and the read-only interfaces that both implement. A
 * message is filled either by the parsing constructor, which reads tagged fields from an s0.g_2
 * stream, or by Builder.buildPartial, which copies the builder's values into a new instance. Which
 * fields are present is tracked as bits in bitField0 (1 status, 2 client id, 4 server id), and
 * getSerializedSize and writeTo emit only those fields. The two strings are held as either a
 * String or an s0.f_2 and are converted lazily on access. Static descriptor and accessor-table
 * fields on Upload are read by the message and its builder through getDescriptor, o() and h().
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

/**
 * Outer holder whose static fields are shared by the nested types; PlaylistEntryResponse and its
 * Builder both read imageDescriptor and imageAccessorTable.
 */
public final class Upload {
    /**
     * Each descriptor field here is followed by an r_2.j_2 table field, except accessorTable12,
     * which sits between trackDescriptor's table and ResponseDescriptorExtraFive.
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
    private static final s0.j_2.b_2 imageDescriptor;
    private static r_2.j_2 imageAccessorTable;
    private static final s0.j_2.b_2 audioRefDescriptor2;
    private static r_2.j_2 ResponseFieldAccessorTableExtra;
    private static final s0.j_2.b_2 imageRefDescriptor2;
    private static r_2.j_2 ResponseFieldAccessorTableExtraTwo;
    private static final s0.j_2.b_2 audioRefDescriptor3;
    private static r_2.j_2 ResponseFieldAccessorTableExtraThree;
    private static final s0.j_2.b_2 trackDescriptor;
    private static r_2.j_2 ResponseFieldAccessorTableExtraFour;
    private static r_2.j_2 accessorTable12;
    private static final s0.j_2.b_2 ResponseDescriptorExtraFive;
    private static r_2.j_2 trackFieldAccessorTable;

    /**
     * Read-only view of a ResponseStatus; PlaylistEntryResponse.getResponseStatusOrBuilder returns
     * this type, so callers can read the status whether it is held as a built message or inside a
     * builder.
     */
    public interface ResponseStatusOrBuilder extends F_2 {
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

        ResponseStatus.ResponseCode getResponseCode();

        @Override
        Q_2 getUnknownFields();

        @Override
        boolean hasField(s0.j_2.g_2 field);

        boolean hasOneof(s0.j_2.k_2 oneof);

        boolean hasResponseCode();

        @Override
        boolean isInitialized();
    }

    /**
     * A message is not changed after construction except for its caches: the memoized size and
     * initialization flag, and the String or byte form of the two ids.
     */
    public static final class PlaylistEntryResponse extends r_2 implements PlaylistEntryResponseOrBuilder {
        /**
         * Under the protobuf wire format a tag is field number times 8 plus wire type 2 for
         * length-delimited data, so fields 1, 2 and 3 appear as tags 10, 18 and 26 in the parsing
         * constructor.
         */
        public static final int CLIENT_ID_FIELD_NUMBER = 2;
        public static final int RESPONSE_STATUS_FIELD_NUMBER = 1;
        public static final int SERVER_ID_FIELD_NUMBER = 3;
        /**
         * Every static parseFrom and parseDelimitedFrom overload casts the result of one of this
         * parser's methods; its i method runs the streaming constructor below.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public PlaylistEntryResponse i(s0.g_2 input, p_2 extensionRegistry) {
                return new PlaylistEntryResponse(input, extensionRegistry);
            }
        };
        /**
         * Built with the boolean constructor, so its fields are only set by initFields in the
         * static block. Builder.mergeFrom compares against this instance by identity and returns
         * early for it.
         */
        private static final PlaylistEntryResponse DEFAULT_INSTANCE = new PlaylistEntryResponse(true);
        /**
         * -1 means not yet computed, and 1 means initialized; isInitialized stores the value on
         * its first call.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not yet computed; getSerializedSize fills it on first use and returns the
         * cached value after that.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Bit 1 is responseStatus, bit 2 clientId and bit 4 serverId; the has methods,
         * getSerializedSize and writeTo test only these bits.
         */
        private int bitField0;
        /**
         * Holds either a String or an s0.f_2, depending on which getter last converted it;
         * clientId works the same way.
         */
        private Object serverId;
        private Object clientId;
        private ResponseStatus responseStatus;
        /**
         * Holds fields from the input whose tags this class does not handle, so that
         * getSerializedSize and writeTo can emit them again.
         */
        private final Q_2 unknownFields;

        static {
            DEFAULT_INSTANCE.initFields();
        }

        /**
         * Reads tags in a loop until a zero tag, or until t declines a tag. On failure the partly
         * filled instance is passed to ex.i before the exception is rethrown.
         */
        private PlaylistEntryResponse(s0.g_2 input, p_2 extensionRegistry) {
            try {
                // Sets the defaults first, so fields missing from the input read as the default
                // status and empty strings.
                initFields();
                Q_2.b_2 unknownFieldsBuilder = Q_2.e();
                int done = 0;
                while (done == 0) {
                    try {
                        try {
                            // A zero tag ends the loop and sets done to 1.
                            int tag = input.M();
                            if (tag != 0) {
                                // If field 1 was already read, the new occurrence is merged into
                                // the earlier one through a builder, so repeated occurrences
                                // combine. For example, two status entries in one input yield one
                                // status with the second merged on top of the first.
                                if (tag == 10) {
                                    ResponseStatus.Builder builder;
                                    if ((bitField0 & 1) == 1) {
                                        builder = responseStatus.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    ResponseStatus status = responseStatus = (ResponseStatus) input.w(ResponseStatus.PARSER, extensionRegistry);
                                    if (builder != null) {
                                        builder.mergeFrom(status);
                                        responseStatus = builder.buildPartial();
                                    }
                                    bitField0 |= 1;
                                    continue;
                                }
                                if (tag == 18) {
                                    // Keeps the raw bytes; decoding to a String waits until
                                    // getClientId is called.
                                    s0.f_2 bytes = input.n();
                                    bitField0 |= 2;
                                    clientId = bytes;
                                    continue;
                                }
                                if (tag == 26) {
                                    s0.f_2 bytes = input.n();
                                    bitField0 |= 4;
                                    serverId = bytes;
                                    continue;
                                }
                                // Any other tag is passed to t together with the unknown-field
                                // builder. A true result continues the loop; otherwise done is set
                                // and reading stops.
                                if (t(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                    continue;
                                }
                            }
                            done = 1;
                        } catch (t_2 ex) {
                            // A t_2 is passed this instance through ex.i before it is rethrown; an
                            // IOException is wrapped in a new t_2 and handled the same way.
                            throw ex.i(this);
                        } catch (IOException e) {
                            throw new t_2(e.getMessage()).i(this);
                        }
                    } catch (Throwable e) {
                        this.unknownFields = unknownFieldsBuilder.build();
                        r();
                        throw e;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
                r();
            } catch (Throwable throwable) {
                // Passes the throwable on unchanged, without a checked-exception declaration.
                throw rethrow(throwable);
            }
        }

        /**
         * Used by Builder.buildPartial; the unknown fields come from the builder, and buildPartial
         * sets the other fields afterwards.
         */
        private PlaylistEntryResponse(r_2.d_2 parent) {
            super(parent);
            unknownFields = parent.getUnknownFields();
        }

        /**
         * Used only for DEFAULT_INSTANCE; its fields stay null until the static block calls
         * initFields.
         */
        private PlaylistEntryResponse(boolean fromDefault) {
            unknownFields = Q_2.c();
        }

        private void initFields() {
            responseStatus = ResponseStatus.getDefaultInstance();
            clientId = "";
            serverId = "";
        }

        public static PlaylistEntryResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final s0.j_2.b_2 getDescriptor() {
            return Upload.imageDescriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Copies the message into a fresh builder through mergeFrom, so only fields whose presence
         * bits are set are taken over.
         */
        public static Builder newBuilder(PlaylistEntryResponse response) {
            return newBuilder().mergeFrom(response);
        }

        /**
         * This and the following overloads only pick the matching PARSER method for the kind of
         * input and cast its result.
         */
        public static PlaylistEntryResponse parseDelimitedFrom(InputStream stream) throws t_2 {
            return (PlaylistEntryResponse) PARSER.f(stream);
        }

        public static PlaylistEntryResponse parseDelimitedFrom(InputStream stream, p_2 extensionRegistry) throws t_2 {
            return (PlaylistEntryResponse) PARSER.d(stream, extensionRegistry);
        }

        public static PlaylistEntryResponse parseFrom(InputStream stream) throws t_2 {
            return (PlaylistEntryResponse) PARSER.c(stream);
        }

        public static PlaylistEntryResponse parseFrom(InputStream stream, p_2 extensionRegistry) throws t_2 {
            return (PlaylistEntryResponse) PARSER.b(stream, extensionRegistry);
        }

        public static PlaylistEntryResponse parseFrom(s0.f_2 bytes) throws t_2 {
            return (PlaylistEntryResponse) PARSER.h(bytes);
        }

        public static PlaylistEntryResponse parseFrom(s0.f_2 bytes, p_2 extensionRegistry) throws t_2 {
            return (PlaylistEntryResponse) PARSER.k(bytes, extensionRegistry);
        }

        public static PlaylistEntryResponse parseFrom(s0.g_2 input) throws t_2 {
            return (PlaylistEntryResponse) PARSER.g(input);
        }

        public static PlaylistEntryResponse parseFrom(s0.g_2 input, p_2 extensionRegistry) throws t_2 {
            return (PlaylistEntryResponse) PARSER.j(input, extensionRegistry);
        }

        public static PlaylistEntryResponse parseFrom(byte[] bs) throws t_2 {
            return (PlaylistEntryResponse) PARSER.a(bs);
        }

        public static PlaylistEntryResponse parseFrom(byte[] bs, p_2 extensionRegistry) throws t_2 {
            return (PlaylistEntryResponse) PARSER.e(bs, extensionRegistry);
        }

        @Override
        protected Builder s(r_2.e_2 parent) {
            return new Builder(parent);
        }

        @Override
        public String getClientId() {
            // Returns a cached String directly. Otherwise it decodes the bytes with p() and stores
            // the String back only when bytes.i() is true, so in the other case every call decodes
            // again.
            Object clientId = this.clientId;
            if (clientId instanceof String) {
                return (String) clientId;
            }
            s0.f_2 bytes = (s0.f_2) clientId;
            String result = bytes.p();
            if (bytes.i()) {
                this.clientId = result;
            }
            return result;
        }

        @Override
        public s0.f_2 getClientIdBytes() {
            // The reverse of getClientId: a String is encoded with s0.f_2.d and the bytes replace
            // it, so the field switches form depending on which getter was called last.
            Object clientId = this.clientId;
            if (clientId instanceof String) {
                s0.f_2 bytes = s0.f_2.d((String) clientId);
                this.clientId = bytes;
                return bytes;
            }
            return (s0.f_2) clientId;
        }

        @Override
        public PlaylistEntryResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public C_2 getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public I_2 getParserForType() {
            return PARSER;
        }

        @Override
        public ResponseStatus getResponseStatus() {
            return responseStatus;
        }

        @Override
        public ResponseStatusOrBuilder getResponseStatusOrBuilder() {
            return responseStatus;
        }

        /**
         * Adds the encoded size of each present field and the unknown fields' size, then caches
         * the total. For example, with only clientId set (bitField0 = 2), the result is h_2.e(2,
         * client id bytes) plus the unknown fields' size.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int dataSize;
            if ((bitField0 & 1) == 1) {
                dataSize = s0.h_2.z(1, responseStatus);
            } else {
                dataSize = 0;
            }
            if ((bitField0 & 2) == 2) {
                dataSize += s0.h_2.e(2, getClientIdBytes());
            }
            // The server id term is added only when bit 4 is set; the sum is stored in
            // memoizedSerializedSize as it is returned.
            return this.memoizedSerializedSize = ((bitField0 & 4) == 4 ? dataSize + s0.h_2.e(3, getServerIdBytes()) : dataSize)
                    + getUnknownFields().getSerializedSize();
        }

        @Override
        public String getServerId() {
            Object serverId = this.serverId;
            if (serverId instanceof String) {
                return (String) serverId;
            }
            s0.f_2 bytes = (s0.f_2) serverId;
            String result = bytes.p();
            if (bytes.i()) {
                this.serverId = result;
            }
            return result;
        }

        @Override
        public s0.f_2 getServerIdBytes() {
            Object serverId = this.serverId;
            if (serverId instanceof String) {
                s0.f_2 bytes = s0.f_2.d((String) serverId);
                this.serverId = bytes;
                return bytes;
            }
            return (s0.f_2) serverId;
        }

        @Override
        public final Q_2 getUnknownFields() {
            return unknownFields;
        }

        @Override
        public boolean hasClientId() {
            return (bitField0 & 2) == 2;
        }

        @Override
        public boolean hasResponseStatus() {
            return (bitField0 & 1) == 1;
        }

        @Override
        public boolean hasServerId() {
            return (bitField0 & 4) == 4;
        }

        /**
         * No code here sets memoizedIsInitialized to 0, so the first call stores 1 and every call
         * returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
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
        protected r_2.j_2 o() {
            // Passes this class and its Builder to imageAccessorTable.e and returns the result.
            return Upload.imageAccessorTable.e(PlaylistEntryResponse.class, Builder.class);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        public B_2.a_2 toBuilder_2() {
            return toBuilder();
        }

        /**
         * Computes the size cache first, then writes fields 1, 2 and 3 in number order, each only
         * if its bit is set, followed by the unknown fields. This matches the terms summed in
         * getSerializedSize.
         */
        @Override
        public void writeTo(s0.h_2 output) throws IOException {
            getSerializedSize();
            if ((bitField0 & 1) == 1) {
                output.t0(1, responseStatus);
            }
            if ((bitField0 & 2) == 2) {
                output.c0(2, getClientIdBytes());
            }
            if ((bitField0 & 4) == 4) {
                output.c0(3, getServerIdBytes());
            }
            getUnknownFields().writeTo(output);
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Mutable counterpart of the message. The status lives either in responseStatus or, once
         * getResponseStatusFieldBuilder has run, in responseStatusBuilder with responseStatus set
         * to null; every status accessor checks which one holds it.
         */
        public static final class Builder extends r_2.d_2 implements PlaylistEntryResponseOrBuilder {
            private int bitField0;
            private M_2 responseStatusBuilder;
            private ResponseStatus responseStatus = ResponseStatus.getDefaultInstance();
            private Object clientId = "";
            private Object serverId = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(r_2.e_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.imageDescriptor;
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Creates the M_2 holder once, seeded with the current status, and sets responseStatus
             * to null, so from then on only the holder has the value.
             */
            private M_2 getResponseStatusFieldBuilder() {
                if (responseStatusBuilder == null) {
                    responseStatusBuilder = new M_2(getResponseStatus(), g(), k());
                    responseStatus = null;
                }
                return responseStatusBuilder;
            }

            /**
             * When r_2.g is true, the status holder is created at construction time instead of on
             * first request.
             */
            private void maybeForceBuilderInitialization() {
                if (r_2.g) {
                    getResponseStatusFieldBuilder();
                }
            }

            /**
             * Throws the value returned by s0.a_2.a_3.c if the result is not initialized. Since
             * PlaylistEntryResponse.isInitialized returns true in every case shown, this returns
             * the buildPartial result.
             */
            @Override
            public PlaylistEntryResponse build() {
                PlaylistEntryResponse response = buildPartial();
                if (!response.isInitialized()) {
                    throw s0.a_2.a_3.c(response);
                }
                return response;
            }

            /**
             * Copies the presence bits and all three values into a new message. The values are
             * copied even when their bits are clear, but only the bits decide has, size and
             * output. For example, bitField0 = 5 gives the message bits 5, so clientId is reported
             * absent.
             */
            @Override
            public PlaylistEntryResponse buildPartial() {
                PlaylistEntryResponse response = new PlaylistEntryResponse(this);
                int fromBitField = bitField0;
                // Starts with bit 1 set and clears it when the builder lacks the status bit; bits
                // 2 and 4 are added below.
                int toBitField = 1;
                if ((fromBitField & 1) != 1) {
                    toBitField = 0;
                }
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder == null) {
                    response.responseStatus = responseStatus;
                } else {
                    response.responseStatus = (ResponseStatus) fieldBuilder.b();
                }
                if ((fromBitField & 2) == 2) {
                    toBitField |= 2;
                }
                response.clientId = clientId;
                int combined = (fromBitField & 4) == 4 ? toBitField | 4 : toBitField;
                response.serverId = serverId;
                response.bitField0 = combined;
                m();
                return response;
            }

            public C_2 buildPartial_2() {
                return buildPartial();
            }

            /**
             * Resets all three fields to their defaults. An existing status holder is reset
             * through c() rather than being dropped.
             */
            @Override
            public Builder clear() {
                super.clear();
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder == null) {
                    responseStatus = ResponseStatus.getDefaultInstance();
                } else {
                    fieldBuilder.c();
                }
                int fromBitField = bitField0;
                clientId = "";
                serverId = "";
                // ~7 clears the three presence bits; for example, 6 becomes 0.
                bitField0 = fromBitField & ~7;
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
             * Restores the default message's client id, which initFields sets to the empty string.
             */
            public Builder clearClientId() {
                bitField0 &= ~2;
                clientId = PlaylistEntryResponse.getDefaultInstance().getClientId();
                n();
                return this;
            }

            /**
             * With a status holder in place, it is reset through c() rather than replaced, so the
             * builder stays in holder mode.
             */
            public Builder clearResponseStatus() {
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder == null) {
                    responseStatus = ResponseStatus.getDefaultInstance();
                    n();
                } else {
                    fieldBuilder.c();
                }
                bitField0 &= ~1;
                return this;
            }

            public Builder clearServerId() {
                bitField0 &= ~4;
                serverId = PlaylistEntryResponse.getDefaultInstance().getServerId();
                n();
                return this;
            }

            /**
             * Builds a partial message and merges it into a new builder; since mergeFrom copies
             * only fields whose bits are set, values with cleared bits are not carried over.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * This and the following clone variants return the same clone() result under other
             * return types.
             */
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
            public String getClientId() {
                Object clientId = this.clientId;
                if (!(clientId instanceof String)) {
                    s0.f_2 bytes = (s0.f_2) clientId;
                    String result = bytes.p();
                    if (bytes.i()) {
                        this.clientId = result;
                    }
                    return result;
                }
                return (String) clientId;
            }

            @Override
            public s0.f_2 getClientIdBytes() {
                Object clientId = this.clientId;
                if (clientId instanceof String) {
                    s0.f_2 bytes = s0.f_2.d((String) clientId);
                    this.clientId = bytes;
                    return bytes;
                }
                return (s0.f_2) clientId;
            }

            @Override
            public PlaylistEntryResponse getDefaultInstanceForType() {
                return PlaylistEntryResponse.getDefaultInstance();
            }

            @Override
            public C_2 getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            @Override
            public s0.j_2.b_2 getDescriptorForType() {
                return Upload.imageDescriptor;
            }

            /**
             * Reads from whichever holder has the status: the direct field, or f() of the M_2
             * holder.
             */
            @Override
            public ResponseStatus getResponseStatus() {
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder == null) {
                    return responseStatus;
                }
                return (ResponseStatus) fieldBuilder.f();
            }

            /**
             * Marks the status as present and switches the builder to holder mode before returning
             * the nested builder, even if the caller then changes nothing.
             */
            public ResponseStatus.Builder getResponseStatusBuilder() {
                bitField0 |= 1;
                n();
                return (ResponseStatus.Builder) getResponseStatusFieldBuilder().e();
            }

            @Override
            public ResponseStatusOrBuilder getResponseStatusOrBuilder() {
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder != null) {
                    return (ResponseStatusOrBuilder) fieldBuilder.g();
                }
                return responseStatus;
            }

            @Override
            public String getServerId() {
                Object serverId = this.serverId;
                if (!(serverId instanceof String)) {
                    s0.f_2 bytes = (s0.f_2) serverId;
                    String result = bytes.p();
                    if (bytes.i()) {
                        this.serverId = result;
                    }
                    return result;
                }
                return (String) serverId;
            }

            @Override
            public s0.f_2 getServerIdBytes() {
                Object serverId = this.serverId;
                if (serverId instanceof String) {
                    s0.f_2 bytes = s0.f_2.d((String) serverId);
                    this.serverId = bytes;
                    return bytes;
                }
                return (s0.f_2) serverId;
            }

            @Override
            protected r_2.j_2 h() {
                return Upload.imageAccessorTable.e(PlaylistEntryResponse.class, Builder.class);
            }

            @Override
            public boolean hasClientId() {
                return (bitField0 & 2) == 2;
            }

            @Override
            public boolean hasResponseStatus() {
                return (bitField0 & 1) == 1;
            }

            @Override
            public boolean hasServerId() {
                return (bitField0 & 4) == 4;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Field-wise merge: a present status is merged into the builder's, present ids
             * overwrite the builder's ids, and unknown fields are merged. Passing the default
             * instance changes nothing.
             */
            public Builder mergeFrom(PlaylistEntryResponse response) {
                if (response == PlaylistEntryResponse.getDefaultInstance()) {
                    return this;
                }
                if (response.hasResponseStatus()) {
                    mergeResponseStatus(response.getResponseStatus());
                }
                if (response.hasClientId()) {
                    bitField0 |= 2;
                    clientId = response.clientId;
                    n();
                }
                if (response.hasServerId()) {
                    bitField0 |= 4;
                    serverId = response.serverId;
                    n();
                }
                mergeUnknownFields_2(response.getUnknownFields());
                return this;
            }

            /**
             * A PlaylistEntryResponse takes the typed path above; any other B_2 is handed to
             * super.mergeFrom_14.
             */
            @Override
            public Builder mergeFrom(B_2 other) {
                if (other instanceof PlaylistEntryResponse) {
                    return mergeFrom((PlaylistEntryResponse) other);
                }
                super.mergeFrom_14(other);
                return this;
            }

            /**
             * Parses a whole message from the stream, then merges it. If parsing throws t_2, the
             * message returned by ex.a() is merged before the exception is rethrown, so the
             * builder keeps whatever was read.
             */
            @Override
            public Builder mergeFrom(s0.g_2 input, p_2 extensionRegistry) {
                try {
                    PlaylistEntryResponse parsedMessage = null;
                    PlaylistEntryResponse parsed;
                    try {
                        try {
                            if (false) {
                                throw (t_2) null;
                            }
                            parsed = (PlaylistEntryResponse) PlaylistEntryResponse.PARSER.i(input, extensionRegistry);
                        } catch (t_2 ex) {
                            parsedMessage = (PlaylistEntryResponse) ex.a();
                            throw ex;
                        }
                    } catch (Throwable e) {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                        throw e;
                    }
                    if (parsed != null) {
                        mergeFrom(parsed);
                    }
                    return this;
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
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

            /**
             * If a non-default status is already present, the value is merged into it field by
             * field. Otherwise the value replaces it, so merging into an unset status takes the
             * value as it is.
             */
            public Builder mergeResponseStatus(ResponseStatus value) {
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder == null) {
                    if ((bitField0 & 1) == 1 && responseStatus != ResponseStatus.getDefaultInstance()) {
                        responseStatus = ResponseStatus.newBuilder(responseStatus).mergeFrom(value).buildPartial();
                    } else {
                        responseStatus = value;
                    }
                    n();
                } else {
                    fieldBuilder.h(value);
                }
                bitField0 |= 1;
                return this;
            }

            public Builder setClientId(String value) {
                // Calling getClass on a null value throws NullPointerException before any builder
                // state changes; the other setters use the same check.
                value.getClass();
                bitField0 |= 2;
                clientId = value;
                n();
                return this;
            }

            public Builder setClientIdBytes(s0.f_2 value) {
                value.getClass();
                bitField0 |= 2;
                clientId = value;
                n();
                return this;
            }

            /**
             * Builds the given builder at call time, so later changes to that builder are not
             * reflected here.
             */
            public Builder setResponseStatus(ResponseStatus.Builder builder) {
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder == null) {
                    responseStatus = builder.build();
                    n();
                } else {
                    fieldBuilder.j(builder.build());
                }
                bitField0 |= 1;
                return this;
            }

            public Builder setResponseStatus(ResponseStatus value) {
                M_2 fieldBuilder = responseStatusBuilder;
                if (fieldBuilder == null) {
                    value.getClass();
                    responseStatus = value;
                    n();
                } else {
                    fieldBuilder.j(value);
                }
                bitField0 |= 1;
                return this;
            }

            public Builder setServerId(String value) {
                value.getClass();
                bitField0 |= 4;
                serverId = value;
                n();
                return this;
            }

            public Builder setServerIdBytes(s0.f_2 value) {
                value.getClass();
                bitField0 |= 4;
                serverId = value;
                n();
                return this;
            }

            // Rethrows any throwable without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Read-only view implemented by both PlaylistEntryResponse and its Builder, so callers can
     * read the fields and their presence without building a message.
     */
    public interface PlaylistEntryResponseOrBuilder extends F_2 {
        List findInitializationErrors();

        @Override
        Map getAllFields();

        String getClientId();

        s0.f_2 getClientIdBytes();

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

        ResponseStatus getResponseStatus();

        ResponseStatusOrBuilder getResponseStatusOrBuilder();

        String getServerId();

        s0.f_2 getServerIdBytes();

        @Override
        Q_2 getUnknownFields();

        boolean hasClientId();

        @Override
        boolean hasField(s0.j_2.g_2 field);

        boolean hasOneof(s0.j_2.k_2 oneof);

        boolean hasResponseStatus();

        boolean hasServerId();

        @Override
        boolean isInitialized();
    }
}
