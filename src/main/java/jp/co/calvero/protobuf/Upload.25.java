/*
 * Defines the Status message type, with six optional int fields numbered 1 to 6, and the
 * StatusOrBuilder read view shared by the message and its Builder. A Builder's setters record
 * values and presence bits, and buildPartial copies both into an immutable Status. Parsing goes
 * through PARSER into a private constructor that reads tagged values until the input ends. writeTo
 * emits only present fields in field-number order, with unknown fields after them. Status and
 * Builder both read the static statusDescriptor and statusFieldAccessorTable held by the outer
 * class.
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
 * Holder for paired static descriptors and field accessor tables; the nested Status and its
 * Builder read only the statusDescriptor and statusFieldAccessorTable pair.
 */
public final class Upload {
    private static final s0.j_2.b_2 messageDescriptor0;
    private static r_2.j_2 fieldAccessorTable0;
    private static final s0.j_2.b_2 statusDescriptor;
    private static r_2.j_2 statusFieldAccessorTable;
    private static final s0.j_2.b_2 messageDescriptor2;
    private static r_2.j_2 fieldAccessorTable2;
    private static final s0.j_2.b_2 messageDescriptor3;
    private static r_2.j_2 fieldAccessorTable3;
    private static final s0.j_2.b_2 messageDescriptor4;
    private static r_2.j_2 fieldAccessorTable4;
    private static final s0.j_2.b_2 messageDescriptor5;
    private static r_2.j_2 fieldAccessorTable5;
    private static final s0.j_2.b_2 messageDescriptor6;
    private static r_2.j_2 fieldAccessorTable6;
    private static final s0.j_2.b_2 messageDescriptor7;
    private static r_2.j_2 fieldAccessorTable7;
    private static final s0.j_2.b_2 messageDescriptor8;
    private static r_2.j_2 fieldAccessorTable8;
    private static r_2.j_2 fieldAccessorTable9;
    private static final s0.j_2.b_2 messageDescriptor9;
    private static final s0.j_2.b_2 messageDescriptor10;
    private static final s0.j_2.b_2 messageDescriptor11;
    private static r_2.j_2 fieldAccessorTable10;

    /**
     * Immutable message value; presence of u0_ through u5_ is tracked by bits 1, 2, 4, 8, 16 and
     * 32 of bitField, so a field holding 0 can still be told apart from an absent one.
     */
    public static final class Status extends r_2 implements StatusOrBuilder {
        /**
         * On the wire each field appears under tag number times 8, with the low three bits 0, so
         * U0 = 1 matches tag 8 in the parsing constructor, and U5 = 6 matches tag 48.
         */
        public static final int U0_FIELD_NUMBER = 1;
        public static final int U1_FIELD_NUMBER = 2;
        public static final int U2_FIELD_NUMBER = 3;
        public static final int U3_FIELD_NUMBER = 4;
        public static final int U4_FIELD_NUMBER = 5;
        public static final int U5_FIELD_NUMBER = 6;
        /**
         * i builds each message through the private parsing constructor; the static parse
         * overloads below each pass their input to a different PARSER method and cast the result
         * to Status.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public Status i(s0.g_2 input, p_2 extensionRegistry) {
                return new Status(input, extensionRegistry);
            }
        };
        /**
         * Built with the no-init constructor, so its bitField is 0 and no field is present; the
         * static block at the end zeroes its values, and mergeFrom(Status) tests against this
         * exact instance.
         */
        private static final Status defaultInstance = new Status(true);
        /**
         * Bit k set means field u(k) was present when built or parsed; the getters ignore it and
         * return the stored value, which is 0 for absent fields.
         */
        private int bitField;
        /**
         * -1 means not yet computed and 1 means initialized; no code in this class stores 0.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means the size has not been computed; getSerializedSize fills it on first call.
         */
        private int memoizedSize = -1;
        private int u0_;
        private int u1_;
        private int u2_;
        private int u3_;
        private int u4_;
        private int u5_;
        private final Q_2 unknownFields;

        /**
         * Only unknown fields are taken here; buildPartial copies the six values and the presence
         * bits after this constructor returns.
         */
        private Status(r_2.d_2 builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Leaves the six ints at Java's default 0 and bitField at 0, so the result has no present
         * fields.
         */
        private Status(boolean noInit) {
            this.unknownFields = Q_2.c();
        }

        public static Status getDefaultInstance() {
            return defaultInstance;
        }

        public static final s0.j_2.b_2 getDescriptor() {
            return Upload.statusDescriptor;
        }

        /**
         * Called before parsing so fields missing from the input read as 0.
         */
        private void initFields() {
            this.u0_ = 0;
            this.u1_ = 0;
            this.u2_ = 0;
            this.u3_ = 0;
            this.u4_ = 0;
            this.u5_ = 0;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Copies only the fields present in prototype, plus its unknown fields, through
         * Builder.mergeFrom(Status).
         */
        public static Builder newBuilder(Status prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static Status parseDelimitedFrom(InputStream input) throws t_2 {
            return (Status) PARSER.f(input);
        }

        public static Status parseDelimitedFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
            return (Status) PARSER.d(input, extensionRegistry);
        }

        public static Status parseFrom(InputStream input) throws t_2 {
            return (Status) PARSER.c(input);
        }

        public static Status parseFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
            return (Status) PARSER.b(input, extensionRegistry);
        }

        public static Status parseFrom(s0.f_2 data) throws t_2 {
            return (Status) PARSER.h(data);
        }

        public static Status parseFrom(s0.f_2 data, p_2 extensionRegistry) throws t_2 {
            return (Status) PARSER.k(data, extensionRegistry);
        }

        public static Status parseFrom(s0.g_2 input) throws t_2 {
            return (Status) PARSER.g(input);
        }

        public static Status parseFrom(s0.g_2 input, p_2 extensionRegistry) throws t_2 {
            return (Status) PARSER.j(input, extensionRegistry);
        }

        public static Status parseFrom(byte[] data) throws t_2 {
            return (Status) PARSER.a(data);
        }

        public static Status parseFrom(byte[] data, p_2 extensionRegistry) throws t_2 {
            return (Status) PARSER.e(data, extensionRegistry);
        }

        @Override
        protected Builder s(r_2.e_2 parent) {
            return new Builder(parent);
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
         * Mutable counterpart of Status with its own presence bits and values; build and
         * buildPartial turn its state into a Status.
         */
        public static final class Builder extends r_2.d_2 implements StatusOrBuilder {
            private int bitField;
            private int u0_;
            private int u1_;
            private int u2_;
            private int u3_;
            private int u4_;
            private int u5_;

            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.statusDescriptor;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(r_2.e_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
                // reads the library's builder flag; this message has no nested builders to set up
                if (r_2.g) {
                }
            }

            /**
             * Each negative mask is the complement of one bit: -2 is ~1 and clears bit 0, -3
             * clears bit 1, and so on up to -33 for bit 5; every value goes back to 0 along with
             * its bit.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.u0_ = 0;
                this.bitField &= -2;
                this.u1_ = 0;
                this.bitField &= -3;
                this.u2_ = 0;
                this.bitField &= -5;
                this.u3_ = 0;
                this.bitField &= -9;
                this.u4_ = 0;
                this.bitField &= -17;
                this.u5_ = 0;
                this.bitField &= -33;
                return this;
            }

            /**
             * The copy goes through a fresh Status, so the new builder gets the present fields and
             * unknown fields through mergeFrom(Status).
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public s0.j_2.b_2 getDescriptorForType() {
                return Upload.statusDescriptor;
            }

            @Override
            public Status getDefaultInstanceForType() {
                return Status.getDefaultInstance();
            }

            /**
             * Status.isInitialized never returns false here, because nothing stores 0 in its memo,
             * so build returns the same result as buildPartial.
             */
            @Override
            public Status build() {
                Status result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw s0.a_2.a_3.c(result);
            }

            /**
             * Values are copied whether present or not, but a presence bit is copied only if set;
             * for example, a builder bitField of 5 (u0 and u2 set) gives a result where hasU0 and
             * hasU2 are true and hasU1 is false.
             */
            @Override
            public Status buildPartial() {
                Status result = new Status(this);
                int from_bitField = this.bitField;
                int to_bitField = 0;
                // to_bitField is still 0 at this point, so assigning 0 | 1 is the same as OR-ing
                // bit 1 in.
                if ((from_bitField & 1) == 1) {
                    to_bitField = 0 | 1;
                }
                result.u0_ = this.u0_;
                if ((from_bitField & 2) == 2) {
                    to_bitField |= 2;
                }
                result.u1_ = this.u1_;
                if ((from_bitField & 4) == 4) {
                    to_bitField |= 4;
                }
                result.u2_ = this.u2_;
                if ((from_bitField & 8) == 8) {
                    to_bitField |= 8;
                }
                result.u3_ = this.u3_;
                if ((from_bitField & 16) == 16) {
                    to_bitField |= 16;
                }
                result.u4_ = this.u4_;
                if ((from_bitField & 32) == 32) {
                    to_bitField |= 32;
                }
                result.u5_ = this.u5_;
                result.bitField = to_bitField;
                m();
                return result;
            }

            /**
             * A Status argument takes the typed merge below; any other message goes to the parent
             * class's generic merge.
             */
            @Override
            public Builder mergeFrom(B_2 other) {
                if (other instanceof Status) {
                    return mergeFrom((Status) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Merging the default instance is a no-op. Otherwise each field present in other
             * overwrites this builder's value and sets its bit, fields absent in other keep their
             * current values, and unknown fields are merged last.
             */
            public Builder mergeFrom(Status other) {
                if (other == Status.getDefaultInstance()) {
                    return this;
                }
                if (other.hasU0()) {
                    setU0(other.getU0());
                }
                if (other.hasU1()) {
                    setU1(other.getU1());
                }
                if (other.hasU2()) {
                    setU2(other.getU2());
                }
                if (other.hasU3()) {
                    setU3(other.getU3());
                }
                if (other.hasU4()) {
                    setU4(other.getU4());
                }
                if (other.hasU5()) {
                    setU5(other.getU5());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Always true: Status has no required fields to check.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * On a parse error, e.a() supplies a partly parsed message, and the finally block
             * merges it before the error is rethrown, so the builder keeps the fields read before
             * the failure. Any other Throwable leaves through rethrow unchanged.
             */
            @Override
            public Builder mergeFrom(s0.g_2 input, p_2 extensionRegistry) {
                try {
                    Status parsedMessage = null;
                    try {
                        // the parser declares no checked exceptions; keeps the handler below valid
                        if (false) {
                            throw (t_2) null;
                        }
                        parsedMessage = (Status) Status.PARSER.i(input, extensionRegistry);
                    } catch (t_2 e) {
                        parsedMessage = (Status) e.a();
                        throw e;
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            @Override
            public boolean hasU0() {
                return (this.bitField & 1) == 1;
            }

            @Override
            public int getU0() {
                return this.u0_;
            }

            /**
             * Each setter sets its field's bit, stores the value and then calls n(); setU1 through
             * setU5 follow the same order with bits 2, 4, 8, 16 and 32.
             */
            public Builder setU0(int value) {
                this.bitField |= 1;
                this.u0_ = value;
                n();
                return this;
            }

            /**
             * Clearing drops bit 0 with mask -2 and resets the value to 0, so getU0 reads the same
             * as for an unset field.
             */
            public Builder clearU0() {
                this.bitField &= -2;
                this.u0_ = 0;
                n();
                return this;
            }

            @Override
            public boolean hasU1() {
                return (this.bitField & 2) == 2;
            }

            @Override
            public int getU1() {
                return this.u1_;
            }

            public Builder setU1(int value) {
                this.bitField |= 2;
                this.u1_ = value;
                n();
                return this;
            }

            public Builder clearU1() {
                this.bitField &= -3;
                this.u1_ = 0;
                n();
                return this;
            }

            @Override
            public boolean hasU2() {
                return (this.bitField & 4) == 4;
            }

            @Override
            public int getU2() {
                return this.u2_;
            }

            public Builder setU2(int value) {
                this.bitField |= 4;
                this.u2_ = value;
                n();
                return this;
            }

            public Builder clearU2() {
                this.bitField &= -5;
                this.u2_ = 0;
                n();
                return this;
            }

            @Override
            public boolean hasU3() {
                return (this.bitField & 8) == 8;
            }

            @Override
            public int getU3() {
                return this.u3_;
            }

            public Builder setU3(int value) {
                this.bitField |= 8;
                this.u3_ = value;
                n();
                return this;
            }

            public Builder clearU3() {
                this.bitField &= -9;
                this.u3_ = 0;
                n();
                return this;
            }

            @Override
            public boolean hasU4() {
                return (this.bitField & 16) == 16;
            }

            @Override
            public int getU4() {
                return this.u4_;
            }

            public Builder setU4(int value) {
                this.bitField |= 16;
                this.u4_ = value;
                n();
                return this;
            }

            public Builder clearU4() {
                this.bitField &= -17;
                this.u4_ = 0;
                n();
                return this;
            }

            @Override
            public boolean hasU5() {
                return (this.bitField & 32) == 32;
            }

            @Override
            public int getU5() {
                return this.u5_;
            }

            public Builder setU5(int value) {
                this.bitField |= 32;
                this.u5_ = value;
                n();
                return this;
            }

            public Builder clearU5() {
                this.bitField &= -33;
                this.u5_ = 0;
                n();
                return this;
            }

            /**
             * Makes the same e(Status.class, Builder.class) call as Status.o(), so the message and
             * its builder share statusFieldAccessorTable.
             */
            @Override
            protected r_2.j_2 h() {
                return Upload.statusFieldAccessorTable.e(Status.class, Builder.class);
            }

            // throws a checked exception without declaring it
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // At call sites T is inferred as RuntimeException, so the unchecked cast lets a
                // checked Throwable leave unchanged; the RuntimeException return type allows
                // callers to write throw rethrow(...).
                throw (T) thrown;
            }
        }

        @Override
        public Status getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        protected r_2.j_2 o() {
            return Upload.statusFieldAccessorTable.e(Status.class, Builder.class);
        }

        public I_2 getParserForType() {
            return PARSER;
        }

        @Override
        public final Q_2 getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * A value of 1 is returned from the memo; otherwise the memo is set to 1, since Status has
         * no required fields to check.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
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
        public boolean hasU0() {
            return (this.bitField & 1) == 1;
        }

        @Override
        public int getU0() {
            return this.u0_;
        }

        @Override
        public boolean hasU1() {
            return (this.bitField & 2) == 2;
        }

        @Override
        public int getU1() {
            return this.u1_;
        }

        @Override
        public boolean hasU2() {
            return (this.bitField & 4) == 4;
        }

        @Override
        public int getU2() {
            return this.u2_;
        }

        @Override
        public boolean hasU3() {
            return (this.bitField & 8) == 8;
        }

        @Override
        public int getU3() {
            return this.u3_;
        }

        @Override
        public boolean hasU4() {
            return (this.bitField & 16) == 16;
        }

        @Override
        public int getU4() {
            return this.u4_;
        }

        @Override
        public boolean hasU5() {
            return (this.bitField & 32) == 32;
        }

        @Override
        public int getU5() {
            return this.u5_;
        }

        /**
         * Reads tags until tag 0 or until t(...) returns false. If a field number repeats, the
         * later value overwrites the earlier one, and its bit stays set.
         */
        private Status(s0.g_2 input, p_2 extensionRegistry) {
            try {
                this.memoizedIsInitialized = -1;
                this.memoizedSize = -1;
                initFields();
                Q_2.b_2 unknownFields2 = Q_2.e();
                boolean done = false;
                try {
                    // the input stream declares no checked exceptions; keeps the handlers below valid
                    if (false) {
                        throw (t_2) null;
                    }
                    while (!done) {
                        // A tag of 0 marks the end of the input and stops the loop.
                        int tag = input.M();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField |= 1;
                            this.u0_ = input.u();
                        } else if (tag != 16) {
                            if (tag != 24) {
                                if (tag != 32) {
                                    if (tag != 40) {
                                        if (tag != 48) {
                                            // Tags outside 8 to 48 in steps of 8 go to t(...)
                                            // together with the unknown-field builder; a false
                                            // result ends the loop the same way tag 0 does.
                                            if (!t(input, unknownFields2, extensionRegistry, tag)) {
                                                done = true;
                                            }
                                        } else {
                                            this.bitField |= 32;
                                            this.u5_ = input.u();
                                        }
                                    } else {
                                        this.bitField |= 16;
                                        this.u4_ = input.u();
                                    }
                                } else {
                                    this.bitField |= 8;
                                    this.u3_ = input.u();
                                }
                            } else {
                                this.bitField |= 4;
                                this.u2_ = input.u();
                            }
                        } else {
                            this.bitField |= 2;
                            this.u1_ = input.u();
                        }
                    }
                } catch (t_2 e) {
                    // A t_2 from reading is passed through i(this) and rethrown, and an
                    // IOException becomes a new t_2 carrying its message, passed the same way.
                    throw e.i(this);
                } catch (IOException e2) {
                    throw new t_2(e2.getMessage()).i(this);
                } finally {
                    // Runs on success and on failure alike, so even a message abandoned partway
                    // has unknownFields assigned and r() called.
                    this.unknownFields = unknownFields2.build();
                    r();
                }
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * getSerializedSize runs first so memoizedSize is filled before any bytes are written.
         * Only fields whose bit is set are written, in ascending field number, followed by the
         * unknown fields.
         */
        @Override
        public void writeTo(s0.h_2 output) throws IOException {
            getSerializedSize();
            if ((this.bitField & 1) == 1) {
                output.p0(1, this.u0_);
            }
            if ((this.bitField & 2) == 2) {
                output.p0(2, this.u1_);
            }
            if ((this.bitField & 4) == 4) {
                output.p0(3, this.u2_);
            }
            if ((this.bitField & 8) == 8) {
                output.p0(4, this.u3_);
            }
            if ((this.bitField & 16) == 16) {
                output.p0(5, this.u4_);
            }
            if ((this.bitField & 32) == 32) {
                output.p0(6, this.u5_);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * The cached result is valid because a built Status never changes. Each present field adds
         * s0.h_2.r(number, value), and the unknown fields' size is added once at the end.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            int size3 = 0;
            if ((this.bitField & 1) == 1) {
                size3 = 0 + s0.h_2.r(1, this.u0_);
            }
            if ((this.bitField & 2) == 2) {
                size3 += s0.h_2.r(2, this.u1_);
            }
            if ((this.bitField & 4) == 4) {
                size3 += s0.h_2.r(3, this.u2_);
            }
            if ((this.bitField & 8) == 8) {
                size3 += s0.h_2.r(4, this.u3_);
            }
            if ((this.bitField & 16) == 16) {
                size3 += s0.h_2.r(5, this.u4_);
            }
            // The last field either adds its size or passes size3 on unchanged, so size2 is always
            // the total for the six known fields.
            if ((this.bitField & 32) == 32) {
                size2 = size3 + s0.h_2.r(6, this.u5_);
            } else {
                size2 = size3;
            }
            int size4 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size4;
            return size4;
        }

        // throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            defaultInstance.initFields();
        }
    }

    /**
     * Read view implemented by both Status and Status.Builder, so code can read presence bits and
     * values from either the built message or one still being assembled.
     */
    public interface StatusOrBuilder extends F_2 {
        List findInitializationErrors();

        Map getAllFields();

        B_2 getDefaultInstanceForType();

        s0.j_2.b_2 getDescriptorForType();

        Object getField(s0.j_2.g_2 field);

        String getInitializationErrorString();

        s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);

        Object getRepeatedField(s0.j_2.g_2 field, int index);

        int getRepeatedFieldCount(s0.j_2.g_2 field);

        /**
         * In both Status and its Builder, this returns the stored value, which is 0 when hasU0 is
         * false.
         */
        int getU0();

        int getU1();

        int getU2();

        int getU3();

        int getU4();

        int getU5();

        Q_2 getUnknownFields();

        boolean hasField(s0.j_2.g_2 field);

        boolean hasOneof(s0.j_2.k_2 oneof);

        boolean hasU0();

        boolean hasU1();

        boolean hasU2();

        boolean hasU3();

        boolean hasU4();

        boolean hasU5();

        boolean isInitialized();
    }
}
