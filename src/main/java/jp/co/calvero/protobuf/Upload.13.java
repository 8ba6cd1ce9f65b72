/*
 * Defines the Upload message set: shared static descriptors and accessor tables, two read-only
 * view interfaces, and the Track message. A Track comes from one of three places: its builder, the
 * shared defaultInstance, or PARSER, which calls the private stream constructor. That constructor
 * first runs initFields for defaults. It then overwrites each field whose tag appears and marks
 * that field in bitField0 or bitField1. The default instance is built once in a static block, and
 * initFields must run on it before any getter is used. String fields hold either a String or an
 * s0.f_2, and their getters switch the stored form lazily, so a Track changes its private fields
 * even though it has no setters.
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

/**
 * Outer holder whose static descriptor fields are read by the nested types; for example,
 * Track.getDescriptor returns trackDescriptor from here.
 */
public final class Upload {
    private static s0.j_2.h_2 fileDescriptor;

    /**
     * Each final s0.j_2.b_2 descriptor is declared next to a non-final r_2.j_2 table; of these
     * descriptors, only trackDescriptor is read here, by Track.getDescriptor.
     */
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
    private static final s0.j_2.b_2 audioRefDescriptor2;
    private static r_2.j_2
        ResponseFieldAccessorTableExtra;
    private static final s0.j_2.b_2 imageRefDescriptor2;
    private static r_2.j_2
        ResponseFieldAccessorTableExtraTwo;
    private static final s0.j_2.b_2 audioRefDescriptor3;
    private static r_2.j_2
        ResponseFieldAccessorTableExtraThree;
    private static final s0.j_2.b_2 canonicalAlbumDescriptor;
    private static r_2.j_2 canonicalArtistFieldAccessor;
    private static final s0.j_2.b_2 trackDescriptor;
    private static r_2.j_2 canonicalGenreAlbumFieldAccessor;
    private static final s0.j_2.b_2
        ResponseDescriptorExtraFour;
    private static r_2.j_2
        ResponseFieldAccessorTableExtraFour;
    private static final s0.j_2.b_2 genreDescriptor;
    private static r_2.j_2 accessorTable12;
    private static final s0.j_2.b_2 contentTypeDescriptor;
    private static r_2.j_2 availabilityStatusAccessorTable;
    private static final s0.j_2.b_2 audioRefDescriptor;
    private static r_2.j_2 audioRefFieldAccessor;
    private static final s0.j_2.b_2 albumArtRefDescriptor;
    private static r_2.j_2 albumArtRefFieldAccessor;
    private static final s0.j_2.b_2 availabilityStatusDescriptor;
    private static r_2.j_2 getJobsResponseFieldAccessors;
    private static final s0.j_2.b_2 clientStateResponseDescriptor;
    private static r_2.j_2 albumArtRefAccessors;
    private static final s0.j_2.b_2
        ResponseDescriptorExtraFive;
    private static r_2.j_2 audioRefAccessors;
    private static final s0.j_2.b_2
        SignedChallengeInfoDescriptor;
    private static r_2.j_2
        SignedChallengeInfoFieldAccessorTable;
    private static final s0.j_2.b_2 imageRefDescriptor;
    private static r_2.j_2 imageRefFieldAccessor;
    private static final s0.j_2.b_2 uploadResponseDescriptor;
    private static r_2.j_2 trackFieldAccessorTable;
    private static final s0.j_2.b_2 metajamIdDescriptor;
    private static r_2.j_2 metajamIdConfidenceFieldAccessor;
    private static final s0.j_2.b_2 uitsDescriptor;
    private static r_2.j_2 albumAccessorTable;

    /**
     * Read-only view of an ImageRef; Track.getAlbumArtRefOrBuilder returns its albumArtRef typed
     * as this interface, so callers can inspect fields by descriptor without the concrete class.
     */
    public static interface ImageRefOrBuilder
            extends F_2 {

        /**
         * Field queries take an s0.j_2.g_2 descriptor, while the oneof queries below take an
         * s0.j_2.k_2.
         */
        boolean hasField(s0.j_2.g_2 field);
        Object getField(s0.j_2.g_2 field);
        int getRepeatedFieldCount(s0.j_2.g_2 field);
        Object getRepeatedField(s0.j_2.g_2 field, int index);
        Q_2 getUnknownFields();
        s0.j_2.b_2 getDescriptorForType();
        B_2 getDefaultInstanceForType();
        C_2 getDefaultInstanceForTypeAlt();
        Map getAllFields();
        s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);
        boolean hasOneof(s0.j_2.k_2 oneof);
        List findInitializationErrors();
        boolean isInitialized();
        String getInitializationErrorString();
    }

    /**
     * Read-only view of an AudioRef with the same query methods as ImageRefOrBuilder;
     * Track.getAudioRefOrBuilder returns audioRef through it.
     */
    public static interface AudioRefOrBuilder extends F_2 {

        boolean hasField(s0.j_2.g_2 field);
        Object getField(s0.j_2.g_2 field);
        int getRepeatedFieldCount(s0.j_2.g_2 field);
        Object getRepeatedField(s0.j_2.g_2 field, int index);
        Q_2 getUnknownFields();
        s0.j_2.b_2 getDescriptorForType();
        B_2 getDefaultInstanceForType();
        C_2 getDefaultInstanceForTypeAlt();
        Map getAllFields();
        s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);
        boolean hasOneof(s0.j_2.k_2 oneof);
        List findInitializationErrors();
        boolean isInitialized();
        String getInitializationErrorString();
    }

    public static final class Track extends r_2
            implements TrackOrBuilder {

        /**
         * Every static parseFrom and parseDelimitedFrom below goes through this object, and its i
         * override is the only route into the private stream constructor; a t_2 thrown there
         * propagates to the caller.
         */
        public static I_2 PARSER = new s0.c_2() {
            @Override
            public Track i(s0.g_2 input, p_2 extensionRegistry) throws t_2 {
                return new Track(input, extensionRegistry);
            }
        };

        /**
         * Used only by the static block to make defaultInstance; it sets unknownFields but leaves
         * every message field null or zero, so initFields must follow, or getArtist would cast a
         * null to s0.f_2 and fail on bs.p().
         */
        private Track(boolean noInit) { this.unknownFields = Q_2.c(); }

        /**
         * Single shared instance returned by getDefaultInstance, assigned in the static block
         * below.
         */
        private static final Track defaultInstance;
        public static Track getDefaultInstance() { return defaultInstance; }

        /**
         * Final and assigned once per constructor: from Q_2.c(), from the parsing constructor's
         * finally block, or from the builder.
         */
        private final Q_2 unknownFields;

        /**
         * Presence bits for the first 32 fields in declaration order: id is 1, clientId 2,
         * artistHash 128, audioRef 2097152 (1 << 21), up to useSingleServerCopy at 0x80000000.
         */
        private int bitField0;
        /**
         * String-valued fields are typed Object because they hold either a String or an s0.f_2,
         * and the getters convert between the two.
         */
        private Object id;

        private Object clientId;

        private long creationTimestamp;

        private long lastModifiedTimestamp;

        private boolean deleted;

        private Object title;

        private Object artist;
        /**
         * A String is returned directly; otherwise the s0.f_2 is converted with p(), and the
         * String is stored back into artist only when bs.i() is true, so later calls skip the
         * conversion; when i() is false every call converts again.
         */
        public String getArtist() {
            Object ref = artist;
            if (ref instanceof String) { return (String) ref; } else {
                s0.f_2 bs = (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) { artist = s; }
                return s;
            }
        }
        /**
         * Reverse of getArtist: a String is turned into an s0.f_2 with s0.f_2.d and cached, so the
         * stored form of artist depends on which getter ran last.
         */
        public s0.f_2 getArtistBytes() {
            Object ref = artist;
            if (ref instanceof String) {
                s0.f_2 b =
                        s0.f_2.d((String) ref);
                artist = b;
                return b;
            } else { return (s0.f_2) ref; }
        }

        /**
         * Read from tag 368 (field 46), yet its presence bit is 128, between artist (64) and
         * composer (256): the bits follow declaration order, not field numbers.
         */
        private long artistHash;
        public long getArtistHash() { return artistHash; }

        private Object composer;

        private Object album;
        /**
         * Same lazy String and s0.f_2 conversion as getArtist, caching into album.
         */
        public String getAlbum() {
            Object ref = album;
            if (ref instanceof String) { return (String) ref; } else {
                s0.f_2 bs = (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) { album = s; }
                return s;
            }
        }
        /**
         * Caches the converted s0.f_2 into album, like getArtistBytes.
         */
        public s0.f_2 getAlbumBytes() {
            Object ref = album;
            if (ref instanceof String) {
                s0.f_2 b =
                        s0.f_2.d((String) ref);
                album = b;
                return b;
            } else { return (s0.f_2) ref; }
        }

        private Object albumArtist;
        /**
         * Same conversion and caching rule as getArtist, applied to albumArtist.
         */
        public String getAlbumArtist() {
            Object ref = albumArtist;
            if (ref instanceof String) { return (String) ref; } else {
                s0.f_2 bs = (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) { albumArtist = s; }
                return s;
            }
        }
        public s0.f_2 getAlbumArtistBytes() {
            Object ref = albumArtist;
            if (ref instanceof String) {
                s0.f_2 b =
                        s0.f_2.d((String) ref);
                albumArtist = b;
                return b;
            } else { return (s0.f_2) ref; }
        }

        private Object canonicalAlbum;
        /**
         * Same conversion and caching rule, applied to canonicalAlbum, which is filled from tag
         * 450 (field 56).
         */
        public String getCanonicalAlbum() {
            Object ref = canonicalAlbum;
            if (ref instanceof String) { return (String) ref; } else {
                s0.f_2 bs = (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) { canonicalAlbum = s; }
                return s;
            }
        }
        public s0.f_2 getCanonicalAlbumBytes() {
            Object ref = canonicalAlbum;
            if (ref instanceof String) {
                s0.f_2 b =
                        s0.f_2.d((String) ref);
                canonicalAlbum = b;
                return b;
            } else { return (s0.f_2) ref; }
        }

        private Object canonicalArtist;

        private Object canonicalGenreAlbum;

        private int trackNumber2;

        private Object comment;

        private int trackNumber;

        private Object genre;

        private long durationMillis;

        private int beatsPerMinute;
        public int getBeatsPerMinute() { return beatsPerMinute; }

        private int discNumber;

        /**
         * After initFields this is never null: it starts as AudioRef.getDefaultInstance() and is
         * only replaced by a parsed or merged AudioRef.
         */
        private AudioRef audioRef;
        public AudioRef getAudioRef() { return audioRef; }
        /**
         * Returns the same object as getAudioRef, typed as the read-only interface.
         */
        public AudioRefOrBuilder getAudioRefOrBuilder() { return audioRef; }

        private ImageRef albumArtRef;
        public ImageRef getAlbumArtRef() { return albumArtRef; }
        public ImageRefOrBuilder getAlbumArtRefOrBuilder() { return albumArtRef; }

        /**
         * Starts as PENDING, and a wire number with no matching constant leaves it there.
         */
        private AvailabilityStatus availabilityStatus;
        public AvailabilityStatus getAvailabilityStatus() { return availabilityStatus; }

        private int playCount;

        private Rating rating;

        private ContentType contentType;

        private TrackType trackType;

        private int totalTrackCount;

        private int discNumber2;

        private int totalDiscCount;

        private Channels channels;

        private boolean useSingleServerCopy;

        private long estimatedSize;

        private Object storeId;

        private Object metajamId;

        private Object albumMetajamId;
        /**
         * Same conversion and caching rule as getArtist, applied to albumMetajamId, which is
         * filled from tag 338 (field 42).
         */
        public String getAlbumMetajamId() {
            Object ref = albumMetajamId;
            if (ref instanceof String) { return (String) ref; } else {
                s0.f_2 bs = (s0.f_2) ref;
                String s = bs.p();
                if (bs.i()) { albumMetajamId = s; }
                return s;
            }
        }
        public s0.f_2 getAlbumMetajamIdBytes() {
            Object ref = albumMetajamId;
            if (ref instanceof String) {
                s0.f_2 b =
                        s0.f_2.d((String) ref);
                albumMetajamId = b;
                return b;
            } else { return (s0.f_2) ref; }
        }

        private Object labelOwnerCode;

        /**
         * Filled from tag 345 (field 43); it is the only double in Track.
         */
        private double metajamIdConfidence;

        private Object uits;

        private UitsMetadata uitsMetadata;

        private UploadedUitsId3Tag uploadedUits;

        private boolean compilation;

        private long clientDateAdded;

        private long recentTimestamp;

        private boolean doNotRematch;

        private boolean doNotRematch2;

        private Object transactionId;

        private boolean debugTrack;

        private Object normalizedTitle;

        private Object normalizedTitle2;

        private Object normalizedAlbum;

        private Object normalizedAlbumArtist;

        private Object normalizedCanonicalArtist;

        private Object uploaderId;

        private Object normalizedCanonicalAlbum;

        private Object normalizedCanonicalAlbum2;

        private ContentType contentType2;

        /**
         * Presence bits for the remaining fields, in the same declaration-order scheme: rating 1,
         * estimatedSize 2, storeId 4, up to uploadedUits 0x2000000 (1 << 25); no code here sets
         * bits 26 to 31.
         */
        private int bitField1;

        /**
         * Runs once when the class loads, after PARSER (static initializers run in textual order),
         * so defaultInstance is ready before any getDefaultInstance call.
         */
        static
        {
            defaultInstance = new Track(true);
            defaultInstance.initFields();
        }

        /**
         * Gives every field its default value: empty strings, zeros, false, the default instances
         * of nested messages, and the enum constants listed here. It runs in the static block and
         * as the first step of parsing, so fields missing from the input keep these values.
         */
        private void initFields()
        {
            id = "";
            clientId = "";
            creationTimestamp = 0L;
            lastModifiedTimestamp = 0L;
            deleted = false;
            title = "";
            artist = "";
            artistHash = 0L;
            composer = "";
            album = "";
            albumArtist = "";
            canonicalAlbum = "";
            canonicalArtist = "";
            canonicalGenreAlbum = "";
            trackNumber2 = 0;
            comment = "";
            trackNumber = 0;
            genre = "";
            durationMillis = 0L;
            beatsPerMinute = 0;
            discNumber = 0;
            audioRef = AudioRef.getDefaultInstance();
            albumArtRef = ImageRef.getDefaultInstance();
            availabilityStatus = AvailabilityStatus.PENDING;
            playCount = 0;
            // contentType and contentType2 both start as MP3, the latter through the local type.
            ContentType type = (contentType = ContentType.MP3);
            totalTrackCount = 0;
            discNumber2 = 0;
            totalDiscCount = 0;
            channels = Channels.MONO;
            trackType = TrackType.MATCHED_TRACK;
            useSingleServerCopy = false;
            rating = Rating.NOT_RATED;
            estimatedSize = 0L;
            storeId = "";
            metajamId = "";
            metajamIdConfidence = 0.0D;
            uits = "";
            uitsMetadata = UitsMetadata.getDefaultInstance();
            compilation = false;
            clientDateAdded = 0L;
            recentTimestamp = 0L;
            doNotRematch = false;
            doNotRematch2 = false;
            albumMetajamId = "";
            transactionId = "";
            debugTrack = false;
            normalizedTitle = "";
            normalizedTitle2 = "";
            normalizedAlbum = "";
            normalizedAlbumArtist = "";
            normalizedCanonicalAlbum = "";
            normalizedCanonicalAlbum2 = "";
            normalizedCanonicalArtist = "";
            uploaderId = "";
            labelOwnerCode = "";
            contentType2 = type;
            uploadedUits = UploadedUitsId3Tag.getDefaultInstance();
        }

        // Reads the message from the wire; enum numbers that are not known are kept as unknown fields.
        private Track(s0.g_2 input, p_2 extensionRegistry)
                throws t_2
        {
            // Defaults come first, so a field whose tag never appears keeps its initFields value
            // and its presence bit stays clear.
            initFields();
            // Collects the enum numbers that have no matching constant, and whatever the default
            // branch passes along; it is built into this.unknownFields in the finally block.
            Q_2.b_2 unknownFields = Q_2.e();
            try
            {
                boolean done = false;
                while (!done)
                {
                    // Each tag packs field number and wire type as (field << 3) | type: 10 is
                    // field 1 type 2, and 24 is field 3 type 0. A tag of 0 ends the loop.
                    int tag = input.M();
                    // Each case ends with continue to fetch the next tag; only the default branch
                    // can reach break.
                    switch (tag)
                    {
                        case 0:
                            done = true;
                            continue;
                        case 10:
                            // The value from input.n() is stored as returned; getters such as
                            // getArtist convert any non-String value to a String on demand.
                            id = input.n();
                            bitField0 |= 1;
                            continue;
                        case 18:
                            clientId = input.n();
                            bitField0 |= 2;
                            continue;
                        case 24:
                            // Scalar cases set the presence bit, here 4 for field 3, and then read
                            // the value.
                            bitField0 |= 4;
                            creationTimestamp = input.v();
                            continue;
                        case 32:
                            bitField0 |= 8;
                            lastModifiedTimestamp = input.v();
                            continue;
                        case 40:
                            bitField0 |= 16;
                            deleted = input.m();
                            continue;
                        case 50:
                            title = input.n();
                            bitField0 |= 32;
                            continue;
                        case 58:
                            artist = input.n();
                            bitField0 |= 64;
                            continue;
                        case 66:
                            composer = input.n();
                            bitField0 |= 256;
                            continue;
                        case 74:
                            album = input.n();
                            bitField0 |= 512;
                            continue;
                        case 82:
                            albumArtist = input.n();
                            bitField0 |= 1024;
                            continue;
                        case 88:
                            bitField0 |= 16384;
                            trackNumber2 = input.u();
                            continue;
                        case 98:
                            comment = input.n();
                            bitField0 |= 32768;
                            continue;
                        case 104:
                            bitField0 |= 65536;
                            trackNumber = input.u();
                            continue;
                        case 114:
                            genre = input.n();
                            bitField0 |= 131072;
                            continue;
                        case 120:
                            bitField0 |= 262144;
                            durationMillis = input.v();
                            continue;
                        case 128:
                            bitField0 |= 524288;
                            beatsPerMinute = input.u();
                            continue;
                        // Tag 138 is field 17 type 2. If audioRef was already seen (bit 2097152
                        // set), the earlier value becomes a builder and the new one is merged into
                        // it, so repeated occurrences combine instead of the last one replacing
                        // the first.
                        case 138: {
                            AudioRef.Builder subBuilder = null;
                            if ((bitField0 & 2097152) == 2097152) {
                                subBuilder = audioRef.toBuilder();
                            }
                            audioRef = ((AudioRef) input.w(AudioRef.PARSER, extensionRegistry));
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(audioRef);
                                audioRef = subBuilder.buildPartial();
                            }
                            bitField0 |= 2097152;
                            continue;
                        }
                        case 146: {
                            ImageRef.Builder subBuilder = null;
                            // Same merge rule for albumArtRef, field 18 (tag 146); 0x400000 and
                            // 4194304 are the same mask.
                            if ((bitField0 & 0x400000) == 4194304) {
                                subBuilder = albumArtRef.toBuilder();
                            }
                            albumArtRef = ((ImageRef) input.w(ImageRef.PARSER, extensionRegistry));
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(albumArtRef);
                                albumArtRef = subBuilder.buildPartial();
                            }
                            bitField0 |= 4194304;
                            continue;
                        }
                        // Tag 152 is field 19 type 0. A number for which
                        // AvailabilityStatus.valueOf returns null is kept under field 19 in
                        // unknownFields; the bit stays clear and the field stays PENDING.
                        case 152: {
                            int rawValue = input.p();
                            AvailabilityStatus value = AvailabilityStatus.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.n(19, rawValue);
                            } else {
                                bitField0 |= 0x800000;
                                availabilityStatus = value;
                            }
                            continue;
                        }
                        case 160:
                            bitField0 |= 16777216;
                            playCount = input.u();
                            continue;
                        // Tag 200 is field 25; this case uses the same fallback as
                        // availabilityStatus, with MP3 as the value kept on an unknown number.
                        case 200: {
                            int rawValue = input.p();
                            ContentType value = ContentType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.n(25, rawValue);
                            } else {
                                bitField0 |= 33554432;
                                contentType = value;
                            }
                            continue;
                        }
                        case 208:
                            bitField0 |= 67108864;
                            totalTrackCount = input.u();
                            continue;
                        case 216:
                            bitField0 |= 134217728;
                            discNumber2 = input.u();
                            continue;
                        case 224:
                            bitField0 |= 268435456;
                            totalDiscCount = input.u();
                            continue;
                        // Tag 232 is field 29; an unknown number is kept under 29 and channels
                        // stays MONO.
                        case 232: {
                            int rawValue = input.p();
                            Channels value = Channels.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.n(29, rawValue);
                            } else {
                                bitField0 |= 536870912;
                                channels = value;
                            }
                            continue;
                        }
                        // Tag 240 is field 30; an unknown number is kept under 30 and trackType
                        // stays MATCHED_TRACK.
                        case 240: {
                            int rawValue = input.p();
                            TrackType value = TrackType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.n(30, rawValue);
                            } else {
                                bitField0 |= 1073741824;
                                trackType = value;
                            }
                            continue;
                        }
                        // Tag 248 is field 31, and rating is the first field tracked in bitField1;
                        // an unknown number leaves NOT_RATED.
                        case 248: {
                            int rawValue = input.p();
                            Rating value = Rating.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.n(31, rawValue);
                            } else {
                                bitField1 |= 1;
                                rating = value;
                            }
                            continue;
                        }
                        case 256:
                            bitField1 |= 2;
                            estimatedSize = input.v();
                            continue;
                        case 266:
                            storeId = input.n();
                            bitField1 |= 4;
                            continue;
                        case 274:
                            metajamId = input.n();
                            bitField1 |= 8;
                            continue;
                        case 282:
                            uits = input.n();
                            bitField1 |= 32;
                            continue;
                        case 288:
                            bitField1 |= 128;
                            compilation = input.m();
                            continue;
                        case 296:
                            bitField1 |= 256;
                            clientDateAdded = input.v();
                            continue;
                        case 304:
                            bitField1 |= 512;
                            recentTimestamp = input.v();
                            continue;
                        case 312:
                            bitField1 |= 1024;
                            doNotRematch = input.m();
                            continue;
                        case 322: {
                            UitsMetadata.Builder subBuilder = null;
                            // Merge rule for uitsMetadata, field 40 (tag 322), tracked by bit 64
                            // of bitField1.
                            if ((bitField1 & 0x40) == 64) {
                                subBuilder = uitsMetadata.toBuilder();
                            }
                            uitsMetadata = ((UitsMetadata) input.w(UitsMetadata.PARSER, extensionRegistry));
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(uitsMetadata);
                                uitsMetadata = subBuilder.buildPartial();
                            }
                            bitField1 |= 0x40;
                            continue;
                        }
                        case 328:
                            bitField1 |= 2048;
                            doNotRematch2 = input.m();
                            continue;
                        case 338:
                            albumMetajamId = input.n();
                            bitField1 |= 4096;
                            continue;
                        // Tag 345 is field 43 with wire type 1, a fixed 64-bit value, read through
                        // input.o() into the double.
                        case 345:
                            bitField1 |= 16;
                            metajamIdConfidence = input.o();
                            continue;
                        // Field 44 (tag 352) sets bit 1048576 of bitField0 for discNumber,
                        // although on the wire it comes after many bitField1 fields.
                        case 352:
                            bitField0 |= 1048576;
                            discNumber = input.u();
                            continue;
                        case 362:
                            transactionId = input.n();
                            bitField1 |= 8192;
                            continue;
                        // Field 46 sets bit 128 of bitField0, the slot between artist and
                        // composer.
                        case 368:
                            bitField0 |= 128;
                            artistHash = input.v();
                            continue;
                        case 376:
                            bitField1 |= 16384;
                            debugTrack = input.m();
                            continue;
                        case 386:
                            normalizedTitle = input.n();
                            bitField1 |= 32768;
                            continue;
                        case 394:
                            normalizedTitle2 = input.n();
                            bitField1 |= 65536;
                            continue;
                        case 402:
                            normalizedAlbum = input.n();
                            bitField1 |= 131072;
                            continue;
                        case 410:
                            normalizedAlbumArtist = input.n();
                            bitField1 |= 262144;
                            continue;
                        case 418:
                            normalizedCanonicalArtist = input.n();
                            bitField1 |= 2097152;
                            continue;
                        case 426:
                            uploaderId = input.n();
                            bitField1 |= 4194304;
                            continue;
                        case 434:
                            normalizedCanonicalAlbum = input.n();
                            bitField1 |= 524288;
                            continue;
                        case 442:
                            normalizedCanonicalAlbum2 = input.n();
                            bitField1 |= 1048576;
                            continue;
                        case 450:
                            canonicalAlbum = input.n();
                            bitField0 |= 0x800;
                            continue;
                        case 458:
                            canonicalArtist = input.n();
                            bitField0 |= 0x1000;
                            continue;
                        case 466:
                            canonicalGenreAlbum = input.n();
                            bitField0 |= 0x2000;
                            continue;
                        // 0x80000000 is the int sign bit, so bitField0 turns negative once this is
                        // read; a presence test has to compare against the mask, not check for a
                        // value above zero.
                        case 472:
                            bitField0 |= 0x80000000;
                            useSingleServerCopy = input.m();
                            continue;
                        case 482:
                            labelOwnerCode = input.n();
                            bitField1 |= 0x800000;
                            continue;
                        // Tag 488 is field 61; it fills contentType2 with the same ContentType
                        // fallback, and an unknown number is kept under 61.
                        case 488: {
                            int rawValue = input.p();
                            ContentType value = ContentType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.n(61, rawValue);
                            } else {
                                bitField1 |= 16777216;
                                contentType2 = value;
                            }
                            continue;
                        }
                        // Tag 570 is field 71 type 2; it uses the same merge rule as audioRef,
                        // tracked by bit 0x2000000 of bitField1.
                        case 570: {
                            UploadedUitsId3Tag.Builder subBuilder = null;
                            if ((bitField1 & 0x2000000) == 33554432) {
                                subBuilder = uploadedUits.toBuilder();
                            }
                            uploadedUits = ((UploadedUitsId3Tag) input.w(UploadedUitsId3Tag.PARSER, extensionRegistry));
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(uploadedUits);
                                uploadedUits = subBuilder.buildPartial();
                            }
                            bitField1 |= 0x2000000;
                            continue;
                        }
                        // Any other tag goes to t(...): a false return stops the loop like tag 0,
                        // otherwise break leaves the switch and the loop reads the next tag.
                        default:
                            if (!t(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                                continue;
                            }
                            break;
                    }
                }
            }
            catch (t_2 e)
            {
                // Passes this partly filled Track to e.i(this), and rethrows what that returns.
                throw e.i(this);
            }
            catch (IOException e)
            {
                // An IOException is wrapped in a t_2 that carries its message, then goes through
                // the same i(this) step.
                throw new t_2(e.getMessage()).i(this);
            }
            finally
            {
                // Runs on success and on failure alike, so unknownFields is always assigned; r()
                // is called only after that assignment.
                this.unknownFields = unknownFields.build();
                r();
            }
        }

        /**
         * Path used when a builder produces a Track; unknownFields is taken from
         * builder.getUnknownFields() after super(builder).
         */
        private Track(r_2.d_2 builder)
        {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        /**
         * The only reader of a descriptor in the outer class: it returns Upload.trackDescriptor.
         */
        public static final s0.j_2.b_2 getDescriptor() { return Upload.trackDescriptor; }

        public static Builder newBuilder() { return Builder.create(); }
        /**
         * Copies by merging: an empty builder from Builder.create() receives mergeFrom(prototype).
         */
        public static Builder newBuilder(Track prototype) { return newBuilder().mergeFrom(prototype); }

        /**
         * Each static parse method only delegates to one PARSER method and casts the result to
         * Track; a t_2 from parsing reaches the caller unchanged.
         */
        public static Track parseDelimitedFrom(InputStream input) throws t_2 {
            return (Track) PARSER.f(input);
        }

        public static Track parseDelimitedFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
            return (Track) PARSER.d(input, extensionRegistry);
        }

        public static Track parseFrom(InputStream input) throws t_2 {
            return (Track) PARSER.c(input);
        }

        public static Track parseFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
            return (Track) PARSER.b(input, extensionRegistry);
        }

        public static Track parseFrom(s0.f_2 data) throws t_2 {
            return (Track) PARSER.h(data);
        }

        public static Track parseFrom(s0.f_2 data, p_2 extensionRegistry) throws t_2 {
            return (Track) PARSER.k(data, extensionRegistry);
        }

        public static Track parseFrom(s0.g_2 input) throws t_2 {
            return (Track) PARSER.g(input);
        }

        public static Track parseFrom(s0.g_2 input, p_2 extensionRegistry) throws t_2 {
            return (Track) PARSER.j(input, extensionRegistry);
        }

        public static Track parseFrom(byte[] data) throws t_2 {
            return (Track) PARSER.a(data);
        }

        public static Track parseFrom(byte[] data, p_2 extensionRegistry) throws t_2 {
            return (Track) PARSER.e(data, extensionRegistry);
        }

        @Override
        protected Builder s(r_2.e_2 parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }
    }
}
