/*
 * Defines one message type, ClientStateResponse, with five optional numeric fields, together with
 * its Builder and a shared read-only interface. Input arrives through the parseFrom overloads,
 * which hand it to PARSER. PARSER runs the parsing constructor, which fills the fields and sets a
 * presence bit for each value it reads. getSerializedSize and writeTo emit only fields whose bits
 * are set, in field-number order, followed by any preserved unknown fields. The Builder collects
 * values through setters or mergeFrom, and buildPartial copies them into a new message. The
 * class-level static descriptor and accessor-table fields are shared by the message and its
 * Builder.
 */
package jp.co.calvero.protobuf;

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
 * Groups the static descriptor and accessor-table fields with the nested message type that reads
 * them through getDescriptor and its accessor-table lookups.
 */
public final class Upload {

    private static r_2.j_2 UploadMetadataResponseFieldAccessorTable;

    private static r_2.j_2 ChallengeInfoFieldAccessorTable;

    private static r_2.j_2 TrackSampleResponseFieldAccessorTable;

    private static r_2.j_2 SignedChallengeInfoDescriptorAltFieldAccessorTable;

    private static r_2.j_2 UploadMetadataFieldAccessorTableAlt;

    private static r_2.j_2 ChallengeFieldAccessorTableAlt;

    private static r_2.j_2 uitsMetadataFieldAccessorTable;

    private static r_2.j_2 ResponseFieldAccessorTableExtra;

    private static r_2.j_2 ResponseFieldAccessorTableExtraTwo;

    private static r_2.j_2 ResponseFieldAccessorTableExtraThree;

    private static r_2.j_2 canonicalArtistFieldAccessor;

    private static r_2.j_2 accessorTable12;

    /**
     * The accessor table that both ClientStateResponse and its Builder look up, passing their own
     * two classes to e(...).
     */
    private static r_2.j_2 albumArtRefAccessors;

    private static r_2.j_2 trackFieldAccessorTable;

    /**
     * The message exposes getters and has* checks but no setters, so values change only through
     * its Builder or the parsing constructor.
     */
    public static final class ClientStateResponse extends r_2
            implements ClientStateResponseOrBuilder {

        /**
         * Used by Builder.buildPartial, which then copies the field values and presence bits in
         * itself; only the unknown fields come from the builder here.
         */
        private ClientStateResponse(r_2.d_2 builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only by the static block to create the default instance. The flag is ignored;
         * unknown fields come from Q_2.c() and the numeric fields keep their zero defaults.
         */
        private ClientStateResponse(boolean noInit) {
            this.unknownFields = Q_2.c();
        }

        /**
         * Shared by getDefaultInstance and getDefaultInstanceForType, and compared by identity in
         * Builder.mergeFrom to skip merging an empty default.
         */
        private static final ClientStateResponse defaultInstance;

        public static ClientStateResponse getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public ClientStateResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Holds tags the parser did not recognise, so getSerializedSize and writeTo can carry them
         * through unchanged.
         */
        private final Q_2 unknownFields;

        /**
         * Presence bits, one per field: 0x01 is field 1 and so on up to 0x10 for field 5. For
         * example, after reading only fields 1 and 3 this holds 0x05, so only hasLockerTrackLimit
         * and hasTrackSizeLimitInMb return true.
         */
        private int bitField0;

        /**
         * Each field number times eight gives the tag the parser matches, so field 1 is case 8 and
         * field 5 is case 40.
         */
        public static final int LOCKER_TRACK_LIMIT_FIELD_NUMBER = 1;

        private long lockerTrackLimit;

        public static final int USER_SONGS_IN_LOCKER_FIELD_NUMBER = 2;

        private long userSongsInLocker;

        public static final int TRACK_SIZE_LIMIT_IN_MB_FIELD_NUMBER = 3;

        private int trackSizeLimitInMb;

        public static final int USER_PURCHASED_TRACKS_SINCE_FIELD_NUMBER = 4;

        private long userPurchasedTracksSince;

        public static final int TOTAL_TRACK_COUNT_FIELD_NUMBER = 5;

        private long totalTrackCount;

        /**
         * Sets all five values to zero, the same values Java already gives them. The parsing
         * constructor calls it before reading, and the static block calls it for the default
         * instance.
         */
        private void initFields() {
            lockerTrackLimit = 0;
            userSongsInLocker = 0;
            trackSizeLimitInMb = 0;
            userPurchasedTracksSince = 0;
            totalTrackCount = 0;
        }

        /**
         * A cache where -1 means not yet computed and 1 means initialized; no field here is
         * required, so there is nothing to validate.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            // The first call finds -1, stores 1 and returns true; later calls are answered from
            // the cache.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public final Q_2 getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tagged values until it meets tag 0 or the default branch stops it. Each recognised
         * tag sets its presence bit before storing the value, so a field that repeats keeps the
         * last value read.
         */
        private ClientStateResponse(
                s0.g_2 input,
                p_2 extensionRegistry) {
            try {
                initFields();
                Q_2.b_2 unknownFields =
                        Q_2.e();
                try {
                    if (false) {
                        // keeps the checked catch clauses below legal
                        throw (t_2) null;
                    }
                    boolean done = false;
                    while (!done) {
                        // A tag of 0 means no more input and ends the loop normally.
                        int tag = input.M();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is field 1; bit 0x01 is set before the value is stored.
                            case 8: {
                                bitField0 |= 0x00000001;
                                lockerTrackLimit = input.v();
                                break;
                            }
                            case 16: {
                                bitField0 |= 0x00000002;
                                userSongsInLocker = input.v();
                                break;
                            }
                            // Field 3 is the only int field, so it is read with u() while the four
                            // long fields use v(); the size and write paths split the same way.
                            case 24: {
                                bitField0 |= 0x00000004;
                                trackSizeLimitInMb = input.u();
                                break;
                            }
                            case 32: {
                                bitField0 |= 0x00000008;
                                userPurchasedTracksSince = input.v();
                                break;
                            }
                            case 40: {
                                bitField0 |= 0x00000010;
                                totalTrackCount = input.v();
                                break;
                            }
                            // Any other tag goes to t(...) along with the unknown-field collector;
                            // when t(...) returns false, reading stops at that point.
                            default: {
                                if (!t(input, unknownFields,
                                        extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (t_2 e) {
                    // Rethrows through e.i(this), passing the partly filled message along with the
                    // error.
                    throw e.i(this);
                } catch (java.io.IOException e) {
                    // Plain I/O errors are wrapped in t_2 with the same message, so callers see a
                    // single exception type.
                    throw new t_2(
                            e.getMessage()).i(this);
                } finally {
                    // Runs on success and on failure alike, so whatever unknown fields were
                    // gathered before an error are still attached to this message.
                    this.unknownFields = unknownFields.build();
                    r();
                }
            } catch (Throwable undeclared) {
                // Lets the checked t_2 leave the constructor even though its signature declares no
                // exception.
                throw rethrowUnchecked(undeclared);
            }
        }

        public static final s0.j_2.b_2
        getDescriptor() {
            return Upload.clientStateResponseDescriptor;
        }

        @Override
        protected r_2.j_2
        o() {
            // The message and its Builder resolve the same table with the same pair of classes.
            return Upload.albumArtRefAccessors
                    .e(
                            ClientStateResponse.class, Builder.class);
        }

        /**
         * Each parse request ends in the constructor above. The field is public, static and not
         * final, so other code can reassign it.
         */
        public static I_2 PARSER =
                new s0.c_2() {
                    @Override
                    public ClientStateResponse i(
                            s0.g_2 input,
                            p_2 extensionRegistry) {
                        return new ClientStateResponse(input, extensionRegistry);
                    }
                };

        public I_2 getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasLockerTrackLimit() {
            // Presence comes only from the bit; getLockerTrackLimit returns 0 both when the field
            // is absent and when it was explicitly set to 0.
            return ((bitField0 & 0x00000001) == 0x00000001);
        }

        @Override
        public long getLockerTrackLimit() {
            return lockerTrackLimit;
        }

        @Override
        public boolean hasUserSongsInLocker() {
            return ((bitField0 & 0x00000002) == 0x00000002);
        }

        @Override
        public long getUserSongsInLocker() {
            return userSongsInLocker;
        }

        @Override
        public boolean hasTrackSizeLimitInMb() {
            return ((bitField0 & 0x00000004) == 0x00000004);
        }

        @Override
        public int getTrackSizeLimitInMb() {
            return trackSizeLimitInMb;
        }

        @Override
        public boolean hasUserPurchasedTracksSince() {
            return ((bitField0 & 0x00000008) == 0x00000008);
        }

        @Override
        public long getUserPurchasedTracksSince() {
            return userPurchasedTracksSince;
        }

        @Override
        public boolean hasTotalTrackCount() {
            return ((bitField0 & 0x00000010) == 0x00000010);
        }

        @Override
        public long getTotalTrackCount() {
            return totalTrackCount;
        }

        /**
         * Holds -1 until the first size computation; afterwards the cached sum is returned
         * unchanged.
         */
        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Only fields whose bit is set add to the size. For example, a message with just field
            // 2 present counts field 2 plus its unknown fields.
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                size += s0.h_2
                        .t(1, lockerTrackLimit);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                size += s0.h_2
                        .t(2, userSongsInLocker);
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                size += s0.h_2
                        .r(3, trackSizeLimitInMb);
            }
            if (((bitField0 & 0x00000008) == 0x00000008)) {
                size += s0.h_2
                        .t(4, userPurchasedTracksSince);
            }
            if (((bitField0 & 0x00000010) == 0x00000010)) {
                size += s0.h_2
                        .t(5, totalTrackCount);
            }
            // Unknown fields are counted as well, so the cached total matches everything writeTo
            // emits.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(s0.h_2 output)
                throws java.io.IOException {
            // Calling this first fills the size cache before any bytes are written.
            getSerializedSize();
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                // Fields are written in order 1 through 5, each only when its bit is set, followed
                // by the unknown fields.
                output.r0(1, lockerTrackLimit);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                output.r0(2, userSongsInLocker);
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                output.p0(3, trackSizeLimitInMb);
            }
            if (((bitField0 & 0x00000008) == 0x00000008)) {
                output.r0(4, userPurchasedTracksSince);
            }
            if (((bitField0 & 0x00000010) == 0x00000010)) {
                output.r0(5, totalTrackCount);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Each parseFrom overload passes its input to a matching PARSER method and casts the
         * returned object back to this type.
         */
        public static ClientStateResponse parseFrom(
                s0.f_2 data)
                throws t_2 {
            return (ClientStateResponse) PARSER.h(data);
        }

        public static ClientStateResponse parseFrom(
                s0.f_2 data,
                p_2 extensionRegistry)
                throws t_2 {
            return (ClientStateResponse) PARSER.k(data, extensionRegistry);
        }

        public static ClientStateResponse parseFrom(byte[] data)
                throws t_2 {
            return (ClientStateResponse) PARSER.a(data);
        }

        public static ClientStateResponse parseFrom(
                byte[] data,
                p_2 extensionRegistry)
                throws t_2 {
            return (ClientStateResponse) PARSER.e(data, extensionRegistry);
        }

        public static ClientStateResponse parseFrom(java.io.InputStream input)
                throws t_2 {
            return (ClientStateResponse) PARSER.c(input);
        }

        public static ClientStateResponse parseFrom(
                java.io.InputStream input,
                p_2 extensionRegistry)
                throws t_2 {
            return (ClientStateResponse) PARSER.b(input, extensionRegistry);
        }

        /**
         * The delimited variants take their input from a stream through PARSER.f and PARSER.d, not
         * from a byte array.
         */
        public static ClientStateResponse parseDelimitedFrom(java.io.InputStream input)
                throws t_2 {
            return (ClientStateResponse) PARSER.f(input);
        }

        public static ClientStateResponse parseDelimitedFrom(
                java.io.InputStream input,
                p_2 extensionRegistry)
                throws t_2 {
            return (ClientStateResponse) PARSER.d(input, extensionRegistry);
        }

        public static ClientStateResponse parseFrom(
                s0.g_2 input)
                throws t_2 {
            return (ClientStateResponse) PARSER.g(input);
        }

        public static ClientStateResponse parseFrom(
                s0.g_2 input,
                p_2 extensionRegistry)
                throws t_2 {
            return (ClientStateResponse) PARSER.j(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts from a fresh builder and merges in the prototype's set fields and unknown fields;
         * toBuilder uses this to produce an editable copy.
         */
        public static Builder newBuilder(ClientStateResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder s(
                r_2.e_2 parent) {
            // The parent is passed to the r_2.d_2 constructor; nothing else in this builder reads
            // it.
            Builder builder = new Builder(parent);
            return builder;
        }

        // Throws a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // At each call site T is inferred as RuntimeException, and the cast to T is unchecked,
            // so the original throwable leaves unchanged. The RuntimeException return type lets
            // callers write throw, which ends control flow for the compiler.
            throw (T) thrown;
        }

        /**
         * Keeps its own copy of the five values and its own presence bits; buildPartial transfers
         * them to a new message.
         */
        public static final class Builder extends
                r_2.d_2
                implements ClientStateResponseOrBuilder {

            public static final s0.j_2.b_2
            getDescriptor() {
                return Upload.clientStateResponseDescriptor;
            }

            @Override
            protected r_2.j_2
            h() {
                return Upload.albumArtRefAccessors
                        .e(ClientStateResponse.class, Builder.class);
            }

            private Builder() {
                // The hook is empty, so construction only runs the superclass constructor.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    r_2.e_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                // Each value is reset to 0 and its presence bit is cleared, so a cleared builder
                // builds a message equal in content to the default instance.
                super.clear();
                lockerTrackLimit = 0;
                bitField0 = (bitField0 & ~0x00000001);
                userSongsInLocker = 0;
                bitField0 = (bitField0 & ~0x00000002);
                trackSizeLimitInMb = 0;
                bitField0 = (bitField0 & ~0x00000004);
                userPurchasedTracksSince = 0;
                bitField0 = (bitField0 & ~0x00000008);
                totalTrackCount = 0;
                bitField0 = (bitField0 & ~0x00000010);
                return this;
            }

            @Override
            public Builder clone() {
                // Copies through buildPartial and mergeFrom, so only fields whose bits are set
                // arrive as set; unset fields keep the fresh builder's zeros.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public s0.j_2.b_2
            getDescriptorForType() {
                return Upload.clientStateResponseDescriptor;
            }

            @Override
            public ClientStateResponse getDefaultInstanceForType() {
                return ClientStateResponse.getDefaultInstance();
            }

            @Override
            public ClientStateResponse build() {
                // The check runs on the built result; if isInitialized reports false, the
                // exception created by s0.a_2.a_3.c is thrown instead of returning.
                ClientStateResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw s0.a_2.a_3.c(result);
                }
                return result;
            }

            @Override
            public ClientStateResponse buildPartial() {
                // The result's unknown fields come from this builder through the constructor that
                // takes a builder.
                ClientStateResponse result = new ClientStateResponse(this);
                int from_bitField0_ = bitField0;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // Each value is copied whether or not its bit is set; only the bits decide which
                // fields the result reports as present.
                result.lockerTrackLimit = lockerTrackLimit;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.userSongsInLocker = userSongsInLocker;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.trackSizeLimitInMb = trackSizeLimitInMb;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.userPurchasedTracksSince = userPurchasedTracksSince;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.totalTrackCount = totalTrackCount;
                // The result gets a fresh bit set built from this builder's bits, so later edits
                // to the builder do not reach it.
                result.bitField0 = to_bitField0_;
                m();
                return result;
            }

            @Override
            public Builder mergeFrom(B_2 other) {
                // Typed messages take the field-by-field path below; anything else goes to
                // super.mergeFrom_14.
                if (other instanceof ClientStateResponse) {
                    return mergeFrom((ClientStateResponse) other);
                } else {
                    super.mergeFrom_14(other);
                    return this;
                }
            }

            public Builder mergeFrom(ClientStateResponse other) {
                // Merging the default instance, matched by identity, changes nothing, so the
                // method returns at once.
                if (other == ClientStateResponse.getDefaultInstance()) return this;
                // Only fields set in the other message overwrite this builder. For example, if
                // this builder has lockerTrackLimit 10 and the other message sets only
                // totalTrackCount 7, the result keeps 10 and gains 7.
                if (other.hasLockerTrackLimit()) {
                    setLockerTrackLimit(other.getLockerTrackLimit());
                }
                if (other.hasUserSongsInLocker()) {
                    setUserSongsInLocker(other.getUserSongsInLocker());
                }
                if (other.hasTrackSizeLimitInMb()) {
                    setTrackSizeLimitInMb(other.getTrackSizeLimitInMb());
                }
                if (other.hasUserPurchasedTracksSince()) {
                    setUserPurchasedTracksSince(other.getUserPurchasedTracksSince());
                }
                if (other.hasTotalTrackCount()) {
                    setTotalTrackCount(other.getTotalTrackCount());
                }
                // Unknown fields from the other message are merged, not replaced.
                this.mergeUnknownFields_2(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // Builds never fail this check, since no field is required.
                return true;
            }

            @Override
            public Builder mergeFrom(
                    s0.g_2 input,
                    p_2 extensionRegistry) {
                try {
                    ClientStateResponse parsedMessage = null;
                    try {
                        if (false) {
                            // keeps the checked catch clause below legal
                            throw (t_2) null;
                        }
                        // Parsing goes through PARSER.i, which runs the message's parsing
                        // constructor.
                        parsedMessage = (ClientStateResponse) PARSER.i(input, extensionRegistry);
                    } catch (t_2 e) {
                        // Takes the message carried by the exception and stores it before
                        // rethrowing, so the finally block can still merge it.
                        parsedMessage = (ClientStateResponse) e.a();
                        throw e;
                    } finally {
                        // Runs on success and failure alike; a null message, as when parsing fails
                        // and the exception carries none, merges nothing.
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrowUnchecked(undeclared);
                }
            }

            /**
             * Uses the same bit layout as the message's bitField0, 0x01 through 0x10 for fields 1
             * through 5.
             */
            private int bitField0;

            private long lockerTrackLimit;

            @Override
            public boolean hasLockerTrackLimit() {
                return ((bitField0 & 0x00000001) == 0x00000001);
            }

            @Override
            public long getLockerTrackLimit() {
                return lockerTrackLimit;
            }

            public Builder setLockerTrackLimit(long value) {
                // Sets the presence bit, stores the value and calls n(), then returns this so
                // calls can be chained; the other setters follow the same order.
                bitField0 |= 0x00000001;
                lockerTrackLimit = value;
                n();
                return this;
            }

            public Builder clearLockerTrackLimit() {
                // Clears the bit and zeroes the value, so has* returns false afterwards; the other
                // clear methods do the same for their own bit.
                bitField0 = (bitField0 & ~0x00000001);
                lockerTrackLimit = 0;
                n();
                return this;
            }

            private long userSongsInLocker;

            @Override
            public boolean hasUserSongsInLocker() {
                return ((bitField0 & 0x00000002) == 0x00000002);
            }

            @Override
            public long getUserSongsInLocker() {
                return userSongsInLocker;
            }

            public Builder setUserSongsInLocker(long value) {
                bitField0 |= 0x00000002;
                userSongsInLocker = value;
                n();
                return this;
            }

            public Builder clearUserSongsInLocker() {
                bitField0 = (bitField0 & ~0x00000002);
                userSongsInLocker = 0;
                n();
                return this;
            }

            private int trackSizeLimitInMb;

            @Override
            public boolean hasTrackSizeLimitInMb() {
                return ((bitField0 & 0x00000004) == 0x00000004);
            }

            @Override
            public int getTrackSizeLimitInMb() {
                return trackSizeLimitInMb;
            }

            /**
             * Takes an int like the message getter and the parser's u() read, unlike the
             * long-typed setters.
             */
            public Builder setTrackSizeLimitInMb(int value) {
                bitField0 |= 0x00000004;
                trackSizeLimitInMb = value;
                n();
                return this;
            }

            public Builder clearTrackSizeLimitInMb() {
                bitField0 = (bitField0 & ~0x00000004);
                trackSizeLimitInMb = 0;
                n();
                return this;
            }

            private long userPurchasedTracksSince;

            @Override
            public boolean hasUserPurchasedTracksSince() {
                return ((bitField0 & 0x00000008) == 0x00000008);
            }

            @Override
            public long getUserPurchasedTracksSince() {
                return userPurchasedTracksSince;
            }

            public Builder setUserPurchasedTracksSince(long value) {
                bitField0 |= 0x00000008;
                userPurchasedTracksSince = value;
                n();
                return this;
            }

            public Builder clearUserPurchasedTracksSince() {
                bitField0 = (bitField0 & ~0x00000008);
                userPurchasedTracksSince = 0;
                n();
                return this;
            }

            private long totalTrackCount;

            @Override
            public boolean hasTotalTrackCount() {
                return ((bitField0 & 0x00000010) == 0x00000010);
            }

            @Override
            public long getTotalTrackCount() {
                return totalTrackCount;
            }

            public Builder setTotalTrackCount(long value) {
                bitField0 |= 0x00000010;
                totalTrackCount = value;
                n();
                return this;
            }

            public Builder clearTotalTrackCount() {
                bitField0 = (bitField0 & ~0x00000010);
                totalTrackCount = 0;
                n();
                return this;
            }

            // Throws a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // The builder's own copy of the message's helper, used by the stream-based
                // mergeFrom to pass t_2 through undeclared.
                throw (T) thrown;
            }
        }

        static {
            // Builds the shared default instance once when the class loads; its bitField0 stays 0,
            // so it reports no field as present.
            defaultInstance = new ClientStateResponse(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Declares the accessors that both the message and its Builder implement, so code can read
     * values from either without knowing which it holds.
     */
    public interface ClientStateResponseOrBuilder extends F_2 {

        boolean hasLockerTrackLimit();

        long getLockerTrackLimit();

        boolean hasUserSongsInLocker();

        long getUserSongsInLocker();

        boolean hasTrackSizeLimitInMb();

        int getTrackSizeLimitInMb();

        boolean hasUserPurchasedTracksSince();

        long getUserPurchasedTracksSince();

        boolean hasTotalTrackCount();

        long getTotalTrackCount();

        /**
         * The methods from here down are general lookups by field or oneof descriptor, declared on
         * this interface alongside the typed getters above.
         */
        List findInitializationErrors();

        @Override
        Map getAllFields();

        @Override
        B_2 getDefaultInstanceForType();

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
     * Static descriptors declared at class level; these seven, like the others below, are not read
     * by the code shown here.
     */
    private static final s0.j_2.b_2
            messageDescriptor1;

    private static final s0.j_2.b_2
            messageDescriptor2;

    private static final s0.j_2.b_2
            messageDescriptor3;

    private static final s0.j_2.b_2
            messageDescriptor4;

    private static final s0.j_2.b_2
            messageDescriptor5;

    private static final s0.j_2.b_2
            messageDescriptor6;

    private static final s0.j_2.b_2
            messageDescriptor7;

    private static final s0.j_2.b_2
            audioRefDescriptor2;

    private static final s0.j_2.b_2
            imageRefDescriptor2;

    private static final s0.j_2.b_2
            audioRefDescriptor3;

    private static final s0.j_2.b_2
            canonicalAlbumDescriptor;

    /**
     * Returned by getDescriptor on the message and on its Builder, and by the Builder's
     * getDescriptorForType.
     */
    private static final s0.j_2.b_2
            clientStateResponseDescriptor;

    private static final s0.j_2.b_2
            ResponseDescriptorExtraFive;

}
