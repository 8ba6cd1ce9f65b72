/*
 * Defines TracksToUpload, a message with two optional text values (clientId, serverId) and an
 * optional integer status, plus its mutable Builder and the TracksToUploadOrBuilder read interface
 * that both of them implement. Incoming bytes go through PARSER, whose parse method calls the
 * private stream constructor; that constructor reads tagged fields and records which ones it saw
 * as bits in bitField0_. Going out, writeTo and getSerializedSize look only at the fields whose
 * bits are set. A Builder collects values through setters or merges, and buildPartial copies those
 * values and their presence bits into a new message. The message and its Builder share the outer
 * class's static tracksToUploadDescriptor and tracksToUploadFieldAccessor for their descriptor and
 * accessor table.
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
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

public final class Upload {

    private static s0.j_2.b_2 methodDescriptor1;
    private static r_2.j_2 methodFieldAccessorTable1;

    private static s0.j_2.b_2 methodDescriptor2;
    private static r_2.j_2 methodFieldAccessorTable2;

    private static s0.j_2.b_2 methodDescriptor3;
    private static r_2.j_2 methodFieldAccessorTable3;

    private static s0.j_2.b_2 methodDescriptor4;
    private static r_2.j_2 methodFieldAccessorTable4;

    private static s0.j_2.b_2 methodDescriptor5;
    private static r_2.j_2 methodFieldAccessorTable5;

    private static s0.j_2.b_2 methodDescriptor6;
    private static r_2.j_2 methodFieldAccessorTable6;

    private static s0.j_2.b_2 methodDescriptor7;
    private static r_2.j_2 methodFieldAccessorTable7;

    private static s0.j_2.b_2 methodDescriptor8;
    private static r_2.j_2 methodFieldAccessorTable8;

    private static s0.j_2.b_2 methodDescriptor9;
    private static r_2.j_2 methodFieldAccessorTable9;

    private static s0.j_2.b_2 methodDescriptor10;
    private static r_2.j_2 methodFieldAccessorTable10;

    private static r_2.j_2 methodFieldAccessorTable11;

    private static s0.j_2.b_2 tracksToUploadDescriptor;
    /**
     * Both TracksToUpload.o() and Builder.h() call e(...) on this one table, passing the message
     * class and the builder class, so the two sides resolve fields through the same table.
     */
    private static r_2.j_2 tracksToUploadFieldAccessor;

    private static r_2.j_2 methodFieldAccessorTable12;

    private static s0.j_2.b_2 methodDescriptor11;
    private static r_2.j_2 methodFieldAccessorTable13;

    private static r_2.j_2 methodFieldAccessorTable14;

    /**
     * Holds the three fields with a presence bit for each. Instances come from the
     * default-instance setup, the stream constructor or Builder.buildPartial, and nothing outside
     * those paths changes the field values afterwards.
     */
    public static final class TracksToUpload extends
            r_2 implements TracksToUploadOrBuilder {
        // Use TracksToUpload.newBuilder() to construct.
        private TracksToUpload(r_2.d_2 builder) {
            // Only the unknown fields come from the builder here; buildPartial copies clientId,
            // serverId, status and the presence bits into the object after this constructor
            // returns.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private TracksToUpload(boolean noInit) { this.unknownFields = Q_2.c(); }

        /**
         * Built with the no-init constructor and then given "", "" and 0 by initFields in the
         * static block. Its bitField0_ stays 0, so no field counts as present on it.
         */
        private static final TracksToUpload defaultInstance = new TracksToUpload(true);
        static {
            defaultInstance.initFields();
        }
        public static TracksToUpload getDefaultInstance() {
            return defaultInstance;
        }
        public TracksToUpload getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public C_2 getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        private final Q_2 unknownFields;
        @java.lang.Override
        public final Q_2
        getUnknownFields() {
            return this.unknownFields;
        }
        private TracksToUpload(
                s0.g_2 input,
                p_2 extensionRegistry) {
            try {
                // Defaults are set first, so a field missing from the input still reads as "" or
                // 0, and its presence bit stays clear.
                initFields();
                Q_2.b_2 unknownFields =
                        Q_2.e();
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag is read until the input yields 0, which ends the loop in the
                        // first case.
                        int tag = input.M();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Any tag not handled below is passed to t(...) together with the
                                // unknown-field collector. A false result stops parsing at that
                                // point.
                                if (!t(input, unknownFields,
                                        extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Tag 10 is field number 1 times 8 plus 2. The value is stored in
                                // its raw form, and getClientId turns it into a String only when
                                // first asked.
                                s0.f_2 bs = input.n();
                                bitField0_ |= 0x00000001;
                                clientId = bs;
                                break;
                            }
                            case 18: {
                                // Tag 18 is field number 2 times 8 plus 2, handled the same way as
                                // clientId.
                                s0.f_2 bs = input.n();
                                bitField0_ |= 0x00000002;
                                serverId = bs;
                                break;
                            }
                            case 40: {
                                // Tag 40 is field number 5 times 8 plus 0, read as a plain
                                // integer.
                                bitField0_ |= 0x00000004;
                                status = input.N();
                                break;
                            }
                        }
                    }
                } catch (t_2 e) {
                    // The partly filled message is attached via i(this), and Builder.mergeFrom
                    // recovers it with a() so the fields read before the failure are kept.
                    throw e.i(this);
                } catch (IOException e) {
                    // Any other IOException is rewrapped as t_2 with the same message and the same
                    // attached partial message.
                    throw new t_2(
                            e.getMessage()).i(this);
                } finally {
                    // This runs in finally so that the unknown fields are stored and r() is called
                    // even when parsing fails part way.
                    this.unknownFields = unknownFields.build();
                    r();
                }
            } catch (Throwable e) {
                // Any throwable from the parse is rethrown unchanged, including checked ones, even
                // though this constructor declares no throws clause.
                throw rethrow(e);
            }
        }
        public static final s0.j_2.b_2 getDescriptor() {
            return tracksToUploadDescriptor;
        }

        protected r_2.j_2
        o() {
            return tracksToUploadFieldAccessor
                    .e(TracksToUpload.class, Builder.class);
        }

        /**
         * Every static parseFrom and parseDelimitedFrom delegates to this object, and its i(...)
         * always builds a new message through the stream constructor.
         */
        public static I_2 PARSER =
                new s0.c_2() {
                    @Override
                    public TracksToUpload i(
                            s0.g_2 input,
                            p_2 extensionRegistry) {
                        return new TracksToUpload(input, extensionRegistry);
                    }
                };

        public I_2 getParserForType() {
            return PARSER;
        }

        /**
         * Bit 0x1 marks clientId as present, 0x2 marks serverId and 0x4 marks status. Only the
         * parse loop sets these bits on a message; buildPartial copies them from the builder.
         */
        private int bitField0_;
        public static final int CLIENT_ID_FIELD_NUMBER = 1;
        /**
         * Holds either a String or an s0.f_2. The two getters below convert between the forms on
         * demand and keep whichever form they produced.
         */
        private Object clientId;
        public boolean hasClientId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public String getClientId() {
            Object ref = clientId;
            // Example: after parsing, clientId holds an s0.f_2, so the first call converts it with
            // p(). The String is cached only when bs.i() is true; otherwise every call converts
            // again.
            if (ref instanceof String) {
                return (String) ref;
            } else {
                s0.f_2 bs =
                        (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) {
                    clientId = s;
                }
                return s;
            }
        }
        public s0.f_2
        getClientIdBytes() {
            Object ref = clientId;
            // A String is converted with s0.f_2.d and the result replaces it, so the field can
            // switch forms between calls while both getters still return the same value.
            if (ref instanceof String) {
                s0.f_2 b =
                        s0.f_2.d((String) ref);
                clientId = b;
                return b;
            } else {
                return (s0.f_2) ref;
            }
        }

        public static final int SERVER_ID_FIELD_NUMBER = 2;
        private Object serverId;
        public boolean hasServerId() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public String getServerId() {
            // Same conversion and caching rules as getClientId, applied to serverId.
            Object ref = serverId;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                s0.f_2 bs =
                        (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) {
                    serverId = s;
                }
                return s;
            }
        }
        public s0.f_2
        getServerIdBytes() {
            Object ref = serverId;
            if (ref instanceof String) {
                s0.f_2 b =
                        s0.f_2.d((String) ref);
                serverId = b;
                return b;
            } else {
                return (s0.f_2) ref;
            }
        }

        public static final int STATUS_FIELD_NUMBER = 5;
        private int status;
        public boolean hasStatus() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public int getStatus() {
            return status;
        }

        private void initFields() {
            // Presence bits are not touched here, so has* methods still return false even though
            // the getters return these defaults.
            clientId = "";
            serverId = "";
            status = 0;
        }

        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            // A value of -1 means not yet checked. The first call stores 1 and returns true,
            // because this type has no condition that can fail.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(s0.h_2 output)
                throws IOException {
            // Called first so the size is computed and cached before any bytes are written.
            getSerializedSize();
            // Fields go out in field-number order (1, 2, 5), and each one only if its bit is set,
            // followed by the unknown fields. Example: with bitField0_ equal to 0x4, only field 5
            // is written.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.c0(1, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.c0(2, getServerIdBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.N0(5, status);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            // A value of -1 means not computed yet. After the first call the cached size is
            // returned, which holds because a built message's fields are not reassigned.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += s0.h_2
                        .e(1, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += s0.h_2
                        .e(2, getServerIdBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += s0.h_2
                        .L(5, status);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static TracksToUpload parseFrom(
                s0.f_2 data)
                throws t_2 {
            // Each parseFrom overload hands its input to the matching PARSER method and casts the
            // result; parse failures surface as t_2.
            return (TracksToUpload) PARSER.h(data);
        }
        public static TracksToUpload parseFrom(
                s0.f_2 data,
                p_2 extensionRegistry)
                throws t_2 {
            return (TracksToUpload) PARSER.k(data, extensionRegistry);
        }
        public static TracksToUpload parseFrom(byte[] data)
                throws t_2 {
            return (TracksToUpload) PARSER.a(data);
        }
        public static TracksToUpload parseFrom(
                byte[] data,
                p_2 extensionRegistry)
                throws t_2 {
            return (TracksToUpload) PARSER.e(data, extensionRegistry);
        }
        public static TracksToUpload parseFrom(InputStream input)
                throws t_2 {
            return (TracksToUpload) PARSER.c(input);
        }
        public static TracksToUpload parseFrom(
                InputStream input,
                p_2 extensionRegistry)
                throws t_2 {
            return (TracksToUpload) PARSER.b(input, extensionRegistry);
        }
        public static TracksToUpload parseDelimitedFrom(InputStream input)
                throws t_2 {
            // The delimited forms also delegate to PARSER, using its f and d methods.
            return (TracksToUpload) PARSER.f(input);
        }

        public static TracksToUpload parseDelimitedFrom(
                InputStream input,
                p_2 extensionRegistry)
                throws t_2 {
            return (TracksToUpload) PARSER.d(input, extensionRegistry);
        }

        public static TracksToUpload parseFrom(
                s0.g_2 input)
                throws t_2 {
            return (TracksToUpload) PARSER.g(input);
        }

        public static TracksToUpload parseFrom(
                s0.g_2 input,
                p_2 extensionRegistry)
                throws t_2 {
            return (TracksToUpload) PARSER.j(input, extensionRegistry);
        }
        /**
         * Each call returns a fresh Builder with every field at its default and no presence bits
         * set.
         */
        public static Builder newBuilder() { return Builder.create(); }
        @Override
        public Builder newBuilderForType() { return newBuilder(); }
        public C_2.a_2 newBuilderForType_2() { return newBuilderForType(); }
        public static Builder newBuilder(TracksToUpload prototype) {
            // Only the fields present in the prototype are copied, so a prototype whose bitField0_
            // is 0 yields a builder equal to a fresh one.
            return newBuilder().mergeFrom(prototype);
        }
        @Override
        public Builder toBuilder() { return newBuilder(this); }
        public B_2.a_2 toBuilder_2() { return toBuilder(); }

        @java.lang.Override
        protected Builder s(
                r_2.e_2 parent) {
            // The builder is created with the given parent, which is passed to the r_2.d_2
            // constructor.
            Builder builder = new Builder(parent);
            return builder;
        }

        // Lets checked exceptions pass through methods that do not declare them.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the original throwable leaves unchanged.
            // Callers write throw rethrow(e) so the compiler sees that path end, because this
            // method itself never returns normally.
            throw (T) thrown;
        }

        /**
         * A mutable counterpart of TracksToUpload with its own presence bits using the same masks.
         * Setters and merges change it, and build or buildPartial take a snapshot of it as a new
         * message.
         */
        public static final class Builder extends
                r_2.d_2
                implements TracksToUploadOrBuilder {
            public static final s0.j_2.b_2
            getDescriptor() {
                return tracksToUploadDescriptor;
            }

            protected r_2.j_2
            h() {
                // Uses the same shared table as the message's o(), passing the same two classes.
                return tracksToUploadFieldAccessor
                        .e(TracksToUpload.class, TracksToUpload.Builder.class);
            }

            // Construct using TracksToUpload.newBuilder()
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

            public Builder clear() {
                // The superclass state is reset first, then each field goes back to its default
                // and its presence bit is cleared.
                super.clear();
                clientId = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                serverId = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                status = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * This and the clear_ and clone_ methods that follow only return the typed result
             * through each supertype's return type.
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

            public Builder clone() {
                // The copy goes through buildPartial, so it carries the current values and
                // presence bits, and a field that was never set stays unset in the copy.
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

            public s0.j_2.b_2
            getDescriptorForType() {
                return tracksToUploadDescriptor;
            }

            public TracksToUpload getDefaultInstanceForType() {
                return TracksToUpload.getDefaultInstance();
            }

            @Override
            public C_2 getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            public TracksToUpload build() {
                TracksToUpload result = buildPartial();
                // For this type result.isInitialized() always returns true, so build behaves
                // exactly like buildPartial.
                if (!result.isInitialized()) {
                    throw s0.a_2.a_3.c(result);
                }
                return result;
            }

            public TracksToUpload buildPartial() {
                TracksToUpload result = new TracksToUpload(this);
                // Values are copied unconditionally, but presence bits only where they are set.
                // Example: with bits 0x5, the result gets bitField0_ 0x5, and serverId is copied
                // as "" while hasServerId stays false.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // The stored object is copied as is, whether it is a String or an s0.f_2, with no
                // conversion.
                result.clientId = clientId;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.serverId = serverId;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.status = status;
                result.bitField0_ = to_bitField0_;
                m();
                return result;
            }

            public C_2 buildPartial_2() {
                return buildPartial();
            }

            @Override
            public Builder mergeFrom(B_2 other) {
                // A TracksToUpload goes to the field-by-field merge below, while any other B_2 is
                // handled by the superclass mergeFrom_14.
                if (other instanceof TracksToUpload) {
                    return mergeFrom((TracksToUpload) other);
                } else {
                    super.mergeFrom_14(other);
                    return this;
                }
            }

            public Builder mergeFrom(TracksToUpload other) {
                // Merging the shared default instance changes nothing, because it has no presence
                // bits set.
                if (other == TracksToUpload.getDefaultInstance())
                    return this;
                // Only fields present in other overwrite this builder. Example: if this holds
                // clientId "a" and other has only serverId "b", the result holds both "a" and "b".
                if (other.hasClientId()) {
                    bitField0_ |= 0x00000001;
                    clientId = other.clientId;
                    n();
                }
                if (other.hasServerId()) {
                    bitField0_ |= 0x00000002;
                    serverId = other.serverId;
                    n();
                }
                if (other.hasStatus()) {
                    // setStatus is used here, so the status bit is set and n() runs just as for
                    // the two text fields.
                    setStatus(other.getStatus());
                }
                // Unknown fields from other are merged in after the known fields.
                mergeUnknownFields_2(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    s0.g_2 input,
                    p_2 extensionRegistry) {
                TracksToUpload parsedMessage = null;
                try {
                    // The whole message is parsed first and merged only afterwards, in finally.
                    parsedMessage = (TracksToUpload) TracksToUpload.PARSER.i(input, extensionRegistry);
                } catch (Throwable e) {
                    if (e instanceof t_2) {
                        // On a t_2 the partial message is recovered so that the finally block can
                        // still merge the fields read before the error; the exception is then
                        // rethrown. For any other throwable parsedMessage stays null and nothing
                        // is merged.
                        parsedMessage = (TracksToUpload) ((t_2) e).a();
                    }
                    throw rethrow(e);
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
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

            private int bitField0_;

            /**
             * Same two-form storage and conversion rules as the message's clientId, starting at
             * "".
             */
            private Object clientId = "";
            public boolean hasClientId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public String getClientId() {
                Object ref = clientId;
                if (!(ref instanceof String)) {
                    s0.f_2 bs =
                            (s0.f_2) ref;
                    String s = bs.p();
                    if (bs.i()) {
                        clientId = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public s0.f_2
            getClientIdBytes() {
                Object ref = clientId;
                if (ref instanceof String) {
                    s0.f_2 b =
                            s0.f_2.d((String) ref);
                    clientId = b;
                    return b;
                } else {
                    return (s0.f_2) ref;
                }
            }
            public Builder setClientId(
                    String value) {
                // A null value is rejected before any state changes, so the presence bit and the
                // old value stay as they were.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                clientId = value;
                n();
                return this;
            }
            public Builder clearClientId() {
                bitField0_ = (bitField0_ & ~0x00000001);
                // Resets to the default instance's value, which is "", and clears the presence bit
                // so the field is not written.
                clientId = TracksToUpload.getDefaultInstance().getClientId();
                n();
                return this;
            }
            public Builder setClientIdBytes(
                    s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                // Stores the raw s0.f_2 without converting it; getClientId converts it later.
                clientId = value;
                n();
                return this;
            }

            private Object serverId = "";
            public boolean hasServerId() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            public String getServerId() {
                Object ref = serverId;
                if (!(ref instanceof String)) {
                    s0.f_2 bs =
                            (s0.f_2) ref;
                    String s = bs.p();
                    if (bs.i()) {
                        serverId = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public s0.f_2
            getServerIdBytes() {
                Object ref = serverId;
                if (ref instanceof String) {
                    s0.f_2 b =
                            s0.f_2.d((String) ref);
                    serverId = b;
                    return b;
                } else {
                    return (s0.f_2) ref;
                }
            }
            public Builder setServerId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                serverId = value;
                n();
                return this;
            }
            public Builder clearServerId() {
                bitField0_ = (bitField0_ & ~0x00000002);
                serverId = TracksToUpload.getDefaultInstance().getServerId();
                n();
                return this;
            }
            public Builder setServerIdBytes(
                    s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                serverId = value;
                n();
                return this;
            }

            private int status;
            public boolean hasStatus() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            public int getStatus() {
                return status;
            }
            public Builder setStatus(int value) {
                // Any int is accepted, including 0. The bit is still set, so setStatus(0) makes
                // hasStatus true and writeTo emits field 5 with the value 0.
                bitField0_ |= 0x00000004;
                status = value;
                n();
                return this;
            }
            public Builder clearStatus() {
                bitField0_ = (bitField0_ & ~0x00000004);
                // Clearing the bit means status is left out of writeTo and getSerializedSize, even
                // though getStatus still returns 0.
                status = 0;
                n();
                return this;
            }

            // Lets checked exceptions pass through methods that do not declare them.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
    /**
     * The read side shared by TracksToUpload and its Builder: presence checks and getters for the
     * three fields, plus generic access to fields, descriptors and unknown fields.
     */
    public interface TracksToUploadOrBuilder extends F_2 {
        boolean hasClientId();
        String getClientId();
        s0.f_2
        getClientIdBytes();

        boolean hasServerId();
        String getServerId();
        s0.f_2
        getServerIdBytes();

        boolean hasStatus();
        int getStatus();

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
}
