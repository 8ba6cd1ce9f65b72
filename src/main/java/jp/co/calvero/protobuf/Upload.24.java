/*
 * Defines a message with a repeated string field (ids, field 2) and a repeated QueuedUpload field
 * (uploads, field 3), together with its parser, size computation, writer and a mutable Builder.
 * Parsing goes from PARSER into the private stream constructor, which reads tags until the input
 * ends, collects both lists and then freezes them. Building goes through Builder, which keeps
 * copy-on-write lists tracked by bitField0_ and can hand the uploads list over to an L_2 field
 * builder. The message and the builder both implement TrackResponseOrBuilder, so read access looks
 * the same on each.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s0.B_2;
import s0.C_2;
import s0.F_2;
import s0.I_2;
import s0.K_2;
import s0.L_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;
import s0.w_2;
import s0.x_2;

public final class Upload {
    private static final s0.j_2.b_2 firstMessageDescriptor;
    private static r_2.j_2 firstMessageAccessorTable;
    private static final s0.j_2.b_2 secondMessageDescriptor;
    private static r_2.j_2 secondMessageAccessorTable;
    /**
     * TrackResponse.getDescriptor, Builder.getDescriptor and getDescriptorForType all return this
     * descriptor.
     */
    private static final s0.j_2.b_2 uploadStatusDescriptor;
    private static r_2.j_2 uploadStatusAccessorTable;
    private static final s0.j_2.b_2 fourthMessageDescriptor;
    private static r_2.j_2 fourthMessageAccessorTable;
    private static final s0.j_2.b_2 fifthMessageDescriptor;
    private static r_2.j_2 fifthMessageAccessorTable;
    private static final s0.j_2.b_2 sixthMessageDescriptor;
    private static r_2.j_2 sixthMessageAccessorTable;
    private static final s0.j_2.b_2 seventhMessageDescriptor;
    private static r_2.j_2 seventhMessageAccessorTable;
    private static final s0.j_2.b_2 eighthMessageDescriptor;
    private static r_2.j_2 eighthMessageAccessorTable;
    private static final s0.j_2.b_2 ninthMessageDescriptor;
    private static r_2.j_2 ninthMessageAccessorTable;
    private static final s0.j_2.b_2 tenthMessageDescriptor;
    private static r_2.j_2 tenthMessageAccessorTable;
    private static final s0.j_2.b_2 eleventhMessageDescriptor;
    private static final s0.j_2.b_2 twelfthMessageDescriptor;
    private static r_2.j_2 twelfthMessageAccessorTable;
    private static r_2.j_2 thirteenthMessageAccessorTable;
    private static final s0.j_2.b_2 fourteenthMessageDescriptor;
    private static final s0.j_2.b_2 twentiethMessageDescriptor;
    private static r_2.j_2 twentyThirdMessageAccessorTable;

    /**
     * The lists are frozen after parsing or building, and the serialized size and initialization
     * state are cached in memo fields that start at -1, so the instance is not expected to change
     * after construction.
     */
    public static final class TrackResponse extends r_2 implements TrackResponseOrBuilder {
        /**
         * Every static parse overload below delegates to this parser and casts its result to
         * TrackResponse; its i method builds the message through the stream constructor.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public TrackResponse i(final s0.g_2 input, final p_2 extensionRegistry) {
                return new TrackResponse(input, extensionRegistry);
            }
        };
        /**
         * Built with the boolean constructor, which leaves ids_ and uploads_ unset; the static
         * block below fills them through initFields. Builder.mergeFrom compares against this exact
         * instance to skip merging.
         */
        private static final TrackResponse DEFAULT_INSTANCE = new TrackResponse(true);
        public static final int IDS_FIELD_NUMBER = 2;
        public static final int UPLOADS_FIELD_NUMBER = 3;
        private byte memoizedIsInitialized;
        /**
         * Stays -1 until getSerializedSize runs and then holds the cached total, which stays valid
         * only because fields do not change after construction.
         */
        private int memoizedSerializedSize;
        private x_2 ids_;
        private List uploads_;
        private final Q_2 unknownFields;

        static {
            TrackResponse.DEFAULT_INSTANCE.initFields();
        }

        public static TrackResponse getDefaultInstance() {
            return TrackResponse.DEFAULT_INSTANCE;
        }

        public static final s0.j_2.b_2 getDescriptor() {
            return Upload.uploadStatusDescriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Starts from an empty builder and merges the message in, so the builder shares the
         * message's lists until its first write.
         */
        public static Builder newBuilder(final TrackResponse trackResponse) {
            return newBuilder().mergeFrom(trackResponse);
        }

        public static TrackResponse parseDelimitedFrom(final InputStream inputStream) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.f(inputStream);
        }

        public static TrackResponse parseDelimitedFrom(final InputStream inputStream, final p_2 extensionRegistry) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.d(inputStream, extensionRegistry);
        }

        public static TrackResponse parseFrom(final InputStream inputStream) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.c(inputStream);
        }

        public static TrackResponse parseFrom(final InputStream inputStream, final p_2 extensionRegistry) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.b(inputStream, extensionRegistry);
        }

        public static TrackResponse parseFrom(final s0.f_2 data) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.h(data);
        }

        public static TrackResponse parseFrom(final s0.f_2 data, final p_2 extensionRegistry) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.k(data, extensionRegistry);
        }

        public static TrackResponse parseFrom(final s0.g_2 input) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.g(input);
        }

        public static TrackResponse parseFrom(final s0.g_2 input, final p_2 extensionRegistry) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.j(input, extensionRegistry);
        }

        public static TrackResponse parseFrom(final byte[] array) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.a(array);
        }

        public static TrackResponse parseFrom(final byte[] array, final p_2 extensionRegistry) throws t_2 {
            return (TrackResponse) TrackResponse.PARSER.e(array, extensionRegistry);
        }

        /**
         * Used by Builder.buildPartial, which assigns ids_ and uploads_ directly after this
         * returns; only the unknown fields are taken from the builder here.
         */
        private TrackResponse(final r_2.d_2 builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Reads tags until tag 0 or a tag the handler t declines. Each tag combines field number
         * and wire type: 18 is 2<<3|2 for ids and 26 is 3<<3|2 for uploads, both length-delimited.
         * Repeated entries append, so two tag-18 entries give two ids.
         */
        private TrackResponse(final s0.g_2 input, final p_2 extensionRegistry) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            // Starting from defaults means a stream with no field 2 or 3 still yields empty lists
            // rather than null.
            this.initFields();
            int done = 0;
            // Bit 0x1 records that ids_ was replaced by a fresh w_2 and bit 0x2 that uploads_ is a
            // fresh ArrayList; the defaults from initFields are shared and must not be appended
            // to.
            int mutableBitField = 0;
            final Q_2.b_2 unknownFieldsBuilder = Q_2.e();
            try {
                try {
                    while (done == 0) {
                        final int tag = input.M();
                        if (tag == 0) {
                            done = 1;
                            continue;
                        }
                        if (tag == 18) {
                            final s0.f_2 bytes = input.n();
                            if ((mutableBitField & 0x1) != 0x1) {
                                this.ids_ = new w_2();
                                mutableBitField |= 0x1;
                            }
                            // Kept in byte form through e, the same call addIdsBytes uses.
                            this.ids_.e(bytes);
                            continue;
                        }
                        if (tag == 26) {
                            if ((mutableBitField & 0x2) != 0x2) {
                                this.uploads_ = new ArrayList();
                                mutableBitField |= 0x2;
                            }
                            // Each tag-26 entry is parsed as a nested QueuedUpload with
                            // QueuedUpload.PARSER and appended in stream order.
                            this.uploads_.add(input.w(QueuedUpload.PARSER, extensionRegistry));
                            continue;
                        }
                        // Other tags go to t, which receives unknownFieldsBuilder and returns true
                        // to keep reading; false ends the loop and leaves the rest of the input
                        // unread.
                        if (this.t(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            continue;
                        }
                        done = 1;
                    }
                }
                catch (t_2 e) {
                    // Both kinds of failure are raised with this partly read message passed
                    // through i, so a caller such as Builder.mergeFrom can recover the fields read
                    // so far.
                    throw e.i(this);
                }
                catch (IOException e) {
                    throw new t_2(e.getMessage()).i(this);
                }
                finally {
                    // Runs on success and on failure, so the message is left with frozen lists and
                    // built unknown fields even when it travels with an exception. Only lists
                    // created during this parse are frozen; the shared defaults are left
                    // untouched.
                    if ((0x1 & mutableBitField) == 0x1) {
                        this.ids_ = this.ids_.k();
                    }
                    if ((mutableBitField & 0x2) == 0x2) {
                        this.uploads_ = Collections.unmodifiableList((List<? extends QueuedUpload>)this.uploads_);
                    }
                    this.unknownFields = unknownFieldsBuilder.build();
                    this.r();
                }
            }
            catch (Throwable thrown) {
                // The constructor declares no checked exceptions, so sneakyThrow lets the t_2
                // raised above pass out unchanged.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Leaves ids_ and uploads_ null; only DEFAULT_INSTANCE uses this constructor, and its
         * static initializer calls initFields right afterwards.
         */
        private TrackResponse(final boolean b) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = Q_2.c();
        }

        /**
         * w_2.g and the empty list are shared defaults; any code that writes first replaces them,
         * as the parse constructor and Builder's ensure methods do.
         */
        private void initFields() {
            this.ids_ = w_2.g;
            this.uploads_ = Collections.emptyList();
        }

        @Override
        protected Builder s(final r_2.e_2 parent) {
            return new Builder(parent);
        }

        @Override
        public TrackResponse getDefaultInstanceForType() {
            return TrackResponse.DEFAULT_INSTANCE;
        }

        @Override
        public String getIds(final int index) {
            return (String) this.ids_.get(index);
        }

        @Override
        public s0.f_2 getIdsBytes(final int index) {
            return this.ids_.f(index);
        }

        @Override
        public int getIdsCount() {
            return this.ids_.size();
        }

        @Override
        public K_2 getIdsList() {
            return this.ids_;
        }

        public I_2 getParserForType() {
            return TrackResponse.PARSER;
        }

        @Override
        public int getSerializedSize() {
            // The total is the sum of h_2.f over each id, plus one per id because tag 18 fits in
            // one byte, plus h_2.z for each upload under field 3, plus the unknown fields. For
            // example, if h_2.f gives 2 and 3 for two ids, the ids add 2+3+2 = 7.
            final int memoizedSerializedSize = this.memoizedSerializedSize;
            if (memoizedSerializedSize != -1) {
                return memoizedSerializedSize;
            }
            int i = 0;
            int idsSize = 0;
            while (i < this.ids_.size()) {
                idsSize += s0.h_2.f(this.ids_.f(i));
                ++i;
            }
            int size = idsSize + this.getIdsList().size();
            for (int j = 0; j < this.uploads_.size(); ++j) {
                size += s0.h_2.z(3, (C_2) this.uploads_.get(j));
            }
            return this.memoizedSerializedSize = size + this.getUnknownFields().getSerializedSize();
        }

        @Override
        public final Q_2 getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public QueuedUpload getUploads(final int index) {
            return (QueuedUpload) this.uploads_.get(index);
        }

        @Override
        public int getUploadsCount() {
            return this.uploads_.size();
        }

        @Override
        public List<QueuedUpload> getUploadsList() {
            return this.uploads_;
        }

        @Override
        public QueuedUploadOrBuilder getUploadsOrBuilder(final int index) {
            return (QueuedUploadOrBuilder) this.uploads_.get(index);
        }

        @Override
        public List<? extends QueuedUploadOrBuilder> getUploadsOrBuilderList() {
            return this.uploads_;
        }

        @Override
        public final boolean isInitialized() {
            final byte memoizedIsInitialized = this.memoizedIsInitialized;
            if (memoizedIsInitialized == 1) {
                return true;
            }
            if (memoizedIsInitialized == 0) {
                return false;
            }
            // No required fields are checked, so the first call caches 1 and later calls return
            // early.
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected r_2.j_2 o() {
            return Upload.uploadStatusAccessorTable.e(TrackResponse.class, Builder.class);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        public void writeTo(final s0.h_2 output) throws IOException {
            // Called first so memoizedSerializedSize is filled before writing; its result is not
            // used here. The write order matches the size sum: ids under field 2, then uploads
            // under field 3, then unknown fields.
            this.getSerializedSize();
            for (int i = 0; i < this.ids_.size(); ++i) {
                output.c0(2, this.ids_.f(i));
            }
            for (int j = 0; j < this.uploads_.size(); ++j) {
                output.t0(3, (C_2) this.uploads_.get(j));
            }
            this.getUnknownFields().writeTo(output);
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Each list has a bit in bitField0_ that is set only while the builder owns a private
         * mutable copy. Lists taken from defaults, from another message or handed to a built
         * message are shared and get copied on the next write. Once uploadsBuilder_ exists,
         * uploads_ is null and every uploads method routes through it.
         */
        public static final class Builder extends r_2.d_2 implements TrackResponseOrBuilder {
            private int bitField0_;
            private x_2 ids_;
            private List uploads_;
            private L_2 uploadsBuilder_;

            private Builder() {
                this.ids_ = w_2.g;
                this.uploads_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(final r_2.e_2 parent) {
                super(parent);
                this.ids_ = w_2.g;
                this.uploads_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            public static final s0.j_2.b_2 getDescriptor() {
                return Upload.uploadStatusDescriptor;
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Copy-on-write: the first write after construction, clear, buildPartial or adopting
             * another message's list copies ids_ into a new w_2, and later writes reuse that copy
             * until the bit is cleared again.
             */
            private void ensureIdsIsMutable() {
                if ((this.bitField0_ & 0x1) != 0x1) {
                    this.ids_ = new w_2(this.ids_);
                    this.bitField0_ |= 0x1;
                }
            }

            private void ensureUploadsIsMutable() {
                if ((this.bitField0_ & 0x2) != 0x2) {
                    this.uploads_ = new ArrayList(this.uploads_);
                    this.bitField0_ |= 0x2;
                }
            }

            /**
             * Creates the L_2 lazily, passing the current list, whether the builder owns it (bit
             * 0x2), g() and k(). uploads_ is then set to null, so from here on the list lives only
             * in the field builder.
             */
            private L_2 getUploadsFieldBuilder() {
                if (this.uploadsBuilder_ == null) {
                    this.uploadsBuilder_ = new L_2(this.uploads_, (this.bitField0_ & 0x2) == 0x2, this.g(), this.k());
                    this.uploads_ = null;
                }
                return this.uploadsBuilder_;
            }

            /**
             * When the static r_2.g flag is set, the field builder is created at construction
             * instead of on first use.
             */
            private void maybeForceBuilderInitialization() {
                if (r_2.g) {
                    this.getUploadsFieldBuilder();
                }
            }

            /**
             * Items are appended into the private copy through s0.b_2.a_2.a, and n() follows the
             * change, as it does in every setter here.
             */
            public Builder addAllIds(final Iterable<String> iterable) {
                this.ensureIdsIsMutable();
                s0.b_2.a_2.a(iterable, this.ids_);
                this.n();
                return this;
            }

            public Builder addAllUploads(final Iterable<? extends QueuedUpload> iterable) {
                if (this.uploadsBuilder_ == null) {
                    this.ensureUploadsIsMutable();
                    s0.b_2.a_2.a(iterable, this.uploads_);
                    this.n();
                }
                else {
                    this.uploadsBuilder_.b(iterable);
                }
                return this;
            }

            public Builder addIds(final String s) {
                if (s == null) {
                    // Throwing null raises a NullPointerException, so a null id is rejected before
                    // the list is copied or changed.
                    throw null;
                }
                this.ensureIdsIsMutable();
                this.ids_.add(s);
                this.n();
                return this;
            }

            public Builder addIdsBytes(final s0.f_2 bytes) {
                if (bytes == null) {
                    throw null;
                }
                this.ensureIdsIsMutable();
                this.ids_.e(bytes);
                this.n();
                return this;
            }

            public Builder addUploads(final int index, final QueuedUpload.Builder builder) {
                if (this.uploadsBuilder_ == null) {
                    this.ensureUploadsIsMutable();
                    this.uploads_.add(index, builder.build());
                    this.n();
                }
                else {
                    this.uploadsBuilder_.e(index, builder.build());
                }
                return this;
            }

            public Builder addUploads(final int index, final QueuedUpload queuedUpload) {
                if (this.uploadsBuilder_ == null) {
                    // The null check runs only on the list path; when a field builder exists, the
                    // value is passed to L_2 as given.
                    if (queuedUpload == null) {
                        throw null;
                    }
                    this.ensureUploadsIsMutable();
                    this.uploads_.add(index, queuedUpload);
                    this.n();
                }
                else {
                    this.uploadsBuilder_.e(index, queuedUpload);
                }
                return this;
            }

            public Builder addUploads(final QueuedUpload.Builder builder) {
                if (this.uploadsBuilder_ == null) {
                    this.ensureUploadsIsMutable();
                    this.uploads_.add(builder.build());
                    this.n();
                }
                else {
                    this.uploadsBuilder_.f(builder.build());
                }
                return this;
            }

            public Builder addUploads(final QueuedUpload queuedUpload) {
                if (this.uploadsBuilder_ == null) {
                    if (queuedUpload == null) {
                        throw null;
                    }
                    this.ensureUploadsIsMutable();
                    this.uploads_.add(queuedUpload);
                    this.n();
                }
                else {
                    this.uploadsBuilder_.f(queuedUpload);
                }
                return this;
            }

            /**
             * Forces the field builder into existence, appends a builder seeded from
             * QueuedUpload's default instance and returns it, so the caller can edit the new
             * element in place.
             */
            public QueuedUpload.Builder addUploadsBuilder() {
                return (QueuedUpload.Builder) this.getUploadsFieldBuilder().d(QueuedUpload.getDefaultInstance());
            }

            public QueuedUpload.Builder addUploadsBuilder(final int index) {
                return (QueuedUpload.Builder) this.getUploadsFieldBuilder().c(index, QueuedUpload.getDefaultInstance());
            }

            /**
             * Rejects a result whose isInitialized is false by throwing what s0.a_2.a_3.c returns;
             * buildPartial skips this check.
             */
            @Override
            public TrackResponse build() {
                final TrackResponse buildPartial = this.buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw s0.a_2.a_3.c(buildPartial);
            }

            /**
             * Freezes each owned list with k() or unmodifiableList and clears its ownership bit
             * before handing it to the message, so the message and builder share one list and the
             * builder's next write copies it. Example: bitField0_ 0x3 becomes 0x2 after the ids
             * step (0x3 & 0xFFFFFFFE) and 0x0 after the uploads step.
             */
            @Override
            public TrackResponse buildPartial() {
                final TrackResponse trackResponse = new TrackResponse(this);
                if ((this.bitField0_ & 0x1) == 0x1) {
                    this.ids_ = this.ids_.k();
                    this.bitField0_ &= 0xFFFFFFFE;
                }
                trackResponse.ids_ = this.ids_;
                if (this.uploadsBuilder_ == null) {
                    if ((this.bitField0_ & 0x2) == 0x2) {
                        this.uploads_ = Collections.unmodifiableList((List<? extends QueuedUpload>)this.uploads_);
                        this.bitField0_ &= 0xFFFFFFFD;
                    }
                    trackResponse.uploads_ = this.uploads_;
                }
                else {
                    // With a field builder, the message gets the list that g() produces instead.
                    trackResponse.uploads_ = this.uploadsBuilder_.g();
                }
                this.m();
                return trackResponse;
            }

            /**
             * Resets both lists to the shared defaults and drops their ownership bits; an existing
             * uploads field builder is kept and emptied through h() rather than discarded.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.ids_ = w_2.g;
                this.bitField0_ &= 0xFFFFFFFE;
                if (this.uploadsBuilder_ == null) {
                    this.uploads_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFD;
                }
                else {
                    this.uploadsBuilder_.h();
                }
                return this;
            }

            public Builder clearIds() {
                this.ids_ = w_2.g;
                this.bitField0_ &= 0xFFFFFFFE;
                this.n();
                return this;
            }

            public Builder clearUploads() {
                if (this.uploadsBuilder_ == null) {
                    this.uploads_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFD;
                    this.n();
                }
                else {
                    this.uploadsBuilder_.h();
                }
                return this;
            }

            /**
             * Copies by building a partial message and merging it into a fresh builder, so the
             * clone shares frozen lists with that message until either side writes.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            @Override
            public TrackResponse getDefaultInstanceForType() {
                return TrackResponse.getDefaultInstance();
            }

            @Override
            public s0.j_2.b_2 getDescriptorForType() {
                return Upload.uploadStatusDescriptor;
            }

            @Override
            public String getIds(final int index) {
                return (String) this.ids_.get(index);
            }

            @Override
            public s0.f_2 getIdsBytes(final int index) {
                return this.ids_.f(index);
            }

            @Override
            public int getIdsCount() {
                return this.ids_.size();
            }

            @Override
            public K_2 getIdsList() {
                // Returns ids_.k(), the same call buildPartial uses to freeze the list, rather
                // than the builder's live list.
                return this.ids_.k();
            }

            @Override
            public QueuedUpload getUploads(final int index) {
                if (this.uploadsBuilder_ == null) {
                    return (QueuedUpload) this.uploads_.get(index);
                }
                return (QueuedUpload)this.uploadsBuilder_.o(index);
            }

            /**
             * Forces the field builder into existence, so uploads_ becomes null from this call
             * onward.
             */
            public QueuedUpload.Builder getUploadsBuilder(final int index) {
                return (QueuedUpload.Builder) this.getUploadsFieldBuilder().l(index);
            }

            public List<QueuedUpload.Builder> getUploadsBuilderList() {
                return this.getUploadsFieldBuilder().m();
            }

            @Override
            public int getUploadsCount() {
                if (this.uploadsBuilder_ == null) {
                    return this.uploads_.size();
                }
                return this.uploadsBuilder_.n();
            }

            @Override
            public List<QueuedUpload> getUploadsList() {
                if (this.uploadsBuilder_ == null) {
                    // Wrapped so callers cannot change the builder's list through the returned
                    // view.
                    return (List<QueuedUpload>)Collections.unmodifiableList((List<?>)this.uploads_);
                }
                return this.uploadsBuilder_.q();
            }

            @Override
            public QueuedUploadOrBuilder getUploadsOrBuilder(final int index) {
                if (this.uploadsBuilder_ == null) {
                    return (QueuedUploadOrBuilder) this.uploads_.get(index);
                }
                return (QueuedUploadOrBuilder)this.uploadsBuilder_.r(index);
            }

            @Override
            public List<? extends QueuedUploadOrBuilder> getUploadsOrBuilderList() {
                if (this.uploadsBuilder_ != null) {
                    return this.uploadsBuilder_.s();
                }
                return Collections.unmodifiableList((List<? extends QueuedUploadOrBuilder>)this.uploads_);
            }

            @Override
            protected r_2.j_2 h() {
                return Upload.uploadStatusAccessorTable.e(TrackResponse.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                // Always true: there are no fields here that need checking.
                return true;
            }

            /**
             * Appends the other message's ids and uploads after this builder's own; merging the
             * default instance returns at once. When this side's list is empty, the other list is
             * taken as is and the ownership bit is cleared, so a later write copies it instead of
             * changing the other message. Example: merging ids [x,y] into an empty builder shares
             * [x,y], and merging again gives a private copy [x,y,x,y].
             */
            public Builder mergeFrom(final TrackResponse trackResponse) {
                if (trackResponse == TrackResponse.getDefaultInstance()) {
                    return this;
                }
                if (!trackResponse.ids_.isEmpty()) {
                    if (this.ids_.isEmpty()) {
                        this.ids_ = trackResponse.ids_;
                        this.bitField0_ &= 0xFFFFFFFE;
                    }
                    else {
                        this.ensureIdsIsMutable();
                        this.ids_.addAll(trackResponse.ids_);
                    }
                    this.n();
                }
                if (this.uploadsBuilder_ == null) {
                    if (!trackResponse.uploads_.isEmpty()) {
                        if (this.uploads_.isEmpty()) {
                            this.uploads_ = trackResponse.uploads_;
                            this.bitField0_ &= 0xFFFFFFFD;
                        }
                        else {
                            this.ensureUploadsIsMutable();
                            this.uploads_.addAll(trackResponse.uploads_);
                        }
                        this.n();
                    }
                }
                else if (!trackResponse.uploads_.isEmpty()) {
                    // When u() on the field builder returns true, the builder is disposed with
                    // i(), replaced by the other message's list, and recreated only if r_2.g is
                    // set; otherwise the other uploads are appended through b.
                    if (this.uploadsBuilder_.u()) {
                        this.uploadsBuilder_.i();
                        this.uploadsBuilder_ = null;
                        this.uploads_ = trackResponse.uploads_;
                        this.bitField0_ &= 0xFFFFFFFD;
                        this.uploadsBuilder_ = (r_2.g ? this.getUploadsFieldBuilder() : null);
                    }
                    else {
                        this.uploadsBuilder_.b(trackResponse.uploads_);
                    }
                }
                // Unknown fields are merged last, after both lists.
                this.mergeUnknownFields_2(trackResponse.getUnknownFields());
                return this;
            }

            /**
             * Any message that is not a TrackResponse falls through to the parent's mergeFrom_14.
             */
            @Override
            public Builder mergeFrom(final B_2 other) {
                if (other instanceof TrackResponse) {
                    return this.mergeFrom((TrackResponse)other);
                }
                super.mergeFrom_14(other);
                return this;
            }

            /**
             * Parses a whole message from input and merges it into this builder. If parsing fails,
             * the exception's a() yields the partly parsed TrackResponse, which the finally block
             * still merges before the exception propagates, so fields read before the failure
             * remain in this builder.
             */
            @Override
            public Builder mergeFrom(final s0.g_2 input, final p_2 extensionRegistry) {
                TrackResponse trackResponse = null;
                try {
                    try {
                        // makes the checked parse exception catchable below
                        if (false) {
                            throw (t_2) null;
                        }
                        trackResponse = (TrackResponse)TrackResponse.PARSER.i(input, extensionRegistry);
                    }
                    catch (t_2 e) {
                        trackResponse = (TrackResponse)e.a();
                        throw e;
                    }
                    finally {
                        if (trackResponse != null) {
                            this.mergeFrom(trackResponse);
                        }
                    }
                }
                catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
                return this;
            }

            public Builder removeUploads(final int index) {
                if (this.uploadsBuilder_ == null) {
                    // The list is copied before removal, so even when remove throws for an
                    // out-of-range index the builder already owns a private copy.
                    this.ensureUploadsIsMutable();
                    this.uploads_.remove(index);
                    this.n();
                }
                else {
                    this.uploadsBuilder_.w(index);
                }
                return this;
            }

            public Builder setIds(final int index, final String s) {
                if (s == null) {
                    throw null;
                }
                // Null is rejected before the copy is made; the uploads setters check null only
                // when no field builder exists.
                this.ensureIdsIsMutable();
                this.ids_.set(index, s);
                this.n();
                return this;
            }

            public Builder setUploads(final int index, final QueuedUpload.Builder builder) {
                if (this.uploadsBuilder_ == null) {
                    this.ensureUploadsIsMutable();
                    this.uploads_.set(index, builder.build());
                    this.n();
                }
                else {
                    this.uploadsBuilder_.x(index, builder.build());
                }
                return this;
            }

            public Builder setUploads(final int index, final QueuedUpload queuedUpload) {
                if (this.uploadsBuilder_ == null) {
                    if (queuedUpload == null) {
                        throw null;
                    }
                    this.ensureUploadsIsMutable();
                    this.uploads_.set(index, queuedUpload);
                    this.n();
                }
                else {
                    this.uploadsBuilder_.x(index, queuedUpload);
                }
                return this;
            }

            // Rethrows any throwable, checked ones included, without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Read accessors shared by TrackResponse and its Builder, so code can read ids and uploads
     * without knowing whether it holds a built message or one still being edited.
     */
    public interface TrackResponseOrBuilder extends F_2 {
        K_2 getIdsList();

        int getIdsCount();

        String getIds(int p0);

        s0.f_2 getIdsBytes(int p0);

        List<QueuedUpload> getUploadsList();

        QueuedUpload getUploads(int p0);

        int getUploadsCount();

        List<? extends QueuedUploadOrBuilder> getUploadsOrBuilderList();

        QueuedUploadOrBuilder getUploadsOrBuilder(int p0);
    }
}
