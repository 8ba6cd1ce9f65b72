/*
 * Declares the types behind an uploaded track record: read views for UitsMetadata, ImageRef,
 * AudioRef and Track, plus a Track value class with a nested Builder. Descriptors and field
 * accessor tables are held as statics on Upload, not per instance. A caller fills a Track.Builder
 * through chained setters. Each setter rejects a null object argument by calling getClass(),
 * records presence by OR-ing a mask into bitField0 or bitField1, stores the value, calls n() and
 * returns the builder. Nested messages go into a plain field until a field builder exists, and are
 * then handed to that builder's j method.
 */
package jp.co.calvero.protobuf;
import java.util.List;
import java.util.Map;

import s0.B_2;
import s0.C_2;
import s0.F_2;
import s0.M_2;
import s0.Q_2;
import s0.r_2;

public final class Upload {
  /**
   * Static, so one file descriptor serves every instance of every nested type below; the message
   * descriptors and accessor tables that follow are static for the same reason.
   */
  private static s0.j_2.h_2 fileDescriptor;
  private static r_2.j_2 firstFieldAccessorTable;
  private static final s0.j_2.b_2 firstMessageDescriptor;
  private static r_2.j_2 secondFieldAccessorTable;
  private static r_2.j_2 thirdFieldAccessorTable;
  private static final s0.j_2.b_2 secondMessageDescriptor;
  private static r_2.j_2 fourthFieldAccessorTable;
  private static r_2.j_2 fifthFieldAccessorTable;
  private static r_2.j_2 sixthFieldAccessorTable;
  private static r_2.j_2 seventhFieldAccessorTable;
  private static r_2.j_2 eighthFieldAccessorTable;
  private static r_2.j_2 ninthFieldAccessorTable;
  private static r_2.j_2 tenthFieldAccessorTable;
  private static final s0.j_2.b_2 thirdMessageDescriptor;
  private static r_2.j_2 eleventhFieldAccessorTable;
  private static r_2.j_2 twelfthFieldAccessorTable;
  private static final s0.j_2.b_2 fourthMessageDescriptor;
  private static r_2.j_2 thirteenthFieldAccessorTable;

  /**
   * Read-side view of UitsMetadata that callers can use without building a message. It offers only
   * the reflective lookups keyed by s0.j_2.g_2 field descriptors and s0.j_2.k_2 oneof descriptors,
   * with no typed getters.
   */
  public interface UitsMetadataOrBuilder extends F_2 {
    List findInitializationErrors();

    @Override
    Map getAllFields();

    @Override
    B_2 getDefaultInstanceForType();

    C_2 getDefaultInstanceForTypeLite();

    @Override
    s0.j_2.b_2 getDescriptorForType();

    @Override
    Object getField(s0.j_2.g_2 field);

    String getInitializationErrorString();

    /**
     * Given a oneof, returns the descriptor of whichever of its fields is set, so a caller can
     * pair it with getField to read the value.
     */
    s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);

    /**
     * index selects one element of a repeated field; valid values run from 0 to
     * getRepeatedFieldCount(field) minus 1.
     */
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
   * Same reflective read surface as UitsMetadataOrBuilder, declared separately for ImageRef so
   * each message type has its own view type.
   */
  public interface ImageRefOrBuilder extends F_2 {
    List findInitializationErrors();

    @Override
    Map getAllFields();

    @Override
    B_2 getDefaultInstanceForType();

    C_2 getDefaultInstanceForTypeLite();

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
   * Same reflective read surface again, here for AudioRef; Track exposes it through
   * getAudioRefOrBuilder.
   */
  public interface AudioRefOrBuilder extends F_2 {
    List findInitializationErrors();

    @Override
    Map getAllFields();

    @Override
    B_2 getDefaultInstanceForType();

    C_2 getDefaultInstanceForTypeLite();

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
   * Immutable-side Track message. It holds plain fields plus presence bits in bitField0, and reads
   * go through TrackOrBuilder, which Builder also implements so both sides answer the same
   * queries.
   */
  public static final class Track extends r_2 implements TrackOrBuilder {
    /**
     * Starts at -1, a value outside the 0 and 1 that a boolean result would take.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private UploadedUitsId3Tag uploadedUits;
    private int bitField0;
    private boolean useSingleServerCopy;
    /**
     * Declared as Object, like the other text fields here, so a single field can hold a value of
     * more than one type.
     */
    private Object id;
    private Object uploaderId;
    private Object normalizedTitle;
    private boolean deleted;
    private UitsMetadata uitsMetadata;
    private boolean compilation;
    private boolean debugTrack;
    private Object uits;
    private Object storeId;
    private Rating rating;
    private TrackType trackType;
    private int totalDiscCount;
    private int totalTrackCount;
    private int playCount;
    private long durationMillis;
    private int trackNumber;
    private long estimatedSize;
    private long creationTimestamp;
    /**
     * Final and set once per instance; fields that appear in no declared slot are carried here so
     * they are not lost.
     */
    private final Q_2 unknownFields;

    /**
     * Mutable counterpart of Track. Because it also implements TrackOrBuilder, code that only
     * reads can accept either a Track or a Builder in progress.
     */
    public static final class Builder extends r_2.d_2 implements TrackOrBuilder {
      private int originalBitRate;
      private int playCount;
      private int totalTrackCount;
      private int totalDiscCount;
      private boolean useSingleServerCopy;
      private M_2 uitsMetadataBuilder;
      private long recentTimestamp;
      /**
       * The Builder has more optional fields than one int has bits, so presence is split across
       * bitField0 and bitField1. The same mask can mean different fields in each word: 0x20 is
       * title in bitField0 but uits in bitField1.
       */
      private int bitField0;
      private int bitField1;
      private boolean deleted;
      private M_2 uploadedUitsBuilder;
      private int year;
      private int trackNumber;
      private Object id = "";
      private Object title = "";
      private TrackType trackType;
      private Rating rating;
      private Object storeId;
      private Object uits;
      private UitsMetadata uitsMetadata;
      private Object transactionId;
      private Object normalizedTitle;
      private Object uploaderId;
      private ContentType originalContentType;
      private UploadedUitsId3Tag uploadedUits;

      /**
       * Stores the s0.f_2 form as is; a String from setNormalizedTitle would land in the same
       * Object field under the same bit 0x8000.
       */
      public Builder setNormalizedTitleBytes(s0.f_2 normalizedTitle) {
        // Throws NullPointerException on null before the mask or field changes, so a rejected call
        // leaves the builder untouched.
        normalizedTitle.getClass();
        bitField1 |= 0x8000;
        this.normalizedTitle = normalizedTitle;
        n();
        return this;
      }

      /**
       * A primitive argument cannot be null, so the int setters skip the getClass() check and go
       * straight to setting the bit, here 0x100000 in bitField0.
       */
      public Builder setOriginalBitRate(int originalBitRate) {
        bitField0 |= 0x100000;
        this.originalBitRate = originalBitRate;
        n();
        return this;
      }

      /**
       * Mask 0x1000000 in bitField1; setPlayCount uses the same mask but in bitField0, so the word
       * matters when testing presence.
       */
      public Builder setOriginalContentType(ContentType originalContentType) {
        originalContentType.getClass();
        bitField1 |= 0x1000000;
        this.originalContentType = originalContentType;
        n();
        return this;
      }

      public Builder setPlayCount(int playCount) {
        bitField0 |= 0x1000000;
        this.playCount = playCount;
        n();
        return this;
      }

      /**
       * Bit 0 of bitField1 (mask 1) marks rating as set; storeId uses bit 2 (mask 4) of the same
       * word.
       */
      public Builder setRating(Rating rating) {
        rating.getClass();
        bitField1 |= 1;
        this.rating = rating;
        n();
        return this;
      }

      public Builder setRecentTimestamp(long recentTimestamp) {
        bitField1 |= 0x200;
        this.recentTimestamp = recentTimestamp;
        n();
        return this;
      }

      /**
       * The String and s0.f_2 overloads share mask 4 and the storeId field, so the later call wins
       * regardless of its type.
       */
      public Builder setStoreId(String storeId) {
        storeId.getClass();
        bitField1 |= 4;
        this.storeId = storeId;
        n();
        return this;
      }

      public Builder setStoreIdBytes(s0.f_2 storeId) {
        storeId.getClass();
        bitField1 |= 4;
        this.storeId = storeId;
        n();
        return this;
      }

      /**
       * title starts as the empty string in the field initializer, but presence comes only from
       * bit 0x20 of bitField0, so an unset title and an explicitly set empty title differ.
       */
      public Builder setTitle(String title) {
        title.getClass();
        bitField0 |= 0x20;
        this.title = title;
        n();
        return this;
      }

      public Builder setTitleBytes(s0.f_2 title) {
        title.getClass();
        bitField0 |= 0x20;
        this.title = title;
        n();
        return this;
      }

      /**
       * Mask 0x10000000 is bit 28 of bitField0; totalTrackCount uses bit 26 (0x4000000) and
       * trackNumber bit 16 (0x10000).
       */
      public Builder setTotalDiscCount(int totalDiscCount) {
        bitField0 |= 0x10000000;
        this.totalDiscCount = totalDiscCount;
        n();
        return this;
      }

      public Builder setTotalTrackCount(int totalTrackCount) {
        bitField0 |= 0x4000000;
        this.totalTrackCount = totalTrackCount;
        n();
        return this;
      }

      public Builder setTrackNumber(int trackNumber) {
        bitField0 |= 0x10000;
        this.trackNumber = trackNumber;
        n();
        return this;
      }

      /**
       * The parameter is named type but writes the trackType field, marked by bit 30 (0x40000000)
       * of bitField0.
       */
      public Builder setTrackType(TrackType type) {
        type.getClass();
        bitField0 |= 0x40000000;
        trackType = type;
        n();
        return this;
      }

      /**
       * transactionId has no counterpart in Track's shown fields, yet it is still tracked by bit
       * 0x2000 of bitField1.
       */
      public Builder setTransactionId(String transactionId) {
        transactionId.getClass();
        bitField1 |= 0x2000;
        this.transactionId = transactionId;
        n();
        return this;
      }

      public Builder setTransactionIdBytes(s0.f_2 transactionId) {
        transactionId.getClass();
        bitField1 |= 0x2000;
        this.transactionId = transactionId;
        n();
        return this;
      }

      /**
       * Mask 0x20 of bitField1, the same numeric mask that marks title in bitField0.
       */
      public Builder setUits(String uits) {
        uits.getClass();
        bitField1 |= 0x20;
        this.uits = uits;
        n();
        return this;
      }

      public Builder setUitsBytes(s0.f_2 uits) {
        uits.getClass();
        bitField1 |= 0x20;
        this.uits = uits;
        n();
        return this;
      }

      /**
       * build() is called on the argument right away, so the value stored is whatever build
       * returns at this call; later changes to that builder go through it, not through this
       * Track.Builder.
       */
      public Builder setUitsMetadata(UitsMetadata.Builder builder) {
        M_2 fieldBuilder = uitsMetadataBuilder;
        // No field builder yet: keep the message directly in uitsMetadata and call n(). Once
        // uitsMetadataBuilder exists, the value goes to it instead, and n() is not called on that
        // branch.
        if (fieldBuilder == null) {
          uitsMetadata = builder.build();
          n();
        } else {
          fieldBuilder.j(builder.build());
        }
        // Set after the branch, so if build() throws, the presence bit 0x40 stays as it was.
        bitField1 |= 0x40;
        return this;
      }

      /**
       * Overload taking a finished message instead of a builder; it follows the same two-branch
       * routing as the builder overload.
       */
      public Builder setUitsMetadata(UitsMetadata metadata) {
        M_2 fieldBuilder = uitsMetadataBuilder;
        if (fieldBuilder == null) {
          // The null check sits only in the direct-field branch; the field-builder branch passes
          // metadata to j without a check here.
          metadata.getClass();
          uitsMetadata = metadata;
          n();
        } else {
          fieldBuilder.j(metadata);
        }
        bitField1 |= 0x40;
        return this;
      }

      /**
       * Mirrors setUitsMetadata(UitsMetadata.Builder), with uploadedUitsBuilder as the routing
       * switch and bit 0x2000000 of bitField1 for presence.
       */
      public Builder setUploadedUits(UploadedUitsId3Tag.Builder builder) {
        M_2 fieldBuilder = uploadedUitsBuilder;
        if (fieldBuilder == null) {
          uploadedUits = builder.build();
          n();
        } else {
          fieldBuilder.j(builder.build());
        }
        bitField1 |= 0x2000000;
        return this;
      }

      /**
       * On the direct branch, getClass() runs before the assignment, so a null argument throws and
       * leaves both the field and bit 0x2000000 unchanged.
       */
      public Builder setUploadedUits(UploadedUitsId3Tag uploadedUits) {
        M_2 fieldBuilder = uploadedUitsBuilder;
        if (fieldBuilder == null) {
          uploadedUits.getClass();
          this.uploadedUits = uploadedUits;
          n();
        } else {
          fieldBuilder.j(uploadedUits);
        }
        bitField1 |= 0x2000000;
        return this;
      }

      /**
       * The String and s0.f_2 overloads share bit 0x200000 of bitField1 and the uploaderId field.
       */
      public Builder setUploaderId(String uploaderId) {
        uploaderId.getClass();
        bitField1 |= 0x200000;
        this.uploaderId = uploaderId;
        n();
        return this;
      }

      public Builder setUploaderIdBytes(s0.f_2 uploaderId) {
        uploaderId.getClass();
        bitField1 |= 0x200000;
        this.uploaderId = uploaderId;
        n();
        return this;
      }

      /**
       * Mask 0x80000000 is the sign bit of bitField0, so once this is set the word reads as
       * negative. Presence tests must mask with & and must not compare the word against zero.
       */
      public Builder setUseSingleServerCopy(boolean useSingleServerCopy) {
        bitField0 |= 0x80000000;
        this.useSingleServerCopy = useSingleServerCopy;
        n();
        return this;
      }

      /**
       * Mask 0x4000 is bit 14 of bitField0; year has no matching field among Track's shown fields.
       */
      public Builder setYear(int year) {
        bitField0 |= 0x4000;
        this.year = year;
        n();
        return this;
      }

      // Throws any throwable without declaring it as checked.
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and T is inferred at the call site, so a checked exception passes
        // through. The declared RuntimeException return type lets callers write throw rethrow(e)
        // even though the method never returns normally.
        throw (T) thrown;
      }
    }
  }

  /**
   * Typed read view shared by Track and Track.Builder. Each optional field has a hasX presence
   * query next to its getter, and each text field also has an XBytes getter returning s0.f_2.
   */
  public interface TrackOrBuilder extends F_2 {

    boolean hasId();

    String getId();

    /**
     * Returns the s0.f_2 form of id, the type the Builder's Bytes setters accept, for callers that
     * want it without going through a String.
     */
    s0.f_2
        getIdBytes();

    boolean hasTransactionId();

    String getTransactionId();

    s0.f_2
        getTransactionIdBytes();

    boolean hasTrackType();

    Track.TrackType getTrackType();

    boolean hasDebugTrack();

    boolean getDebugTrack();

    boolean hasDeleted();

    boolean getDeleted();

    boolean hasDoNotRematch();

    boolean getDoNotRematch();

    boolean hasUseSingleServerCopy();

    boolean getUseSingleServerCopy();

    boolean hasClientId();

    String getClientId();

    s0.f_2
        getClientIdBytes();

    boolean hasAlbum();

    String getAlbum();

    s0.f_2
        getAlbumBytes();

    boolean hasUitsMetadata();

    /**
     * Returns the finished UitsMetadata; getUitsMetadataOrBuilder below returns a read view
     * instead, which may be a builder still in progress.
     */
    UitsMetadata getUitsMetadata();

    UitsMetadataOrBuilder getUitsMetadataOrBuilder();

    boolean hasArtist();

    String getArtist();

    s0.f_2
        getArtistBytes();

    boolean hasArtistHash();

    long getArtistHash();

    boolean hasAlbumArtist();

    String getAlbumArtist();

    s0.f_2
        getAlbumArtistBytes();

    boolean hasNormalizedAlbumArtist();

    String getNormalizedAlbumArtist();

    s0.f_2
        getNormalizedAlbumArtistBytes();

    boolean hasTitle();

    String getTitle();

    s0.f_2
        getTitleBytes();

    boolean hasStoreId();

    String getStoreId();

    s0.f_2
        getStoreIdBytes();

    boolean hasNormalizedTitle();

    String getNormalizedTitle();

    s0.f_2
        getNormalizedTitleBytes();

    boolean hasCanonicalAlbum();

    String getCanonicalAlbum();

    s0.f_2
        getCanonicalAlbumBytes();

    boolean hasCanonicalArtist();

    String getCanonicalArtist();

    s0.f_2
        getCanonicalArtistBytes();

    boolean hasMetajamIdConfidence();

    /**
     * The only double-valued field in the view; getArtistHash and the timestamps are long, while
     * counts and numbers are int.
     */
    double getMetajamIdConfidence();

    boolean hasCanonicalGenreAlbum();

    String getCanonicalGenreAlbum();

    s0.f_2
        getCanonicalGenreAlbumBytes();

    boolean hasNormalizedAlbum();

    String getNormalizedAlbum();

    s0.f_2
        getNormalizedAlbumBytes();

    boolean hasNormalizedArtist();

    String getNormalizedArtist();

    s0.f_2
        getNormalizedArtistBytes();

    boolean hasNormalizedCanonicalAlbum();

    String getNormalizedCanonicalAlbum();

    s0.f_2
        getNormalizedCanonicalAlbumBytes();

    boolean hasNormalizedCanonicalArtist();

    String getNormalizedCanonicalArtist();

    s0.f_2
        getNormalizedCanonicalArtistBytes();

    boolean hasTrackNumber();

    int getTrackNumber();

    boolean hasTotalTrackCount();

    int getTotalTrackCount();

    boolean hasDiscNumber();

    int getDiscNumber();

    boolean hasTotalDiscCount();

    int getTotalDiscCount();

    boolean hasDurationMillis();

    long getDurationMillis();

    boolean hasCompilation();

    boolean getCompilation();

    boolean hasYear();

    int getYear();

    boolean hasComposer();

    String getComposer();

    s0.f_2
        getComposerBytes();

    boolean hasComment();

    String getComment();

    s0.f_2
        getCommentBytes();

    boolean hasGenre();

    String getGenre();

    s0.f_2
        getGenreBytes();

    boolean hasBeatsPerMinute();

    int getBeatsPerMinute();

    boolean hasContentType();

    Track.ContentType getContentType();

    boolean hasOriginalContentType();

    Track.ContentType getOriginalContentType();

    boolean hasOriginalBitRate();

    int getOriginalBitRate();

    boolean hasChannels();

    Track.Channels getChannels();

    boolean hasPlayCount();

    int getPlayCount();

    boolean hasRating();

    Track.Rating getRating();

    boolean hasRecentTimestamp();

    long getRecentTimestamp();

    boolean hasEstimatedSize();

    long getEstimatedSize();

    boolean hasLastModifiedTimestamp();

    long getLastModifiedTimestamp();

    boolean hasCreationTimestamp();

    long getCreationTimestamp();

    boolean hasClientDateAdded();

    long getClientDateAdded();

    boolean hasUits();

    String getUits();

    s0.f_2
        getUitsBytes();

    boolean hasUploadedUits();

    /**
     * Paired with getUploadedUitsOrBuilder, following the same split as getUitsMetadata and
     * getUitsMetadataOrBuilder.
     */
    UploadedUitsId3Tag getUploadedUits();

    UploadedUitsId3TagOrBuilder getUploadedUitsOrBuilder();

    boolean hasMetajamId();

    String getMetajamId();

    s0.f_2
        getMetajamIdBytes();

    boolean hasUploaderId();

    String getUploaderId();

    s0.f_2
        getUploaderIdBytes();

    boolean hasClientAlbumId();

    String getClientAlbumId();

    s0.f_2
        getClientAlbumIdBytes();

    boolean hasAlbumMetajamId();

    String getAlbumMetajamId();

    s0.f_2
        getAlbumMetajamIdBytes();

    boolean hasAvailabilityStatus();

    AvailabilityStatus getAvailabilityStatus();

    boolean hasAlbumArtRef();

    ImageRef getAlbumArtRef();

    ImageRefOrBuilder getAlbumArtRefOrBuilder();

    boolean hasAudioRef();

    AudioRef getAudioRef();

    AudioRefOrBuilder getAudioRefOrBuilder();

    boolean hasFromAlbumPurchase();

    boolean getFromAlbumPurchase();

    boolean hasLabelOwnerCode();

    String getLabelOwnerCode();

    s0.f_2
        getLabelOwnerCodeBytes();

    /**
     * Together with getInitializationErrorString below, reports what isInitialized rejects: one as
     * a List and one as a single String.
     */
    List findInitializationErrors();

    @Override
    Map getAllFields();

    @Override
    B_2 getDefaultInstanceForType();

    C_2 getDefaultInstanceForTypeLite();

    @Override
    s0.j_2.b_2 getDescriptorForType();

    @Override
    Object getField(s0.j_2.g_2 field);

    String getInitializationErrorString();

    /**
     * Returns the set field of the given oneof, or its descriptor lookup for use with getField, as
     * in the nested message views.
     */
    s0.j_2.g_2 getOneofFieldDescriptor(s0.j_2.k_2 oneof);

    Object getRepeatedField(s0.j_2.g_2 field, int index);

    int getRepeatedFieldCount(s0.j_2.g_2 field);

    @Override
    Q_2 getUnknownFields();

    @Override
    boolean hasField(s0.j_2.g_2 field);

    boolean hasOneof(s0.j_2.k_2 oneof);

    /**
     * Redeclared here, as in the other views, so the declaration sits next to
     * findInitializationErrors.
     */
    @Override
    boolean isInitialized();
  }
}
