/*
 * Defines the SignedChallengeInfo message type, its Builder and a read interface that both share,
 * along with a read interface for an upload metadata response and static descriptor and
 * accessor-table slots for several message types. Data comes in as bytes through
 * SignedChallengeInfo.PARSER, which runs the parsing constructor. That constructor reads tagged
 * fields into challengeInfo_ and signature_ and records which ones were seen in bitField0. A
 * Builder gathers values and copies them into a new message in buildPartial, and getSerializedSize
 * with writeTo turn a message back into bytes. The bitField0 bits (0x1 for challenge info, 0x2 for
 * signature) decide what has*, serialization and merging treat as present.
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
     * Descriptor and accessor-table slots, one pair for each message type where both exist;
     * SignedChallengeInfo and its Builder read only the SignedChallengeInfo pair, through
     * getDescriptor, getDescriptorForType, o and h.
     */
    private static final s0.j_2.b_2 firstMessageDescriptor;
    private static r_2.j_2 firstMessageFieldAccessorTable;
    private static final s0.j_2.b_2 secondMessageDescriptor;
    private static r_2.j_2 secondMessageFieldAccessorTable;
    private static final s0.j_2.b_2 thirdMessageDescriptor;
    private static r_2.j_2 thirdMessageFieldAccessorTable;
    private static final s0.j_2.b_2 fourthMessageDescriptor;
    private static r_2.j_2 fourthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 fifthMessageDescriptor;
    private static r_2.j_2 fifthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 sixthMessageDescriptor;
    private static r_2.j_2 sixthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 seventhMessageDescriptor;
    private static r_2.j_2 seventhMessageFieldAccessorTable;
    private static r_2.j_2 eighthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 ninthMessageDescriptor;
    private static r_2.j_2 ninthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 tenthMessageDescriptor;
    private static r_2.j_2 tenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twelfthMessageDescriptor;
    private static final s0.j_2.b_2 thirteenthMessageDescriptor;
    private static r_2.j_2 thirteenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twentiethMessageDescriptor;
    private static final s0.j_2.b_2 SignedChallengeInfoDescriptor;
    private static r_2.j_2 SignedChallengeInfoFieldAccessorTable;
    private static r_2.j_2 twentyThirdMessageFieldAccessorTable;

    /**
     * Read-only view of an upload metadata response: an upload id in String and s0.f_2 forms, plus
     * optional TrackSampleResponse and SignedChallengeInfo values, each with a has* presence
     * check.
     */
    public interface UploadMetadataResponseOrBuilder extends F_2 {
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

        SignedChallengeInfo getSignedChallengeInfo();

        SignedChallengeInfoOrBuilder getSignedChallengeInfoOrBuilder();

        TrackSampleResponse getTrackSampleResponse();

        TrackSampleResponseOrBuilder getTrackSampleResponseOrBuilder();

        @Override
        Q_2 getUnknownFields();

        String getUploadId();

        s0.f_2 getUploadIdBytes();

        @Override
        boolean hasField(s0.j_2.g_2 field);

        boolean hasOneof(s0.j_2.k_2 oneof);

        boolean hasSignedChallengeInfo();

        boolean hasTrackSampleResponse();

        boolean hasUploadId();

        @Override
        boolean isInitialized();
    }

    /**
     * Message with two optional fields, challenge info (field 1) and signature (field 2). It is
     * built either by the parsing constructor or by Builder.buildPartial, and it is not changed
     * after construction except for the memoized caches.
     */
    public static final class SignedChallengeInfo extends r_2 implements SignedChallengeInfoOrBuilder {
        /**
         * Field numbers match the wire tags in the parsing constructor: tag = field number × 8 +
         * wire type 2, so field 1 gives 10 and field 2 gives 18.
         */
        public static final int CHALLENGE_INFO_FIELD_NUMBER = 1;
        public static final int SIGNATURE_FIELD_NUMBER = 2;
        /**
         * Every static parseFrom and parseDelimitedFrom overload goes through this object, and its
         * i method reaches the parsing constructor below.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public SignedChallengeInfo i(s0.g_2 input, p_2 extensionRegistry) {
                return new SignedChallengeInfo(input, extensionRegistry);
            }
        };
        /**
         * Shared empty instance, made in the static block with the noInit constructor plus
         * initFields, so both fields hold defaults and bitField0 is 0. Builder.mergeFrom compares
         * against it by identity.
         */
        private static final SignedChallengeInfo DEFAULT_INSTANCE;
        /**
         * Bit 0x1 is set when challenge info is present and bit 0x2 when the signature is present,
         * for example 0x3 when both are present and 0x2 when only the signature is.
         */
        private int bitField0;
        private ChallengeInfo challengeInfo_;
        private s0.f_2 signature_;
        private final Q_2 unknownFields;
        /**
         * Cache for isInitialized: -1 means not computed yet and 1 means true. The shown code
         * never stores 0.
         */
        private byte memoizedIsInitialized;
        /**
         * Cached result of getSerializedSize, where -1 means not computed yet. This caching relies
         * on the message not changing after construction.
         */
        private int memoizedSerializedSize;

        /**
         * Parsing constructor. It loops over tag values from input until one ends the loop, fills
         * the fields and presence bits, and sets unknownFields on both the normal path and the
         * error path.
         */
        private SignedChallengeInfo(final s0.g_2 input, final p_2 extensionRegistry) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            try {
                // Defaults go in first, so a field missing from the input reads as its default and
                // not as null.
                this.initFields();
                final Q_2.b_2 unknownFields = Q_2.e();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            final int tag = input.M();
                            // Tag 0 ends the loop. Tags 10 and 18 fill the two known fields. Any
                            // other tag goes to t, and the loop stops when t returns false.
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    continue;
                                }
                                default: {
                                    if (this.t(input, unknownFields, extensionRegistry, tag)) {
                                        continue;
                                    }
                                    done = true;
                                    continue;
                                }
                                // If challenge info has already appeared (bit 0x1), the earlier
                                // value is put into a builder and the newly read one is merged
                                // onto it. Repeated occurrences therefore combine rather than
                                // replace each other.
                                case 10:
                                    ChallengeInfo.Builder subBuilder = null;
                                    if ((this.bitField0 & 0x1) == 0x1) {
                                        subBuilder = this.challengeInfo_.toBuilder();
                                    }
                                    this.challengeInfo_ = (ChallengeInfo) input.w(ChallengeInfo.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.challengeInfo_);
                                        this.challengeInfo_ = subBuilder.buildPartial();
                                    }
                                    this.bitField0 |= 0x1;
                                    continue;
                                // A repeated signature tag overwrites the earlier value, because
                                // no merge is done for this field.
                                case 18:
                                    this.bitField0 |= 0x2;
                                    this.signature_ = input.n();
                                    continue;
                            }
                        }
                        catch (t_2 e) {
                            // Parse errors of type t_2 are passed through their i method together
                            // with this partially filled message before being rethrown.
                            throw e.i(this);
                        }
                        catch (IOException e2) {
                            // Other I/O failures are rethrown as a t_2 that carries the same
                            // message text.
                            throw new t_2(e2.getMessage()).i(this);
                        }
                    }
                    catch (Throwable e) {
                        // The final unknownFields field must still be assigned, and r called,
                        // before the exception leaves. This mirrors the normal exit path below.
                        this.unknownFields = unknownFields.build();
                        this.r();
                        throw e;
                    }
                }
                this.unknownFields = unknownFields.build();
                this.r();
            }
            catch (Throwable thrown) {
                // sneakyThrow lets checked exceptions from the loop escape the constructor without
                // a throws clause.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Used by Builder.buildPartial: the builder copies fields and bits in afterwards, and only
         * the unknown fields come from the builder here.
         */
        private SignedChallengeInfo(final r_2.d_2 builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for DEFAULT_INSTANCE; the flag's value is ignored, and initFields runs
         * afterwards in the static block.
         */
        private SignedChallengeInfo(final boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = Q_2.c();
        }

        public static SignedChallengeInfo getDefaultInstance() {
            return SignedChallengeInfo.DEFAULT_INSTANCE;
        }

        public static final s0.j_2.b_2 getDescriptor() {
            return Upload.SignedChallengeInfoDescriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Returns a new builder that already holds prototype's present fields. toBuilder uses
         * this, so edits to the builder go to new state and not to this message.
         */
        public static Builder newBuilder(final SignedChallengeInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static SignedChallengeInfo parseDelimitedFrom(final InputStream input) throws t_2 {
            return (SignedChallengeInfo) PARSER.f(input);
        }

        public static SignedChallengeInfo parseDelimitedFrom(final InputStream input, final p_2 extensionRegistry) throws t_2 {
            return (SignedChallengeInfo) PARSER.d(input, extensionRegistry);
        }

        public static SignedChallengeInfo parseFrom(final InputStream input) throws t_2 {
            return (SignedChallengeInfo) PARSER.c(input);
        }

        public static SignedChallengeInfo parseFrom(final InputStream input, final p_2 extensionRegistry) throws t_2 {
            return (SignedChallengeInfo) PARSER.b(input, extensionRegistry);
        }

        public static SignedChallengeInfo parseFrom(final s0.f_2 data) throws t_2 {
            return (SignedChallengeInfo) PARSER.h(data);
        }

        public static SignedChallengeInfo parseFrom(final s0.f_2 data, final p_2 extensionRegistry) throws t_2 {
            return (SignedChallengeInfo) PARSER.k(data, extensionRegistry);
        }

        public static SignedChallengeInfo parseFrom(final s0.g_2 input) throws t_2 {
            return (SignedChallengeInfo) PARSER.g(input);
        }

        public static SignedChallengeInfo parseFrom(final s0.g_2 input, final p_2 extensionRegistry) throws t_2 {
            return (SignedChallengeInfo) PARSER.j(input, extensionRegistry);
        }

        public static SignedChallengeInfo parseFrom(final byte[] data) throws t_2 {
            return (SignedChallengeInfo) PARSER.a(data);
        }

        public static SignedChallengeInfo parseFrom(final byte[] data, final p_2 extensionRegistry) throws t_2 {
            return (SignedChallengeInfo) PARSER.e(data, extensionRegistry);
        }

        /**
         * signature_ starts as s0.f_2.a, and clearSignature later restores this same value through
         * the default instance.
         */
        private void initFields() {
            this.challengeInfo_ = ChallengeInfo.getDefaultInstance();
            this.signature_ = s0.f_2.a;
        }

        @Override
        public ChallengeInfo getChallengeInfo() {
            return this.challengeInfo_;
        }

        @Override
        public ChallengeInfoOrBuilder getChallengeInfoOrBuilder() {
            return this.challengeInfo_;
        }

        @Override
        public SignedChallengeInfo getDefaultInstanceForType() {
            return SignedChallengeInfo.DEFAULT_INSTANCE;
        }

        @Override
        public C_2 getDefaultInstanceForType_2() {
            return this.getDefaultInstanceForType();
        }

        public I_2 getParserForType() {
            return PARSER;
        }

        /**
         * Adds up only the fields whose presence bit is set, plus the unknown fields, and stores
         * the total. Later calls return the cached value as long as it is not -1.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0 & 0x1) == 0x1) {
                size2 += s0.h_2.z(1, this.challengeInfo_);
            }
            if ((this.bitField0 & 0x2) == 0x2) {
                size2 += s0.h_2.e(2, this.signature_);
            }
            // Unknown fields kept from parsing are counted, so a message can round-trip fields
            // this type does not declare.
            size2 += this.getUnknownFields().getSerializedSize();
            return this.memoizedSerializedSize = size2;
        }

        @Override
        public s0.f_2 getSignature() {
            return this.signature_;
        }

        @Override
        public final Q_2 getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public boolean hasChallengeInfo() {
            return (this.bitField0 & 0x1) == 0x1;
        }

        @Override
        public boolean hasSignature() {
            return (this.bitField0 & 0x2) == 0x2;
        }

        /**
         * This type has no required fields, so the check only records 1 and returns true. The
         * false branch cannot be reached because nothing stores 0.
         */
        @Override
        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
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
            return this.newBuilderForType();
        }

        /**
         * The message (o) and its Builder (h) both call e on the same accessor table with the same
         * class pair.
         */
        @Override
        protected r_2.j_2 o() {
            return Upload.SignedChallengeInfoFieldAccessorTable.e(SignedChallengeInfo.class, Builder.class);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        public B_2.a_2 toBuilder_2() {
            return this.toBuilder();
        }

        /**
         * Writes the present fields in field-number order, 1 then 2, followed by the unknown
         * fields. A field whose bit is clear is left out even if it holds a non-default value.
         */
        @Override
        public void writeTo(final s0.h_2 output) throws IOException {
            // Called for its side effect of filling memoizedSerializedSize before any output is
            // written.
            this.getSerializedSize();
            if ((this.bitField0 & 0x1) == 0x1) {
                output.t0(1, this.challengeInfo_);
            }
            if ((this.bitField0 & 0x2) == 0x2) {
                output.c0(2, this.signature_);
            }
            this.getUnknownFields().writeTo(output);
        }

        /**
         * Creates a builder attached to the given parent; the plain constructors create builders
         * without one.
         */
        @Override
        protected Builder s(final r_2.e_2 parent) {
            return new Builder(parent);
        }

        // Throws any exception, checked ones too, without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            (DEFAULT_INSTANCE = new SignedChallengeInfo(true)).initFields();
        }

        /**
         * Mutable counterpart of SignedChallengeInfo. The challenge info value is held in one of
         * two ways: directly in challengeInfo_, or in challengeInfoBuilder_ once that has been
         * created, after which challengeInfo_ is null. Every challenge-info method branches on
         * which one is in use.
         */
        public static final class Builder extends r_2.d_2 implements SignedChallengeInfoOrBuilder {
            private int bitField0;
            private ChallengeInfo challengeInfo_;
            /**
             * Created only by getChallengeInfoFieldBuilder and never set back to null, so once it
             * exists the builder stays in this mode, and clear and clearChallengeInfo reset it
             * through c.
             */
            private M_2 challengeInfoBuilder_;
            private s0.f_2 signature_;

            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.SignedChallengeInfoDescriptor;
            }

            /**
             * Starts both fields at the same defaults as SignedChallengeInfo.initFields, with
             * bitField0 at 0.
             */
            private Builder() {
                this.challengeInfo_ = ChallengeInfo.getDefaultInstance();
                this.signature_ = s0.f_2.a;
                this.maybeForceBuilderInitialization();
            }

            private Builder(final r_2.e_2 parent) {
                super(parent);
                this.challengeInfo_ = ChallengeInfo.getDefaultInstance();
                this.signature_ = s0.f_2.a;
                this.maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * When the static flag r_2.g is set, the challenge-info field builder is created right
             * away instead of on first request.
             */
            private void maybeForceBuilderInitialization() {
                if (r_2.g) {
                    this.getChallengeInfoFieldBuilder();
                }
            }

            /**
             * Resets both fields and both presence bits; the challenge info is reset through the
             * field builder when one exists.
             */
            @Override
            public Builder clear() {
                super.clear();
                if (this.challengeInfoBuilder_ == null) {
                    this.challengeInfo_ = ChallengeInfo.getDefaultInstance();
                } else {
                    this.challengeInfoBuilder_.c();
                }
                // 0xFFFFFFFE clears bit 0x1 and 0xFFFFFFFD clears bit 0x2; for example, a
                // bitField0 of 3 becomes 2 and then 0.
                this.bitField0 &= 0xFFFFFFFE;
                this.signature_ = s0.f_2.a;
                this.bitField0 &= 0xFFFFFFFD;
                return this;
            }

            /**
             * Each of the numbered clear and clone variants returns this same builder, typed as a
             * different supertype builder.
             */
            public B_2.a_2 clear_2() {
                return this.clear();
            }

            public C_2.a_2 clear_3() {
                return this.clear();
            }

            public s0.a_2.a_3 clear_4() {
                return this.clear();
            }

            /**
             * The copy is filled from a buildPartial snapshot, so it starts from the current
             * values and does not share this builder's bit or field-builder state.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public B_2.a_2 clone_2() {
                return this.clone();
            }

            public C_2.a_2 clone_3() {
                return this.clone();
            }

            public s0.a_2.a_3 clone_4() {
                return this.clone();
            }

            public s0.b_2.a_2 clone_5() {
                return this.clone();
            }

            public r_2.d_2 clone_6() {
                return this.clone();
            }

            @Override
            public s0.j_2.b_2 getDescriptorForType() {
                return Upload.SignedChallengeInfoDescriptor;
            }

            @Override
            public SignedChallengeInfo getDefaultInstanceForType() {
                return SignedChallengeInfo.getDefaultInstance();
            }

            @Override
            public C_2 getDefaultInstanceForType_2() {
                return this.getDefaultInstanceForType();
            }

            @Override
            protected r_2.j_2 h() {
                return Upload.SignedChallengeInfoFieldAccessorTable.e(SignedChallengeInfo.class, Builder.class);
            }

            /**
             * Same as buildPartial plus an isInitialized check. The check cannot fail for this
             * type, because SignedChallengeInfo.isInitialized only returns true.
             */
            @Override
            public SignedChallengeInfo build() {
                final SignedChallengeInfo result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw s0.a_2.a_3.c(result);
                }
                return result;
            }

            /**
             * Copies each presence bit one at a time, so the message's bitField0 equals the
             * builder's two low bits; a builder bitField0 of 2 gives a message with only
             * hasSignature true.
             */
            @Override
            public SignedChallengeInfo buildPartial() {
                final SignedChallengeInfo result = new SignedChallengeInfo(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 0x1) {
                    to_bitField0_ |= 0x1;
                }
                // When the field builder is in use, the value comes from its b method; otherwise
                // the stored message is passed over as is.
                if (this.challengeInfoBuilder_ == null) {
                    result.challengeInfo_ = this.challengeInfo_;
                } else {
                    result.challengeInfo_ = (ChallengeInfo) this.challengeInfoBuilder_.b();
                }
                if ((from_bitField0_ & 0x2) == 0x2) {
                    to_bitField0_ |= 0x2;
                }
                // The signature is copied even when bit 0x2 is clear, in which case it holds the
                // default s0.f_2.a.
                result.signature_ = this.signature_;
                result.bitField0 = to_bitField0_;
                this.m();
                return result;
            }

            public C_2 buildPartial_2() {
                return this.buildPartial();
            }

            /**
             * A SignedChallengeInfo is merged field by field below; any other message is handed to
             * the superclass's mergeFrom_14.
             */
            @Override
            public Builder mergeFrom(final B_2 other) {
                if (other instanceof SignedChallengeInfo) {
                    return this.mergeFrom((SignedChallengeInfo)other);
                }
                super.mergeFrom_14(other);
                return this;
            }

            /**
             * Only present fields of other are applied: challenge info is merged into the current
             * value, while the signature replaces it.
             */
            public Builder mergeFrom(final SignedChallengeInfo other) {
                // The shared default instance has no fields set, so merging it would change
                // nothing; this compares by identity, not by content.
                if (other == SignedChallengeInfo.getDefaultInstance()) {
                    return this;
                }
                if (other.hasChallengeInfo()) {
                    this.mergeChallengeInfo(other.getChallengeInfo());
                }
                if (other.hasSignature()) {
                    this.setSignature(other.getSignature());
                }
                this.mergeUnknownFields_2(other.getUnknownFields());
                return this;
            }

            /**
             * Always true, matching the message, since no field is required.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one message from input and merges it into this builder. If parsing fails,
             * whatever e.a() returns is still merged in the finally block before the exception
             * continues.
             */
            @Override
            public Builder mergeFrom(final s0.g_2 input, final p_2 extensionRegistry) {
                try {
                    SignedChallengeInfo parsedMessage = null;
                    try {
                        if (false) {
                            // Never runs; lets the compiler accept the t_2 catch below.
                            throw (t_2) null;
                        }
                        parsedMessage = (SignedChallengeInfo)SignedChallengeInfo.PARSER.i(input, extensionRegistry);
                    }
                    catch (t_2 e) {
                        parsedMessage = (SignedChallengeInfo)e.a();
                        throw e;
                    }
                    finally {
                        if (parsedMessage != null) {
                            this.mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }
                catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * mergeFrom_22, mergeFrom_14 and mergeFrom_2 all forward to the typed mergeFrom
             * methods and return this builder as another builder type.
             */
            public B_2.a_2 mergeFrom_22(final s0.g_2 input, final p_2 extensionRegistry) {
                return this.mergeFrom(input, extensionRegistry);
            }

            @Override
            public s0.a_2.a_3 mergeFrom_14(final B_2 other) {
                return this.mergeFrom(other);
            }

            @Override
            public s0.b_2.a_2 mergeFrom_2(final s0.g_2 input, final p_2 extensionRegistry) {
                return this.mergeFrom(input, extensionRegistry);
            }

            @Override
            public boolean hasChallengeInfo() {
                return (this.bitField0 & 0x1) == 0x1;
            }

            /**
             * Reads from the field builder once it exists, because challengeInfo_ has been set to
             * null by then.
             */
            @Override
            public ChallengeInfo getChallengeInfo() {
                if (this.challengeInfoBuilder_ == null) {
                    return this.challengeInfo_;
                }
                return (ChallengeInfo) this.challengeInfoBuilder_.f();
            }

            /**
             * A null value throws a NullPointerException before anything changes, because throw
             * null throws that exception.
             */
            public Builder setChallengeInfo(final ChallengeInfo value) {
                if (this.challengeInfoBuilder_ == null) {
                    if (value == null) {
                        throw null;
                    }
                    this.challengeInfo_ = value;
                    this.n();
                } else {
                    this.challengeInfoBuilder_.j(value);
                }
                this.bitField0 |= 0x1;
                return this;
            }

            /**
             * Stores the result of builderForValue.build(), so the value's own build rules apply
             * first, and a null builderForValue fails at that call.
             */
            public Builder setChallengeInfo(final ChallengeInfo.Builder builderForValue) {
                if (this.challengeInfoBuilder_ == null) {
                    this.challengeInfo_ = builderForValue.build();
                    this.n();
                } else {
                    this.challengeInfoBuilder_.j(builderForValue.build());
                }
                this.bitField0 |= 0x1;
                return this;
            }

            /**
             * Merges into the present value when bit 0x1 is set and the value is not the shared
             * default; otherwise value simply becomes the stored challenge info. In both cases the
             * field ends up marked present.
             */
            public Builder mergeChallengeInfo(final ChallengeInfo value) {
                if (this.challengeInfoBuilder_ == null) {
                    if ((this.bitField0 & 0x1) == 0x1 && this.challengeInfo_ != ChallengeInfo.getDefaultInstance()) {
                        this.challengeInfo_ = ChallengeInfo.newBuilder(this.challengeInfo_).mergeFrom(value).buildPartial();
                    } else {
                        this.challengeInfo_ = value;
                    }
                    this.n();
                } else {
                    this.challengeInfoBuilder_.h(value);
                }
                this.bitField0 |= 0x1;
                return this;
            }

            /**
             * Resets challenge info to its default and clears bit 0x1, leaving the signature
             * untouched.
             */
            public Builder clearChallengeInfo() {
                if (this.challengeInfoBuilder_ == null) {
                    this.challengeInfo_ = ChallengeInfo.getDefaultInstance();
                    this.n();
                } else {
                    this.challengeInfoBuilder_.c();
                }
                this.bitField0 &= 0xFFFFFFFE;
                return this;
            }

            /**
             * Marks challenge info present before returning the nested builder, so just asking for
             * it makes hasChallengeInfo true and puts the builder into field-builder mode.
             */
            public ChallengeInfo.Builder getChallengeInfoBuilder() {
                this.bitField0 |= 0x1;
                this.n();
                return (ChallengeInfo.Builder) this.getChallengeInfoFieldBuilder().e();
            }

            /**
             * Once the field builder exists, the returned view comes from it, so later edits
             * through getChallengeInfoBuilder can be seen through this view.
             */
            @Override
            public ChallengeInfoOrBuilder getChallengeInfoOrBuilder() {
                if (this.challengeInfoBuilder_ != null) {
                    return (ChallengeInfoOrBuilder) this.challengeInfoBuilder_.g();
                }
                return this.challengeInfo_;
            }

            /**
             * Creates the field builder lazily, seeding it with the current challenge info
             * together with the results of g and k. From then on it is the only holder of that
             * value.
             */
            private M_2 getChallengeInfoFieldBuilder() {
                if (this.challengeInfoBuilder_ == null) {
                    this.challengeInfoBuilder_ = new M_2(this.getChallengeInfo(), this.g(), this.k());
                    this.challengeInfo_ = null;
                }
                return this.challengeInfoBuilder_;
            }

            @Override
            public boolean hasSignature() {
                return (this.bitField0 & 0x2) == 0x2;
            }

            @Override
            public s0.f_2 getSignature() {
                return this.signature_;
            }

            /**
             * A null value throws a NullPointerException and leaves the field and its bit
             * unchanged.
             */
            public Builder setSignature(final s0.f_2 value) {
                if (value == null) {
                    throw null;
                }
                this.bitField0 |= 0x2;
                this.signature_ = value;
                this.n();
                return this;
            }

            /**
             * Clears bit 0x2 and puts back the default instance's signature, which is s0.f_2.a
             * from initFields.
             */
            public Builder clearSignature() {
                this.bitField0 &= 0xFFFFFFFD;
                this.signature_ = SignedChallengeInfo.getDefaultInstance().getSignature();
                this.n();
                return this;
            }

            // Throws any exception, checked ones too, without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Read methods shared by SignedChallengeInfo and its Builder, so callers can read challenge
     * info and the signature from either one; has* reports the presence bits, not whether a value
     * differs from its default.
     */
    public interface SignedChallengeInfoOrBuilder extends F_2 {

        @Override
        s0.j_2.b_2 getDescriptorForType();

        @Override
        Map getAllFields();

        @Override
        boolean hasField(s0.j_2.g_2 field);

        @Override
        Object getField(s0.j_2.g_2 field);

        int getRepeatedFieldCount(s0.j_2.g_2 field);

        Object getRepeatedField(s0.j_2.g_2 field, int index);

        @Override
        Q_2 getUnknownFields();

        List findInitializationErrors();

        String getInitializationErrorString();

        s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);

        boolean hasOneof(s0.j_2.k_2 oneof);

        boolean hasChallengeInfo();

        ChallengeInfo getChallengeInfo();

        ChallengeInfoOrBuilder getChallengeInfoOrBuilder();

        boolean hasSignature();

        s0.f_2 getSignature();

        @Override
        B_2 getDefaultInstanceForType();

        C_2 getDefaultInstanceForType_2();

        @Override
        boolean isInitialized();
    }
}
