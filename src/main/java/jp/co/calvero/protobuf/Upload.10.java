/*
 * Holds a message with one optional nested TrackSampleResponse under field number 1, plus its read
 * interface, a parser and a mutable Builder. Bytes reach the message through the parseFrom and
 * parseDelimitedFrom helpers, which go through PARSER, whose i method runs the streaming
 * constructor. That constructor fills the field and the unknown-field set. Builders go the other
 * way: setters and merges update the builder's state, and buildPartial copies it into a new
 * message. Both the message and the builder record presence in bit 1 of their own bitField0_. The
 * message and its builder both resolve their descriptor and field-accessor table through Upload's
 * static audioRefDescriptor and audioRefFieldAccessor.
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
import s0.M_2;
import s0.Q_2;
import s0.p_2;
import s0.r_2;
import s0.t_2;

/**
 * Keeps message descriptors and field-accessor tables as static fields, so every message class
 * nested here shares a single instance of each.
 */
public final class Upload {

	// 各メッセージ定義用メッセージディスクリプタ／フィールド設定用テーブルクラス（定義順）
	private static final s0.j_2.b_2 firstMessageDescriptor;
	private static r_2.j_2 firstFieldAccessorTable;
	private static final s0.j_2.b_2 secondMessageDescriptor;
	private static r_2.j_2 secondFieldAccessorTable;
	private static final s0.j_2.b_2 thirdMessageDescriptor;
	private static r_2.j_2 thirdFieldAccessorTable;
	private static final s0.j_2.b_2 fourthMessageDescriptor;
	private static r_2.j_2 fourthFieldAccessorTable;
	private static final s0.j_2.b_2 fifthMessageDescriptor;
	private static r_2.j_2 fifthFieldAccessorTable;
	private static final s0.j_2.b_2 sixthMessageDescriptor;
	private static r_2.j_2 sixthFieldAccessorTable;
	private static final s0.j_2.b_2 seventhMessageDescriptor;
	private static final s0.j_2.b_2 eighthMessageDescriptor;
	private static r_2.j_2 seventhFieldAccessorTable;
	private static final s0.j_2.b_2 ninthMessageDescriptor;
	private static r_2.j_2 eighthFieldAccessorTable;
	private static final s0.j_2.b_2 tenthMessageDescriptor;
	private static r_2.j_2 ninthFieldAccessorTable;
	private static final s0.j_2.b_2 eleventhMessageDescriptor;
	private static r_2.j_2 tenthFieldAccessorTable;
	private static r_2.j_2 eleventhFieldAccessorTable;

	// UploadSampleResponse参照フィールド設定用テーブルクラス
	private static r_2.j_2 audioRefFieldAccessor;
	// UploadSampleResponse定義用メッセージディスクリプタ
	private static final s0.j_2.b_2 audioRefDescriptor;

	private static final s0.j_2.b_2 thirteenthMessageDescriptor;
	private static r_2.j_2 thirteenthFieldAccessorTable;

	/**
	 * UploadSampleResponseデータ参照インターフェース
	 */
	public interface UploadSampleResponseOrBuilder extends F_2 {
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

		TrackSampleResponse getTrackSampleResponse();

		TrackSampleResponseOrBuilder getTrackSampleResponseOrBuilder();

		@Override
		Q_2 getUnknownFields();

		@Override
		boolean hasField(s0.j_2.g_2 field);

		boolean hasOneof(s0.j_2.k_2 oneof);

		boolean hasTrackSampleResponse();

		@Override
		boolean isInitialized();
	}

	/**
	 * UploadSampleRequestレスポンスメッセージのデータ保持クラス
	 */
	public static final class UploadSampleResponse extends r_2 implements UploadSampleResponseOrBuilder {
		/**
		 * Built with the no-init constructor, which leaves trackSampleResponse_ null; the static
		 * block below fills it in.
		 */
		private static final UploadSampleResponse DEFAULT_INSTANCE = new UploadSampleResponse(true);

		//TrackSampleResponseのフィールド番号
		public static final int TRACK_SAMPLE_RESPONSE_FIELD_NUMBER = 1;

		// ストリームから当クラスを読み込むパーサ
		public static I_2 PARSER = new s0.c_2() {
			// Each call to i makes a new message through the streaming constructor, passing along
			// the input and the extension registry.
			@Override
			public UploadSampleResponse i(s0.g_2 input, p_2 extensionRegistry) {
				return new UploadSampleResponse(input, extensionRegistry);
			}
		};

		//TrackSampleResponseオブジェクト
		private TrackSampleResponse trackSampleResponse_;

		/**
		 * Bit 1 is set when trackSampleResponse_ was read or set explicitly;
		 * hasTrackSampleResponse, getSerializedSize and writeTo all test it.
		 */
		private int bitField0_;
		/**
		 * -1 means not yet computed; isInitialized replaces it with 1 on its first call.
		 */
		private byte memoizedIsInitialized;
		/**
		 * -1 means the size has not been computed yet; any real size, including 0, is cached as
		 * is.
		 */
		private int memoizedSerializedSize;
		private final Q_2 unknownFields;

		static {
			// Without this, getTrackSampleResponse on the default instance would return null
			// instead of the nested default.
			DEFAULT_INSTANCE.initFields();
		}

		/**
		 * 入力ストリームからUploadSampleResponseを読み込み、bit操作で対象項目をセットする。
		 *
		 * @param input 入力ストリーム
		 *
		 * @param extensionRegistry 拡張レジストリ
		 *
		 * @throws t_2 読み込みに失敗した場合
		 */
		private UploadSampleResponse(s0.g_2 input, p_2 extensionRegistry) {
			// 各項目の初期値を設定する
			this.memoizedIsInitialized = -1;
			// Both memo fields start at -1 so the first getSerializedSize and isInitialized calls
			// compute their value.
			this.memoizedSerializedSize = -1;

			try {
				// Runs before reading so that a stream without the field leaves the nested default
				// in place, not null.
				this.initFields();
				Q_2.b_2 unknownFieldsBuilder = Q_2.e();

				try {
					// 入力から項目を取得してデータ値を格納する
					boolean done = false;

					while(true){
						// タグ値を取得して各項目の処理を実行する
						while(done == false) {
							// Each value returned by M() selects a branch; the inner loop runs
							// until a branch sets done.
							int tag = input.M();
							switch(tag) {
								// A value of 0 ends reading.
								case 0:{
									done = true;
									break;
								}
								// 10値の時の処理
								case 10:{
									// If the field was already read once, the earlier value's
									// builder is kept so that the new occurrence is merged into it
									// rather than replacing it.
									TrackSampleResponse.Builder subBuilder = null;
									if ((this.bitField0_ & 1) == 1) {
										subBuilder = this.trackSampleResponse_.toBuilder();
									}

									this.trackSampleResponse_ =
											(TrackSampleResponse) input.w(TrackSampleResponse.PARSER, extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(this.trackSampleResponse_);
										this.trackSampleResponse_ = subBuilder.buildPartial();
									}

									// Marks the field present whether it came from a single
									// occurrence or a merge.
									this.bitField0_ |= 1;
									break;
								}
								default:{
									// Any other value goes to t together with the unknown-field
									// builder; reading stops when t returns false.
									if (!this.t(input, unknownFieldsBuilder, extensionRegistry, tag)) {
										done = true;
									}
								}
							}
						}

						// Leaves the constructor once done is set; the finally block still runs
						// first.
						return;
					}
				} catch (t_2 e) {
					// Before rethrowing, i(this) is applied to the read error with the partly
					// built message.
					throw e.i(this);
				} catch (IOException e) {
					// Wraps a plain IOException in t_2 with the same message, so callers see a
					// single exception type.
					throw (new t_2(e.getMessage())).i(this);
				} finally {
					// Runs on success and on failure, so the final unknownFields is always
					// assigned before the constructor exits.
					this.unknownFields = unknownFieldsBuilder.build();
					this.r();
				}
			} catch (Throwable undeclared) {
				// Passes any throwable on unchanged without declaring it, through the generic
				// rethrow$ helper.
				throw rethrow$(undeclared);
			}
		}

		/**
		 * UploadSampleResponseクラス定義のbuilder設定
		 *
		 * @param builder builder
		 */
		private UploadSampleResponse(r_2.d_2 builder) {
			// Takes the unknown fields from the builder; buildPartial assigns the field value and
			// the presence bit afterwards.
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
			this.unknownFields = builder.getUnknownFields();
		}

		private UploadSampleResponse(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
			// Used only for DEFAULT_INSTANCE: it sets no field, and its unknown fields come from
			// Q_2.c().
			this.unknownFields = Q_2.c();
		}

		/**
		 * UploadSampleResponseクラス定義デフォルトインスタンス値
		 *
		 * @return デフォルトインスタンス値
		 */
		public static UploadSampleResponse getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final s0.j_2.b_2 getDescriptor() {
			return audioRefDescriptor;
		}

		/**
		 * 新規builder生成定義
		 *
		 * @return builder
		 */
		public static Builder newBuilder() {
			return Builder.create();
		}

		/**
		 * 新規UploadSampleResponseクラス定義のbuilder生成定義
		 *
		 * @param prototype UploadSampleResponseクラス
		 *
		 * @return builder
		 */
		public static Builder newBuilder(UploadSampleResponse prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Each parse helper calls a different PARSER entry point for its input kind and casts the
		 * result; a failure surfaces as t_2.
		 */
		public static UploadSampleResponse parseDelimitedFrom(InputStream input) throws t_2 {
			return (UploadSampleResponse) PARSER.f(input);
		}

		public static UploadSampleResponse parseDelimitedFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
			return (UploadSampleResponse) PARSER.d(input, extensionRegistry);
		}

		public static UploadSampleResponse parseFrom(s0.f_2 data) throws t_2 {
			return (UploadSampleResponse) PARSER.h(data);
		}

		public static UploadSampleResponse parseFrom(s0.f_2 data, p_2 extensionRegistry) throws t_2 {
			return (UploadSampleResponse) PARSER.k(data, extensionRegistry);
		}

		public static UploadSampleResponse parseFrom(InputStream input) throws t_2 {
			return (UploadSampleResponse) PARSER.c(input);
		}

		public static UploadSampleResponse parseFrom(InputStream input, p_2 extensionRegistry) throws t_2 {
			return (UploadSampleResponse) PARSER.b(input, extensionRegistry);
		}

		public static UploadSampleResponse parseFrom(s0.g_2 input) throws t_2 {
			return (UploadSampleResponse) PARSER.g(input);
		}

		public static UploadSampleResponse parseFrom(s0.g_2 input, p_2 extensionRegistry) throws t_2 {
			return (UploadSampleResponse) PARSER.j(input, extensionRegistry);
		}

		public static UploadSampleResponse parseFrom(byte[] data) throws t_2 {
			return (UploadSampleResponse)PARSER.a(data);
		}

		public static UploadSampleResponse parseFrom(byte[] data, p_2 extensionRegistry) throws t_2 {
			return (UploadSampleResponse) PARSER.e(data, extensionRegistry);
		}

		/**
		 * 各フィールド値にデフォルト値をセットする 。
		 */
		private void initFields() {
			this.trackSampleResponse_ = TrackSampleResponse.getDefaultInstance();
		}

		@Override
		public UploadSampleResponse getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public C_2 getDefaultInstanceForType_2() {
			return getDefaultInstanceForType();
		}

		public I_2 getParserForType() {
			return PARSER;
		}

		/**
		 * 指定したメッセージのシリアル化されたサイズを返します。 通常、この呼び出しにより、メッセージのサイズが計算されます(計算結果がキャッシュされていない場合)。
		 * そのため、シリアル化は、このメッセージのサイズを調べ、またシリアル化を実行するという 通常の2段構えになっているわけではありません。
		 */
		@Override
		public int getSerializedSize() {
			// Returns the cached size when it is not -1. Otherwise it adds the encoded size of
			// field 1, if bit 1 is set, to the unknown fields' size and caches the total.
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += s0.h_2.z(1, this.trackSampleResponse_);
				}

				size += this.getUnknownFields().getSerializedSize();
				this.memoizedSerializedSize = size;
				return size;
			}
		}

		@Override
		public TrackSampleResponse getTrackSampleResponse() {
			return this.trackSampleResponse_;
		}

		@Override
		public TrackSampleResponseOrBuilder getTrackSampleResponseOrBuilder() {
			return this.trackSampleResponse_;
		}

		@Override
		public final Q_2 getUnknownFields() {
			return this.unknownFields;
		}

		@Override
		public boolean hasTrackSampleResponse() {
			return (this.bitField0_ & 1) == 1;
		}

		/**
		 * 初期化済みかを返す
		 *
		 * @return 初期化済みならtrue
		 */
		@Override
		public final boolean isInitialized() {
			// No field is checked: a value of -1 becomes 1 and the result is true.
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			} else if (isInitialized == 0) {
				return false;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		public C_2.a_2 newBuilderForType_2() {
			return newBuilderForType();
		}

		/**
		 * フィールドアクセサテーブルを返す
		 *
		 * @return フィールドアクセサテーブル
		 */
		@Override
		protected r_2.j_2 o() {
			// Uses the same accessor lookup as the builder's h(), with the same message/builder
			// class pair.
			return Upload.audioRefFieldAccessor.e(UploadSampleResponse.class, Builder.class);
		}

		@Override
		public Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * The numbered variants such as toBuilder_2, clear_2 or clone_5 return the same object
		 * under the library's interface types.
		 */
		public B_2.a_2 toBuilder_2() {
			return toBuilder();
		}

		/**
		 * 指定したメッセージの書き込みを CodedOutputStream ラッパーを使ってストリームに送信します。
		 * <p>
		 * このメソッドを呼び出す場合、まず getSerializedSize() を 呼び出さないと正常に動作しないことがあります。
		 * このメッセージの各サブメッセージはシリアル化した後にはサイズがキャッシュされます。
		 *
		 * @param output CodedOutputStream
		 *
		 * @throws IOException
		 */
		@Override
		public void writeTo(s0.h_2 output) throws IOException {
			// Called first so that the sizes are cached before anything is written.
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				// The field is written under number 1, and only when its presence bit is set; the
				// unknown fields follow.
				output.t0(1, this.trackSampleResponse_);
			}

			this.getUnknownFields().writeTo(output);
		}

		@Override
		protected Builder s(r_2.e_2 parent) {
			return new Builder(parent);
		}

		// 宣言されていない検査例外をそのまま送出する
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// T is inferred at the call site as an unchecked type, so a checked exception passes
			// through without a throws clause; the return type lets callers write "throw
			// rethrow$(...)".
			throw (T) thrown;
		}

		/**
		 * UploadSampleResponseクラス定義のbuilder生成
		 */
		public static final class Builder extends r_2.d_2 implements UploadSampleResponseOrBuilder {

			/**
			 * TrackSampleResponseクラス定義書き込み用フラグ
			 */
			private int bitField0_;

			/**
			 * TrackSampleResponseクラス定義のbuilderのフィールド設定
			 */
			private TrackSampleResponse trackSampleResponse_ =TrackSampleResponse.getDefaultInstance();

			/**
			 * Stays null until getTrackSampleResponseFieldBuilder creates it. From then on it
			 * holds the value and trackSampleResponse_ is null, so every accessor below branches
			 * on which of the two is active.
			 */
			private M_2 trackSampleResponseBuilder_;

			/**
			 * UploadSampleRequestレスポンスメッセージクラス定義イニシャライザ
			 */
			private Builder() {
				// Creates the field builder eagerly when r_2.g is set; otherwise it is created on
				// first use.
				this.maybeForceBuilderInitialization();
			}

			/**
			 * UploadSampleRequestレスポンスメッセージクラス定義カスタムイニシャライザ
			 *
			 * @param parent e_2定義
			 */
			private Builder(r_2.e_2 parent) {
				super(parent);
				this.maybeForceBuilderInitialization();
			}

			/**
			 * UploadSampleRequestレスポンスメッセージクラス定義のディスクリプタ取得メソッド
			 *
			 * @return b_2定義
			 */
			public static final s0.j_2.b_2 getDescriptor() {
				return Upload.audioRefDescriptor;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * TrackSampleResponseクラス定義のbuilderのgetterメソッド
			 *
			 * @return M_2定義
			 */
			private M_2 getTrackSampleResponseFieldBuilder() {
				if (this.trackSampleResponseBuilder_ == null) {
					// Moves the current value into the new M_2 and clears the plain field, so the
					// value is held in one place.
					this.trackSampleResponseBuilder_ = new M_2(this.getTrackSampleResponse(), this.g(), this.k());
					this.trackSampleResponse_ = null;
				}

				return this.trackSampleResponseBuilder_;
			}

			/**
			 * TrackSampleResponseクラス定義書き込み準備
			 */
			private void maybeForceBuilderInitialization() {
				if (r_2.g) {
					this.getTrackSampleResponseFieldBuilder();
				}

			}

			@Override
			public UploadSampleResponse build() {
				// Returns the buildPartial result after the isInitialized check; the s0.a_2.a_3.c
				// path is taken when the check fails.
				UploadSampleResponse result = this.buildPartial();
				if (result.isInitialized()) {
					return result;
				} else {
					throw s0.a_2.a_3.c(result);
				}
			}

			@Override
			public UploadSampleResponse buildPartial() {
				UploadSampleResponse result = new UploadSampleResponse(this);
				int fromBitField0_ = this.bitField0_;
				// Copies bit 1 alone. For example, a builder with bitField0_ = 1 gives a message
				// whose hasTrackSampleResponse is true, and with 0 it gives false.
				int toBitField0_ = 1;
				if ((fromBitField0_ & 1) != 1) {
					toBitField0_ = 0;
				}

				// The value is copied even when the bit is clear; in that case it is whatever the
				// builder holds, the default unless it was set without the bit.
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				if (fieldBuilder == null) {
					result.trackSampleResponse_ = this.trackSampleResponse_;
				} else {
					result.trackSampleResponse_ = (TrackSampleResponse) fieldBuilder.b();
				}

				result.bitField0_ = toBitField0_;
				// Called after the result is complete, on every buildPartial.
				this.m();
				return result;
			}

			public C_2 buildPartial_2() {
				return buildPartial();
			}

			@Override
			public Builder clear() {
				// Resets the shared builder state first, then puts the field back to its default
				// in whichever holder is active, and drops the presence bit.
				super.clear();
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				if (fieldBuilder == null) {
					this.trackSampleResponse_ = TrackSampleResponse.getDefaultInstance();
				} else {
					fieldBuilder.c();
				}

				this.bitField0_ &= ~1;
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

			public Builder clearTrackSampleResponse() {
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				if (fieldBuilder == null) {
					this.trackSampleResponse_ = TrackSampleResponse.getDefaultInstance();
					// Called when the plain field changes; the field-builder branch makes no such
					// call here.
					this.n();
				} else {
					fieldBuilder.c();
				}

				this.bitField0_ &= ~1;
				return this;
			}

			@Override
			public Builder clone() {
				// Copies by building a partial message and merging it into a new builder, so the
				// presence bit and the value carry over under mergeFrom's rules.
				return create().mergeFrom(this.buildPartial());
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

			/**
			 * メッセージクラス定義のデフォルトインスタンス取得
			 *
			 * @return デフォルトインスタンス
			 */
			@Override
			public UploadSampleResponse getDefaultInstanceForType() {
				return UploadSampleResponse.getDefaultInstance();
			}

			@Override
			public C_2 getDefaultInstanceForType_2() {
				return getDefaultInstanceForType();
			}

			/**
			 * メッセージ定義ディスクリプタ取得
			 *
			 * @return ディスクリプタ
			 */
			@Override
			public s0.j_2.b_2 getDescriptorForType() {
				return Upload.audioRefDescriptor;
			}

			@Override
			public TrackSampleResponse getTrackSampleResponse() {
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				// Reads from the field builder once one exists, because trackSampleResponse_ is
				// null from then on.
				return fieldBuilder == null ? this.trackSampleResponse_ : (TrackSampleResponse) fieldBuilder.f();
			}

			public TrackSampleResponse.Builder getTrackSampleResponseBuilder() {
				// Sets presence before handing out the nested builder, so calling this marks the
				// field as set even if the builder is never changed.
				this.bitField0_ |= 1;
				this.n();
				// Creates the field builder if needed, which moves the current value out of
				// trackSampleResponse_.
				return (TrackSampleResponse.Builder) this.getTrackSampleResponseFieldBuilder().e();
			}

			@Override
			public TrackSampleResponseOrBuilder getTrackSampleResponseOrBuilder() {
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				return fieldBuilder != null ? (TrackSampleResponseOrBuilder) fieldBuilder.g() : this.trackSampleResponse_;
			}

			/**
			 * フィールドアクセサテーブルを返す
			 *
			 * @return フィールドアクセサテーブル
			 */
			@Override
			protected r_2.j_2 h() {
				return Upload.audioRefFieldAccessor.e(UploadSampleResponse.class, Builder.class);
			}

			@Override
			public boolean hasTrackSampleResponse() {
				return (this.bitField0_ & 1) == 1;
			}

			@Override
			public final boolean isInitialized() {
				// Has no required fields to check, so it always returns true.
				return true;
			}

			public Builder mergeFrom(UploadSampleResponse other) {
				// Merging the default instance itself, compared by identity, changes nothing.
				if (other == UploadSampleResponse.getDefaultInstance()) {
					return this;
				} else {
					// An absent field in other leaves this builder's field as it is; unknown
					// fields are always merged.
					if (other.hasTrackSampleResponse()) {
						this.mergeTrackSampleResponse(other.getTrackSampleResponse());
					}

					this.mergeUnknownFields_2(other.getUnknownFields());
					return this;
				}
			}

			@Override
			public Builder mergeFrom( B_2 other) {
				// Another UploadSampleResponse goes to the typed merge; any other message goes to
				// the superclass merge.
				if (other instanceof UploadSampleResponse) {
					return this.mergeFrom((UploadSampleResponse) other);
				} else {
					super.mergeFrom_14(other);
					return this;
				}
			}

			@Override
			public Builder mergeFrom(s0.g_2 input, p_2 extensionRegistry) {
				try {
					UploadSampleResponse parsedMessage = null;

					try {
						// パーサの宣言にない例外型を捕捉可能にするための記述
						if (false) {
							throw (t_2) null;
						}
						// If parsing fails, the value e.a() returns is kept, merged in the finally
						// block when it is not null, and then the exception is thrown.
						parsedMessage = (UploadSampleResponse) UploadSampleResponse.PARSER.i(input, extensionRegistry);
					} catch (t_2 e) {
						parsedMessage = (UploadSampleResponse) e.a();
						throw e;
					} finally {
						if (parsedMessage != null) {
							this.mergeFrom(parsedMessage);
						}

					}

					return this;
				} catch (Throwable undeclared) {
					throw rethrow$(undeclared);
				}
			}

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

			public Builder mergeTrackSampleResponse(TrackSampleResponse value) {
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				if (fieldBuilder == null) {
					// Merges into the current value only when it is set and not the default
					// instance. Otherwise value replaces it; for example, with bit 1 clear the
					// argument is stored as given.
					if ((this.bitField0_ & 1) == 1 &&
						this.trackSampleResponse_ != TrackSampleResponse.getDefaultInstance()) {
						this.trackSampleResponse_ = TrackSampleResponse.newBuilder(this.trackSampleResponse_).mergeFrom(value).buildPartial();
					} else {
						this.trackSampleResponse_ = value;
					}

					this.n();
				} else {
					// With a field builder active, h(value) receives the value instead.
					fieldBuilder.h(value);
				}

				this.bitField0_ |= 1;
				return this;
			}

			public Builder setTrackSampleResponse(TrackSampleResponse.Builder builderForValue) {
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				if (fieldBuilder == null) {
					// The given builder is built with build(), and the presence bit is set in both
					// branches.
					this.trackSampleResponse_ = builderForValue.build();
					this.n();
				} else {
					fieldBuilder.j(builderForValue.build());
				}

				this.bitField0_ |= 1;
				return this;
			}

			public Builder setTrackSampleResponse(TrackSampleResponse value) {
				M_2 fieldBuilder = this.trackSampleResponseBuilder_;
				if (fieldBuilder == null) {
					// Rejects null here; in the field-builder branch, j(value) receives the value
					// unchecked.
					if (value == null) {
						throw new NullPointerException();
					}

					this.trackSampleResponse_ = value;
					this.n();
				} else {
					fieldBuilder.j(value);
				}

				this.bitField0_ |= 1;
				return this;
			}

			// 宣言されていない検査例外をそのまま送出する
			private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}
	}

}
