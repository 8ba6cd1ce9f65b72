/*
 * Defines a fieldless message type, AudioRef, along with its builder and a read-side interface,
 * and holds static descriptor and accessor-table slots for this and other message types. AudioRef
 * keeps only the data returned by getUnknownFields(). Every static parseFrom and
 * parseDelimitedFrom delegates to PARSER, which builds instances through the private stream
 * constructor. The Builder collects unknown fields by merging other instances or parsed input, and
 * build() checks isInitialized before returning. Initialization state and serialized size are
 * cached per instance after their first computation.
 */
package jp.co.calvero.protobuf;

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

public final class Upload {
  private static final s0.j_2.b_2 messageDescriptor1;
  private static r_2.j_2 fieldAccessorTable1;
  private static final s0.j_2.b_2 messageDescriptor2;
  private static r_2.j_2 fieldAccessorTable2;
  private static final s0.j_2.b_2 messageDescriptor3;
  private static r_2.j_2 fieldAccessorTable3;
  private static final s0.j_2.b_2 messageDescriptor4;
  private static r_2.j_2 fieldAccessorTable4;
  private static final s0.j_2.b_2 messageDescriptor5;
  private static r_2.j_2 fieldAccessorTable5;
  private static final s0.j_2.b_2 messageDescriptor6;
  private static final s0.j_2.b_2 messageDescriptor7;
  /**
   * AudioRef and its Builder read only this descriptor and the accessor table below; the other
   * slots are not referenced by the classes in this file.
   */
  private static final s0.j_2.b_2 audioRefDescriptor2;
  private static r_2.j_2 ResponseFieldAccessorTableExtra;
  private static final s0.j_2.b_2 messageDescriptor8;
  private static r_2.j_2 fieldAccessorTable8;
  private static final s0.j_2.b_2 messageDescriptor9;
  private static r_2.j_2 fieldAccessorTable9;
  private static r_2.j_2 fieldAccessorTable10;
  private static final s0.j_2.b_2 messageDescriptor11;
  private static r_2.j_2 fieldAccessorTable11;

  public static final class AudioRef extends
      r_2 implements
      AudioRefOrBuilder {
    // Use AudioRef.newBuilder() to construct.
    private AudioRef(r_2.d_2 builder) {
      // The builder's unknown fields are captured at construction, so later edits to the builder
      // do not reach an instance that has already been built.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer to create the shared default instance, which starts from
     * Q_2.c() rather than from a builder.
     */
    private AudioRef(boolean noInit) { this.unknownFields = Q_2.c(); }

    private static final AudioRef defaultInstance;
    public static AudioRef getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public AudioRef getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public C_2 getDefaultInstanceForType_2() {
      return getDefaultInstanceForType();
    }

    private final Q_2 unknownFields;
    @Override
    public final Q_2
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tags from input until a terminating condition and stores everything it reads in the
     * local unknownFields builder, since AudioRef declares no fields of its own.
     */
    private AudioRef(
        s0.g_2 input,
        p_2 extensionRegistry) {
      try {
        initFields();
        Q_2.b_2 unknownFields =
            Q_2.e();
        try {
          boolean done = false;
          while (!done) {
            // A tag of 0 ends the loop.
            int tag = input.M();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Every nonzero tag is passed to t together with the unknownFields builder, and a
                // false return also ends the loop.
                if (!t(input, unknownFields,
                                           extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (t_2 e) {
          // The parse error is given this partially built instance before being rethrown;
          // Builder.mergeFrom later recovers a message from the exception through e.a().
          throw e.i(this);
        } catch (java.io.IOException e) {
          // An IOException is rewrapped as t_2 with the same message, so callers see one exception
          // type for read failures.
          throw new t_2(
              e.getMessage()).i(this);
        } finally {
          // Runs even when parsing fails, so the final unknownFields field is always assigned,
          // including on the instance attached to a thrown error.
          this.unknownFields = unknownFields.build();
          r();
        }
      } catch (Throwable undeclared) {
        // Passes the original throwable through unchanged, so the constructor needs no throws
        // clause.
        throw sneakyThrow(undeclared);
      }
    }
    public static final s0.j_2.b_2
        getDescriptor() {
      return Upload.audioRefDescriptor2;
    }

    @Override
    protected r_2.j_2
        o() {
      // The table is looked up by the message class and builder class pair.
      return Upload.ResponseFieldAccessorTableExtra
          .e(AudioRef.class, Builder.class);
    }

    /**
     * Every static parse overload below casts this parser's result to AudioRef.
     */
    public static I_2 PARSER =
        new s0.c_2() {
      @Override
      public AudioRef i(s0.g_2 input, p_2 extensionRegistry) {
        return new AudioRef(input, extensionRegistry);
      }
    };

    public I_2 getParserForType() {
      return PARSER;
    }

    private void initFields() {
    }
    /**
     * -1 means not yet computed, 0 means false and 1 means true. Because AudioRef has no checks to
     * run, the first call stores 1, and later calls return true from the cache.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(s0.h_2 output)
                        throws java.io.IOException {
      // The size is computed first so that the cached value is filled in before the unknown fields
      // are written.
      getSerializedSize();
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the value as not yet computed. For example, if the unknown fields report 7 bytes,
     * the first call stores 7 and every later call returns it without asking again.
     */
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

    public static AudioRef parseFrom(
        s0.f_2 data)
        throws t_2 {
      return (AudioRef) PARSER.h(data);
    }
    public static AudioRef parseFrom(
        s0.f_2 data,
        p_2 extensionRegistry)
        throws t_2 {
      return (AudioRef) PARSER.k(data, extensionRegistry);
    }
    public static AudioRef parseFrom(byte[] data)
        throws t_2 {
      return (AudioRef) PARSER.a(data);
    }
    public static AudioRef parseFrom(
        byte[] data,
        p_2 extensionRegistry)
        throws t_2 {
      return (AudioRef) PARSER.e(data, extensionRegistry);
    }
    public static AudioRef parseFrom(InputStream input)
        throws t_2 {
      return (AudioRef) PARSER.c(input);
    }
    public static AudioRef parseFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (AudioRef) PARSER.b(input, extensionRegistry);
    }
    public static AudioRef parseDelimitedFrom(InputStream input)
        throws t_2 {
      return (AudioRef) PARSER.f(input);
    }
    public static AudioRef parseDelimitedFrom(
        InputStream input,
        p_2 extensionRegistry)
        throws t_2 {
      return (AudioRef) PARSER.d(input, extensionRegistry);
    }
    public static AudioRef parseFrom(s0.g_2 input)
        throws t_2 {
      return (AudioRef) PARSER.g(input);
    }
    public static AudioRef parseFrom(
        s0.g_2 input,
        p_2 extensionRegistry)
        throws t_2 {
      return (AudioRef) PARSER.j(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public C_2.a_2 newBuilderForType_2() { return newBuilderForType(); }
    /**
     * Starts from an empty builder, so the result carries the prototype's unknown fields and
     * nothing else.
     */
    public static Builder newBuilder(AudioRef prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() { return newBuilder(this); }
    public B_2.a_2 toBuilder_2() { return toBuilder(); }

    /**
     * Unlike newBuilder(), this builder is constructed with a parent.
     */
    @Override
    protected Builder s(
        r_2.e_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    public static final class Builder extends
        r_2.d_2 implements
        AudioRefOrBuilder {
      public static final s0.j_2.b_2
          getDescriptor() {
        return Upload.audioRefDescriptor2;
      }

      @Override
      protected r_2.j_2
          h() {
        return Upload.ResponseFieldAccessorTableExtra
            .e(AudioRef.class, Builder.class);
      }

      // Construct using Upload.AudioRef.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          r_2.e_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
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

      @Override
      public Builder clone() {
        // Takes a buildPartial snapshot and merges it into a fresh builder, so the clone starts
        // with this builder's current unknown fields.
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
        return Upload.audioRefDescriptor2;
      }

      @Override
      public AudioRef getDefaultInstanceForType() {
        return AudioRef.getDefaultInstance();
      }

      @Override
      public C_2 getDefaultInstanceForType_2() {
        return getDefaultInstanceForType();
      }

      @Override
      public AudioRef build() {
        AudioRef result = buildPartial();
        if (!result.isInitialized()) {
          // When the result is not initialized, build throws the error produced from the result
          // itself instead of returning it.
          throw s0.a_2.a_3.c(result);
        }
        return result;
      }

      @Override
      public AudioRef buildPartial() {
        // The instance is constructed from this builder before m() is called.
        AudioRef result = new AudioRef(this);
        m();
        return result;
      }

      public C_2 buildPartial_2() {
        return buildPartial();
      }

      @Override
      public Builder mergeFrom(B_2 other) {
        // AudioRef inputs go to the typed overload. Anything else goes to the superclass
        // mergeFrom_14, not to the override below, which would lead straight back here.
        if (other instanceof AudioRef) {
          return mergeFrom((AudioRef)other);
        } else {
          super.mergeFrom_14(other);
          return this;
        }
      }

      public Builder mergeFrom(AudioRef other) {
        // Merging the shared default instance returns at once and leaves this builder unchanged.
        if (other == AudioRef.getDefaultInstance()) return this;
        // AudioRef has no declared fields, so merging consists only of combining unknown fields.
        this.mergeUnknownFields_2(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          s0.g_2 input,
          p_2 extensionRegistry) {
        try {
          AudioRef parsedMessage = null;
          try {
            // On success the parsed message is merged in the finally block below.
            parsedMessage = (AudioRef) AudioRef.PARSER.i(input, extensionRegistry);
          } catch (t_2 e) {
            // On failure the message recovered from the exception is merged before the error is
            // rethrown, so data read before the failure stays in this builder.
            parsedMessage = (AudioRef) e.a();
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
        }
      }

      /**
       * This and the next two overrides only forward to the typed mergeFrom methods, so each
       * inherited entry point gets the same behavior.
       */
      public B_2.a_2 mergeFrom_22(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      @Override
      public s0.a_2.a_3 mergeFrom_14(B_2 other) {
        return mergeFrom(other);
      }

      @Override
      public s0.b_2.a_2 mergeFrom_2(s0.g_2 input, p_2 extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
      }

      // Rethrows a checked exception without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }

    static {
      // The default instance is created once, when the class loads; getDefaultInstance and the
      // builder's identity check in mergeFrom both depend on this single object.
      defaultInstance = new AudioRef(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-side methods that both AudioRef and its Builder implement, so code can inspect either one
   * through this interface.
   */
  public interface AudioRefOrBuilder extends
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
}
