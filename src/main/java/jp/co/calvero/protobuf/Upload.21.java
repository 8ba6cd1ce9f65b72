/*
 * Defines a protobuf message named PlaylistResponse, its Builder, and a read-only interface for a
 * nested ResponseStatus. A message is filled in one of two ways: by the private stream
 * constructor, which the shared PARSER calls, or by the Builder, whose buildPartial copies its
 * values into a new message. Both sides use the same presence bits in bitField0_: 0x1 for
 * response_status, 0x2 for client_id and 0x4 for server_id. String fields are held either as a
 * String or in the s0.f_2 byte form, and each getter converts to the form asked for and may cache
 * the result. Every parseFrom overload goes through PARSER.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.io.InputStream;

import s0.B_2;
import s0.F_2;
import s0.I_2;
import s0.M_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

/**
 * Holds the static descriptors and accessor tables next to the nested message types; it declares
 * no instance fields.
 */
public final class Upload {
    // Message descriptors and the field accessor tables built from them
    private static final s0.j_2.b_2 firstMessageDescriptor;
    private static r_2.j_2 firstMessageAccessorTable;
    private static final s0.j_2.b_2 secondMessageDescriptor;
    private static r_2.j_2 secondMessageAccessorTable;
    private static final s0.j_2.b_2 thirdMessageDescriptor;
    private static r_2.j_2 thirdMessageAccessorTable;
    private static final s0.j_2.b_2 fourthMessageDescriptor;
    private static r_2.j_2 fourthMessageAccessorTable;
    private static final s0.j_2.b_2 fifthMessageDescriptor;
    private static r_2.j_2 fifthMessageAccessorTable;
	/**
	 * PlaylistResponse and its Builder both return this descriptor from getDescriptor, and the
	 * Builder also returns it from getDescriptorForType.
	 */
	private static final s0.j_2.b_2 artistDescriptor;
    /**
     * Paired with PlaylistResponse and Builder through e in both o() on the message and h() on the
     * Builder.
     */
    private static r_2.j_2 accessorTable12;
    private static final s0.j_2.b_2 seventhMessageDescriptor;
    private static r_2.j_2 seventhMessageAccessorTable;
    private static final s0.j_2.b_2 eighthMessageDescriptor;
    private static r_2.j_2 eighthMessageAccessorTable;
    private static final s0.j_2.b_2 ninthMessageDescriptor;
    private static r_2.j_2 ninthMessageAccessorTable;
    private static final s0.j_2.b_2 tenthMessageDescriptor;
    private static r_2.j_2 tenthMessageAccessorTable;
    private static final s0.j_2.b_2 eleventhMessageDescriptor;
    private static r_2.j_2 eleventhMessageAccessorTable;
    private static r_2.j_2 twelfthMessageAccessorTable;
    private static final s0.j_2.b_2 thirteenthMessageDescriptor;
    private static r_2.j_2 thirteenthMessageAccessorTable;
	
	/**
	 * Read side shared by the immutable message and its Builder, so code that only reads fields
	 * can accept either one. Each has method reports the field's presence bit, so a field set
	 * explicitly to its default value still counts as present.
	 */
	public static interface PlaylistResponseOrBuilder extends F_2 {

        public boolean hasResponseStatus();
        public ResponseStatus getResponseStatus();
        public ResponseStatusOrBuilder getResponseStatusOrBuilder();

        /**
         * <code>optional string client_id = 2;</code>
         */
        public boolean hasClientId();
        /**
         * <code>optional string client_id = 2;</code>
         */
        public String getClientId();
        /**
         * <code>optional string client_id = 2;</code>
         */
        public s0.f_2
            getClientIdBytes();

        /**
         * <code>optional string server_id = 3;</code>
         */
        public boolean hasServerId();
        /**
         * <code>optional string server_id = 3;</code>
         */
        public String getServerId();
        /**
         * <code>optional string server_id = 3;</code>
         */
        public s0.f_2
            getServerIdBytes();
    }
	/**
     * Protobuf type {@code PlaylistResponse}
     */
    public static final class PlaylistResponse extends
            r_2 implements
            PlaylistResponseOrBuilder {
        // Use PlaylistResponse.newBuilder() to construct.
        private PlaylistResponse(r_2.d_2 builder) {
            // Only Builder.buildPartial calls this constructor. It fills the field values and
            // bitField0_ on the new object after this returns; here the message takes over the
            // builder's unknown fields.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Used only to create defaultInstance. No field is set here; the static block below runs
         * initFields afterwards.
         */
        private PlaylistResponse(boolean noInit) { this.unknownFields = Q_2.c(); }

        private static final PlaylistResponse defaultInstance = new PlaylistResponse(true);
        static {
            // The default instance keeps bitField0_ at 0, so every has method on it returns false
            // while the getters return "" or the default ResponseStatus.
            defaultInstance.initFields();
        }
        public static PlaylistResponse getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public PlaylistResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Final, yet the parsing constructor assigns it in its finally block, so even a message
         * whose parse failed ends up with an unknown-field set.
         */
        private final Q_2 unknownFields;
        @Override
        public final Q_2
        getUnknownFields() {
            return this.unknownFields;
        }
        /**
         * Reads tags until tag 0 or until t returns false for a tag this switch does not handle.
         * Such tags go to t together with the unknown-field builder. initFields runs first so that
         * absent fields hold their defaults rather than null.
         */
        private PlaylistResponse(
                s0.g_2 input,
                p_2 extensionRegistry)
                throws t_2 {
            initFields();
            Q_2.b_2 unknownFields =
                    Q_2.e();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.M();
                    // Each case value is the field number times eight plus two, the
                    // length-delimited wire type: field 1 gives 10, field 2 gives 18, and field 3
                    // gives 26.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!t(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            ResponseStatus.Builder subBuilder = null;
                            // If response_status already appeared earlier in the same input, the
                            // earlier value is turned into a builder so that the new occurrence is
                            // merged into it instead of replacing it.
                            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                subBuilder = responseStatus_.toBuilder();
                            }
                            responseStatus_ = (ResponseStatus) input.w(ResponseStatus.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(responseStatus_);
                                responseStatus_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        case 18: {
                            // The raw bytes are stored as read. Decoding into a String waits until
                            // getClientId is called, and a later occurrence of the same tag
                            // overwrites this one.
                            s0.f_2 bs = input.n();
                            bitField0_ |= 0x00000002;
                            clientId_ = bs;
                            break;
                        }
                        case 26: {
                            s0.f_2 bs = input.n();
                            bitField0_ |= 0x00000004;
                            serverId_ = bs;
                            break;
                        }
                    }
                }
            } catch (t_2 e) {
                // Both failure paths end up throwing t_2 with this partly built message passed to
                // i. An IOException is rewrapped with its own message text.
                throw e.i(this);
            } catch (IOException e) {
                throw new t_2(
                        e.getMessage()).i(this);
            } finally {
                // Runs on success and on failure alike, so unknown fields collected before an
                // error are kept; r() is called after that assignment.
                this.unknownFields = unknownFields.build();
                r();
            }
        }
        public static final s0.j_2.b_2
        getDescriptor() {
            return Upload.artistDescriptor;
        }

        @Override
		protected r_2.j_2 o() {
            return accessorTable12.e(
                    PlaylistResponse.class, Builder.class);
        }

        /**
         * Each parse builds a fresh message through the stream constructor above. All parseFrom
         * and parseDelimitedFrom methods delegate here.
         */
        public static I_2 PARSER =
                new s0.c_2() {
                    @Override
                    public PlaylistResponse i(
                            s0.g_2 input,
                            p_2 extensionRegistry)
                            throws t_2 {
                        return new PlaylistResponse(input, extensionRegistry);
                    }
                };

        public I_2 getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits: 0x1 is response_status, 0x2 is client_id and 0x4 is server_id. For
         * example, a message read with only client_id and server_id holds 6.
         */
        private int bitField0_;
        public static final int RESPONSE_STATUS_FIELD_NUMBER = 1;
        private ResponseStatus responseStatus_;
        /**
         * <code>optional ResponseStatus response_status = 1;</code>
         */
        public boolean hasResponseStatus() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>optional ResponseStatus response_status = 1;</code>
         */
        public ResponseStatus getResponseStatus() {
            // Returns the default ResponseStatus rather than null when the field is absent,
            // because initFields set it before parsing.
            return responseStatus_;
        }
        /**
         * <code>optional ResponseStatus response_status = 1;</code>
         */
        public ResponseStatusOrBuilder getResponseStatusOrBuilder() {
            return responseStatus_;
        }

        public static final int CLIENT_ID_FIELD_NUMBER = 2;
        /**
         * Holds either a String or an s0.f_2. The field is typed Object so that each getter can
         * swap in the form it was asked for.
         */
        private Object clientId_;
        /**
         * <code>optional string client_id = 2;</code>
         */
        public boolean hasClientId() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>optional string client_id = 2;</code>
         */
        public String getClientId() {
            Object ref = clientId_;
            // A parsed message starts with the byte form. The decoded String is cached only when
            // bs.i() is true; otherwise every call decodes again.
            if (ref instanceof String) {
                return (String) ref;
            } else {
                s0.f_2 bs =
                        (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) {
                    clientId_ = s;
                }
                return s;
            }
        }
        /**
         * <code>optional string client_id = 2;</code>
         */
        public s0.f_2
        getClientIdBytes() {
            Object ref = clientId_;
            // The String form is converted with s0.f_2.d and replaces the field, so writeTo and
            // getSerializedSize reuse those bytes on later calls.
            if (ref instanceof String) {
                s0.f_2 b = 
                        s0.f_2.d((String) ref);
                clientId_ = b;
                return b;
            } else {
                return (s0.f_2) ref;
            }
        }

        public static final int SERVER_ID_FIELD_NUMBER = 3;
        private Object serverId_;
        /**
         * <code>optional string server_id = 3;</code>
         */
        public boolean hasServerId() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>optional string server_id = 3;</code>
         */
        public String getServerId() {
            // Same String or byte handling as getClientId, applied to server_id.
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
        /**
         * <code>optional string server_id = 3;</code>
         */
        public s0.f_2
        getServerIdBytes() {
            // Converts a String held in serverId_ to the byte form and caches it, as
            // getClientIdBytes does.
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

        /**
         * Sets only the values and leaves bitField0_ alone, so has methods still report absence
         * until a tag is read or a builder sets the bit.
         */
        private void initFields() {
            responseStatus_ = ResponseStatus.getDefaultInstance();
            clientId_ = "";
            serverId_ = "";
        }
        /**
         * -1 means not yet computed. No field is checked, so the first call stores 1 and every
         * call returns true.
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
            // Called first so the size is memoized before writing. Fields are written in
            // field-number order and only when their presence bit is set, followed by the unknown
            // fields.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.t0(1, responseStatus_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.c0(2, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.c0(3, getServerIdBytes());
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 marks the size as not yet computed. Once stored it is never reset, which holds
         * because the message has no setters.
         */
        private int memoizedSerializedSize = -1;
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Each present field adds its tag and encoded length. For example, a message with only
            // client_id set adds just the e(2, ...) term and the unknown-field size.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += s0.h_2
                        .z(1, responseStatus_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += s0.h_2
                        .e(2, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += s0.h_2
                        .e(3, getServerIdBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each overload hands a different input type to a different PARSER method, and all return
         * the same cast message type.
         */
        public static PlaylistResponse parseFrom(
                s0.f_2 data)
                throws t_2 {
            return (PlaylistResponse) PARSER.h(data);
        }
        public static PlaylistResponse parseFrom(
                s0.f_2 data,
                p_2 extensionRegistry)
                throws t_2 {
            return (PlaylistResponse) PARSER.k(data, extensionRegistry);
        }
        public static PlaylistResponse parseFrom(byte[] data)
                throws t_2 {
            return (PlaylistResponse) PARSER.a(data);
        }
        public static PlaylistResponse parseFrom(
                byte[] data,
                p_2 extensionRegistry)
                throws t_2 {
            return (PlaylistResponse) PARSER.e(data, extensionRegistry);
        }
        public static PlaylistResponse parseFrom(InputStream input)
                throws t_2 {
            return (PlaylistResponse) PARSER.c(input);
        }
        public static PlaylistResponse parseFrom(
                InputStream input,
                p_2 extensionRegistry)
                throws t_2 {
            return (PlaylistResponse) PARSER.b(input, extensionRegistry);
        }
        public static PlaylistResponse parseDelimitedFrom(InputStream input)
                throws t_2 {
            return (PlaylistResponse) PARSER.f(input);
        }
        public static PlaylistResponse parseDelimitedFrom(
                InputStream input,
                p_2 extensionRegistry)
                throws t_2 {
            return (PlaylistResponse) PARSER.d(input, extensionRegistry);
        }
        public static PlaylistResponse parseFrom(
                s0.g_2 input)
                throws t_2 {
            return (PlaylistResponse) PARSER.g(input);
        }
        public static PlaylistResponse parseFrom(
                s0.g_2 input,
                p_2 extensionRegistry)
                throws t_2 {
            return (PlaylistResponse) PARSER.j(input, extensionRegistry);
        }

        public static Builder newBuilder() { return Builder.create(); }
        @Override
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype through mergeFrom, so passing the default instance yields an empty
         * builder.
         */
        public static Builder newBuilder(PlaylistResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        @Override
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Creates a Builder attached to parent through the private Builder(parent) constructor.
         */
        @Override
        protected Builder s(
                r_2.e_2 parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Protobuf type {@code PlaylistResponse}
         */
        public static final class Builder extends
                r_2.d_2
                implements PlaylistResponseOrBuilder {
            public static final s0.j_2.b_2
            getDescriptor() {
                return Upload.artistDescriptor;
            }

            @Override
			protected r_2.j_2
            h() {
                return Upload.accessorTable12.e(
                        PlaylistResponse.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    r_2.e_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * When the static flag r_2.g is set, the nested status field builder is created at
             * construction time instead of on first use.
             */
            private void maybeForceBuilderInitialization() {
                if (r_2
                        .g) {
                    getResponseStatusFieldBuilder();
                }
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets each field and clears its bit. For response_status this resets whichever
             * representation is active: the plain value, or the nested builder through c().
             */
            @Override
            public Builder clear() {
                super.clear();
                if (responseStatusBuilder_ == null) {
                    responseStatus_ = ResponseStatus.getDefaultInstance();
                } else {
                    responseStatusBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                clientId_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                serverId_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Copies through buildPartial and then mergeFrom, so the clone receives only the
             * fields whose bits are set, plus the unknown fields.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public s0.j_2.b_2
            getDescriptorForType() {
                return Upload.artistDescriptor;
            }

            @Override
            public PlaylistResponse getDefaultInstanceForType() {
                return PlaylistResponse.getDefaultInstance();
            }

            /**
             * The message's isInitialized always returns true, so the check passes and build
             * returns the same result as buildPartial.
             */
            @Override
            public PlaylistResponse build() {
                PlaylistResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw s0.a_2.a_3.c(result);
                }
                return result;
            }

            /**
             * Copies every value even when its bit is clear, but carries over only the bits that
             * are set. For example, a builder with only server_id set gives a result with
             * bitField0_ 4. The status comes from the nested builder through b() when that builder
             * exists.
             */
            @Override
            public PlaylistResponse buildPartial() {
                PlaylistResponse result = new PlaylistResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                if (responseStatusBuilder_ == null) {
                    result.responseStatus_ = responseStatus_;
                } else {
                    result.responseStatus_ = (ResponseStatus) responseStatusBuilder_.b();
                }
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.clientId_ = clientId_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.serverId_ = serverId_;
                result.bitField0_ = to_bitField0_;
                m();
                return result;
            }

            /**
             * A PlaylistResponse goes to the typed merge below; any other message goes to
             * mergeFrom_14 on the superclass.
             */
            @Override
            public Builder mergeFrom(B_2 other) {
                if (other instanceof PlaylistResponse) {
                    return mergeFrom((PlaylistResponse)other);
                } else {
                    super.mergeFrom_14(other);
                    return this;
                }
            }

            public Builder mergeFrom(PlaylistResponse other) {
                // Merging the shared default instance changes nothing, so it returns early.
                if (other == PlaylistResponse.getDefaultInstance()) return this;
                // The nested status is merged field by field, while the strings replace the
                // current value in whatever form, String or bytes, the other message holds. Fields
                // absent from other leave this builder unchanged.
                if (other.hasResponseStatus()) {
                    mergeResponseStatus(other.getResponseStatus());
                }
                if (other.hasClientId()) {
                    bitField0_ |= 0x00000002;
                    clientId_ = other.clientId_;
                    n();
                }
                if (other.hasServerId()) {
                    bitField0_ |= 0x00000004;
                    serverId_ = other.serverId_;
                    n();
                }
                mergeUnknownFields_2(other.getUnknownFields());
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
                    throws IOException {
                PlaylistResponse parsedMessage = null;
                try {
                    // Parses the whole input into a message first, then merges that message into
                    // this builder.
                    parsedMessage = (PlaylistResponse) PARSER.i(input, extensionRegistry);
                } catch (t_2 e) {
                    // On a parse error, the partial message obtained from e.a() is still merged in
                    // the finally block before the exception is rethrown, so fields read before
                    // the error stay in this builder.
                    parsedMessage = (PlaylistResponse) e.a();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Uses the same bit layout as the message: 0x1, 0x2 and 0x4 for the three fields.
             */
            private int bitField0_;

            /**
             * Used only until getResponseStatusFieldBuilder creates responseStatusBuilder_. From
             * then on this field is null and every access goes through the M_2 builder.
             */
            private ResponseStatus responseStatus_ = ResponseStatus.getDefaultInstance();
            private M_2 responseStatusBuilder_;
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public boolean hasResponseStatus() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public ResponseStatus getResponseStatus() {
                if (responseStatusBuilder_ == null) {
                    return responseStatus_;
                } else {
                    return (ResponseStatus) responseStatusBuilder_.f();
                }
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public Builder setResponseStatus(ResponseStatus value) {
                // With no nested builder, a null value is rejected with NullPointerException;
                // otherwise the value is passed to j. Either way the presence bit is set.
                if (responseStatusBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    responseStatus_ = value;
                    n();
                } else {
                    responseStatusBuilder_.j(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public Builder setResponseStatus(
                    ResponseStatus.Builder builderForValue) {
                // Calls build on builderForValue at set time and stores the result, or hands it to
                // j when a nested builder exists.
                if (responseStatusBuilder_ == null) {
                    responseStatus_ = builderForValue.build();
                    n();
                } else {
                    responseStatusBuilder_.j(builderForValue.build());
                }
                bitField0_ |= 0x00000001;
                return this;
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public Builder mergeResponseStatus(ResponseStatus value) {
                // Merges only when the bit is set and the current value is not the default
                // instance; otherwise the value replaces the field. For example, with bit 0x1
                // clear, the value is stored as given.
                if (responseStatusBuilder_ == null) {
                    if (((bitField0_ & 0x00000001) == 0x00000001) &&
                            responseStatus_ != ResponseStatus.getDefaultInstance()) {
                        responseStatus_ =
                                ResponseStatus.newBuilder(responseStatus_).mergeFrom(value).buildPartial();
                    } else {
                        responseStatus_ = value;
                    }
                    n();
                } else {
                    responseStatusBuilder_.h(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public Builder clearResponseStatus() {
                // Clears the presence bit after resetting either the plain value or the nested
                // builder.
                if (responseStatusBuilder_ == null) {
                    responseStatus_ = ResponseStatus.getDefaultInstance();
                    n();
                } else {
                    responseStatusBuilder_.c();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public ResponseStatus.Builder getResponseStatusBuilder() {
                // Sets the presence bit before handing out the builder, so just asking for it
                // marks response_status as present even if nothing is changed. On the first call
                // this also creates the nested builder.
                bitField0_ |= 0x00000001;
                n();
                return (ResponseStatus.Builder) getResponseStatusFieldBuilder().e();
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            public ResponseStatusOrBuilder getResponseStatusOrBuilder() {
                // Reads from the nested builder through g() once that builder exists, and from the
                // plain value before that.
                if (responseStatusBuilder_ != null) {
                    return (ResponseStatusOrBuilder) responseStatusBuilder_.g();
                } else {
                    return responseStatus_;
                }
            }
            /**
             * <code>optional ResponseStatus response_status = 1;</code>
             */
            private M_2
            getResponseStatusFieldBuilder() {
                // Created at most once, from the current value together with g() and k().
                // responseStatus_ is then nulled so a stale copy cannot be read past the builder.
                if (responseStatusBuilder_ == null) {
                    responseStatusBuilder_ = new M_2(
                            getResponseStatus(),
                            g(),
                            k());
                    responseStatus_ = null;
                }
                return responseStatusBuilder_;
            }

            /**
             * Same dual String or byte form as the message field. It starts as "" with its bit
             * clear.
             */
            private Object clientId_ = "";
            /**
             * <code>optional string client_id = 2;</code>
             */
            public boolean hasClientId() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>optional string client_id = 2;</code>
             */
            public String getClientId() {
                Object ref = clientId_;
                // Decodes the byte form and caches the String only when bs.i() is true, as the
                // message getter does.
                if (!(ref instanceof String)) {
                    s0.f_2 bs =
                            (s0.f_2) ref;
                    String s = bs.p();
                    if (bs.i()) {
                        clientId_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>optional string client_id = 2;</code>
             */
            public s0.f_2
            getClientIdBytes() {
                Object ref = clientId_;
                // Converts a String to bytes through s0.f_2.d and keeps the bytes in place of the
                // String.
                if (ref instanceof String) {
                    s0.f_2 b = 
                            s0.f_2.d((String) ref);
                    clientId_ = b;
                    return b;
                } else {
                    return (s0.f_2) ref;
                }
            }
            /**
             * <code>optional string client_id = 2;</code>
             */
            public Builder setClientId(
                    String value) {
                // A null value is rejected before the bit is set, so a failed call leaves the
                // field and its presence unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                clientId_ = value;
                n();
                return this;
            }
            /**
             * <code>optional string client_id = 2;</code>
             */
            public Builder clearClientId() {
                bitField0_ = (bitField0_ & ~0x00000002);
                // Takes the value from the default instance, which initFields set to "".
                clientId_ = getDefaultInstance().getClientId();
                n();
                return this;
            }
            /**
             * <code>optional string client_id = 2;</code>
             */
            public Builder setClientIdBytes(
                    s0.f_2 value) {
                // The bytes are stored as given; turning them into a String waits until
                // getClientId is called.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                clientId_ = value;
                n();
                return this;
            }

            private Object serverId_ = "";
            /**
             * <code>optional string server_id = 3;</code>
             */
            public boolean hasServerId() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * <code>optional string server_id = 3;</code>
             */
            public String getServerId() {
                // Same decode-and-cache handling as getClientId, applied to server_id.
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
            /**
             * <code>optional string server_id = 3;</code>
             */
            public s0.f_2
            getServerIdBytes() {
                // Caches the byte form of a String value, as getClientIdBytes does.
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
            /**
             * <code>optional string server_id = 3;</code>
             */
            public Builder setServerId(
                    String value) {
                // Rejects null before touching bit 0x4 or the stored value.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                serverId_ = value;
                n();
                return this;
            }
            /**
             * <code>optional string server_id = 3;</code>
             */
            public Builder clearServerId() {
                bitField0_ = (bitField0_ & ~0x00000004);
                // Resets to the default instance's server_id, which initFields set to "", and
                // clears bit 0x4.
                serverId_ = getDefaultInstance().getServerId();
                n();
                return this;
            }
            /**
             * <code>optional string server_id = 3;</code>
             */
            public Builder setServerIdBytes(
                    s0.f_2 value) {
                // Stores the bytes unchanged with bit 0x4 set; decoding happens later in
                // getServerId.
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
	 * Read-only view of a status with one optional response_code field, which comes with a
	 * presence check. PlaylistResponseOrBuilder returns this type from getResponseStatusOrBuilder.
	 */
	public static interface ResponseStatusOrBuilder extends
            F_2 {

        /**
         * <code>optional ResponseStatus.ResponseCode response_code = 1;</code>
         */
        public boolean hasResponseCode();
        /**
         * <code>optional ResponseStatus.ResponseCode response_code = 1;</code>
         */
        public ResponseStatus.ResponseCode getResponseCode();

    }

}
