/*
 * Defines a message type that carries one optional enum response code, together with its parser, a
 * mutable Builder and the enum, all nested in a holder class whose static fields keep descriptor
 * and accessor-table pairs. Data enters through PARSER, whose single override calls the private
 * stream-reading constructor, and every static parseFrom or parseDelimitedFrom overload just
 * forwards to a PARSER method. Both the message and the builder track whether the code is present
 * through bit 0 of bitField0, and buildPartial copies that bit and the value into a new message.
 * Serialized size and the initialization check are cached in fields that start at -1 and are
 * filled on first use.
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
import s0.J_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.s_2;
import s0.t_2;

/**
 * Holds paired descriptor and accessor-table static fields, so nested types look up their metadata
 * through the outer class rather than keeping their own copies.
 */
public final class Upload {
    private static final s0.j_2.b_2 messageDescriptor1;
    private static r_2.j_2 UploadMetadataResponseFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor2;
    private static r_2.j_2 ChallengeInfoFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor3;
    private static r_2.j_2 TrackSampleResponseFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor4;
    private static r_2.j_2 SignedChallengeInfoDescriptorAltFieldAccessorTable;
    /**
     * ResponseStatus, its Builder and the ResponseCode enum all resolve their descriptor through
     * this field, even though the name differs from the message's.
     */
    private static final s0.j_2.b_2 albumDescriptor;
    private static r_2.j_2 albumAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor6;
    private static r_2.j_2 ChallengeFieldAccessorTableAlt;
    private static final s0.j_2.b_2 messageDescriptor7;
    private static r_2.j_2 uitsMetadataFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor8;
    private static r_2.j_2 ResponseFieldAccessorTableExtra;
    private static final s0.j_2.b_2 messageDescriptor9;
    private static r_2.j_2 ResponseFieldAccessorTableExtraTwo;
    private static final s0.j_2.b_2 messageDescriptor10;
    private static r_2.j_2 ResponseFieldAccessorTableExtraThree;
    private static r_2.j_2 ResponseFieldAccessorTableExtraFour;
    private static final s0.j_2.b_2 ResponseDescriptorExtraFive;
    private static r_2.j_2 trackFieldAccessorTable;
    
    public static final class ResponseStatus extends r_2 implements ResponseStatusOrBuilder
    {
        /**
         * Bit 0 (0x1) records that responseCode was set or parsed; no other bit is used by the
         * shown code, so an unset field still reads as the default OK.
         */
        private int bitField0;
        public static final int RESPONSE_CODE_FIELD_NUMBER = 1;
        private ResponseCode responseCode;
        private final Q_2 unknownFields;
        /**
         * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
         */
        private byte memoizedIsInitialized;
        /**
         * Cache for getSerializedSize; -1 means the size has not been computed yet.
         */
        private int memoizedSerializedSize;
        public static I_2 PARSER;
        private static final ResponseStatus defaultInstance;
        
        /**
         * Reads tags until a zero tag or until the fallback handler declines one; unknownFields is
         * assigned on both the normal and the failing path, so the final field is always set
         * before the constructor leaves.
         */
        private ResponseStatus(final s0.g_2 input, final p_2 extensionRegistry) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            try {
                this.initFields();
                final Q_2.b_2 unknownFieldsBuilder = Q_2.e();
                int done = 0;
                while (done == 0) {
                    try {
                        try {
                            // lets the catch clauses below compile
                            if (false) {
                                throw (t_2) null;
                            }
                            final int tag = input.M();
                            if (tag == 0) {
                                done = 1;
                            }
                            else if (tag == 8) {
                                // Tag 8 is field 1 with wire type 0 in the protocol buffer
                                // encoding (1 << 3 | 0), so the value is read as a raw int and
                                // mapped through ResponseCode.valueOf.
                                final int rawValue = input.p();
                                final ResponseCode value = ResponseCode.valueOf(rawValue);
                                // A number with no matching constant, such as 0 or 5, is not
                                // dropped: field number 1 and the raw value go to
                                // unknownFieldsBuilder, and bit 0 stays clear, so hasResponseCode
                                // returns false.
                                if (value == null) {
                                    unknownFieldsBuilder.n(1, rawValue);
                                }
                                else {
                                    this.bitField0 |= 0x1;
                                    this.responseCode = value;
                                }
                            }
                            else if (!this.t(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                // Any tag other than 0 or 8 is passed to this.t with the
                                // unknown-field builder; a false result ends the loop the same way
                                // a zero tag does.
                                done = 1;
                            }
                        }
                        catch (final t_2 exception) {
                            throw exception.i(this);
                        }
                        catch (final IOException exception) {
                            // Other IOExceptions are wrapped in a new t_2 with the same message,
                            // so callers see a single exception type from parsing.
                            throw new t_2(exception.getMessage()).i(this);
                        }
                    }
                    catch (final Throwable exception) {
                        // Builds the unknown fields and runs r() before rethrowing, which keeps
                        // whatever was read before the failure attached to this instance.
                        this.unknownFields = unknownFieldsBuilder.build();
                        this.r();
                        throw exception;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
                this.r();
            }
            catch (final Throwable undeclared) {
                // Rethrows checked throwables without declaring them, so the constructor keeps an
                // empty throws clause.
                throw sneakyThrow(undeclared);
            }
        }
        
        /**
         * Takes only the unknown fields from the builder; bitField0 and responseCode are filled in
         * afterwards by Builder.buildPartial.
         */
        private ResponseStatus(final r_2.d_2 builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }
        
        /**
         * Used only to create defaultInstance in the static block; the flag value is ignored, and
         * the unknown fields are taken from Q_2.c().
         */
        private ResponseStatus(final boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = Q_2.c();
        }
        
        public static ResponseStatus getDefaultInstance() {
            return ResponseStatus.defaultInstance;
        }
        
        public static final s0.j_2.b_2 getDescriptor() {
            return Upload.albumDescriptor;
        }
        
        public static Builder newBuilder() {
            return Builder.create();
        }
        
        public static Builder newBuilder(final ResponseStatus responseStatus) {
            return newBuilder().mergeFrom(responseStatus);
        }
        
        public static ResponseStatus parseDelimitedFrom(final InputStream input) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.f(input);
        }
        
        public static ResponseStatus parseDelimitedFrom(final InputStream input, final p_2 extensionRegistry) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.d(input, extensionRegistry);
        }
        
        public static ResponseStatus parseFrom(final InputStream input) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.c(input);
        }
        
        public static ResponseStatus parseFrom(final InputStream input, final p_2 extensionRegistry) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.b(input, extensionRegistry);
        }
        
        public static ResponseStatus parseFrom(final s0.f_2 data) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.h(data);
        }
        
        public static ResponseStatus parseFrom(final s0.f_2 data, final p_2 extensionRegistry) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.k(data, extensionRegistry);
        }
        
        public static ResponseStatus parseFrom(final s0.g_2 input) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.g(input);
        }
        
        public static ResponseStatus parseFrom(final s0.g_2 input, final p_2 extensionRegistry) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.j(input, extensionRegistry);
        }
        
        public static ResponseStatus parseFrom(final byte[] array) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.a(array);
        }
        
        public static ResponseStatus parseFrom(final byte[] array, final p_2 extensionRegistry) throws t_2 {
            return (ResponseStatus) ResponseStatus.PARSER.e(array, extensionRegistry);
        }
        
        /**
         * The default is OK, whose wire number is 1, not 0, so an absent field and an explicit OK
         * read the same, and only hasResponseCode tells them apart.
         */
        private void initFields() {
            this.responseCode = ResponseCode.OK;
        }
        
        @Override
        public ResponseStatus getDefaultInstanceForType() {
            return ResponseStatus.defaultInstance;
        }
        
        @Override
        public C_2 getDefaultInstanceForType_2() {
            return this.getDefaultInstanceForType();
        }
        
        public I_2 getParserForType() {
            return ResponseStatus.PARSER;
        }
        
        @Override
        public ResponseCode getResponseCode() {
            return this.responseCode;
        }
        
        @Override
        public int getSerializedSize() {
            // The size is computed once and cached; when bit 0 is clear, only the unknown fields
            // count, so the default instance's size comes solely from its unknown fields.
            final int memoizedSerializedSize = this.memoizedSerializedSize;
            if (memoizedSerializedSize != -1) {
                return memoizedSerializedSize;
            }
            int size = 0;
            if ((this.bitField0 & 0x1) == 0x1) {
                size = 0 + s0.h_2.i(1, this.responseCode.getNumber());
            }
            return this.memoizedSerializedSize = size + this.getUnknownFields().getSerializedSize();
        }
        
        @Override
        public final Q_2 getUnknownFields() {
            return this.unknownFields;
        }
        
        @Override
        public boolean hasResponseCode() {
            return (this.bitField0 & 0x1) == 0x1;
        }
        
        /**
         * The type declares no required fields, so the first call caches 1 and every call returns
         * true; the 0 branch is never reached through the shown code.
         */
        @Override
        public final boolean isInitialized() {
            final byte memoizedIsInitialized = this.memoizedIsInitialized;
            if (memoizedIsInitialized == 1) {
                return true;
            }
            if (memoizedIsInitialized == 0) {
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
        
        @Override
        protected Builder s(final r_2.e_2 parent) {
            return new Builder(parent);
        }
        
        @Override
        protected r_2.j_2 o() {
            return Upload.albumAccessorTable.e(ResponseStatus.class, Builder.class);
        }
        
        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }
        
        public B_2.a_2 toBuilder_2() {
            return this.toBuilder();
        }
        
        @Override
        public void writeTo(final s0.h_2 output) throws IOException {
            // Computes and caches the size before anything is written; the field is written only
            // when bit 0 is set, followed by the unknown fields unchanged.
            this.getSerializedSize();
            if ((this.bitField0 & 0x1) == 0x1) {
                output.g0(1, this.responseCode.getNumber());
            }
            this.getUnknownFields().writeTo(output);
        }
        
        /**
         * The cast to T is erased at runtime, so any Throwable passes through unchecked; returning
         * RuntimeException lets callers write throw sneakyThrow(...) to satisfy flow analysis.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        static {
            ResponseStatus.PARSER = new s0.c_2() {
                @Override
                public ResponseStatus i(final s0.g_2 input, final p_2 extensionRegistry) {
                    return new ResponseStatus(input, extensionRegistry);
                }
            };
            (defaultInstance = new ResponseStatus(true)).initFields();
        }
        
        public static final class Builder extends r_2.d_2 implements ResponseStatusOrBuilder
        {
            private int bitField0;
            private ResponseCode responseCode;
            
            /**
             * A new builder starts with OK and bit 0 clear, matching the default instance.
             */
            private Builder() {
                this.responseCode = ResponseCode.OK;
                this.maybeForceBuilderInitialization();
            }
            
            private Builder(final r_2.e_2 parent) {
                super(parent);
                this.responseCode = ResponseCode.OK;
                this.maybeForceBuilderInitialization();
            }
            
            private static Builder create() {
                return new Builder();
            }
            
            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.albumDescriptor;
            }
            
            private void maybeForceBuilderInitialization() {
                // no nested message fields to build up front
                if (r_2.g) {
                }
            }
            
            @Override
            public ResponseStatus build() {
                // Because isInitialized always returns true, the exception path through
                // s0.a_2.a_3.c is not taken for this type.
                final ResponseStatus buildPartial = this.buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw s0.a_2.a_3.c(buildPartial);
            }
            
            @Override
            public ResponseStatus buildPartial() {
                final ResponseStatus responseStatus = new ResponseStatus(this);
                // Bit 0 is copied only if set, otherwise 0; for example, a builder with bitField0
                // = 1 yields a message with hasResponseCode true. The value is copied either way,
                // so an unset field carries OK.
                int fromBitField0 = this.bitField0;
                if ((fromBitField0 & 0x1) != 0x1) {
                    fromBitField0 = 0;
                }
                responseStatus.responseCode = this.responseCode;
                responseStatus.bitField0 = fromBitField0;
                this.m();
                return responseStatus;
            }
            
            public C_2 buildPartial_2() {
                return this.buildPartial();
            }
            
            @Override
            public Builder clear() {
                super.clear();
                this.responseCode = ResponseCode.OK;
                // Masking with 0xFFFFFFFE clears only bit 0, leaving any other bits untouched.
                this.bitField0 &= 0xFFFFFFFE;
                return this;
            }
            
            public B_2.a_2 clear_2() {
                return this.clear();
            }
            
            public C_2.a_2 clear_3() {
                return this.clear();
            }
            
            public s0.a_2.a_3 clear_4() {
                return this.clear();
            }
            
            public Builder clearResponseCode() {
                this.bitField0 &= 0xFFFFFFFE;
                this.responseCode = ResponseCode.OK;
                this.n();
                return this;
            }
            
            @Override
            public Builder clone() {
                // Copies by building a partial message and merging it into a fresh builder, so
                // only set fields and unknown fields carry over.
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
            public ResponseStatus getDefaultInstanceForType() {
                return ResponseStatus.getDefaultInstance();
            }
            
            @Override
            public C_2 getDefaultInstanceForType_2() {
                return this.getDefaultInstanceForType();
            }
            
            @Override
            public s0.j_2.b_2 getDescriptorForType() {
                return Upload.albumDescriptor;
            }
            
            @Override
            public ResponseCode getResponseCode() {
                return this.responseCode;
            }
            
            @Override
            protected r_2.j_2 h() {
                return Upload.albumAccessorTable.e(ResponseStatus.class, Builder.class);
            }
            
            @Override
            public boolean hasResponseCode() {
                return (this.bitField0 & 0x1) == 0x1;
            }
            
            @Override
            public final boolean isInitialized() {
                return true;
            }
            
            public Builder mergeFrom(final ResponseStatus responseStatus) {
                // The identity check against the default instance skips a merge that would change
                // nothing; otherwise the code is copied only when present, so an unset source
                // never overwrites a value already in this builder.
                if (responseStatus == ResponseStatus.getDefaultInstance()) {
                    return this;
                }
                if (responseStatus.hasResponseCode()) {
                    this.setResponseCode(responseStatus.getResponseCode());
                }
                this.mergeUnknownFields_2(responseStatus.getUnknownFields());
                return this;
            }
            
            @Override
            public Builder mergeFrom(final B_2 other) {
                // Other message types fall back to the superclass merge instead of the typed
                // field-by-field copy.
                if (other instanceof ResponseStatus) {
                    return this.mergeFrom((ResponseStatus)other);
                }
                super.mergeFrom_14(other);
                return this;
            }
            
            @Override
            public Builder mergeFrom(final s0.g_2 input, final p_2 extensionRegistry) {
                try {
                    ResponseStatus partialMessage = null;
                    ResponseStatus parsedMessage;
                    try {
                        try {
                            // lets the catch clause below compile
                            if (false) {
                                throw (t_2) null;
                            }
                            // Parses a whole message through PARSER and then merges it into this
                            // builder; fields are never written into the builder directly during
                            // parsing.
                            parsedMessage = (ResponseStatus)ResponseStatus.PARSER.i(input, extensionRegistry);
                        }
                        catch (final t_2 exception) {
                            // On a parse failure, the message carried by the exception is captured
                            // so that the outer handler can merge it before rethrowing.
                            partialMessage = (ResponseStatus)exception.a();
                            throw exception;
                        }
                    }
                    catch (final Throwable exception) {
                        // Merging the partial message first means the fields read before the error
                        // still end up in the builder even though the call throws.
                        if (partialMessage != null) {
                            this.mergeFrom(partialMessage);
                        }
                        throw exception;
                    }
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                    return this;
                }
                catch (final Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }
            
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
            
            public Builder setResponseCode(final ResponseCode responseCode) {
                // A null argument raises a NullPointerException through throw null, and the
                // builder is left unchanged.
                if (responseCode == null) {
                    throw null;
                }
                this.bitField0 |= 0x1;
                this.responseCode = responseCode;
                this.n();
                return this;
            }
            
            private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        
        public enum ResponseCode implements J_2
        {
            /**
             * The first argument is the zero-based declaration index used to look up descriptors,
             * and the second is the wire number; for example, SOFT_ERROR has index 2 but number 3.
             */
            OK(0, 1), 
            ALREADY_EXISTS(1, 2), 
            SOFT_ERROR(2, 3), 
            METADATA_TOO_LARGE(3, 4);
            
            public static final int OK_VALUE = 1;
            public static final int ALREADY_EXISTS_VALUE = 2;
            public static final int SOFT_ERROR_VALUE = 3;
            public static final int METADATA_TOO_LARGE_VALUE = 4;
            private static s_2.b_2 internalValueMap;
            private static final ResponseCode[] VALUES;
            private final int index;
            private final int number;
            
            ResponseCode(final int index, final int number) {
                this.index = index;
                this.number = number;
            }
            
            public static final s0.j_2.e_2 getDescriptor() {
                return (s0.j_2.e_2) ResponseStatus.getDescriptor().o().get(0);
            }
            
            public static s_2.b_2 internalGetValueMap() {
                return ResponseCode.internalValueMap;
            }
            
            /**
             * Maps wire numbers 1 to 4 to constants and returns null for anything else, which the
             * parsing constructor treats as an unknown value.
             */
            public static ResponseCode valueOf(final int value) {
                switch (value) {
                    default: {
                        return null;
                    }
                    case 4: {
                        return ResponseCode.METADATA_TOO_LARGE;
                    }
                    case 3: {
                        return ResponseCode.SOFT_ERROR;
                    }
                    case 2: {
                        return ResponseCode.ALREADY_EXISTS;
                    }
                    case 1: {
                        return ResponseCode.OK;
                    }
                }
            }
            
            public static ResponseCode valueOf(final s0.j_2.f_2 valueDescriptor) {
                // Rejects descriptors from another enum type, then uses k() as an index into
                // VALUES, which holds the constants in declaration order, matching each constant's
                // index.
                if (valueDescriptor.l() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                }
                return ResponseCode.VALUES[valueDescriptor.k()];
            }
            
            public final s0.j_2.e_2 getDescriptorForType() {
                return getDescriptor();
            }
            
            @Override
            public final int getNumber() {
                return this.number;
            }
            
            public final s0.j_2.f_2 getValueDescriptor() {
                // Looks up the value descriptor by declaration index, not by wire number, so OK
                // resolves to element 0.
                return (s0.j_2.f_2) getDescriptor().n().get(this.index);
            }
            
            static {
                ResponseCode.internalValueMap = new s_2.b_2() {};
                // Caches values() once, because each call to values() returns a fresh array.
                VALUES = values();
            }
        }
    }
    
    /**
     * Read-only view shared by ResponseStatus and its Builder, so code can query the response code
     * and its presence from either without building a message.
     */
    public interface ResponseStatusOrBuilder extends F_2
    {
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
}
