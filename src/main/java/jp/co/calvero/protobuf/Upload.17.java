/*
 * Defines a message with two optional length-delimited fields, owner (field 1, text) and data
 * (field 2, bytes), plus its Builder, a static PARSER and a read-only interface that both
 * implement. Values and presence bits collect in the Builder's bitField0 through setters and
 * mergeFrom, and buildPartial copies them into a new message. Parsing runs through the message's
 * private constructor, which reads wire tags 10 and 18 and keeps every other field in
 * unknownFields. getSerializedSize and writeTo emit only the fields whose presence bit is set. The
 * descriptor and accessor table come from static fields of the enclosing Upload class.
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
    /**
     * canonicalAlbumDescriptor is the descriptor returned for UploadedUitsId3Tag and its Builder,
     * and canonicalArtistFieldAccessor is the table that both h() and o() narrow to those two
     * classes.
     */
    private static final s0.j_2.b_2 canonicalAlbumDescriptor;
    private static r_2.j_2 canonicalArtistFieldAccessor;
    private static r_2.j_2 ResponseFieldAccessorTableExtraFour;
    private static final s0.j_2.b_2 ResponseDescriptorExtraFive;
    private static r_2.j_2 trackFieldAccessorTable;

    /**
     * Presence is tracked apart from the values. Bit 1 of bitField0 marks owner present and bit 2
     * marks data present, while an absent field still holds its default value. Code must test the
     * bits through hasOwner and hasData rather than compare the values.
     */
    public static final class UploadedUitsId3Tag extends r_2 implements UploadedUitsId3TagOrBuilder {
        /**
         * Each field number becomes a wire tag through number << 3 | 2 (length-delimited), so
         * owner 1 gives tag 10 and data 2 gives tag 18, the two tags the parsing constructor
         * matches.
         */
        public static final int DATA_FIELD_NUMBER = 2;
        public static final int OWNER_FIELD_NUMBER = 1;
        /**
         * PARSER's i override builds every parsed instance through the private parsing
         * constructor, and every static parse method hands its input to PARSER.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public UploadedUitsId3Tag i(s0.g_2 input, p_2 registry) {
                return new UploadedUitsId3Tag(input, registry);
            }
        };
        /**
         * Built with the constructor that skips field setup; the static block below then fills in
         * the defaults. mergeFrom compares against this exact object to skip merges that would
         * change nothing.
         */
        private static final UploadedUitsId3Tag defaultInstance = new UploadedUitsId3Tag(true);
        /**
         * -1 means not yet computed; isInitialized stores 1 on its first call.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not yet computed; getSerializedSize stores the computed size here and returns
         * it on later calls.
         */
        private int memoizedSerializedSize = -1;
        private int bitField0;
        private s0.f_2 data;
        /**
         * Holds either a String or the byte form. getOwner and getOwnerBytes each convert it on
         * demand and may swap in the converted value.
         */
        private Object owner;
        /**
         * Receives every field read with a tag other than 10 or 18, so writeTo can emit them again
         * unchanged.
         */
        private final Q_2 unknownFields;

        static {
            defaultInstance.initFields();
        }

        /**
         * Collects values and presence bits in bitField0, using the same bit layout as the
         * message, until buildPartial copies them out.
         */
        public static final class Builder extends r_2.d_2 implements UploadedUitsId3TagOrBuilder {
            private int bitField0;
            private Object owner = "";
            private s0.f_2 data = s0.f_2.a;

            private static Builder create() {
                return new Builder();
            }

            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.canonicalAlbumDescriptor;
            }

            /**
             * Both masks apply to the original h1, and the second assignment overwrites the first.
             * The result is that both bits are cleared: for example, bitField0 3 gives 3 & -4 = 0.
             */
            @Override
            public Builder clear() {
                super.clear();
                owner = "";
                int h1 = bitField0;
                bitField0 = h1 & -2;
                data = s0.f_2.a;
                bitField0 = h1 & -4;
                return this;
            }

            /**
             * The mask -3 clears only bit 2. For example, 3 & -3 = 1, which keeps owner marked
             * present.
             */
            public Builder clearData() {
                bitField0 &= -3;
                data = UploadedUitsId3Tag.getDefaultInstance().getData();
                n();
                return this;
            }

            public Builder clearOwner() {
                bitField0 &= -2;
                owner = UploadedUitsId3Tag.getDefaultInstance().getOwner();
                n();
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public s0.f_2 getData() {
                return data;
            }

            @Override
            public UploadedUitsId3Tag getDefaultInstanceForType() {
                return UploadedUitsId3Tag.getDefaultInstance();
            }

            @Override
            public s0.j_2.b_2 getDescriptorForType() {
                return Upload.canonicalAlbumDescriptor;
            }

            /**
             * Decodes the byte form with p() but caches the String only when bytes.i() is true.
             * Otherwise owner keeps the original bytes, so getOwnerBytes can still return them
             * unchanged.
             */
            @Override
            public String getOwner() {
                Object obj = owner;
                if (!(obj instanceof String)) {
                    s0.f_2 bytes = (s0.f_2) obj;
                    String s = bytes.p();
                    if (bytes.i()) {
                        owner = s;
                    }
                    return s;
                }
                return (String) obj;
            }

            /**
             * Encodes a String owner once and stores the result, so repeated calls return the same
             * byte object until setOwner stores a String again.
             */
            @Override
            public s0.f_2 getOwnerBytes() {
                Object obj = owner;
                if (obj instanceof String) {
                    s0.f_2 bytes = s0.f_2.d((String) obj);
                    owner = bytes;
                    return bytes;
                }
                return (s0.f_2) obj;
            }

            @Override
            protected r_2.j_2 h() {
                return Upload.canonicalArtistFieldAccessor.e(UploadedUitsId3Tag.class, Builder.class);
            }

            @Override
            public boolean hasData() {
                return (bitField0 & 2) == 2;
            }

            @Override
            public boolean hasOwner() {
                return (bitField0 & 1) == 1;
            }

            /**
             * The Builder checks nothing, and the message's isInitialized also returns true. As a
             * result, build() returns the result of buildPartial.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Only fields whose presence bit is set in tag overwrite this Builder. owner is copied
             * in whichever form tag holds it, with no conversion, while data goes through setData.
             * Unknown fields are merged last.
             */
            public Builder mergeFrom(UploadedUitsId3Tag tag) {
                if (tag == UploadedUitsId3Tag.getDefaultInstance()) {
                    return this;
                }
                if (tag.hasOwner()) {
                    bitField0 |= 1;
                    owner = tag.owner;
                    n();
                }
                if (tag.hasData()) {
                    setData(tag.getData());
                }
                mergeUnknownFields_2(tag.getUnknownFields());
                return this;
            }

            @Override
            public Builder mergeFrom(B_2 message) {
                if (message instanceof UploadedUitsId3Tag) {
                    return mergeFrom((UploadedUitsId3Tag) message);
                }
                super.mergeFrom_14(message);
                return this;
            }

            /**
             * Parses a whole message and merges it in. When parsing fails, the partial message
             * taken from the exception is merged before the exception is rethrown, and rethrow$
             * lets that checked exception leave a method that does not declare it.
             */
            @Override
            public Builder mergeFrom(s0.g_2 input, p_2 registry) {
                try {
                    UploadedUitsId3Tag tag = null;
                    try {
                        try {
                            if (false) {
                                throw (t_2) null;
                            }
                            UploadedUitsId3Tag tag1 = (UploadedUitsId3Tag) UploadedUitsId3Tag.PARSER.i(input, registry);
                            if (tag1 != null) {
                                mergeFrom(tag1);
                            }
                            return this;
                        } catch (t_2 e) {
                            // keep whatever was parsed before the failure
                            tag = (UploadedUitsId3Tag) e.a();
                            throw e;
                        }
                    } catch (Throwable th) {
                        if (tag != null) {
                            mergeFrom(tag);
                        }
                        throw th;
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            /**
             * getClass() throws NullPointerException on null before bitField0 or data change, so a
             * rejected call leaves the Builder untouched.
             */
            public Builder setData(s0.f_2 bytes) {
                bytes.getClass();
                bitField0 |= 2;
                data = bytes;
                n();
                return this;
            }

            public Builder setOwner(String str) {
                str.getClass();
                bitField0 |= 1;
                owner = str;
                n();
                return this;
            }

            /**
             * Stores the bytes as given. They are decoded only when getOwner is called.
             */
            public Builder setOwnerBytes(s0.f_2 bytes) {
                bytes.getClass();
                bitField0 |= 1;
                owner = bytes;
                n();
                return this;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(r_2.e_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = r_2.g;
            }

            @Override
            public UploadedUitsId3Tag build() {
                UploadedUitsId3Tag buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw s0.a_2.a_3.c(buildPartial);
            }

            @Override
            public UploadedUitsId3Tag buildPartial() {
                UploadedUitsId3Tag tag = new UploadedUitsId3Tag(this);
                int i = bitField0;
                int i2 = 1;
                if ((i & 1) != 1) {
                    i2 = 0;
                }
                tag.owner = owner;
                if ((i & 2) == 2) {
                    i2 |= 2;
                }
                tag.data = data;
                tag.bitField0 = i2;
                m();
                return tag;
            }

            // Throws a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        /**
         * A built message takes the Builder's unknown fields as its own.
         */
        private UploadedUitsId3Tag(r_2.d_2 builder) {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        public static UploadedUitsId3Tag getDefaultInstance() {
            return defaultInstance;
        }

        public static final s0.j_2.b_2 getDescriptor() {
            return Upload.canonicalAlbumDescriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(UploadedUitsId3Tag tag) {
            return newBuilder().mergeFrom(tag);
        }

        /**
         * Every static parse overload passes its input straight to a PARSER method and casts the
         * result to this type.
         */
        public static UploadedUitsId3Tag parseDelimitedFrom(InputStream inputStream) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.f(inputStream);
        }

        public static UploadedUitsId3Tag parseDelimitedFrom(InputStream inputStream, p_2 registry) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.d(inputStream, registry);
        }

        public static UploadedUitsId3Tag parseFrom(InputStream inputStream) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.c(inputStream);
        }

        public static UploadedUitsId3Tag parseFrom(InputStream inputStream, p_2 registry) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.b(inputStream, registry);
        }

        public static UploadedUitsId3Tag parseFrom(s0.f_2 bytes) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.h(bytes);
        }

        public static UploadedUitsId3Tag parseFrom(s0.f_2 bytes, p_2 registry) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.k(bytes, registry);
        }

        public static UploadedUitsId3Tag parseFrom(s0.g_2 input) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.g(input);
        }

        public static UploadedUitsId3Tag parseFrom(s0.g_2 input, p_2 registry) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.j(input, registry);
        }

        public static UploadedUitsId3Tag parseFrom(byte[] bArr) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.a(bArr);
        }

        public static UploadedUitsId3Tag parseFrom(byte[] bArr, p_2 registry) throws t_2 {
            return (UploadedUitsId3Tag) PARSER.e(bArr, registry);
        }

        private UploadedUitsId3Tag(boolean noInit) {
            unknownFields = Q_2.c();
        }

        /**
         * Reads tags with M() until one is 0 or t(...) returns false for an unrecognized tag. A
         * repeated tag 10 or 18 overwrites the earlier value, and owner is kept as raw bytes until
         * getOwner decodes it. The finally block sets unknownFields and calls r() even when
         * parsing fails, so the partial message attached through e.i(this) is complete. An
         * IOException becomes a t_2 carrying the same message text.
         */
        private UploadedUitsId3Tag(s0.g_2 input, p_2 registry) {
            try {
                initFields();
                Q_2.b_2 unknownFieldsBuilder = Q_2.e();
                boolean done = false;
                try {
                    while (!done) {
                        if (false) {
                            throw (t_2) null;
                        }
                        int tag = input.M();
                        if (tag != 0) {
                            if (tag == 10) {
                                s0.f_2 bytes = input.n();
                                this.bitField0 |= 1;
                                this.owner = bytes;
                                continue;
                            }
                            if (tag == 18) {
                                this.bitField0 |= 2;
                                this.data = input.n();
                                continue;
                            }
                            if (t(input, unknownFieldsBuilder, registry, tag)) {
                                continue;
                            }
                        }
                        done = true;
                    }
                } catch (t_2 e2) {
                    throw e2.i(this);
                } catch (IOException e3) {
                    throw new t_2(e3.getMessage()).i(this);
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                    r();
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        @Override
        // jp.co.calvero.protobuf.Upload.UploadedUitsId3TagOrBuilder
        public s0.f_2 getData() {
            return this.data;
        }

        @Override // jp.co.calvero.protobuf.Upload.UploadedUitsId3TagOrBuilder
        public UploadedUitsId3Tag getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Same lazy conversion as the Builder's getOwner. The decoded String replaces the bytes
         * only when bytes.i() is true.
         */
        @Override // jp.co.calvero.protobuf.Upload.UploadedUitsId3TagOrBuilder
        public String getOwner() {
            Object obj = this.owner;
            if (obj instanceof String) {
                return (String) obj;
            }
            s0.f_2 bytes = (s0.f_2) obj;
            String s = bytes.p();
            if (bytes.i()) {
                this.owner = s;
            }
            return s;
        }

        @Override // jp.co.calvero.protobuf.Upload.UploadedUitsId3TagOrBuilder
        public s0.f_2 getOwnerBytes() {
            Object obj = this.owner;
            if (!(obj instanceof String)) {
                return (s0.f_2) obj;
            }
            s0.f_2 bytes = s0.f_2.d((String) obj);
            this.owner = bytes;
            return bytes;
        }

        public I_2 getParserForType() {
            return PARSER;
        }

        /**
         * Adds the encoded size of each present field, then the unknown fields' size, and caches
         * the total. For example, with only owner present the result is h_2.e(1, owner bytes) plus
         * the unknown fields' size. Calling getOwnerBytes here also switches owner to its byte
         * form.
         */
        @Override
        public int getSerializedSize() {
            int serializedSize;
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            if ((this.bitField0 & 1) == 1) {
                serializedSize = 0 + s0.h_2.e(1, getOwnerBytes());
            } else {
                serializedSize = 0;
            }
            if ((this.bitField0 & 2) == 2) {
                serializedSize += s0.h_2.e(2, this.data);
            }
            int serializedSize2 = serializedSize + getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = serializedSize2;
            return serializedSize2;
        }

        @Override // jp.co.calvero.protobuf.Upload.UploadedUitsId3TagOrBuilder, s0.F_2
        public final Q_2 getUnknownFields() {
            return this.unknownFields;
        }

        @Override // jp.co.calvero.protobuf.Upload.UploadedUitsId3TagOrBuilder
        public boolean hasData() {
            return (this.bitField0 & 2) == 2;
        }

        @Override // jp.co.calvero.protobuf.Upload.UploadedUitsId3TagOrBuilder
        public boolean hasOwner() {
            return (this.bitField0 & 1) == 1;
        }

        /**
         * The cached byte is only ever set to 1, and this method returns true whether or not the
         * value was already cached.
         */
        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Creates a Builder tied to the given parent, through the Builder constructor that passes
         * it to the superclass.
         */
        @Override
        protected Builder s(r_2.e_2 parent) {
            return new Builder(parent);
        }

        @Override
        protected r_2.j_2 o() {
            return Upload.canonicalArtistFieldAccessor.e(UploadedUitsId3Tag.class, Builder.class);
        }

        /**
         * getSerializedSize runs first so the size is cached before writing begins. The fields are
         * then written in field-number order, each only when present, followed by the unknown
         * fields.
         */
        @Override
        public void writeTo(s0.h_2 output) throws IOException {
            getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.c0(1, getOwnerBytes());
            }
            if ((this.bitField0 & 2) == 2) {
                output.c0(2, this.data);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Sets the defaults: an empty string for owner and f_2.a for data. The parsing constructor
         * calls this before reading input, and the static block calls it for the default instance.
         */
        private void initFields() {
            this.owner = "";
            this.data = s0.f_2.a;
        }

        // Throws a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Read-side methods shared by the message and its Builder, so callers can read either one
     * through one type. The typed owner and data accessors sit beside the generic field-lookup
     * methods inherited from F_2.
     */
    public interface UploadedUitsId3TagOrBuilder extends F_2 {
        List findInitializationErrors();

        s0.f_2 getData();

        @Override // s0.F_2
        B_2 getDefaultInstanceForType();

        @Override // s0.F_2
        s0.j_2.b_2 getDescriptorForType();

        @Override // s0.F_2
        Map getAllFields();

        @Override // s0.F_2
        Object getField(s0.j_2.g_2 field);

        String getInitializationErrorString();

        s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);

        Object getRepeatedField(s0.j_2.g_2 field, int index);

        int getRepeatedFieldCount(s0.j_2.g_2 field);

        String getOwner();

        s0.f_2 getOwnerBytes();

        @Override // s0.F_2
        Q_2 getUnknownFields();

        boolean hasData();

        @Override // s0.F_2
        boolean hasField(s0.j_2.g_2 field);

        boolean hasOneof(s0.j_2.k_2 oneof);

        boolean hasOwner();

        @Override // s0.F_2
        boolean isInitialized();
    }
}
