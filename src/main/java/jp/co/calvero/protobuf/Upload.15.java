/*
 * Defines the Upload holder, whose static fields keep message descriptors and field accessor
 * tables, and the Track message with its Builder. A Track comes from PARSER, which builds one from
 * an input and an extension registry. Builder.mergeFrom(input, registry) runs PARSER and folds the
 * result into the builder, and it does so even when parsing fails with t_2. The builder keeps each
 * value in a field and records that the field is present with one bit in bitField0 or bitField1.
 * Every setter sets its bit and then calls n(). mergeFrom(Track) copies only the fields that the
 * source reports as present.
 */
package jp.co.calvero.protobuf;

import s0.B_2;
import s0.I_2;
import s0.M_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

/**
 * Has only static fields and the nested Track type, so every message type nested here shares one
 * set of descriptors and accessor tables.
 */
public final class Upload {
    // Descriptors of the file and of its messages, with the matching field accessor tables
    private static s0.j_2.h_2 fileDescriptor;
    /**
     * Descriptors and tables pair by number, e.g. messageDescriptor2 with fieldAccessorTable2.
     * Descriptors 1, 11, 13, 16, 17, 18 and 19 are declared with no table field of their own.
     */
    private static final s0.j_2.b_2 messageDescriptor1;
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
    private static final s0.j_2.b_2 messageDescriptor9;
    private static r_2.j_2 fieldAccessorTable9;
    private static final s0.j_2.b_2 messageDescriptor10;
    private static r_2.j_2 fieldAccessorTable10;
    private static final s0.j_2.b_2 messageDescriptor11;
    private static final s0.j_2.b_2 messageDescriptor12;
    private static r_2.j_2 fieldAccessorTable12;
    private static final s0.j_2.b_2 messageDescriptor13;
    private static final s0.j_2.b_2 messageDescriptor14;
    private static r_2.j_2 fieldAccessorTable14;
    private static final s0.j_2.b_2 messageDescriptor15;
    private static r_2.j_2 fieldAccessorTable15;
    private static final s0.j_2.b_2 messageDescriptor16;
    private static final s0.j_2.b_2 messageDescriptor17;
    private static final s0.j_2.b_2 messageDescriptor18;
    private static final s0.j_2.b_2 messageDescriptor19;
    private static final s0.j_2.b_2 messageDescriptor20;
    private static r_2.j_2 fieldAccessorTable20;
    private static final s0.j_2.b_2 messageDescriptor21;
    private static r_2.j_2 fieldAccessorTable21;
    private static final s0.j_2.b_2 messageDescriptor22;
    private static r_2.j_2 fieldAccessorTable22;

    /**
     * Message for one track. Builder.mergeFrom(Track) reads its fields both through the has and
     * get accessors and directly (id, title, storeId and others), so the forms stored here pass
     * into the builder unchanged.
     */
    public static final class Track extends r_2 implements TrackOrBuilder {
        /**
         * Public and not final, so assigning a different parser changes what
         * Builder.mergeFrom(input, registry) parses with. The anonymous s0.c_2 override of i only
         * forwards both arguments to the Track(input, registry) constructor.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public Track i(s0.g_2 input, p_2 extensionRegistry) {
                return new Track(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField1;
        private ContentType originalContentType;
        /**
         * Text fields are typed Object because the builder writes one field from both setX(String)
         * and setXBytes(s0.f_2). mergeFrom(Track) then copies these references across, so a field
         * can hold either form.
         */
        private Object labelOwnerCode;
        private int bitField0;
        private Object canonicalGenreAlbum;
        private Object canonicalArtist;
        private Object canonicalAlbum;
        private Object normalizedCanonicalArtist;
        private Object normalizedCanonicalAlbum;
        private Object clientAlbumId;
        private Object uploaderId;
        private Object normalizedAlbumArtist;
        private Object normalizedAlbum;
        private Object normalizedArtist;
        private Object normalizedTitle;
        private boolean debugTrack;
        private long artistHash;
        private Object transactionId;
        private int originalBitRate;
        private double metajamIdConfidence;
        private Object albumMetajamId;
        private boolean fromAlbumPurchase;
        private UitsMetadata uitsMetadata;
        private long recentTimestamp;
        private long clientDateAdded;
        private boolean compilation;
        private Object uits;
        private Object metajamId;
        private Object storeId;
        private long estimatedSize;
        private Channels channels;
        private int discNumber;
        private ContentType contentType;
        private AvailabilityStatus availabilityStatus;
        private ImageRef albumArtRef;
        private AudioRef audioRef;
        private int beatsPerMinute;
        private Object genre;
        private int trackNumber;
        private Object comment;
        private Object albumArtist;
        private Object album;
        private Object composer;
        private Object artist;
        private Object title;
        private boolean deleted;
        private long lastModifiedTimestamp;
        private long creationTimestamp;
        private Object clientId;
        private Object id;
        /**
         * Final. Builder.mergeFrom(Track) passes it to mergeUnknownFields as its last step.
         */
        private final Q_2 unknownFields;

        /**
         * Mutable counterpart of Track. Every setter returns this, so calls chain. Every setter
         * also sets the field's presence bit, and each one calls n() whenever it stores a value
         * itself rather than handing it to a nested builder.
         */
        public static final class Builder extends r_2.d_2 implements TrackOrBuilder {
            private long durationMillis;
            private int beatsPerMinute;
            /**
             * When non-null, both setAudioRef overloads hand their value to this object's j
             * instead of writing audioRef. When null, they write audioRef and call n().
             */
            private M_2 audioRefBuilder;
            /**
             * When non-null, both setAlbumArtRef overloads forward to this object's j, and
             * albumArtRef is left untouched.
             */
            private M_2 albumArtRefBuilder;
            private int discNumber;
            private long estimatedSize;
            private double metajamIdConfidence;
            /**
             * When non-null, mergeUitsMetadata passes its argument to this object's h and does not
             * touch uitsMetadata.
             */
            private M_2 uitsMetadataBuilder;
            private boolean compilation;
            private long clientDateAdded;
            private boolean doNotRematch;
            private boolean fromAlbumPurchase;
            private boolean debugTrack;
            /**
             * One presence bit per field, spread over two words. In bitField0, setId uses 1,
             * setClientId 2 and setTitle's mask 0x20. In bitField1, storeId uses 4 and
             * uitsMetadata 0x40. The same mask therefore means different fields in the two words,
             * e.g. 0x40 is artist in bitField0 but uitsMetadata in bitField1.
             */
            private int bitField0;
            private int bitField1;
            private long creationTimestamp;
            private long lastModifiedTimestamp;
            private boolean deleted;
            private long artistHash;
            /**
             * When non-null, mergeUploadedUits passes its argument to this object's h and leaves
             * uploadedUits alone.
             */
            private M_2 uploadedUitsBuilder;
            private int year;
            /**
             * The text fields from id through genre start as the empty string, so they read as ""
             * before any setter runs. storeId and the text fields declared after it start as null.
             */
            private Object id = "";
            private Object clientId = "";
            private Object title = "";
            private Object artist = "";
            private Object composer = "";
            private Object album = "";
            private Object albumArtist = "";
            private Object canonicalAlbum = "";
            private Object canonicalArtist = "";
            private Object canonicalGenreAlbum = "";
            private Object comment = "";
            private Object genre = "";
            /**
             * audioRef and albumArtRef start as default instances, and availabilityStatus starts
             * as PENDING, so each holds a usable value before it is set. Their presence bits stay
             * clear until a setter or merge runs.
             */
            private AudioRef audioRef = AudioRef.getDefaultInstance();
            private ImageRef albumArtRef = ImageRef.getDefaultInstance();
            private AvailabilityStatus availabilityStatus = AvailabilityStatus.PENDING;
            /**
             * contentType and channels start as null. Their setters refuse null, so once either is
             * set it is non-null from then on.
             */
            private ContentType contentType;
            private Channels channels;
            private Object storeId;
            private Object metajamId;
            private Object uits;
            /**
             * Null until set. mergeUitsMetadata stores its argument here as is while bit 0x40 of
             * bitField1 is clear or this value is the default instance.
             */
            private UitsMetadata uitsMetadata;
            private Object albumMetajamId;
            private Object transactionId;
            private Object normalizedTitle;
            private Object normalizedArtist;
            private Object normalizedAlbum;
            private Object normalizedAlbumArtist;
            private Object normalizedCanonicalAlbum;
            private Object normalizedCanonicalArtist;
            private Object uploaderId;
            private Object clientAlbumId;
            private Object labelOwnerCode;
            /**
             * Null until set. mergeUploadedUits stores its argument here directly while bit
             * 0x2000000 of bitField1 is clear or this value is the default instance.
             */
            private UploadedUitsId3Tag uploadedUits;

            /**
             * Overwrites only the fields the source reports as present and leaves every other
             * field as it is. Text fields are copied by reference and have their bit set by hand.
             * Scalar and enum fields go through their setters, and nested messages go through
             * merge methods. Example: a source with only title and deleted present sets bit 0x20
             * and title, then calls setDeleted, and changes nothing else before the unknown fields
             * merge.
             */
            public Builder mergeFrom(Track track) {
                // The shared default instance is compared by identity. Returning early also skips
                // the mergeUnknownFields step.
                if (track == Track.getDefaultInstance()) {
                    return this;
                }
                // Copying bypasses setId and friends: the source's String or s0.f_2 reference is
                // kept as is, and no null check runs.
                if (track.hasId()) {
                    bitField0 |= 1;
                    id = track.id;
                    n();
                }
                if (track.hasClientId()) {
                    bitField0 |= 2;
                    clientId = track.clientId;
                    n();
                }
                if (track.hasCreationTimestamp()) {
                    // Scalars use the setters, so each one still sets its own bit, e.g. 4 in
                    // bitField0 for creationTimestamp, and calls n() just as a direct set would.
                    setCreationTimestamp(track.getCreationTimestamp());
                }
                if (track.hasLastModifiedTimestamp()) {
                    setLastModifiedTimestamp(track.getLastModifiedTimestamp());
                }
                if (track.hasDeleted()) {
                    setDeleted(track.getDeleted());
                }
                if (track.hasTitle()) {
                    bitField0 |= 0x20;
                    title = track.title;
                    n();
                }
                if (track.hasArtist()) {
                    bitField0 |= 0x40;
                    artist = track.artist;
                    n();
                }
                if (track.hasArtistHash()) {
                    setArtistHash(track.getArtistHash());
                }
                if (track.hasComposer()) {
                    bitField0 |= 0x100;
                    composer = track.composer;
                    n();
                }
                if (track.hasAlbum()) {
                    bitField0 |= 0x200;
                    album = track.album;
                    n();
                }
                if (track.hasAlbumArtist()) {
                    bitField0 |= 0x400;
                    albumArtist = track.albumArtist;
                    n();
                }
                if (track.hasCanonicalAlbum()) {
                    bitField0 |= 0x800;
                    canonicalAlbum = track.canonicalAlbum;
                    n();
                }
                if (track.hasCanonicalArtist()) {
                    bitField0 |= 0x1000;
                    canonicalArtist = track.canonicalArtist;
                    n();
                }
                if (track.hasCanonicalGenreAlbum()) {
                    bitField0 |= 0x2000;
                    canonicalGenreAlbum = track.canonicalGenreAlbum;
                    n();
                }
                if (track.hasYear()) {
                    setYear(track.getYear());
                }
                if (track.hasComment()) {
                    bitField0 |= 0x8000;
                    comment = track.comment;
                    n();
                }
                if (track.hasTrackNumber()) {
                    setTrackNumber(track.getTrackNumber());
                }
                if (track.hasGenre()) {
                    bitField0 |= 0x20000;
                    genre = track.genre;
                    n();
                }
                if (track.hasDurationMillis()) {
                    setDurationMillis(track.getDurationMillis());
                }
                if (track.hasBeatsPerMinute()) {
                    setBeatsPerMinute(track.getBeatsPerMinute());
                }
                if (track.hasOriginalBitRate()) {
                    setOriginalBitRate(track.getOriginalBitRate());
                }
                // Nested messages go through merge methods rather than setters, the same route
                // that uitsMetadata and uploadedUits take further down.
                if (track.hasAudioRef()) {
                    mergeAudioRef(track.getAudioRef());
                }
                if (track.hasAlbumArtRef()) {
                    mergeAlbumArtRef(track.getAlbumArtRef());
                }
                if (track.hasAvailabilityStatus()) {
                    setAvailabilityStatus(track.getAvailabilityStatus());
                }
                if (track.hasPlayCount()) {
                    setPlayCount(track.getPlayCount());
                }
                if (track.hasContentType()) {
                    setContentType(track.getContentType());
                }
                if (track.hasTotalTrackCount()) {
                    setTotalTrackCount(track.getTotalTrackCount());
                }
                if (track.hasDiscNumber()) {
                    setDiscNumber(track.getDiscNumber());
                }
                if (track.hasTotalDiscCount()) {
                    setTotalDiscCount(track.getTotalDiscCount());
                }
                if (track.hasChannels()) {
                    setChannels(track.getChannels());
                }
                if (track.hasTrackType()) {
                    setTrackType(track.getTrackType());
                }
                if (track.hasUseSingleServerCopy()) {
                    setUseSingleServerCopy(track.getUseSingleServerCopy());
                }
                if (track.hasRating()) {
                    setRating(track.getRating());
                }
                if (track.hasEstimatedSize()) {
                    setEstimatedSize(track.getEstimatedSize());
                }
                // From storeId on, the presence bits go into bitField1, starting here with 4. Only
                // the masks differ from the bitField0 cases above.
                if (track.hasStoreId()) {
                    bitField1 |= 4;
                    storeId = track.storeId;
                    n();
                }
                if (track.hasMetajamId()) {
                    bitField1 |= 8;
                    metajamId = track.metajamId;
                    n();
                }
                if (track.hasMetajamIdConfidence()) {
                    setMetajamIdConfidence(track.getMetajamIdConfidence());
                }
                if (track.hasUits()) {
                    bitField1 |= 0x20;
                    uits = track.uits;
                    n();
                }
                if (track.hasUitsMetadata()) {
                    // Merges into an existing non-default uitsMetadata rather than replacing it,
                    // following the branches in mergeUitsMetadata.
                    mergeUitsMetadata(track.getUitsMetadata());
                }
                if (track.hasCompilation()) {
                    setCompilation(track.getCompilation());
                }
                if (track.hasClientDateAdded()) {
                    setClientDateAdded(track.getClientDateAdded());
                }
                if (track.hasRecentTimestamp()) {
                    setRecentTimestamp(track.getRecentTimestamp());
                }
                if (track.hasDoNotRematch()) {
                    setDoNotRematch(track.getDoNotRematch());
                }
                if (track.hasFromAlbumPurchase()) {
                    setFromAlbumPurchase(track.getFromAlbumPurchase());
                }
                if (track.hasAlbumMetajamId()) {
                    bitField1 |= 0x1000;
                    albumMetajamId = track.albumMetajamId;
                    n();
                }
                if (track.hasTransactionId()) {
                    bitField1 |= 0x2000;
                    transactionId = track.transactionId;
                    n();
                }
                if (track.hasDebugTrack()) {
                    setDebugTrack(track.getDebugTrack());
                }
                if (track.hasNormalizedTitle()) {
                    bitField1 |= 0x8000;
                    normalizedTitle = track.normalizedTitle;
                    n();
                }
                if (track.hasNormalizedArtist()) {
                    bitField1 |= 0x10000;
                    normalizedArtist = track.normalizedArtist;
                    n();
                }
                if (track.hasNormalizedAlbum()) {
                    bitField1 |= 0x20000;
                    normalizedAlbum = track.normalizedAlbum;
                    n();
                }
                if (track.hasNormalizedAlbumArtist()) {
                    bitField1 |= 0x40000;
                    normalizedAlbumArtist = track.normalizedAlbumArtist;
                    n();
                }
                if (track.hasNormalizedCanonicalAlbum()) {
                    bitField1 |= 0x80000;
                    normalizedCanonicalAlbum = track.normalizedCanonicalAlbum;
                    n();
                }
                if (track.hasNormalizedCanonicalArtist()) {
                    bitField1 |= 0x100000;
                    normalizedCanonicalArtist = track.normalizedCanonicalArtist;
                    n();
                }
                if (track.hasUploaderId()) {
                    bitField1 |= 0x200000;
                    uploaderId = track.uploaderId;
                    n();
                }
                if (track.hasClientAlbumId()) {
                    bitField1 |= 0x400000;
                    clientAlbumId = track.clientAlbumId;
                    n();
                }
                if (track.hasLabelOwnerCode()) {
                    bitField1 |= 0x800000;
                    labelOwnerCode = track.labelOwnerCode;
                    n();
                }
                if (track.hasOriginalContentType()) {
                    setOriginalContentType(track.getOriginalContentType());
                }
                if (track.hasUploadedUits()) {
                    mergeUploadedUits(track.getUploadedUits());
                }
                // Reached for every source except the default instance, including one with no
                // known fields present.
                mergeUnknownFields(track.getUnknownFields());
                return this;
            }

            /**
             * Sends a Track to the typed overload, which copies fields one by one. Any other B_2
             * goes to the superclass's mergeFrom.
             */
            @Override
            public Builder mergeFrom(B_2 other) {
                if (other instanceof Track) {
                    return mergeFrom((Track) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Parses a whole Track with PARSER and merges it into this builder. If parsing throws
             * t_2, the finally block merges the Track taken from the exception before the
             * exception propagates. The builder can then hold a mix of its earlier values and the
             * values read before the failure.
             */
            @Override
            public Builder mergeFrom(s0.g_2 input, p_2 extensionRegistry) throws java.io.IOException {
                Track parsedTrack = null;
                try {
                    parsedTrack = (Track) Track.PARSER.i(input, extensionRegistry);
                } catch (t_2 e) {
                    // Keep whatever was parsed before the failure
                    parsedTrack = (Track) e.a();
                    throw e;
                } finally {
                    // Runs on both paths. A null here means nothing gets merged: either a
                    // different exception left parsedTrack unset, or e.a() gave back null.
                    if (parsedTrack != null) {
                        mergeFrom(parsedTrack);
                    }
                }
                return this;
            }

            /**
             * Combines metadata with the current value. Without uitsMetadataBuilder: if bit 0x40
             * is already set and the current value is not the default instance, a new UitsMetadata
             * is built from the current one with metadata merged over it. Otherwise metadata
             * simply replaces the current value. Example: the first call, with the bit clear,
             * stores metadata as is, and a second call merges into that stored value.
             */
            public Builder mergeUitsMetadata(UitsMetadata metadata) {
                M_2 builder = uitsMetadataBuilder;
                if (builder == null) {
                    // 0x40 is 64, so the comparison tests that single presence bit. The identity
                    // check against the default instance lets a present but default value be
                    // replaced outright instead of rebuilt.
                    if ((bitField1 & 0x40) == 64 && uitsMetadata != UitsMetadata.getDefaultInstance()) {
                        uitsMetadata = UitsMetadata.newBuilder(uitsMetadata).mergeFrom(metadata).buildPartial();
                    } else {
                        uitsMetadata = metadata;
                    }
                    n();
                } else {
                    builder.h(metadata);
                }
                // Set after both branches, so the field counts as present even when the value went
                // to the nested builder.
                bitField1 |= 0x40;
                return this;
            }

            /**
             * Same steps as mergeUitsMetadata, applied to uploadedUits with presence bit 0x2000000
             * of bitField1.
             */
            public Builder mergeUploadedUits(UploadedUitsId3Tag tag) {
                M_2 builder = uploadedUitsBuilder;
                if (builder == null) {
                    // 0x2000000 is 33554432, so this tests exactly the uploadedUits presence bit.
                    if ((bitField1 & 0x2000000) == 33554432 && uploadedUits != UploadedUitsId3Tag.getDefaultInstance()) {
                        uploadedUits = UploadedUitsId3Tag.newBuilder(uploadedUits).mergeFrom(tag).buildPartial();
                    } else {
                        uploadedUits = tag;
                    }
                    n();
                } else {
                    builder.h(tag);
                }
                bitField1 |= 0x2000000;
                return this;
            }

            /**
             * Throws before touching any state, so a null argument leaves both bit 0x200 and the
             * old album value as they were.
             */
            public Builder setAlbum(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x200;
                album = value;
                n();
                return this;
            }

            /**
             * Calls builderForValue.build() on both branches. It stores the result, or forwards it
             * to albumArtRefBuilder.j when that builder exists. Bit 0x400000 of bitField0 is set
             * either way.
             */
            public Builder setAlbumArtRef(ImageRef.Builder builderForValue) {
                M_2 builder = albumArtRefBuilder;
                if (builder == null) {
                    albumArtRef = builderForValue.build();
                    n();
                } else {
                    builder.j(builderForValue.build());
                }
                bitField0 |= 0x400000;
                return this;
            }

            /**
             * Stores ref and calls n() when no albumArtRefBuilder exists; otherwise ref goes to
             * that builder's j. Bit 0x400000 is set in both cases.
             */
            public Builder setAlbumArtRef(ImageRef ref) {
                M_2 builder = albumArtRefBuilder;
                if (builder == null) {
                    if (ref == null) {
                        throw new NullPointerException();
                    }
                    albumArtRef = ref;
                    n();
                } else {
                    builder.j(ref);
                }
                bitField0 |= 0x400000;
                return this;
            }

            /**
             * setAlbumArtist and setAlbumArtistBytes write the same Object field and bit 0x400.
             * Whichever runs last wins, and a reader may find either a String or an s0.f_2 there.
             */
            public Builder setAlbumArtist(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x400;
                albumArtist = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value. It shares the field and bit 0x400 with
             * setAlbumArtist.
             */
            public Builder setAlbumArtistBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x400;
                albumArtist = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value. It shares the album field and bit 0x200 with
             * setAlbum.
             */
            public Builder setAlbumBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x200;
                album = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x1000 of bitField1, the same bit mergeFrom(Track) sets when it copies
             * albumMetajamId directly.
             */
            public Builder setAlbumMetajamId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x1000;
                albumMetajamId = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value. It shares the field and bit 0x1000 with
             * setAlbumMetajamId.
             */
            public Builder setAlbumMetajamIdBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x1000;
                albumMetajamId = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x40 of bitField0. mergeFrom(Track) sets the same bit when it copies artist
             * by reference.
             */
            public Builder setArtist(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x40;
                artist = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value. It shares the field and bit 0x40 with setArtist.
             */
            public Builder setArtistBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x40;
                artist = value;
                n();
                return this;
            }

            /**
             * Has no range check. Any long, 0 included, marks the field present through bit 0x80,
             * so presence never depends on the value.
             */
            public Builder setArtistHash(long value) {
                bitField0 |= 0x80;
                artistHash = value;
                n();
                return this;
            }

            /**
             * Same pattern as setAlbumArtRef(Builder): builderForValue is built at once. The
             * result is stored or passed to audioRefBuilder.j, and bit 0x200000 is set.
             */
            public Builder setAudioRef(AudioRef.Builder builderForValue) {
                M_2 builder = audioRefBuilder;
                if (builder == null) {
                    audioRef = builderForValue.build();
                    n();
                } else {
                    builder.j(builderForValue.build());
                }
                bitField0 |= 0x200000;
                return this;
            }

            /**
             * Stores ref directly and calls n() only when audioRefBuilder is null; otherwise ref
             * goes to j. Bit 0x200000 is set on both paths.
             */
            public Builder setAudioRef(AudioRef ref) {
                M_2 builder = audioRefBuilder;
                if (builder == null) {
                    if (ref == null) {
                        throw new NullPointerException();
                    }
                    audioRef = ref;
                    n();
                } else {
                    builder.j(ref);
                }
                bitField0 |= 0x200000;
                return this;
            }

            /**
             * Replaces the PENDING default. Passing PENDING still sets bit 0x800000, so an
             * explicit PENDING reads as present, while the untouched default does not.
             */
            public Builder setAvailabilityStatus(AvailabilityStatus status) {
                if (status == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x800000;
                availabilityStatus = status;
                n();
                return this;
            }

            /**
             * Uses bit 0x80000. A value of 0 still counts as set, because presence is held apart
             * from the value.
             */
            public Builder setBeatsPerMinute(int value) {
                bitField0 |= 0x80000;
                beatsPerMinute = value;
                n();
                return this;
            }

            /**
             * setCanonicalAlbum, setCanonicalArtist and setCanonicalGenreAlbum use bits 0x800,
             * 0x1000 and 0x2000 of bitField0. These are the bits mergeFrom(Track) sets when it
             * copies those fields.
             */
            public Builder setCanonicalAlbum(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x800;
                canonicalAlbum = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value and shares the canonicalAlbum field with the
             * String setter.
             */
            public Builder setCanonicalAlbumBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x800;
                canonicalAlbum = value;
                n();
                return this;
            }

            public Builder setCanonicalArtist(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x1000;
                canonicalArtist = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value and shares bit 0x1000 with setCanonicalArtist.
             */
            public Builder setCanonicalArtistBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x1000;
                canonicalArtist = value;
                n();
                return this;
            }

            public Builder setCanonicalGenreAlbum(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x2000;
                canonicalGenreAlbum = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value and shares bit 0x2000 with
             * setCanonicalGenreAlbum.
             */
            public Builder setCanonicalGenreAlbumBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x2000;
                canonicalGenreAlbum = value;
                n();
                return this;
            }

            /**
             * channels starts null. After a successful call it is non-null and bit 0x20000000 of
             * bitField0 is set.
             */
            public Builder setChannels(Channels value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x20000000;
                channels = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x400000 of bitField1. The same mask in bitField0 belongs to albumArtRef.
             */
            public Builder setClientAlbumId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x400000;
                clientAlbumId = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value and shares bit 0x400000 of bitField1 with
             * setClientAlbumId.
             */
            public Builder setClientAlbumIdBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x400000;
                clientAlbumId = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x100 of bitField1, whereas 0x100 in bitField0 is composer. Any long is
             * accepted, 0 included.
             */
            public Builder setClientDateAdded(long value) {
                bitField1 |= 0x100;
                clientDateAdded = value;
                n();
                return this;
            }

            /**
             * Uses bit 2, the second bit of bitField0. The field starts as "" but reads as absent
             * until this runs.
             */
            public Builder setClientId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 2;
                clientId = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value and shares bit 2 with setClientId.
             */
            public Builder setClientIdBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 2;
                clientId = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x8000 of bitField0, which mergeFrom(Track) also sets when it copies
             * comment.
             */
            public Builder setComment(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x8000;
                comment = value;
                n();
                return this;
            }

            /**
             * Takes the s0.f_2 form of the value and shares bit 0x8000 with setComment.
             */
            public Builder setCommentBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x8000;
                comment = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x80 of bitField1. Passing false still marks the field present.
             */
            public Builder setCompilation(boolean value) {
                bitField1 |= 0x80;
                compilation = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x100 of bitField0, shared with setComposerBytes, which writes the same
             * field.
             */
            public Builder setComposer(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x100;
                composer = value;
                n();
                return this;
            }

            public Builder setComposerBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x100;
                composer = value;
                n();
                return this;
            }

            /**
             * Uses mask 0x2000000 in bitField0. The same number in bitField1 marks uploadedUits.
             */
            public Builder setContentType(ContentType type) {
                if (type == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x2000000;
                contentType = type;
                n();
                return this;
            }

            /**
             * Uses bit 4 of bitField0. mergeFrom(Track) reaches this setter whenever the source
             * has a creation timestamp.
             */
            public Builder setCreationTimestamp(long value) {
                bitField0 |= 4;
                creationTimestamp = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x4000 of bitField1. false still counts as present.
             */
            public Builder setDebugTrack(boolean value) {
                bitField1 |= 0x4000;
                debugTrack = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x10 of bitField0. Setting false records an explicit false rather than
             * leaving the field absent.
             */
            public Builder setDeleted(boolean value) {
                bitField0 |= 0x10;
                deleted = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x8000000 of bitField0. Zero or negative numbers are stored without checks.
             */
            public Builder setDiscNumber(int value) {
                bitField0 |= 0x8000000;
                discNumber = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x400 of bitField1, which mergeFrom(Track) reaches through hasDoNotRematch.
             */
            public Builder setDoNotRematch(boolean value) {
                bitField1 |= 0x400;
                doNotRematch = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x40000 of bitField0. Any long is accepted, 0 and negatives included.
             */
            public Builder setDurationMillis(long value) {
                bitField0 |= 0x40000;
                durationMillis = value;
                n();
                return this;
            }

            /**
             * Uses bit 2 of bitField1, whereas bit 2 of bitField0 is clientId.
             */
            public Builder setEstimatedSize(long value) {
                bitField1 |= 2;
                estimatedSize = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x800 of bitField1. false still marks the field present.
             */
            public Builder setFromAlbumPurchase(boolean value) {
                bitField1 |= 0x800;
                fromAlbumPurchase = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x20000 of bitField0. The field starts as "" and is shared with
             * setGenreBytes.
             */
            public Builder setGenre(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x20000;
                genre = value;
                n();
                return this;
            }

            public Builder setGenreBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x20000;
                genre = value;
                n();
                return this;
            }

            /**
             * Uses bit 1, the lowest bit of bitField0. mergeFrom(Track) sets the same bit when it
             * copies id by reference.
             */
            public Builder setId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 1;
                id = value;
                n();
                return this;
            }

            public Builder setIdBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 1;
                id = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x800000 of bitField1. The same mask in bitField0 belongs to
             * availabilityStatus.
             */
            public Builder setLabelOwnerCode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x800000;
                labelOwnerCode = value;
                n();
                return this;
            }

            public Builder setLabelOwnerCodeBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x800000;
                labelOwnerCode = value;
                n();
                return this;
            }

            /**
             * Uses bit 8 of bitField0. Any long is stored unchecked.
             */
            public Builder setLastModifiedTimestamp(long value) {
                bitField0 |= 8;
                lastModifiedTimestamp = value;
                n();
                return this;
            }

            /**
             * Uses bit 8 of bitField1, whereas bit 8 of bitField0 is lastModifiedTimestamp.
             */
            public Builder setMetajamId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 8;
                metajamId = value;
                n();
                return this;
            }

            public Builder setMetajamIdBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 8;
                metajamId = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x10 of bitField1. No range check is made, so any double, NaN included, is
             * stored and marked present.
             */
            public Builder setMetajamIdConfidence(double value) {
                bitField1 |= 0x10;
                metajamIdConfidence = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x20000 of bitField1. The same mask in bitField0 is genre.
             */
            public Builder setNormalizedAlbum(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x20000;
                normalizedAlbum = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x40000 of bitField1, shared with setNormalizedAlbumArtistBytes.
             */
            public Builder setNormalizedAlbumArtist(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x40000;
                normalizedAlbumArtist = value;
                n();
                return this;
            }

            public Builder setNormalizedAlbumArtistBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x40000;
                normalizedAlbumArtist = value;
                n();
                return this;
            }

            public Builder setNormalizedAlbumBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x20000;
                normalizedAlbum = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x10000 of bitField1, the same bit mergeFrom(Track) sets when copying
             * normalizedArtist.
             */
            public Builder setNormalizedArtist(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x10000;
                normalizedArtist = value;
                n();
                return this;
            }

            public Builder setNormalizedArtistBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x10000;
                normalizedArtist = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x80000 of bitField1. The field starts as null, unlike the earlier text
             * fields.
             */
            public Builder setNormalizedCanonicalAlbum(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x80000;
                normalizedCanonicalAlbum = value;
                n();
                return this;
            }

            public Builder setNormalizedCanonicalAlbumBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x80000;
                normalizedCanonicalAlbum = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x100000 of bitField1, shared with the s0.f_2 overload below.
             */
            public Builder setNormalizedCanonicalArtist(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x100000;
                normalizedCanonicalArtist = value;
                n();
                return this;
            }

            public Builder setNormalizedCanonicalArtistBytes(s0.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x100000;
                normalizedCanonicalArtist = value;
                n();
                return this;
            }

            /**
             * Uses bit 0x8000 of bitField1. The same mask in bitField0 marks comment.
             */
            public Builder setNormalizedTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField1 |= 0x8000;
                normalizedTitle = value;
                n();
                return this;
            }
        }
    }
}
