/*
 * Parses, holds and re-encodes one protobuf message, UploadResponse, together with the static
 * descriptor slots it relies on. PARSER calls the private parsing constructor, which reads tags
 * until input ends and fills one field per known tag. Each stored field also sets a bit in
 * bitField. getSerializedSize and writeTo then emit just the fields whose bit is set, in
 * field-number order, followed by the unknown fields kept from parsing. The two nested enums map
 * wire numbers to constants and return null for unlisted numbers, which the parser routes into the
 * unknown fields instead of failing.
 */
package jp.co.calvero.protobuf;

import java.io.IOException;
import java.io.InputStream;

import s0.I_2;
import s0.J_2;
import s0.Q_2;
import s0.c_2;
import s0.f_2;
import s0.g_2;
import s0.h_2;
import s0.p_2;
import s0.r_2;
import s0.s_2;
import s0.t_2;

public final class Upload {

	/**
	 * Descriptor slots. Slots 1 to 10 each pair with the accessor table declared after them, while
	 * slots 11 to 14 have no table.
	 */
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
	private static final s0.j_2.b_2 messageDescriptor13;
	private static final s0.j_2.b_2 messageDescriptor14;
	/**
	 * UploadResponse.getDescriptor returns this. The nested enums read elements 0 and 1 of its o()
	 * result, so ResponseType must stay first and AuthStatus second there.
	 */
	private static final s0.j_2.b_2 uploadResponseDescriptor;
	/**
	 * Not final; o() passes UploadResponse.class and Builder.class to e on it each time it is
	 * called.
	 */
	private static r_2.j_2 uploadResponseFieldAccessorTable;

	/**
	 * Protobuf type {@code UploadResponse}
	 */
	public static final class UploadResponse extends r_2 implements
			UploadResponseOrBuilder {
		// Use UploadResponse.newBuilder() to construct.
		private UploadResponse(final r_2.d_2 builder) {
			super(builder);
			// Unknown fields come from the builder so that writeTo re-emits them after the known
			// fields.
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Used only by the static block for the default instance; fields stay null until
		 * initFields runs there.
		 */
		private UploadResponse(final boolean noInit) {
			this.unknownFields = Q_2.c();
		}

		/**
		 * Parsing constructor reached through PARSER.i. Fields get their defaults first, so any
		 * field absent from the input still reads as a default rather than null.
		 */
		private UploadResponse(final g_2 input,
				final p_2 extensionRegistry) {
			try {
				initFields();
				final Q_2.b_2 unknownFieldsBuilder = Q_2.e();
				boolean done = false;
				while (!done) {
					try {
						try {
							// Each tag is fieldNumber << 3 | wireType, so 8 is field 1 as a varint
							// (1 << 3 | 0) and 18 is field 2 length-delimited (2 << 3 | 2); a tag
							// of 0 ends the loop.
							final int tag = input.M();
							if (tag != 0) {
								if (tag == 8) {
									final int rawValue = input.p();
									final ResponseType value = ResponseType.valueOf(rawValue);
									// An unlisted number, such as raw 42, gives null. It is kept
									// under field 1 in the unknown fields, bit 0x1 stays clear and
									// responseType keeps METADATA_RESPONSE.
									if (value == null) {
										unknownFieldsBuilder.n(1, rawValue);
										continue;
									}
									this.bitField |= 0x00000001;
									this.responseType = value;
									continue;
								}
								if (tag == 18) {
									UploadMetadataResponse.Builder subBuilder = null;
									// If field 2 already appeared, the new message is merged into
									// the earlier one through a builder instead of replacing it,
									// so repeated occurrences combine.
									if ((this.bitField & 0x00000002) == 0x00000002) {
										subBuilder = this.metadataResponse.toBuilder();
									}
									this.metadataResponse = (UploadMetadataResponse) input.w(
											UploadMetadataResponse.PARSER, extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(this.metadataResponse);
										this.metadataResponse = subBuilder.buildPartial();
									}
									this.bitField |= 0x00000002;
									continue;
								}
								if (tag == 26) {
									PlaylistResponse.Builder subBuilder = null;
									// Field 3 follows the same merge rule as field 2, keyed on bit
									// 0x4.
									if ((this.bitField & 0x00000004) == 0x00000004) {
										subBuilder = this.playlistResponse.toBuilder();
									}
									this.playlistResponse = (PlaylistResponse) input.w(
											PlaylistResponse.PARSER, extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(this.playlistResponse);
										this.playlistResponse = subBuilder.buildPartial();
									}
									this.bitField |= 0x00000004;
									continue;
								}
								if (tag == 34) {
									PlaylistEntryResponse.Builder subBuilder = null;
									// Field 4 also merges repeated occurrences, keyed on bit 0x8.
									if ((this.bitField & 0x00000008) == 0x00000008) {
										subBuilder = this.playlistEntryResponse.toBuilder();
									}
									this.playlistEntryResponse = (PlaylistEntryResponse) input.w(
											PlaylistEntryResponse.PARSER, extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(this.playlistEntryResponse);
										this.playlistEntryResponse = subBuilder.buildPartial();
									}
									this.bitField |= 0x00000008;
									continue;
								}
								if (tag == 42) {
									UploadSampleResponse.Builder subBuilder = null;
									// Field 5 merges in the same way, keyed on bit 0x10.
									if ((this.bitField & 0x00000010) == 0x00000010) {
										subBuilder = this.sampleResponse.toBuilder();
									}
									this.sampleResponse = (UploadSampleResponse) input.w(
											UploadSampleResponse.PARSER, extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(this.sampleResponse);
										this.sampleResponse = subBuilder.buildPartial();
									}
									this.bitField |= 0x00000010;
									continue;
								}
								// Tag 58 is field 7 (7 << 3 | 2). Field 6 has no case, so its key
								// 50 falls to t below like any other unmatched tag.
								if (tag == 58) {
									GetJobsResponse.Builder subBuilder = null;
									if ((this.bitField & 0x00000020) == 0x00000020) {
										subBuilder = this.getJobsResponse.toBuilder();
									}
									this.getJobsResponse = (GetJobsResponse) input.w(
											GetJobsResponse.PARSER, extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(this.getJobsResponse);
										this.getJobsResponse = subBuilder.buildPartial();
									}
									this.bitField |= 0x00000020;
									continue;
								}
								// Tag 66 is field 8 (8 << 3 | 2), merged like the other message
								// fields under bit 0x40.
								if (tag == 66) {
									ClientStateResponse.Builder subBuilder = null;
									if ((this.bitField & 0x00000040) == 0x00000040) {
										subBuilder = this.clientStateResponse.toBuilder();
									}
									this.clientStateResponse = (ClientStateResponse) input.w(
											ClientStateResponse.PARSER, extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(this.clientStateResponse);
										this.clientStateResponse = subBuilder.buildPartial();
									}
									this.bitField |= 0x00000040;
									continue;
								}
								// Tag 88 is field 11 (11 << 3 | 0). Numbers outside 8 to 15 are
								// kept as unknown field 11 and leave bit 0x80 clear.
								if (tag == 88) {
									final int rawValue = input.p();
									final AuthStatus value = AuthStatus.valueOf(rawValue);
									if (value == null) {
										unknownFieldsBuilder.n(11, rawValue);
										continue;
									}
									this.bitField |= 0x00000080;
									this.authStatus = value;
									continue;
								}
								// Unmatched tags go to t with the unknown field builder. The loop
								// continues only when t returns true; otherwise it ends as if
								// input were exhausted.
								if (t(input, unknownFieldsBuilder, extensionRegistry, tag)) {
									continue;
								}
							}
							done = true;
						} catch (final t_2 e) {
							throw e.i(this);
						} catch (final IOException e) {
							throw new t_2(e.getMessage()).i(this);
						}
					} catch (final Throwable e) {
						this.unknownFields = unknownFieldsBuilder.build();
						r();
						throw e;
					}
				}
				// Normal end of input: the same two steps as the failure path, in the same order.
				this.unknownFields = unknownFieldsBuilder.build();
				r();
			} catch (final Throwable thrown) {
				// sneakyThrow lets a checked exception pass out of a constructor that declares
				// none.
				throw sneakyThrow(thrown);
			}
		}

		/**
		 * Defaults used by both the parser and the default instance. responseType starts at
		 * METADATA_RESPONSE (number 1) and authStatus at OK (number 8), and getters return these
		 * whenever the matching has method is false.
		 */
		private void initFields() {
			this.responseType = ResponseType.METADATA_RESPONSE;
			this.metadataResponse = UploadMetadataResponse.getDefaultInstance();
			this.playlistResponse = PlaylistResponse.getDefaultInstance();
			this.playlistEntryResponse = PlaylistEntryResponse.getDefaultInstance();
			this.sampleResponse = UploadSampleResponse.getDefaultInstance();
			this.getJobsResponse = GetJobsResponse.getDefaultInstance();
			this.clientStateResponse = ClientStateResponse.getDefaultInstance();
			this.authStatus = AuthStatus.OK;
		}

		public static UploadResponse getDefaultInstance() {
			return defaultInstance;
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public static final s0.j_2.b_2 getDescriptor() {
			return Upload.uploadResponseDescriptor;
		}

		/**
		 * Copies prototype into a fresh builder by merging, so the builder starts with the
		 * prototype's set fields.
		 */
		public static Builder newBuilder(final UploadResponse prototype) {
			return UploadResponse.newBuilder().mergeFrom(prototype);
		}

		/**
		 * Every parse overload delegates to PARSER, differing only in input form and whether an
		 * extension registry is passed, and casts the result to UploadResponse.
		 */
		public static UploadResponse parseDelimitedFrom(final InputStream input)
				throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.f(input);
		}

		public static UploadResponse parseDelimitedFrom(final InputStream input,
				final p_2 extensionRegistry) throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.d(input, extensionRegistry);
		}

		public static UploadResponse parseFrom(final f_2 data) throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.h(data);
		}

		public static UploadResponse parseFrom(final f_2 data,
				final p_2 extensionRegistry) throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.k(data, extensionRegistry);
		}

		public static UploadResponse parseFrom(final g_2 input) throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.g(input);
		}

		public static UploadResponse parseFrom(final g_2 input,
				final p_2 extensionRegistry) throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.j(input, extensionRegistry);
		}

		public static UploadResponse parseFrom(final InputStream input)
				throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.c(input);
		}

		public static UploadResponse parseFrom(final InputStream input,
				final p_2 extensionRegistry) throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.b(input, extensionRegistry);
		}

		public static UploadResponse parseFrom(final byte[] data)
				throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.a(data);
		}

		public static UploadResponse parseFrom(final byte[] data,
				final p_2 extensionRegistry) throws t_2 {
			return (UploadResponse) UploadResponse.PARSER.e(data, extensionRegistry);
		}

		public I_2 getParserForType() {
			return UploadResponse.PARSER;
		}

		/**
		 * Presence bits: 0x1 responseType, 0x2 metadataResponse, 0x4 playlistResponse, 0x8
		 * playlistEntryResponse, 0x10 sampleResponse, 0x20 getJobsResponse, 0x40
		 * clientStateResponse, 0x80 authStatus. Only the parsing constructor sets them here.
		 */
		private int bitField;

		/**
		 * -1 means not yet computed; isInitialized stores 1 on its first call.
		 */
		private byte memoizedIsInitialized = -1;

		/**
		 * -1 means not yet computed; getSerializedSize fills it on first use and never clears it.
		 */
		private int memoizedSerializedSize = -1;

		private ResponseType responseType;

		private UploadMetadataResponse metadataResponse;

		private PlaylistResponse playlistResponse;

		private PlaylistEntryResponse playlistEntryResponse;

		private UploadSampleResponse sampleResponse;

		private GetJobsResponse getJobsResponse;

		private ClientStateResponse clientStateResponse;

		private AuthStatus authStatus;

		private static final UploadResponse defaultInstance;
		/**
		 * Public, static and not final; its i method builds each message through the parsing
		 * constructor.
		 */
		public static I_2 PARSER = new c_2() {
			@Override
			public UploadResponse i(final g_2 input,
					final p_2 extensionRegistry) {
				return new UploadResponse(input, extensionRegistry);
			}
		};
		private final Q_2 unknownFields;

		/**
		 * Creates a builder attached to parent.
		 */
		@Override
		protected Builder s(final r_2.e_2 parent) {
			return new Builder(parent);
		}

		@Override
		public AuthStatus getAuthStatus() {
			return this.authStatus;
		}

		@Override
		public ClientStateResponse getClientstateResponse() {
			return this.clientStateResponse;
		}

		@Override
		public ClientStateResponseOrBuilder getClientstateResponseOrBuilder() {
			// Returns the same object as getClientstateResponse, since a built message serves as
			// its own OrBuilder view; the other OrBuilder getters do the same.
			return this.clientStateResponse;
		}

		@Override
		public UploadResponse getDefaultInstanceForType() {
			return UploadResponse.defaultInstance;
		}

		@Override
		public GetJobsResponse getGetjobsResponse() {
			return this.getJobsResponse;
		}

		@Override
		public GetJobsResponseOrBuilder getGetjobsResponseOrBuilder() {
			return this.getJobsResponse;
		}

		@Override
		public UploadMetadataResponse getMetadataResponse() {
			return this.metadataResponse;
		}

		@Override
		public UploadMetadataResponseOrBuilder getMetadataResponseOrBuilder() {
			return this.metadataResponse;
		}

		@Override
		public PlaylistEntryResponse getPlaylistEntryResponse() {
			return this.playlistEntryResponse;
		}

		@Override
		public PlaylistEntryResponseOrBuilder getPlaylistEntryResponseOrBuilder() {
			return this.playlistEntryResponse;
		}

		@Override
		public PlaylistResponse getPlaylistResponse() {
			return this.playlistResponse;
		}

		@Override
		public PlaylistResponseOrBuilder getPlaylistResponseOrBuilder() {
			return this.playlistResponse;
		}

		@Override
		public ResponseType getResponseType() {
			return this.responseType;
		}

		@Override
		public UploadSampleResponse getSampleResponse() {
			return this.sampleResponse;
		}

		@Override
		public UploadSampleResponseOrBuilder getSampleResponseOrBuilder() {
			return this.sampleResponse;
		}

		@Override
		public int getSerializedSize() {
			// The cached size is reused as long as it is not -1. Nothing here resets it, so the
			// fields must not change after the first call.
			final int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}

			int size_ = 0;
			// Only set bits contribute. For example, bitField 0x81 counts just responseType under
			// field 1 and authStatus under field 11, plus the unknown fields.
			if ((this.bitField & 0x00000001) == 0x00000001) {
				size_ += h_2.i(1, this.responseType.getNumber());
			}
			if ((this.bitField & 0x00000002) == 0x00000002) {
				size_ += h_2.z(2, this.metadataResponse);
			}
			if ((this.bitField & 0x00000004) == 0x00000004) {
				size_ += h_2.z(3, this.playlistResponse);
			}
			if ((this.bitField & 0x00000008) == 0x00000008) {
				size_ += h_2.z(4, this.playlistEntryResponse);
			}
			if ((this.bitField & 0x00000010) == 0x00000010) {
				size_ += h_2.z(5, this.sampleResponse);
			}
			if ((this.bitField & 0x00000020) == 0x00000020) {
				// Field 7 follows field 5 here; the numbering skips 6 in the same way as the
				// parser and writeTo.
				size_ += h_2.z(7, this.getJobsResponse);
			}
			if ((this.bitField & 0x00000040) == 0x00000040) {
				size_ += h_2.z(8, this.clientStateResponse);
			}
			if ((this.bitField & 0x00000080) == 0x00000080) {
				size_ += h_2.i(11, this.authStatus.getNumber());
			}
			// Unknown fields are included so the total matches everything writeTo emits.
			size_ += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size_;
			return size_;
		}

		@Override
		public final Q_2 getUnknownFields() {
			return this.unknownFields;
		}

		@Override
		public boolean hasAuthStatus() {
			return (this.bitField & 0x00000080) == 0x00000080;
		}

		@Override
		public boolean hasClientstateResponse() {
			return (this.bitField & 0x00000040) == 0x00000040;
		}

		@Override
		public boolean hasGetjobsResponse() {
			return (this.bitField & 0x00000020) == 0x00000020;
		}

		@Override
		public boolean hasMetadataResponse() {
			return (this.bitField & 0x00000002) == 0x00000002;
		}

		@Override
		public boolean hasPlaylistEntryResponse() {
			return (this.bitField & 0x00000008) == 0x00000008;
		}

		@Override
		public boolean hasPlaylistResponse() {
			return (this.bitField & 0x00000004) == 0x00000004;
		}

		@Override
		public boolean hasResponseType() {
			return (this.bitField & 0x00000001) == 0x00000001;
		}

		@Override
		public boolean hasSampleResponse() {
			return (this.bitField & 0x00000010) == 0x00000010;
		}

		@Override
		protected r_2.j_2 o() {
			// A new table is derived on every call by applying e to this message class and its
			// Builder class.
			return Upload.uploadResponseFieldAccessorTable
					.e(UploadResponse.class, Builder.class);
		}

		@Override
		public final boolean isInitialized() {
			// No field is checked, so the first call records 1 and every call returns true.
			final byte initialized = this.memoizedIsInitialized;
			if (initialized == 1) {
				return true;
			}
			if (initialized == 0) {
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public Builder newBuilderForType() {
			return UploadResponse.newBuilder();
		}

		@Override
		public Builder toBuilder() {
			return newBuilder(this);
		}

		@Override
		public void writeTo(final h_2 output) throws IOException {
			// Called for its side effect of filling the size cache before any bytes are written;
			// the returned value is not used.
			getSerializedSize();
			if ((this.bitField & 0x00000001) == 0x00000001) {
				// Field order matches getSerializedSize: 1, 2, 3, 4, 5, 7, 8, 11, each written
				// only when its presence bit is set.
				output.g0(1, this.responseType.getNumber());
			}
			if ((this.bitField & 0x00000002) == 0x00000002) {
				output.t0(2, this.metadataResponse);
			}
			if ((this.bitField & 0x00000004) == 0x00000004) {
				output.t0(3, this.playlistResponse);
			}
			if ((this.bitField & 0x00000008) == 0x00000008) {
				output.t0(4, this.playlistEntryResponse);
			}
			if ((this.bitField & 0x00000010) == 0x00000010) {
				output.t0(5, this.sampleResponse);
			}
			if ((this.bitField & 0x00000020) == 0x00000020) {
				output.t0(7, this.getJobsResponse);
			}
			if ((this.bitField & 0x00000040) == 0x00000040) {
				output.t0(8, this.clientStateResponse);
			}
			if ((this.bitField & 0x00000080) == 0x00000080) {
				output.g0(11, this.authStatus.getNumber());
			}
			// Unknown fields go last, after every known field.
			getUnknownFields().writeTo(output);
		}

		// Rethrows any throwable unchanged without declaring it.
		private static <T extends Throwable> RuntimeException sneakyThrow(
				final Throwable thrown) throws T {
			// T erases to Throwable, so this cast does no run-time check and the original
			// throwable propagates. The RuntimeException return type lets callers write throw
			// sneakyThrow(e).
			throw (T) thrown;
		}

		/**
		 * Protobuf enum {@code AuthStatus}
		 */
		public enum AuthStatus implements J_2 {
			/**
			 * <code>OK = 8;</code>
			 */
			OK(0, 8),

			/**
			 * <code>MAX_LIMIT_REACHED = 9;</code>
			 */
			MAX_LIMIT_REACHED(1, 9),

			/**
			 * <code>CLIENT_BOUND_TO_OTHER_ACCOUNT = 10;</code>
			 */
			CLIENT_BOUND_TO_OTHER_ACCOUNT(2, 10),

			/**
			 * <code>CLIENT_NOT_AUTHORIZED = 11;</code>
			 */
			CLIENT_NOT_AUTHORIZED(3, 11),

			/**
			 * <code>MAX_PER_MACHINE_USERS_EXCEEDED = 12;</code>
			 */
			MAX_PER_MACHINE_USERS_EXCEEDED(4, 12),

			/**
			 * <code>CLIENT_PLEASE_RETRY = 13;</code>
			 */
			CLIENT_PLEASE_RETRY(5, 13),

			/**
			 * <code>NOT_SUBSCRIBED = 14;</code>
			 */
			NOT_SUBSCRIBED(6, 14),

			/**
			 * <code>INVALID_REQUEST = 15;</code>
			 */
			INVALID_REQUEST(7, 15),
			/**
			 * Each constant's first argument is its position among the descriptor values, and the
			 * second is its wire number.
			 */
			;

			/**
			 * <code>OK = 8;</code>
			 */
			public static final int OK_VALUE = 8;

			/**
			 * <code>MAX_LIMIT_REACHED = 9;</code>
			 */
			public static final int MAX_LIMIT_REACHED_VALUE = 9;

			/**
			 * <code>CLIENT_BOUND_TO_OTHER_ACCOUNT = 10;</code>
			 */
			public static final int CLIENT_BOUND_TO_OTHER_ACCOUNT_VALUE = 10;

			/**
			 * <code>CLIENT_NOT_AUTHORIZED = 11;</code>
			 */
			public static final int CLIENT_NOT_AUTHORIZED_VALUE = 11;

			/**
			 * <code>MAX_PER_MACHINE_USERS_EXCEEDED = 12;</code>
			 */
			public static final int MAX_PER_MACHINE_USERS_EXCEEDED_VALUE = 12;

			/**
			 * <code>CLIENT_PLEASE_RETRY = 13;</code>
			 */
			public static final int CLIENT_PLEASE_RETRY_VALUE = 13;

			/**
			 * <code>NOT_SUBSCRIBED = 14;</code>
			 */
			public static final int NOT_SUBSCRIBED_VALUE = 14;

			/**
			 * <code>INVALID_REQUEST = 15;</code>
			 */
			public static final int INVALID_REQUEST_VALUE = 15;

			/**
			 * index looks up this constant's value descriptor, while number is the value written
			 * on the wire; for example, OK has index 0 and number 8.
			 */
			private final int index;
			private final int number;
			/**
			 * An empty anonymous subclass, exposed only through internalGetValueMap.
			 */
			private static s_2.b_2 valueMap = new s_2.b_2() {
			};
			/**
			 * values() follows declaration order, so VALUES[i] is the constant with index i, which
			 * valueOf(desc) depends on.
			 */
			private static final AuthStatus[] VALUES = values();

			public static final s0.j_2.e_2 getDescriptor() {
				// AuthStatus is element 1 of the enum list read from the UploadResponse
				// descriptor.
				return (s0.j_2.e_2) UploadResponse.getDescriptor().o().get(1);
			}

			public static s_2.b_2 internalGetValueMap() {
				return valueMap;
			}

			/**
			 * Accepts 8 through 15 only. For example, 0 or 16 returns null, which the parser keeps
			 * as unknown field 11.
			 */
			public static AuthStatus valueOf(final int value) {
				switch (value) {
				case 8:
					return OK;
				case 9:
					return MAX_LIMIT_REACHED;
				case 10:
					return CLIENT_BOUND_TO_OTHER_ACCOUNT;
				case 11:
					return CLIENT_NOT_AUTHORIZED;
				case 12:
					return MAX_PER_MACHINE_USERS_EXCEEDED;
				case 13:
					return CLIENT_PLEASE_RETRY;
				case 14:
					return NOT_SUBSCRIBED;
				case 15:
					return INVALID_REQUEST;
				default:
					return null;
				}
			}

			public static AuthStatus valueOf(
					final s0.j_2.f_2 desc) {
				// Compares by reference, so a descriptor from another enum type is rejected even
				// when its index would fit.
				if (desc.l() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				// An index from desc.k() outside 0 to 7 throws ArrayIndexOutOfBoundsException.
				return VALUES[desc.k()];
			}

			public final s0.j_2.e_2 getDescriptorForType() {
				return getDescriptor();
			}

			@Override
			public final int getNumber() {
				return this.number;
			}

			public final s0.j_2.f_2 getValueDescriptor() {
				// Uses index, not number, to pick this constant's value descriptor, so
				// MAX_LIMIT_REACHED reads position 1 rather than 9.
				return (s0.j_2.f_2) getDescriptor().n().get(this.index);
			}

			private AuthStatus(final int index, final int value) {
				this.index = index;
				this.number = value;
			}
		}

		/**
		 * Protobuf enum {@code ResponseType}
		 */
		public enum ResponseType implements J_2 {
			/**
			 * <code>METADATA_RESPONSE = 1;</code>
			 */
			METADATA_RESPONSE(0, 1),

			/**
			 * <code>PLAYLIST_RESPONSE = 2;</code>
			 */
			PLAYLIST_RESPONSE(1, 2),

			/**
			 * <code>PLAYLIST_ENTRY_RESPONSE = 3;</code>
			 */
			PLAYLIST_ENTRY_RESPONSE(2, 3),

			/**
			 * <code>SAMPLE_RESPONSE = 4;</code>
			 */
			SAMPLE_RESPONSE(3, 4),

			/**
			 * <code>GETJOBS_RESPONSE = 5;</code>
			 */
			GETJOBS_RESPONSE(4, 5),

			/**
			 * <code>AUTH_RESPONSE = 6;</code>
			 */
			AUTH_RESPONSE(5, 6),

			/**
			 * <code>CLIENT_STATE_RESPONSE = 7;</code>
			 */
			CLIENT_STATE_RESPONSE(6, 7),

			/**
			 * <code>UPDATE_UPLOAD_STATE_RESPONSE = 8;</code>
			 */
			UPDATE_UPLOAD_STATE_RESPONSE(7, 8),

			/**
			 * <code>DELETE_UPLOAD_REQUESTED_RESPONSE = 9;</code>
			 */
			DELETE_UPLOAD_REQUESTED_RESPONSE(8, 9),
			/**
			 * Here index is always one less than number; for example, GETJOBS_RESPONSE is index 4
			 * and number 5.
			 */
			;

			/**
			 * <code>METADATA_RESPONSE = 1;</code>
			 */
			public static final int METADATA_RESPONSE_VALUE = 1;

			/**
			 * <code>PLAYLIST_RESPONSE = 2;</code>
			 */
			public static final int PLAYLIST_RESPONSE_VALUE = 2;

			/**
			 * <code>PLAYLIST_ENTRY_RESPONSE = 3;</code>
			 */
			public static final int PLAYLIST_ENTRY_RESPONSE_VALUE = 3;

			/**
			 * <code>SAMPLE_RESPONSE = 4;</code>
			 */
			public static final int SAMPLE_RESPONSE_VALUE = 4;

			/**
			 * <code>GETJOBS_RESPONSE = 5;</code>
			 */
			public static final int GETJOBS_RESPONSE_VALUE = 5;

			/**
			 * <code>AUTH_RESPONSE = 6;</code>
			 */
			public static final int AUTH_RESPONSE_VALUE = 6;

			/**
			 * <code>CLIENT_STATE_RESPONSE = 7;</code>
			 */
			public static final int CLIENT_STATE_RESPONSE_VALUE = 7;

			/**
			 * <code>UPDATE_UPLOAD_STATE_RESPONSE = 8;</code>
			 */
			public static final int UPDATE_UPLOAD_STATE_RESPONSE_VALUE = 8;

			/**
			 * <code>DELETE_UPLOAD_REQUESTED_RESPONSE = 9;</code>
			 */
			public static final int DELETE_UPLOAD_REQUESTED_RESPONSE_VALUE = 9;

			private final int index;
			/**
			 * Wire number as written by writeTo under field 1.
			 */
			private final int number;
			private static s_2.b_2 valueMap = new s_2.b_2() {
			};
			/**
			 * Ordered like the declarations, so the value descriptor index k selects VALUES[k].
			 */
			private static final ResponseType[] VALUES = values();

			public static final s0.j_2.e_2 getDescriptor() {
				// ResponseType is element 0 of the enum list read from the UploadResponse
				// descriptor.
				return (s0.j_2.e_2) UploadResponse.getDescriptor().o().get(0);
			}

			public static s_2.b_2 internalGetValueMap() {
				return valueMap;
			}

			/**
			 * Accepts 1 through 9 only. For example, 0 or 10 returns null, which the parser stores
			 * as unknown field 1.
			 */
			public static ResponseType valueOf(final int value) {
				switch (value) {
				case 1:
					return METADATA_RESPONSE;
				case 2:
					return PLAYLIST_RESPONSE;
				case 3:
					return PLAYLIST_ENTRY_RESPONSE;
				case 4:
					return SAMPLE_RESPONSE;
				case 5:
					return GETJOBS_RESPONSE;
				case 6:
					return AUTH_RESPONSE;
				case 7:
					return CLIENT_STATE_RESPONSE;
				case 8:
					return UPDATE_UPLOAD_STATE_RESPONSE;
				case 9:
					return DELETE_UPLOAD_REQUESTED_RESPONSE;
				default:
					return null;
				}
			}

			public static ResponseType valueOf(
					final s0.j_2.f_2 desc) {
				// Rejects value descriptors that belong to any other enum, checked by reference
				// identity.
				if (desc.l() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				return VALUES[desc.k()];
			}

			public final s0.j_2.e_2 getDescriptorForType() {
				return getDescriptor();
			}

			@Override
			public final int getNumber() {
				return this.number;
			}

			public final s0.j_2.f_2 getValueDescriptor() {
				// For example, SAMPLE_RESPONSE (index 3, number 4) reads element 3 of the value
				// list.
				return (s0.j_2.f_2) getDescriptor().n().get(this.index);
			}

			private ResponseType(final int index, final int value) {
				this.index = index;
				this.number = value;
			}
		}

		static {
			// bitField stays 0 here, so every has method is false and getSerializedSize counts
			// only unknown fields. initFields supplies the defaults that the getters return.
			defaultInstance = new UploadResponse(true);
			defaultInstance.initFields();
		}
	}
}
