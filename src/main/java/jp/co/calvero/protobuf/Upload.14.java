/*
 * Defines protocol-buffer message and enum types nested in one holder class, whose static fields
 * keep the message descriptors and the reflective field-accessor tables. Track keeps each optional
 * field in a private member and records which fields are present in two int bit masks, bitField0
 * and bitField1. Each hasX() method tests one bit, and writeTo tests the same bits to decide which
 * fields are written, in ascending field-number order. String-valued fields are stored as either a
 * String or a ByteString and converted on demand, and the converted form is cached. The nested
 * enums map wire numbers to constants and constants to descriptor entries, and reflective access
 * goes through o(), which binds Track's accessor table to Track and its Builder.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import protobuf.ByteString;
import protobuf.CodedOutputStream;
import protobuf.Descriptors;
import protobuf.GeneratedMessage;
import protobuf.Internal;
import protobuf.Message;
import protobuf.MessageOrBuilder;
import protobuf.ProtocolMessageEnum;
import protobuf.UnknownFieldSet;

/**
 * Outer holder with no instance state of its own; the nested message and enum types share the
 * static descriptors and accessor tables declared below.
 */
public final class Upload {

    private static Descriptors.FileDescriptor fileDescriptor;
    /**
     * These descriptors are static final with no initializer, so Java requires each one to be
     * assigned exactly once while the class initializes; the FieldAccessorTable fields beside them
     * are not final and can be reassigned.
     */
    private static final Descriptors.Descriptor messageDescriptor3;
    private static final Descriptors.Descriptor messageDescriptor4;
    private static final Descriptors.Descriptor messageDescriptor5;
    private static GeneratedMessage.FieldAccessorTable UploadMetadataFieldAccessorTableAlt;
    private static final Descriptors.Descriptor messageDescriptor6;
    private static GeneratedMessage.FieldAccessorTable ChallengeFieldAccessorTableAlt;
    private static GeneratedMessage.FieldAccessorTable uitsMetadataFieldAccessorTable;
    private static final Descriptors.Descriptor audioRefDescriptor2;
    private static GeneratedMessage.FieldAccessorTable ResponseFieldAccessorTableExtra;
    private static final Descriptors.Descriptor audioRefDescriptor3;
    /**
     * Accessor table that Track.o() binds to Track and Track.Builder before reflection uses it.
     */
    private static GeneratedMessage.FieldAccessorTable trackFieldAccessorTable;
    private static GeneratedMessage.FieldAccessorTable ResponseFieldAccessorTableExtraFour;
    private static GeneratedMessage.FieldAccessorTable accessorTable12;
    private static GeneratedMessage.FieldAccessorTable availabilityStatusAccessorTable;
    private static final Descriptors.Descriptor audioRefDescriptor;
    private static GeneratedMessage.FieldAccessorTable audioRefFieldAccessor;
    private static final Descriptors.Descriptor albumArtRefDescriptor;
    private static GeneratedMessage.FieldAccessorTable albumArtRefFieldAccessor;
    private static final Descriptors.Descriptor availabilityStatusDescriptor;
    private static GeneratedMessage.FieldAccessorTable getJobsResponseFieldAccessors;
    private static final Descriptors.Descriptor clientStateResponseDescriptor;
    private static GeneratedMessage.FieldAccessorTable albumArtRefAccessors;
    private static final Descriptors.Descriptor ResponseDescriptorExtraFive;
    private static GeneratedMessage.FieldAccessorTable audioRefAccessors;
    private static final Descriptors.Descriptor SignedChallengeInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable SignedChallengeInfoFieldAccessorTable;
    private static final Descriptors.Descriptor imageRefDescriptor;
    private static GeneratedMessage.FieldAccessorTable canonicalGenreAlbumFieldAccessor;
    private static final Descriptors.Descriptor uploadResponseDescriptor;
    private static GeneratedMessage.FieldAccessorTable trackFieldAccessorTableAlt;
    private static GeneratedMessage.FieldAccessorTable metajamIdConfidenceFieldAccessor;
    private static GeneratedMessage.FieldAccessorTable albumAccessorTable;

    /**
     * Read-only reflective view of a message, covering field values, oneof state, repeated-field
     * access, unknown fields and initialization checks.
     */
    public interface UitsMetadataOrBuilder extends MessageOrBuilder {
        /**
         * The raw List here and the raw Map from getAllFields carry no element types, so callers
         * must cast the entries they read.
         */
        List findInitializationErrors();

        @Override
        Map getAllFields();

        @Override
        Message getDefaultInstanceForType();

        @Override
        Descriptors.Descriptor getDescriptorForType();

        @Override
        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

        /**
         * Valid indexes run from 0 to getRepeatedFieldCount(field) minus one for the same field.
         */
        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        @Override
        UnknownFieldSet getUnknownFields();

        @Override
        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.OneofDescriptor oneof);

        @Override
        boolean isInitialized();
    }

    /**
     * Immutable message holding one track's fields; optional values sit in private members, and
     * presence is tracked separately in bitField0 and bitField1, so a zero or false member does
     * not by itself mean that the field is absent.
     */
    public static final class Track extends GeneratedMessage implements TrackOrBuilder {

        /**
         * Tri-state cache for isInitialized: -1 means not yet computed, 1 means initialized and 0
         * means not initialized.
         */
        private byte memoizedIsInitialized = -1;
        private UploadedUitsId3Tag uploadedUits;
        /**
         * Second presence mask, covering field 31 (rating) onward plus the later additions; its
         * highest bit in use is 0x2000000, which marks uploadedUits (field 71).
         */
        private int bitField1;
        private ContentType contentType2;
        /**
         * First presence mask; all 32 bits are used, from 0x1 for field 1 up to 0x80000000, which
         * marks field 59 (useSingleServerCopy).
         */
        private int bitField0;
        private boolean useSingleServerCopy;
        /**
         * Each Object-typed text field holds either a String or a ByteString, and the getters
         * convert between the two and cache the result.
         */
        private Object canonicalArtist;
        /**
         * Backs getUploaderId and getUploaderIdBytes, which write it as field 52 when bitField1
         * bit 0x200000 is set.
         */
        private Object normalizedCanonicalArtist;
        private boolean debugTrack;
        private long artistHash;
        /**
         * Written as field 44 when bitField0 bit 0x100000 is set, which is the bit that
         * hasOriginalBitRate reports.
         */
        private int discNumber;
        private double metajamIdConfidence;
        /**
         * Written as field 41 when bitField1 bit 0x800 is set, which is the bit that
         * hasFromAlbumPurchase reports.
         */
        private boolean doNotRematch2;
        private UitsMetadata uitsMetadata;
        /**
         * Written as field 39 when bitField1 bit 0x400 (hasDoNotRematch) is set.
         */
        private boolean doNotRematch;
        private long recentTimestamp;
        private long clientDateAdded;
        private boolean compilation;
        private Object storeId;
        private long estimatedSize;
        private Rating rating;
        private TrackType trackType;
        private Channels channels;
        private int totalDiscCount;
        /**
         * Written as field 27 when bitField0 bit 0x8000000 (hasDiscNumber) is set.
         */
        private int discNumber2;
        private int totalTrackCount;
        /**
         * Written as field 25 when bitField0 bit 0x2000000 (hasContentType) is set; contentType2
         * is a separate field 61 that is gated by bitField1 bit 0x1000000.
         */
        private ContentType contentType;
        private int playCount;
        private AvailabilityStatus availabilityStatus;
        private ImageRef albumArtRef;
        private AudioRef audioRef;
        private int beatsPerMinute;
        private long durationMillis;
        /**
         * Written as field 13 when bitField0 bit 0x10000 (hasTrackNumber) is set.
         */
        private int trackNumber;
        /**
         * Returned by getYear and written as field 11 when bitField0 bit 0x4000 (hasYear) is set.
         */
        private int trackNumber2;
        private boolean deleted;
        private long lastModifiedTimestamp;
        private long creationTimestamp;
        private Object id;
        /**
         * Fields that were read but are not declared here are kept and re-emitted at the end of
         * writeTo, so they are not lost when the message is passed along.
         */
        private final UnknownFieldSet unknownFields;

        @Override
        public UitsMetadataOrBuilder getUitsMetadataOrBuilder() {
            // A UitsMetadata message is itself a UitsMetadataOrBuilder, so the stored message is
            // returned directly as its own read view.
            return uitsMetadata;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public UploadedUitsId3Tag getUploadedUits() {
            return uploadedUits;
        }

        @Override
        public UploadedUitsId3TagOrBuilder getUploadedUitsOrBuilder() {
            return uploadedUits;
        }

        /**
         * Returns the text of the uploader field, decoding a ByteString on first use so that later
         * calls can return the String directly.
         */
        @Override
        public String getUploaderId() {
            final Object str = normalizedCanonicalArtist;
            if (str instanceof String) {
                return (String) str;
            }
            // The field is expected to hold only a String or a ByteString; any other type fails at
            // this cast, and a null field fails at the p() call below.
            final ByteString bytes = (ByteString) str;
            final String s = bytes.p();
            // Cache the decoded string only when the bytes decode cleanly
            if (bytes.i()) {
                normalizedCanonicalArtist = s;
            }
            // When i() is false the field keeps its ByteString, so the bytes are decoded again on
            // every call.
            return s;
        }

        /**
         * Returns the UTF-8 bytes of the uploader field, converting a String once and replacing it
         * in the field with the resulting ByteString.
         */
        @Override
        public ByteString getUploaderIdBytes() {
            final Object o = normalizedCanonicalArtist;
            if (o instanceof String) {
                // For example, a field holding "abc" becomes a three-byte ByteString here, and the
                // next call returns that ByteString without encoding again.
                return (ByteString) (normalizedCanonicalArtist = ByteString.copyFromUtf8((String) o));
            }
            return (ByteString) o;
        }

        @Override
        public boolean getUseSingleServerCopy() {
            return useSingleServerCopy;
        }

        /**
         * The year is stored in trackNumber2, which writeTo also emits as field 11.
         */
        @Override
        public int getYear() {
            return trackNumber2;
        }

        /**
         * Each hasX() masks one bit of bitField0 or bitField1; bits follow the schema's field
         * order rather than field numbers, so bitField0 bit 0x80 (hasArtistHash) guards field 46
         * while bit 0x100 guards field 8.
         */
        @Override
        public boolean hasAlbum() {
            return (bitField0 & 0x200) == 0x200;
        }

        @Override
        public boolean hasAlbumArtRef() {
            return (bitField0 & 0x400000) == 0x400000;
        }

        @Override
        public boolean hasAlbumArtist() {
            return (bitField0 & 0x400) == 0x400;
        }

        @Override
        public boolean hasAlbumMetajamId() {
            // bitField1 bits follow the same scheme; here bit 0x1000 guards field 42
            // (albumMetajamId).
            return (bitField1 & 0x1000) == 0x1000;
        }

        @Override
        public boolean hasArtist() {
            return (bitField0 & 0x40) == 0x40;
        }

        @Override
        public boolean hasArtistHash() {
            return (bitField0 & 0x80) == 0x80;
        }

        @Override
        public boolean hasAudioRef() {
            return (bitField0 & 0x200000) == 0x200000;
        }

        @Override
        public boolean hasAvailabilityStatus() {
            return (bitField0 & 0x800000) == 0x800000;
        }

        @Override
        public boolean hasBeatsPerMinute() {
            return (bitField0 & 0x80000) == 0x80000;
        }

        @Override
        public boolean hasCanonicalAlbum() {
            return (bitField0 & 0x800) == 0x800;
        }

        @Override
        public boolean hasCanonicalArtist() {
            return (bitField0 & 0x1000) == 0x1000;
        }

        @Override
        public boolean hasCanonicalGenreAlbum() {
            return (bitField0 & 0x2000) == 0x2000;
        }

        @Override
        public boolean hasChannels() {
            return (bitField0 & 0x20000000) == 0x20000000;
        }

        @Override
        public boolean hasClientAlbumId() {
            return (bitField1 & 0x400000) == 0x400000;
        }

        @Override
        public boolean hasClientDateAdded() {
            return (bitField1 & 0x100) == 0x100;
        }

        @Override
        public boolean hasClientId() {
            return (bitField0 & 0x2) == 0x2;
        }

        @Override
        public boolean hasComment() {
            return (bitField0 & 0x8000) == 0x8000;
        }

        @Override
        public boolean hasCompilation() {
            return (bitField1 & 0x80) == 0x80;
        }

        @Override
        public boolean hasComposer() {
            return (bitField0 & 0x100) == 0x100;
        }

        @Override
        public boolean hasContentType() {
            return (bitField0 & 0x2000000) == 0x2000000;
        }

        @Override
        public boolean hasCreationTimestamp() {
            return (bitField0 & 0x4) == 0x4;
        }

        @Override
        public boolean hasDebugTrack() {
            return (bitField1 & 0x4000) == 0x4000;
        }

        @Override
        public boolean hasDeleted() {
            return (bitField0 & 0x10) == 0x10;
        }

        @Override
        public boolean hasDiscNumber() {
            return (bitField0 & 0x8000000) == 0x8000000;
        }

        @Override
        public boolean hasDoNotRematch() {
            return (bitField1 & 0x400) == 0x400;
        }

        @Override
        public boolean hasDurationMillis() {
            return (bitField0 & 0x40000) == 0x40000;
        }

        @Override
        public boolean hasEstimatedSize() {
            return (bitField1 & 0x2) == 0x2;
        }

        /**
         * Bit 0x800 of bitField1 is also the bit that writeTo checks before writing doNotRematch2
         * as field 41.
         */
        @Override
        public boolean hasFromAlbumPurchase() {
            return (bitField1 & 0x800) == 0x800;
        }

        @Override
        public boolean hasGenre() {
            return (bitField0 & 0x20000) == 0x20000;
        }

        @Override
        public boolean hasId() {
            return (bitField0 & 0x1) == 0x1;
        }

        @Override
        public boolean hasLabelOwnerCode() {
            return (bitField1 & 0x800000) == 0x800000;
        }

        @Override
        public boolean hasLastModifiedTimestamp() {
            return (bitField0 & 0x8) == 0x8;
        }

        @Override
        public boolean hasMetajamId() {
            return (bitField1 & 0x8) == 0x8;
        }

        @Override
        public boolean hasMetajamIdConfidence() {
            return (bitField1 & 0x10) == 0x10;
        }

        @Override
        public boolean hasNormalizedAlbum() {
            return (bitField1 & 0x20000) == 0x20000;
        }

        @Override
        public boolean hasNormalizedAlbumArtist() {
            return (bitField1 & 0x40000) == 0x40000;
        }

        @Override
        public boolean hasNormalizedArtist() {
            return (bitField1 & 0x10000) == 0x10000;
        }

        @Override
        public boolean hasNormalizedCanonicalAlbum() {
            return (bitField1 & 0x80000) == 0x80000;
        }

        @Override
        public boolean hasNormalizedCanonicalArtist() {
            return (bitField1 & 0x100000) == 0x100000;
        }

        @Override
        public boolean hasNormalizedTitle() {
            return (bitField1 & 0x8000) == 0x8000;
        }

        /**
         * Bit 0x100000 of bitField0 is also the bit that writeTo checks before writing discNumber
         * as field 44.
         */
        @Override
        public boolean hasOriginalBitRate() {
            return (bitField0 & 0x100000) == 0x100000;
        }

        @Override
        public boolean hasOriginalContentType() {
            // Bit 0x1000000 of bitField1 is also the bit that writeTo checks before writing
            // contentType2 as field 61.
            return (bitField1 & 0x1000000) == 0x1000000;
        }

        @Override
        public boolean hasPlayCount() {
            return (bitField0 & 0x1000000) == 0x1000000;
        }

        @Override
        public boolean hasRating() {
            return (bitField1 & 0x1) == 0x1;
        }

        @Override
        public boolean hasRecentTimestamp() {
            return (bitField1 & 0x200) == 0x200;
        }

        @Override
        public boolean hasStoreId() {
            return (bitField1 & 0x4) == 0x4;
        }

        @Override
        public boolean hasTitle() {
            return (bitField0 & 0x20) == 0x20;
        }

        @Override
        public boolean hasTotalDiscCount() {
            return (bitField0 & 0x10000000) == 0x10000000;
        }

        @Override
        public boolean hasTotalTrackCount() {
            return (bitField0 & 0x4000000) == 0x4000000;
        }

        @Override
        public boolean hasTrackNumber() {
            return (bitField0 & 0x10000) == 0x10000;
        }

        @Override
        public boolean hasTrackType() {
            return (bitField0 & 0x40000000) == 0x40000000;
        }

        @Override
        public boolean hasTransactionId() {
            return (bitField1 & 0x2000) == 0x2000;
        }

        @Override
        public boolean hasUits() {
            return (bitField1 & 0x20) == 0x20;
        }

        @Override
        public boolean hasUitsMetadata() {
            return (bitField1 & 0x40) == 0x40;
        }

        /**
         * uploadedUits uses bit 0x2000000, the highest bit set in bitField1, and writeTo emits it
         * last as field 71.
         */
        @Override
        public boolean hasUploadedUits() {
            return (bitField1 & 0x2000000) == 0x2000000;
        }

        @Override
        public boolean hasUploaderId() {
            return (bitField1 & 0x200000) == 0x200000;
        }

        /**
         * 0x80000000 is the int sign bit, so a mask with only this bit set is negative
         * (Integer.MIN_VALUE); the equality test still works because both sides are the same int
         * value.
         */
        @Override
        public boolean hasUseSingleServerCopy() {
            return (bitField0 & 0x80000000) == 0x80000000;
        }

        @Override
        public boolean hasYear() {
            return (bitField0 & 0x4000) == 0x4000;
        }

        /**
         * Uses the memo when it holds 1 or 0; otherwise computes the answer and stores it for
         * later calls.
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
            // No field is checked here, so the first call always records 1 and every call returns
            // true.
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            // Returns a fresh, empty builder that is not tied to this instance.
            return newBuilder();
        }

        /**
         * ensureFieldAccessorsInitialized binds the table to Track and Track.Builder before
         * returning it; the call is repeated on each use, and the table is returned ready for
         * reflection.
         */
        @Override
        protected GeneratedMessage.FieldAccessorTable o() {
            return trackFieldAccessorTable.ensureFieldAccessorsInitialized(Track.class,

                    Builder.class);
        }

        @Override
        public Builder toBuilder() {
            // Returns a builder seeded from this message's current field values.
            return newBuilder(this);
        }

        /**
         * Serializes each present field in ascending field-number order, 1 through 61 and then 71,
         * by testing its presence bit. The order of bit tests therefore differs from bit order,
         * and unknown fields are appended at the end.
         */
        @Override
        public void writeTo(final CodedOutputStream output) throws IOException {
            // The size result is discarded; the call only makes sure sizes are computed before any
            // bytes are written.
            this.getSerializedSize();
            if ((bitField0 & 0x1) == 0x1) {
                // Text fields go through their getXBytes() accessors, which can convert a cached
                // String into a ByteString as a side effect.
                output.writeBytes(1, this.getIdBytes());
            }
            if ((bitField0 & 0x2) == 0x2) {
                output.writeBytes(2, this.getClientIdBytes());
            }
            if ((bitField0 & 0x4) == 0x4) {
                // Long fields are written with r0, int fields with p0 and boolean fields with
                // writeBool, each under its field number.
                output.r0(3, creationTimestamp);
            }
            if ((bitField0 & 0x8) == 0x8) {
                output.r0(4, lastModifiedTimestamp);
            }
            if ((bitField0 & 0x10) == 0x10) {
                output.writeBool(5, deleted);
            }
            if ((bitField0 & 0x20) == 0x20) {
                output.writeBytes(6, this.getTitleBytes());
            }
            if ((bitField0 & 0x40) == 0x40) {
                output.writeBytes(7, this.getArtistBytes());
            }
            if ((bitField0 & 0x100) == 0x100) {
                output.writeBytes(8, this.getComposerBytes());
            }
            if ((bitField0 & 0x200) == 0x200) {
                output.writeBytes(9, this.getAlbumBytes());
            }
            if ((bitField0 & 0x400) == 0x400) {
                output.writeBytes(10, this.getAlbumArtistBytes());
            }
            if ((bitField0 & 0x4000) == 0x4000) {
                // Field 11 carries trackNumber2, the value that getYear returns, while field 13
                // below carries trackNumber.
                output.p0(11, trackNumber2);
            }
            if ((bitField0 & 0x8000) == 0x8000) {
                output.writeBytes(12, this.getCommentBytes());
            }
            if ((bitField0 & 0x10000) == 0x10000) {
                output.p0(13, trackNumber);
            }
            if ((bitField0 & 0x20000) == 0x20000) {
                output.writeBytes(14, this.getGenreBytes());
            }
            if ((bitField0 & 0x40000) == 0x40000) {
                output.r0(15, durationMillis);
            }
            if ((bitField0 & 0x80000) == 0x80000) {
                output.p0(16, beatsPerMinute);
            }
            if ((bitField0 & 0x200000) == 0x200000) {
                // Nested messages (audioRef, albumArtRef, uitsMetadata and uploadedUits) are
                // written through t0.
                output.t0(17, audioRef);
            }
            if ((bitField0 & 0x400000) == 0x400000) {
                output.t0(18, albumArtRef);
            }
            if ((bitField0 & 0x800000) == 0x800000) {
                // Enum fields are written by their wire number from getNumber(), not by their
                // position in the enum; for example, ContentType.MP3 goes out as 1.
                output.g0(19, availabilityStatus.getNumber());
            }
            if ((bitField0 & 0x1000000) == 0x1000000) {
                output.p0(20, playCount);
            }
            // Field numbers 21 through 24 are never written, so field 25 follows field 20
            // directly.
            if ((bitField0 & 0x2000000) == 0x2000000) {
                output.g0(25, contentType.getNumber());
            }
            if ((bitField0 & 0x4000000) == 0x4000000) {
                output.p0(26, totalTrackCount);
            }
            if ((bitField0 & 0x8000000) == 0x8000000) {
                output.p0(27, discNumber2);
            }
            if ((bitField0 & 0x10000000) == 0x10000000) {
                output.p0(28, totalDiscCount);
            }
            if ((bitField0 & 0x20000000) == 0x20000000) {
                output.g0(29, channels.getNumber());
            }
            if ((bitField0 & 0x40000000) == 0x40000000) {
                output.g0(30, trackType.getNumber());
            }
            // From here on most fields are gated by bitField1, starting with rating as field 31.
            if ((bitField1 & 0x1) == 0x1) {
                output.g0(31, rating.getNumber());
            }
            if ((bitField1 & 0x2) == 0x2) {
                output.r0(32, estimatedSize);
            }
            if ((bitField1 & 0x4) == 0x4) {
                output.writeBytes(33, this.getStoreIdBytes());
            }
            if ((bitField1 & 0x8) == 0x8) {
                output.writeBytes(34, this.getMetajamIdBytes());
            }
            if ((bitField1 & 0x20) == 0x20) {
                output.writeBytes(35, this.getUitsBytes());
            }
            if ((bitField1 & 0x80) == 0x80) {
                output.writeBool(36, compilation);
            }
            if ((bitField1 & 0x100) == 0x100) {
                output.r0(37, clientDateAdded);
            }
            if ((bitField1 & 0x200) == 0x200) {
                output.r0(38, recentTimestamp);
            }
            if ((bitField1 & 0x400) == 0x400) {
                output.writeBool(39, doNotRematch);
            }
            // uitsMetadata uses bitField1 bit 0x40 but is field 40, so it is tested after bit
            // 0x400 (field 39) to keep the field numbers ascending.
            if ((bitField1 & 0x40) == 0x40) {
                output.t0(40, uitsMetadata);
            }
            if ((bitField1 & 0x800) == 0x800) {
                output.writeBool(41, doNotRematch2);
            }
            if ((bitField1 & 0x1000) == 0x1000) {
                output.writeBytes(42, this.getAlbumMetajamIdBytes());
            }
            if ((bitField1 & 0x10) == 0x10) {
                // Field 43 is the only double and is gated by bitField1 bit 0x10.
                output.writeDouble(43, metajamIdConfidence);
            }
            if ((bitField0 & 0x100000) == 0x100000) {
                // Field 44 is gated by a bitField0 bit even though neighbouring fields use
                // bitField1, and it carries discNumber, not discNumber2.
                output.p0(44, discNumber);
            }
            if ((bitField1 & 0x2000) == 0x2000) {
                output.writeBytes(45, this.getTransactionIdBytes());
            }
            if ((bitField0 & 0x80) == 0x80) {
                // artistHash is field 46 but is gated by bitField0 bit 0x80, which lies between
                // the bits for fields 7 and 8.
                output.r0(46, artistHash);
            }
            if ((bitField1 & 0x4000) == 0x4000) {
                output.writeBool(47, debugTrack);
            }
            if ((bitField1 & 0x8000) == 0x8000) {
                output.writeBytes(48, this.getNormalizedTitleBytes());
            }
            if ((bitField1 & 0x10000) == 0x10000) {
                output.writeBytes(49, this.getNormalizedArtistBytes());
            }
            if ((bitField1 & 0x20000) == 0x20000) {
                output.writeBytes(50, this.getNormalizedAlbumBytes());
            }
            if ((bitField1 & 0x40000) == 0x40000) {
                output.writeBytes(51, this.getNormalizedAlbumArtistBytes());
            }
            if ((bitField1 & 0x200000) == 0x200000) {
                // Field 52 is taken from getUploaderIdBytes, which reads
                // normalizedCanonicalArtist.
                output.writeBytes(52, this.getUploaderIdBytes());
            }
            if ((bitField1 & 0x400000) == 0x400000) {
                output.writeBytes(53, this.getClientAlbumIdBytes());
            }
            if ((bitField1 & 0x80000) == 0x80000) {
                output.writeBytes(54, this.getNormalizedCanonicalAlbumBytes());
            }
            if ((bitField1 & 0x100000) == 0x100000) {
                output.writeBytes(55, this.getNormalizedCanonicalArtistBytes());
            }
            if ((bitField0 & 0x800) == 0x800) {
                output.writeBytes(56, this.getCanonicalAlbumBytes());
            }
            if ((bitField0 & 0x1000) == 0x1000) {
                output.writeBytes(57, this.getCanonicalArtistBytes());
            }
            if ((bitField0 & 0x2000) == 0x2000) {
                output.writeBytes(58, this.getCanonicalGenreAlbumBytes());
            }
            if ((bitField0 & 0x80000000) == 0x80000000) {
                // Tests the sign bit of bitField0, as in hasUseSingleServerCopy.
                output.writeBool(59, useSingleServerCopy);
            }
            if ((bitField1 & 0x800000) == 0x800000) {
                output.writeBytes(60, this.getLabelOwnerCodeBytes());
            }
            if ((bitField1 & 0x1000000) == 0x1000000) {
                output.g0(61, contentType2.getNumber());
            }
            if ((bitField1 & 0x2000000) == 0x2000000) {
                // Field numbers 62 through 70 are skipped, so uploadedUits as field 71 is the last
                // declared field written.
                output.t0(71, uploadedUits);
            }
            // Unknown fields come after every known field, which keeps the output in field-number
            // order only when their numbers are above 71.
            this.getUnknownFields().writeTo(output);
        }

        /**
         * Audio container types, each pairing a position in the enum descriptor with the number
         * used on the wire.
         */
        public enum ContentType implements ProtocolMessageEnum {

            /**
             * The first argument is the descriptor position and the second is the wire number; for
             * example, MP3 is position 0 but number 1, so no constant uses the number 0.
             */
            MP3(0, 1),
            M4A(1, 2),
            AAC(2, 3),
            FLAC(3, 4),
            OGG(4, 5),
            WMA(5, 6),
            M4P(6, 7),
            ALAC(7, 8);

            public static final int AAC_VALUE = 3;
            public static final int ALAC_VALUE = 8;
            public static final int FLAC_VALUE = 4;
            public static final int M4A_VALUE = 2;
            public static final int M4P_VALUE = 7;
            public static final int MP3_VALUE = 1;
            public static final int OGG_VALUE = 5;
            public static final int WMA_VALUE = 6;
            /**
             * Lookup used by the protobuf runtime to turn wire numbers into constants; it
             * delegates to valueOf(int), so numbers that are not recognised yield null.
             */
            private static Internal.EnumLiteMap<ContentType> internalValueMap;
            private static final ContentType[] VALUES;

            static {
                internalValueMap = new Internal.EnumLiteMap<ContentType>() {
                    @Override
                    public ContentType findValueByNumber(int number) {
                        return ContentType.valueOf(number);
                    }
                };
                // values() returns the constants in declaration order, which matches their index
                // arguments 0 to 7, so VALUES[i] is the constant whose index is i.
                VALUES = values();
            }

            private final int index;
            private final int value;

            private ContentType(final int index, final int value) {
                this.index = index;
                this.value = value;
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // ContentType is entry 0 in the list that Track's descriptor returns from o();
                // TrackType uses entry 2 and Rating uses entry 3.
                return (Descriptors.EnumDescriptor) Track.getDescriptor().o().get(0);
            }

            public static Internal.EnumLiteMap<ContentType> internalGetValueMap() {
                return ContentType.internalValueMap;
            }

            /**
             * Maps a wire number to its constant; numbers outside 1 to 8, such as 0 or 9, return
             * null, so callers must handle a missing value.
             */
            public static ContentType valueOf(final int n) {
                switch (n) {
                    case 1: {
                        return ContentType.MP3;
                    }
                    case 2: {
                        return ContentType.M4A;
                    }
                    case 3: {
                        return ContentType.AAC;
                    }
                    case 4: {
                        return ContentType.FLAC;
                    }
                    case 5: {
                        return ContentType.OGG;
                    }
                    case 6: {
                        return ContentType.WMA;
                    }
                    case 7: {
                        return ContentType.M4P;
                    }
                    case 8: {
                        return ContentType.ALAC;
                    }
                    default: {
                        return null;
                    }
                }
            }

            /**
             * Rejects a value descriptor that belongs to any other enum by comparing identity with
             * this enum's descriptor.
             */
            public static ContentType valueOf(final Descriptors.EnumValueDescriptor valueDescriptor) {
                if (valueDescriptor.l() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                }
                // Indexes VALUES with the descriptor's k() value, which relies on VALUES following
                // the same order as the index arguments.
                return ContentType.VALUES[valueDescriptor.k()];
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            /**
             * Looks up by index, not by wire number; for example, M4A (number 2) returns entry 1.
             */
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().n().get(this.index);
            }
        }

        /**
         * Track rating levels, with wire numbers 1 (NOT_RATED) through 6 (FIVE_STARS) and
         * descriptor positions 0 through 5.
         */
        public enum Rating implements ProtocolMessageEnum {

            NOT_RATED(0, 1),
            ONE_STAR(1, 2),
            TWO_STARS(2, 3),
            THREE_STARS(3, 4),
            FOUR_STARS(4, 5),
            FIVE_STARS(5, 6);

            public static final int FIVE_STARS_VALUE = 6;
            public static final int FOUR_STARS_VALUE = 5;
            public static final int NOT_RATED_VALUE = 1;
            public static final int ONE_STAR_VALUE = 2;
            public static final int THREE_STARS_VALUE = 4;
            public static final int TWO_STARS_VALUE = 3;
            private static Internal.EnumLiteMap<Rating> internalValueMap;
            private static final Rating[] VALUES;

            static {
                internalValueMap = new Internal.EnumLiteMap<Rating>() {
                    @Override
                    public Rating findValueByNumber(int number) {
                        return Rating.valueOf(number);
                    }
                };
                VALUES = values();
            }

            private final int index;
            private final int value;

            private Rating(final int index, final int value) {
                this.index = index;
                this.value = value;
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // Rating is entry 3 of the enum list that Track's descriptor returns from o().
                return (Descriptors.EnumDescriptor) Track.getDescriptor().o().get(3);
            }

            public static Internal.EnumLiteMap<Rating> internalGetValueMap() {
                return Rating.internalValueMap;
            }

            /**
             * Wire numbers outside 1 to 6 return null; in particular, 0 is not NOT_RATED.
             */
            public static Rating valueOf(final int n) {
                switch (n) {
                    case 1: {
                        return Rating.NOT_RATED;
                    }
                    case 2: {
                        return Rating.ONE_STAR;
                    }
                    case 3: {
                        return Rating.TWO_STARS;
                    }
                    case 4: {
                        return Rating.THREE_STARS;
                    }
                    case 5: {
                        return Rating.FOUR_STARS;
                    }
                    case 6: {
                        return Rating.FIVE_STARS;
                    }
                    default: {
                        return null;
                    }
                }
            }

            public static Rating valueOf(final Descriptors.EnumValueDescriptor valueDescriptor) {
                if (valueDescriptor.l() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                }
                // VALUES follows declaration order, so the k() lookup depends on k() matching the
                // index arguments 0 to 5.
                return Rating.VALUES[valueDescriptor.k()];
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                // As with ContentType, the lookup uses the position, so FIVE_STARS (number 6)
                // returns entry 5.
                return (Descriptors.EnumValueDescriptor) getDescriptor().n().get(this.index);
            }
        }

        /**
         * Track kinds, each pairing a descriptor position from 0 to 5 with a wire number from 1 to
         * 6.
         */
        public enum TrackType implements ProtocolMessageEnum {

            MATCHED_TRACK(0, 1),
            UNMATCHED_TRACK(1, 2),
            LOCAL_TRACK(2, 3),
            PURCHASED_TRACK(3, 4),
            METADATA_ONLY_MATCHED_TRACK(4, 5),
            PROMO_TRACK(5, 6);

            public static final int LOCAL_TRACK_VALUE = 3;
            public static final int MATCHED_TRACK_VALUE = 1;
            public static final int METADATA_ONLY_MATCHED_TRACK_VALUE = 5;
            public static final int PROMO_TRACK_VALUE = 6;
            public static final int PURCHASED_TRACK_VALUE = 4;
            public static final int UNMATCHED_TRACK_VALUE = 2;
            private static Internal.EnumLiteMap<TrackType> internalValueMap;
            private static final TrackType[] VALUES;

            static {
                internalValueMap = new Internal.EnumLiteMap<TrackType>() {
                    @Override
                    public TrackType findValueByNumber(int number) {
                        return TrackType.valueOf(number);
                    }
                };
                VALUES = values();
            }

            private final int index;
            private final int value;

            private TrackType(final int index, final int value) {
                this.index = index;
                this.value = value;
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // TrackType is entry 2 of the enum list that Track's descriptor returns from o().
                return (Descriptors.EnumDescriptor) Track.getDescriptor().o().get(2);
            }

            public static Internal.EnumLiteMap<TrackType> internalGetValueMap() {
                return TrackType.internalValueMap;
            }

            /**
             * Wire numbers outside 1 to 6 return null.
             */
            public static TrackType valueOf(final int n) {
                switch (n) {
                    case 1: {
                        return TrackType.MATCHED_TRACK;
                    }
                    case 2: {
                        return TrackType.UNMATCHED_TRACK;
                    }
                    case 3: {
                        return TrackType.LOCAL_TRACK;
                    }
                    case 4: {
                        return TrackType.PURCHASED_TRACK;
                    }
                    case 5: {
                        return TrackType.METADATA_ONLY_MATCHED_TRACK;
                    }
                    case 6: {
                        return TrackType.PROMO_TRACK;
                    }
                    default: {
                        return null;
                    }
                }
            }

            public static TrackType valueOf(final Descriptors.EnumValueDescriptor valueDescriptor) {
                if (valueDescriptor.l() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                }
                // The same VALUES-by-position lookup as in the other enums, so the declaration
                // order must keep matching the index arguments.
                return TrackType.VALUES[valueDescriptor.k()];
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                // Uses the position, not the wire number; for example, PROMO_TRACK (number 6)
                // returns entry 5.
                return (Descriptors.EnumValueDescriptor) getDescriptor().n().get(this.index);
            }
        }

    }

}
