/*
 * Defines two message types, UitsMetadata and ImageRef, that declare no fields of their own, so
 * each one carries only the unknown fields it collects while parsing and writes those fields back
 * out when serialized. Parsing goes through a static PARSER. It calls a private constructor that
 * reads tags into an unknown-field builder until the input ends, and then freezes that builder's
 * result on the message. Building goes the other way: newBuilder, then mergeFrom, then
 * buildPartial, which hands the builder to a constructor that copies its unknown fields. Each type
 * keeps one shared default instance, created during class initialization. Descriptors and accessor
 * tables come from static fields of the enclosing Upload class.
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
 * Outer holder class: it is never instantiated in the code here and only groups the two message
 * types with the static descriptor and accessor-table fields they read.
 */
public final class Upload {

  /**
   * Read-side contract that both UitsMetadata and its Builder implement, so code typed against it
   * accepts either a finished message or a builder that is still being filled.
   */
  public interface UitsMetadataOrBuilder extends
      F_2 {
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

    @Override
    Q_2 getUnknownFields();

    @Override
    boolean hasField(s0.j_2.g_2 field);

    boolean hasOneof(s0.j_2.k_2 oneof);

    @Override
    boolean isInitialized();
  }

  /**
   * Immutable message whose whole state is its unknown-field set; equal content is rebuilt only
   * through the builder or the parser, never changed in place.
   */
  public static final class UitsMetadata extends
      r_2 implements
      UitsMetadataOrBuilder {
    // Use UitsMetadata.newBuilder() to construct.
    private UitsMetadata(r_2.d_2 builder) {
      // The builder's unknown fields become this message's fields, so no field of the message is
      // left unset.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only the default instance uses this constructor; the boolean is ignored and the message
     * starts from the set returned by Q_2.c().
     */
    private UitsMetadata(boolean noInit) { this.unknownFields = Q_2.c(); }

    /**
     * Built once when the class initializes and shared by every caller; Builder.mergeFrom tests
     * against this exact object by identity, not by content.
     */
    private static final UitsMetadata defaultInstance = new UitsMetadata(true);
    static {
      // initFields has an empty body, so this call leaves the default instance as the constructor
      // made it.
      defaultInstance.initFields();
    }
    public static UitsMetadata getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public UitsMetadata getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public C_2 getDefaultInstanceForType_2() {
      return getDefaultInstanceForType();
    }

    /**
     * Assigned exactly once per instance: in the builder constructor, the default constructor, or
     * the finally block of the parsing constructor.
     */
    private final Q_2 unknownFields;
    @Override
    public final Q_2 getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parsing constructor that PARSER uses: tags are pulled from input one at a time, and each
     * nonzero tag is handed to t together with the unknown-field builder and the registry.
     */
    private UitsMetadata(
        s0.g_2 input,
        p_2 extensionRegistry) {
      try {
        initFields();
        Q_2.b_2 unknownFields =
            Q_2.e();
        try {
          // Lets the catch clauses below name the parse exception type.
          if (false) {
            throw (t_2) null;
          }
          boolean done = false;
          // The loop stops on either of two events: a tag of 0, or t returning false for a tag.
          // For example, input holding two unknown fields followed by a 0 tag runs t twice and
          // then exits through case 0.
          while (!done) {
            int tag = input.M();
            switch (tag) {
              case 0:
                done = true;
                break;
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
          throw e.i(this);
        } catch (IOException e) {
          throw new t_2(
              e.getMessage()).i(this);
        } finally {
          // This runs on success and on failure alike, so even a message abandoned halfway holds
          // the fields collected up to the error; r() is called last in both cases.
          this.unknownFields = unknownFields.build();
          r();
        }
      } catch (Throwable undeclared$) {
        // Whatever escaped above leaves unchanged through rethrow$, which lets a checked exception
        // pass even though this constructor declares none.
        throw rethrow$(undeclared$);
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.lyricsDescriptor;
    }

    /**
     * The message and its Builder both return the entry that tagAccessorTable.e gives for this
     * class pair, so reflective access sees the same mapping from both sides.
     */
    @Override
    protected r_2.j_2 o() {
      return Upload.tagAccessorTable
          .e(UitsMetadata.class, Builder.class);
    }

    /**
     * Public, non-final parser shared by every static parseFrom overload and by Builder.mergeFrom;
     * each call builds a brand-new message through the parsing constructor.
     */
    public static I_2 PARSER =
        new s0.c_2() {
      @Override
      public UitsMetadata i(
          s0.g_2 input,
          p_2 extensionRegistry) {
        return new UitsMetadata(input, extensionRegistry);
      }
    };

    public I_2 getParserForType() {
      return PARSER;
    }

    private void initFields() {
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Always returns true: the memo starts at -1, is set to 1 on the first call, and nothing in
     * this class ever stores 0, so the false branch is never taken.
     */
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    private int memoizedSerializedSize = -1;
    /**
     * The result is cached, with -1 meaning not yet computed; the size is just the size of the
     * unknown fields. If they take 12 bytes, the first call stores 12 and every later call returns
     * 12 without recomputing.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    public void writeTo(s0.h_2 output)
                        throws IOException {
      // Fills the size memo before writing, so the size is cached by the time output happens; the
      // bytes written are only the unknown fields.
      getSerializedSize();
      getUnknownFields().writeTo(output);
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload below forwards to one PARSER method for its
     * input kind (bytes, stream, or one of the two s0 input types), with or without a registry,
     * and casts the result to UitsMetadata.
     */
    public static UitsMetadata parseFrom(
        s0.f_2 data)
        throws t_2 {
      return (UitsMetadata) PARSER.h(data);
    }
    public static UitsMetadata parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return (UitsMetadata) PARSER.k(data, extensionRegistry);
    }
    public static UitsMetadata parseFrom(byte[] data)
        throws t_2 {
      return (UitsMetadata) PARSER.a(data);
    }
    public static UitsMetadata parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return (UitsMetadata) PARSER.e(data, extensionRegistry);
    }
    public static UitsMetadata parseFrom(InputStream input)
        throws t_2 {
      return (UitsMetadata) PARSER.c(input);
    }
    public static UitsMetadata parseFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UitsMetadata) PARSER.b(input, extensionRegistry);
    }
    public static UitsMetadata parseDelimitedFrom(InputStream input)
        throws t_2 {
      return (UitsMetadata) PARSER.f(input);
    }
    public static UitsMetadata parseDelimitedFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UitsMetadata) PARSER.d(input, extensionRegistry);
    }
    public static UitsMetadata parseFrom(
        s0.g_2 input)
        throws t_2 {
      return (UitsMetadata) PARSER.g(input);
    }
    public static UitsMetadata parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return (UitsMetadata) PARSER.j(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public C_2.a_2 newBuilderForType_2() { return newBuilderForType(); }
    /**
     * Copies the prototype into a fresh builder; passing the shared default instance gives an
     * empty builder because mergeFrom returns early on that identity match.
     */
    public static Builder newBuilder(UitsMetadata prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() { return newBuilder(this); }
    public B_2.a_2 toBuilder_2() { return toBuilder(); }

    /**
     * Builder factory for use with a parent of type r_2.e_2; it differs from newBuilder only in
     * passing that parent to the Builder constructor.
     */
    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    /**
     * Generic throw trick: the unchecked cast to the type variable T lets any Throwable leave
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow$(x) so the compiler sees that the statement does not complete.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
    }

    /**
     * Mutable counterpart of UitsMetadata; its only state is the unknown-field set it inherits,
     * which buildPartial copies into a new message.
     */
    public static final class Builder extends
        r_2.d_2 implements
        UitsMetadataOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.lyricsDescriptor;
      }

      @Override
      protected r_2.j_2 h() {
        return Upload.tagAccessorTable
            .e(UitsMetadata.class, Builder.class);
      }

      // Construct using jp.co.calvero.protobuf.Upload.UitsMetadata.newBuilder()
      private Builder() {
        initialize();
      }

      private Builder(
          r_2.e_2 parent) {
        super(parent);
        initialize();
      }
      /**
       * The branch on r_2.g has an empty body, so construction does the same work whichever value
       * that flag holds.
       */
      private void initialize() {
        if (r_2.g) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      @Override
      public Builder clear() {
        super.clear();
        return this;
      }

      public B_2.a_2 clear_2() {
        return clear();
      }

      public C_2.a_2 clear_3() {
        return clear();
      }

      public s0.a_2.a_3 clear_4() {
        return clear();
      }

      /**
       * Snapshots the current state with buildPartial and merges it into a new builder. Because
       * buildPartial always makes a new object, the default-instance shortcut in mergeFrom never
       * skips this copy.
       */
      @Override
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public B_2.a_2 clone_2() {
        return clone();
      }

      public C_2.a_2 clone_3() {
        return clone();
      }

      public s0.a_2.a_3 clone_4() {
        return clone();
      }

      public s0.b_2.a_2 clone_5() {
        return clone();
      }

      public r_2.d_2 clone_6() {
        return clone();
      }

      @Override
      public s0.j_2.b_2
          getDescriptorForType() {
        return Upload.lyricsDescriptor;
      }

      @Override
      public UitsMetadata getDefaultInstanceForType() {
        return UitsMetadata.getDefaultInstance();
      }

      @Override
      public C_2 getDefaultInstanceForType_2() {
        return getDefaultInstanceForType();
      }

      /**
       * The isInitialized check cannot fail here, since the message version always returns true,
       * so build behaves like buildPartial.
       */
      @Override
      public UitsMetadata build() {
        UitsMetadata result = buildPartial();
        if (!result.isInitialized()) {
          throw s0.a_2.a_3.c(result);
        }
        return result;
      }

      @Override
      public UitsMetadata buildPartial() {
        // The constructor copies this builder's unknown fields; m() runs only after the message
        // exists.
        UitsMetadata result = new UitsMetadata(this);
        m();
        return result;
      }

      public C_2 buildPartial_2() {
        return buildPartial();
      }

      @Override
      public Builder mergeFrom(B_2 other) {
        if (other instanceof UitsMetadata) {
          return mergeFrom((UitsMetadata)other);
        } else {
          super.mergeFrom_14(other);
          return this;
        }
      }

      @Override
      public s0.a_2.a_3 mergeFrom_14(B_2 other) {
        return mergeFrom(other);
      }

      public Builder mergeFrom(UitsMetadata other) {
        // Only the shared default instance is skipped, compared by reference; an empty message
        // built separately still goes through mergeUnknownFields_2, which adds nothing.
        if (other == UitsMetadata.getDefaultInstance()) return this;
        this.mergeUnknownFields_2(other.getUnknownFields());
        return this;
      }

      /**
       * Always true, because this message type has no fields that must be set.
       */
      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses one message from input and merges it into this builder. If parsing fails, the
       * partial message taken from the exception through e.a() is still merged in the finally
       * block before the exception goes on to the caller.
       */
      @Override
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry) {
        try {
          UitsMetadata parsedMessage = null;
          try {
            // Lets the catch clause below name the parse exception type.
            if (false) {
              throw (t_2) null;
            }
            parsedMessage = (UitsMetadata) PARSER.i(input, extensionRegistry);
          } catch (t_2 e) {
            parsedMessage = (UitsMetadata) e.a();
            throw e;
          } finally {
            // The null check covers the case where parsing failed and the exception carried no
            // message, so nothing is merged.
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      }

      public B_2.a_2 mergeFrom_22(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      @Override
      public s0.b_2.a_2 mergeFrom_2(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }
  }

  /**
   * Same read-side contract as UitsMetadataOrBuilder, shared by ImageRef and its Builder.
   */
  public interface ImageRefOrBuilder extends
      F_2 {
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

    @Override
    Q_2 getUnknownFields();

    @Override
    boolean hasField(s0.j_2.g_2 field);

    boolean hasOneof(s0.j_2.k_2 oneof);

    @Override
    boolean isInitialized();
  }

  /**
   * Second field-less message type; it works exactly like UitsMetadata, but it is wired to
   * genreDescriptor and lyricsAccessorTable instead.
   */
  public static final class ImageRef extends
      r_2 implements
      ImageRefOrBuilder {
    // Use ImageRef.newBuilder() to construct.
    private ImageRef(r_2.d_2 builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private ImageRef(boolean noInit) { this.unknownFields = Q_2.c(); }

    /**
     * Shared default instance; Builder.mergeFrom compares against it by reference to skip an empty
     * merge.
     */
    private static final ImageRef defaultInstance = new ImageRef(true);
    static {
      defaultInstance.initFields();
    }
    public static ImageRef getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public ImageRef getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public C_2 getDefaultInstanceForType_2() {
      return getDefaultInstanceForType();
    }

    private final Q_2 unknownFields;
    @Override
    public final Q_2 getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Same parsing loop as in UitsMetadata: a 0 tag or a false result from t ends it, and every
     * nonzero tag goes to t with the unknown-field builder.
     */
    private ImageRef(
        s0.g_2 input,
        p_2 extensionRegistry) {
      try {
        initFields();
        Q_2.b_2 unknownFields =
            Q_2.e();
        try {
          // Lets the catch clauses below name the parse exception type.
          if (false) {
            throw (t_2) null;
          }
          boolean done = false;
          while (!done) {
            int tag = input.M();
            switch (tag) {
              case 0:
                done = true;
                break;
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
          throw e.i(this);
        } catch (IOException e) {
          throw new t_2(
              e.getMessage()).i(this);
        } finally {
          // Runs even when parsing fails, so the half-parsed ImageRef still holds the unknown
          // fields read so far before r() is called.
          this.unknownFields = unknownFields.build();
          r();
        }
      } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.genreDescriptor;
    }

    /**
     * Both ImageRef and its Builder look up the same lyricsAccessorTable entry for this class
     * pair.
     */
    @Override
    protected r_2.j_2 o() {
      return Upload.lyricsAccessorTable
          .e(ImageRef.class, Builder.class);
    }

    /**
     * Shared, reassignable parser; every parseFrom overload and Builder.mergeFrom reach the
     * parsing constructor through it.
     */
    public static I_2 PARSER =
        new s0.c_2() {
      @Override
      public ImageRef i(
          s0.g_2 input,
          p_2 extensionRegistry) {
        return new ImageRef(input, extensionRegistry);
      }
    };

    public I_2 getParserForType() {
      return PARSER;
    }

    private void initFields() {
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Always returns true: the memo only ever moves from -1 to 1, so the check for 0 never
     * succeeds.
     */
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    public void writeTo(s0.h_2 output)
                        throws IOException {
      getSerializedSize();
      getUnknownFields().writeTo(output);
    }

    /**
     * Every overload here hands its input to the matching PARSER method and casts the result to
     * ImageRef; the variants with a registry pass it on.
     */
    public static ImageRef parseFrom(
        s0.f_2 data)
        throws t_2 {
      return (ImageRef) PARSER.h(data);
    }
    public static ImageRef parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return (ImageRef) PARSER.k(data, extensionRegistry);
    }
    public static ImageRef parseFrom(byte[] data)
        throws t_2 {
      return (ImageRef) PARSER.a(data);
    }
    public static ImageRef parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return (ImageRef) PARSER.e(data, extensionRegistry);
    }
    public static ImageRef parseFrom(InputStream input)
        throws t_2 {
      return (ImageRef) PARSER.c(input);
    }
    public static ImageRef parseFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (ImageRef) PARSER.b(input, extensionRegistry);
    }
    public static ImageRef parseDelimitedFrom(InputStream input)
        throws t_2 {
      return (ImageRef) PARSER.f(input);
    }
    public static ImageRef parseDelimitedFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (ImageRef) PARSER.d(input, extensionRegistry);
    }
    public static ImageRef parseFrom(
        s0.g_2 input)
        throws t_2 {
      return (ImageRef) PARSER.g(input);
    }
    public static ImageRef parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return (ImageRef) PARSER.j(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public C_2.a_2 newBuilderForType_2() { return newBuilderForType(); }
    /**
     * Fresh builder plus a copy of the prototype; toBuilder uses this with the current instance.
     */
    public static Builder newBuilder(ImageRef prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() { return newBuilder(this); }
    public B_2.a_2 toBuilder_2() { return toBuilder(); }

    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
    }

    /**
     * Builder for ImageRef; buildPartial turns its unknown-field set into a new ImageRef, and
     * clone copies it through such a snapshot.
     */
    public static final class Builder extends
        r_2.d_2 implements
        ImageRefOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.genreDescriptor;
      }

      @Override
      protected r_2.j_2 h() {
        return Upload.lyricsAccessorTable
            .e(ImageRef.class, Builder.class);
      }

      // Construct using jp.co.calvero.protobuf.Upload.ImageRef.newBuilder()
      private Builder() {
        initialize();
      }

      private Builder(
          r_2.e_2 parent) {
        super(parent);
        initialize();
      }
      private void initialize() {
        if (r_2.g) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      @Override
      public Builder clear() {
        super.clear();
        return this;
      }

      public B_2.a_2 clear_2() {
        return clear();
      }

      public C_2.a_2 clear_3() {
        return clear();
      }

      public s0.a_2.a_3 clear_4() {
        return clear();
      }

      /**
       * Snapshot followed by a merge into a new builder; the snapshot is a new object, so the
       * reference check in mergeFrom never skips it.
       */
      @Override
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public B_2.a_2 clone_2() {
        return clone();
      }

      public C_2.a_2 clone_3() {
        return clone();
      }

      public s0.a_2.a_3 clone_4() {
        return clone();
      }

      public s0.b_2.a_2 clone_5() {
        return clone();
      }

      public r_2.d_2 clone_6() {
        return clone();
      }

      @Override
      public s0.j_2.b_2
          getDescriptorForType() {
        return Upload.genreDescriptor;
      }

      @Override
      public ImageRef getDefaultInstanceForType() {
        return ImageRef.getDefaultInstance();
      }

      @Override
      public C_2 getDefaultInstanceForType_2() {
        return getDefaultInstanceForType();
      }

      /**
       * Never throws from the check, since ImageRef.isInitialized always returns true.
       */
      @Override
      public ImageRef build() {
        ImageRef result = buildPartial();
        if (!result.isInitialized()) {
          throw s0.a_2.a_3.c(result);
        }
        return result;
      }

      @Override
      public ImageRef buildPartial() {
        ImageRef result = new ImageRef(this);
        m();
        return result;
      }

      public C_2 buildPartial_2() {
        return buildPartial();
      }

      @Override
      public Builder mergeFrom(B_2 other) {
        if (other instanceof ImageRef) {
          return mergeFrom((ImageRef)other);
        } else {
          super.mergeFrom_14(other);
          return this;
        }
      }

      @Override
      public s0.a_2.a_3 mergeFrom_14(B_2 other) {
        return mergeFrom(other);
      }

      public Builder mergeFrom(ImageRef other) {
        if (other == ImageRef.getDefaultInstance()) return this;
        this.mergeUnknownFields_2(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * When the parser throws, whatever message the exception carries is merged in the finally
       * block before the exception reaches the caller, so builder state can change even on
       * failure.
       */
      @Override
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry) {
        try {
          ImageRef parsedMessage = null;
          try {
            // Lets the catch clause below name the parse exception type.
            if (false) {
              throw (t_2) null;
            }
            parsedMessage = (ImageRef) PARSER.i(input, extensionRegistry);
          } catch (t_2 e) {
            parsedMessage = (ImageRef) e.a();
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      }

      public B_2.a_2 mergeFrom_22(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      @Override
      public s0.b_2.a_2 mergeFrom_2(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }
  }


  /**
   * Descriptor fields are final and accessor-table fields are not. Most descriptors are paired
   * with a table, but sixth and seventh have none, and ninthMessageAccessorTable has no matching
   * descriptor.
   */
  private static final s0.j_2.b_2
    firstMessageDescriptor;
  private static r_2.j_2
    firstMessageAccessorTable;
  private static final s0.j_2.b_2
    secondMessageDescriptor;
  private static r_2.j_2
    secondMessageAccessorTable;
  private static final s0.j_2.b_2
    thirdMessageDescriptor;
  private static r_2.j_2
    thirdMessageAccessorTable;
  private static final s0.j_2.b_2
    fourthMessageDescriptor;
  private static r_2.j_2
    fourthMessageAccessorTable;
  private static final s0.j_2.b_2
    fifthMessageDescriptor;
  private static r_2.j_2
    fifthMessageAccessorTable;
  private static final s0.j_2.b_2
    sixthMessageDescriptor;
  private static final s0.j_2.b_2
    seventhMessageDescriptor;
  private static final s0.j_2.b_2
    eighthMessageDescriptor;
  private static r_2.j_2
    eighthMessageAccessorTable;
  /**
   * ImageRef reads genreDescriptor together with lyricsAccessorTable, the field just below it.
   */
  private static final s0.j_2.b_2
    genreDescriptor;
  private static  r_2.j_2
      lyricsAccessorTable;
  /**
   * UitsMetadata reads lyricsDescriptor together with tagAccessorTable, the field just below it.
   */
  private static final s0.j_2.b_2
    lyricsDescriptor;
  private static  r_2.j_2
      tagAccessorTable;
  private static r_2.j_2
    ninthMessageAccessorTable;
  private static final s0.j_2.b_2
    tenthMessageDescriptor;
  private static r_2.j_2
    tenthMessageAccessorTable;

}
