/*
 * Formats a FAT12, FAT16 or FAT32 volume (file system id 2, 3 or 4) on a block device.
 * prepareVolume must run first: it allocates fatBuffer, which a FatVolumeWriter wraps and reuses
 * for every write. doFormat writes an MBR or GPT partition table only when info.progressBytes is
 * 0. formatFat then zeroes the reserved sectors, both FATs and the root directory, writes the
 * first sector of each FAT, the volume label entry and the boot sector or sectors, and flushes the
 * device. A static encoder set by setCharset is shared by label encoding and the label validator,
 * and its charset is also stored in FatDirectory.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.content.Context;
import android.text.InputType;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;

import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.FatDirectory;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.Settings;
import jp.co.calvero.usbmounter.TagLogger;

/**
 * FATパーティションに対するフォーマッタを定義します。
 */
public class FatDiskFormatter extends BaseDiskFormatter {

	static private final TagLogger logger = new TagLogger("DiskFormatter_FAT", true, true);

	/**
	 * Static, so shared by all instances. While it is null, encodeLabel returns empty arrays.
	 */
	static private CharsetEncoder charEncoder = null;

	static public void setCharset(String charsetName) {

		Charset charset = null;
		// A null name selects the platform default charset; an unknown name makes Charset.forName
		// throw before any state changes.
		charset = (charsetName != null ? Charset.forName(charsetName) : null);
		charset = (charset != null ? charset : Charset.defaultCharset());
		if (charset == null) {
			throw new IllegalCharsetNameException("Illegal charset name. " + charsetName);
		}

		CharsetEncoder enc = charset.newEncoder();
		// REPORT makes encode throw CharacterCodingException on input it cannot encode, instead of
		// substituting bytes. encodeLabel turns that into an empty array, and the validator
		// rejects it.
		enc = enc.onMalformedInput(CodingErrorAction.REPORT);
		enc = enc.onUnmappableCharacter(CodingErrorAction.REPORT);
		charEncoder = enc;

		FatDirectory.asciiCharset = charset;
	}

	/**
	 * 一度に書き込むセクタ数です。
	 */
	protected final int chunkSectors = 128;

	/**
	 * フラット・バッファです。
	 * prepare()で割り当てるまではnullです。
	 */
	protected byte[] fatBuffer;

	/**
	 * コンストラクタ
	 * @param execInfo フォーマット・タイプやパーティション情報などの実行情報です。
	 * @param execService フォーマットの実行サービスです。
	 */
	public FatDiskFormatter(ExecInfo execInfo, DiskFormatterExecService execService) {
		super(execInfo, execService);
	}

	private boolean isFormatted(FormatResult result) {
		if (result.isError()) {
			CommandBlock cmd = result.getRequest();
			int status = cmd.getStatus();
			// Returns true only for an error result whose command status is 2 and whose response
			// byte at index 2 is 3. The status is checked first, so the response is read only in
			// that case.
			int sk = status == 2 ? cmd.getResponse()[2] : 0;
			if (sk == 3) {
				return true;
			}
		}
		return false;
	}

	private FormatResult formatFat() {

		// コマンド・ブロックを割り当て。
		CommandBlock cmd = new CommandBlock();

		long firstLba = info.progressBytes;
		long totalSectors = info.totalBytes;

		int fatType = info.formatType.getFileSystemId();
		// Id 1 means there is no file system to create, so nothing is written.
		if (fatType == 1) {
			// フォーマット対象外。
			return notFoundResult;
		}
		// Hidden sectors are counted from info.elapsedMillis when it is not -1, otherwise from LBA
		// 0. For a partition at 2048 with no offset, the BPB records 2048.
		long hiddens = info.elapsedMillis != -1 ? firstLba - info.elapsedMillis : firstLba;

		FatVolumeWriter writer = new FatVolumeWriter(fatBuffer, fatType, sectorSize, firstLba, totalSectors, hiddens, info.sectorsPerTrack, info.heads);
		int postprosBeginSecs = writer.dataAreaOffset();

		// One counter step for each management sector plus one for each later write. A FAT16
		// volume with 523 management sectors gives 523 + 1 + 2 + 2 = 528 steps.
		int totalPhases = postprosBeginSecs;	// 管理領域の初期化工程数。
		totalPhases += fatType == 4 ? 2 : 1;	// ブート・セクタの書き込み工程数。FAT32はバックアップ分がある。
		totalPhases += writer.fatCopyCount();	// FATテーブル作成工程数。
		totalPhases += 2;	// ボリューム・ラベル作成+フラッシュの工程数。
		counter.init(totalPhases);

		int cnt;
		long cachedSectors = 0;
		FormatResult result;
		long computedLba;

		// Cancellation is checked here, before the first write; the steps below do not call
		// isCancelled() themselves.
		if (isCancelled()) {
			return cancelledResult;
		}

		// The buffer is cleared once and sent unchanged for every chunk of the zeroing loop.
		writer.clear();

		cachedSectors = 0;
		cnt = chunkSectors;

		// 管理領域をゼロで初期化する。
		for (cachedSectors = 0; cachedSectors < postprosBeginSecs; ) {
			counter.setProgress((int)cachedSectors);

			if (cachedSectors + cnt > postprosBeginSecs) {
				cnt = postprosBeginSecs - (int)cachedSectors;
			}

			result = writeBlock(cmd, firstLba, cnt, writer.getBuffer());
			if (shouldStop(result)) {
				return resolveResult(result);
			}

			cachedSectors += cnt;
			firstLba += cnt;
		}
		counter.setProgress(postprosBeginSecs);

		// FATテーブルを作成する。
		computedLba = writer.writeFatEntries();
		// Only the first sector of each FAT is written, holding the reserved entries; the rest of
		// each FAT was zeroed by the loop above. The second copy starts sectorsPerFat sectors
		// after the first.
		for (int copyIdx = 0; copyIdx < writer.fatCopyCount(); ++copyIdx) {
			result = writeBlock(cmd, computedLba, 1, writer.getBuffer());
			if (shouldStop(result)) {
				return resolveResult(result);
			}
			counter.increment();
			computedLba += writer.getSectorsPerFat();
		}

		// ボリューム・ラベルをルート・ディレクトリに作成する。
		computedLba = writer.writeVolumeLabel(info.notice);
		// This is the first root directory sector. For FAT32 it is cluster 2, which dataAreaOffset
		// included in the zeroed area.
		result = writeBlock(cmd, computedLba, 1, writer.getBuffer());
		if (shouldStop(result)) {
			return resolveResult(result);
		}
		counter.increment();

		// ブートレコードを作成する。
		computedLba = writer.writeBootSector(info.notice);
		// FAT32 writes the six-sector boot area twice, with the copy at +6 matching the backup
		// boot sector field in the BPB. chunkSectors must stay at least 6 for these writes.
		if (fatType == 4) {
			result = writeBlock(cmd, computedLba, 6, writer.getBuffer());
			if (shouldStop(result)) {
				return resolveResult(result);
			}
			counter.increment();

			result = writeBlock(cmd, computedLba + 6, 6, writer.getBuffer());
			if (shouldStop(result)) {
				return resolveResult(result);
			}
			counter.increment();
		} else {
			result = writeBlock(cmd, computedLba, 1, writer.getBuffer());
			if (shouldStop(result)) {
				return resolveResult(result);
			}
			counter.increment();
		}

		// 装置を書き出す。
		result = flushDevice();
		if (isFormatted(result)) {
			return resolveResult(result);
		}
		counter.increment();
		counter.finish();

		result = successResult;
		return resolveResult(result);
	}

	/**
	 * Encodes the label in the configured charset and copies only bb.limit() bytes, because the
	 * backing array may be longer. With no encoder, or on an encoding error, it returns an empty
	 * array, which putLabel writes as its no-label text.
	 */
	static public byte[] encodeLabel(CharSequence s) {
		try {
			CharsetEncoder enc = charEncoder;
			byte[] bytes = null;
			if (enc != null) {
				CharBuffer cb = CharBuffer.wrap(s);
				ByteBuffer bb = charEncoder.encode(cb);
				bytes = new byte[bb.limit()];
				ByteArrays.copyPrefix(bytes, bb.array(), bb.limit());
			} else {
				bytes = new byte[0];
			}
			return bytes;
		} catch (CharacterCodingException e) {
			return new byte[0];
		}
	}

	static public TextConverter labelValidator() {
		return new TextConverter() {

			// Digits, ASCII letters and every character not rejected below pass, including space
			// and non-ASCII characters. Control characters 0x00-0x1F and the listed symbols fail.
			private boolean isValidChar(char c) {
				boolean res = true;

				if ('0' <= c && c <= '9') {
				} else if ('A' <= c && c <= 'Z') {
				} else if ('a' <= c && c <= 'z') {
				} else if (0 <= c && c <= 0x1F) {
					// 制御文字(NUL～US)
					res = false;
				} else {
					// シンボル
					switch (c) {
					case '/':
					case '\\':
					case ':':
						res = false;
						break;

					case '.':
					case '+':
					case ',':
					case ';':
					case '=':
					case '|':
					case '<':
					case '>':
					case '?':
					case '*':
					case '"':
					case '[':
					case ']':
						res = false;
						break;
					}
				}

				return res;
			}

			// Returns null when the label is acceptable, otherwise a string resource id. The
			// character count is checked first, then each character, then the encoded byte length.
			@Override
			public Object convert(CharSequence src) {
				// 文字数制限を検査。
				if (src.length() > 11) {
					// ボリューム・ラベルは11バイトに納める。
					return R.string.invalid_volume_name_oem_too_long;
				}

				// 文字種を検査。
				for (int i = 0; i < src.length(); ++i) {
					if (!isValidChar(src.charAt(i))) {
						return R.string.invalid_volume_name_oem;
					}
				}

				// 多バイト文字は文字数では判定できないので、変換後のバイト数でも検査する。
				byte[] bnm = encodeLabel(src);
				// With an encoder set, an empty result for a non-empty label can only come from an
				// encoding failure in encodeLabel.
				if (bnm == null || (bnm.length == 0 && src.length() > 0 && charEncoder != null)) {
					// 文字コード変換エラー。
					return R.string.invalid_volume_name_oem;
				}
				// For example, six characters that encode to two bytes each pass the 11-character
				// check but give 12 bytes and are rejected here.
				if (bnm.length > 11) {
					return R.string.invalid_volume_name_oem_too_long;
				}

				return null;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT;
			}
		};
	}

	static public void applyCharsetSetting(Context context) {
		String charsetName = Settings.getCharsetName(context);
		// An unknown charset name saved in Settings makes setCharset throw.
		setCharset(charsetName);
	}

	@Override
	protected FormatResult doFormat() {
		FormatResult result;
		// 0 means no partition is set up yet. formatMbr and formatGpt store the partition's first
		// LBA here, so formatFat then builds the volume inside that partition. A nonzero value
		// formats the volume at that LBA and writes no partition table.
		if (info.progressBytes == 0L) {
			// パーティション・テーブルを作成する。
			if (info.formatType.isMbr()) {
				result = formatMbr();
			} else {
				if (!info.formatType.isGpt()) {
					throw new IllegalArgumentException("Invalid parameter: FormatType=" + info.formatType);
				}
				result = formatGpt();
			}
			if (shouldStop(result)) {
				return resolveResult(result);
			}
		}

		result = formatFat();
		return shouldStop(result) ? resolveResult(result) : result;
	}

	@Override
	public FormatResult prepareVolume() {
		// Allocates chunkSectors (128) sectors. On failure nothing has been written and
		// notFoundResult is returned.
		if ((fatBuffer = allocateBuffer(chunkSectors)) == null) {
			logger.error("Insufficient memory.");
			return notFoundResult;
		}
		return successResult;
	}

	@Override
	protected long alignedEnd(long start, long last) {
		// FAT16 with 512-byte sectors gives fat16Max = 4,194,304, so a longer partition starting
		// at 2048 ends at 2048 + 4,194,303 = 4,196,351. A FAT32 length of 2^32 sectors or more is
		// cut to exactly 2^32 sectors.
		long end = super.alignedEnd(start, last);
		// FAT16は2GB、FAT32は2^32セクタまでに制限する。
		long fat16Max = 2147483648L / sectorSize;
		if (info.formatType.getFileSystemId() == 3 && end + 1 - start >= fat16Max) {
			return start + fat16Max - 1;
		}
		if (info.formatType.getFileSystemId() == 4 && 1 + end - start >= 4294967296L) {
			return start + 4294967295L;
		}
		return end;
	}

	@Override
	protected FormatResult formatMbr() {
		// FAT16は2GBまでに制限する。
		long fat16Max = 2147483648L / sectorSize;
		// The cap is applied before super.formatMbr subtracts the alignment: 4,194,304 sectors
		// become 4,194,304 − 2048 = 4,192,256, already a multiple of 2048.
		if (info.formatType.getFileSystemId() == 3) {
			if (info.totalBytes >= fat16Max) {
				info.totalBytes = fat16Max;
			}
		}
		return super.formatMbr();
	}

	/**
	 * FATパーティションのブート・セクタやいくつかの管理用セクターをバッファにセットします。
	 */
	static public class FatVolumeWriter extends ByteWriter {

		private int fatType;
		private int sectorSize;
		private long startLba;
		/**
		 * Starts as the partition length and is reduced in the constructor to the sectors the
		 * layout actually uses.
		 */
		private long totalSectors;
		private long hiddenSectors;
		private int sectorsPerTrack;
		private int heads;
		private int reservedSectors;
		private int rootEntries;	// ルート・ディレクトリのエントリ数です。
		private int sectorsPerCluster;
		private long clusterCount;
		private int sectorsPerFat;

		/**
		 * Derives sectors per cluster, sectors per FAT and the cluster count from the partition
		 * length. Type ids other than 2, 3 and 4 leave these fields at zero.
		 */
		public FatVolumeWriter(byte[] buffer, int fatType, int sectorSize, long startLba, long totalSectors, long hiddenSectors, int sectorsPerTrack, int heads) {
			super(buffer);

			this.fatType = fatType;
			this.sectorSize = sectorSize;
			this.startLba = startLba;
			this.totalSectors = totalSectors;
			this.hiddenSectors = hiddenSectors;
			this.sectorsPerTrack = sectorsPerTrack;
			this.heads = heads;

			switch (fatType) {
			default:
			case 1:		// NONE
			case 5:		// EXFAT
				break;

			case 2:		// FAT12
				reservedSectors = 1;
				rootEntries = 256;
				sectorsPerCluster = 1;

				// クラスタ数が4085以上の場合はクラスタ容量を2倍にしてやり直す。
				while (sectorsPerCluster != 0) {
					clusterCount = 0;
					// The lower of two counts the sizes swing between ends it, with the FAT of the higher.
					long lowClusters = -1;

					// FATのセクタ数とクラスタ数が収束するまで繰り返す。
					for (;; ) {
						long prevClusters = clusterCount;
						// A FAT12 entry takes 1.5 bytes, so n clusters plus the two reserved
						// entries need ((n + 2) × 3 + 1) / 2 bytes, rounded up to whole sectors.
						sectorsPerFat = (int)((((prevClusters + 2L) * 3L + 1L) / 2L + sectorSize - 1L) / sectorSize);
						long newClusters = this.totalSectors - reservedSectors - sectorsPerFat * 2 - rootEntries / 16;
						newClusters /= sectorsPerCluster;
						clusterCount = newClusters;
						if (newClusters == prevClusters || newClusters == lowClusters) {
							break;
						}
						if (newClusters < prevClusters)
							lowClusters = newClusters;
					}

					// 4085 clusters is the FAT12 limit. Each doubling of the cluster size roughly
					// halves the cluster count, and the whole convergence runs again.
					if (clusterCount < 4085) {
						break;
					}
					sectorsPerCluster <<= 1;
				}

				// Trailing sectors that do not fill a whole cluster are dropped, so the total
				// written to the BPB matches the layout.
				this.totalSectors = (long)reservedSectors + sectorsPerFat * 2 + rootEntries / 16 + clusterCount * sectorsPerCluster;
				break;

			case 3:		// FAT16
				reservedSectors = 1;
				rootEntries = 512;
				sectorsPerCluster = fat16SectorsPerCluster(totalSectors);
				clusterCount = 0;
				// The lower of two counts the sizes swing between ends it, with the FAT of the higher.
				long lowClusters = -1;

				// For 1,000,000 sectors of 512 bytes with 16 sectors per cluster: pass 1 gives 1
				// FAT sector and 999,965 / 16 = 62,497 clusters; pass 2 gives 245 FAT sectors and
				// 62,467 clusters; pass 3 repeats 62,467 and stops. totalSectors then becomes 1 +
				// 490 + 32 + 62,467 × 16 = 999,995.
				for (;; ) {
					long prevClusters = clusterCount;
					sectorsPerFat = (int)(((prevClusters + 2L) * 2L + sectorSize - 1L) / sectorSize);
					long newClusters = this.totalSectors - reservedSectors - sectorsPerFat * 2 - rootEntries / 16;
					newClusters /= sectorsPerCluster;
					clusterCount = newClusters;
					if (newClusters == prevClusters || newClusters == lowClusters) {
						break;
					}
					if (newClusters < prevClusters)
						lowClusters = newClusters;
				}

				this.totalSectors = (long)reservedSectors + sectorsPerFat * 2 + rootEntries / 16 + clusterCount * sectorsPerCluster;
				break;

			case 4:		// FAT32
				reservedSectors = 32;
				rootEntries = 0;
				sectorsPerCluster = fat32SectorsPerCluster(totalSectors);
				clusterCount = 0;
				lowClusters = -1;

				for (;; ) {
					long prevClusters = clusterCount;
					// FAT32 entries take 4 bytes, and no root directory sectors are subtracted
					// because the root lives in the data area.
					sectorsPerFat = (int)(((prevClusters + 2L) * 4L + sectorSize - 1L) / sectorSize);
					long newClusters = this.totalSectors - reservedSectors - sectorsPerFat * 2;
					newClusters /= sectorsPerCluster;
					clusterCount = newClusters;
					if (newClusters == prevClusters || newClusters == lowClusters) {
						break;
					}
					if (newClusters < prevClusters)
						lowClusters = newClusters;
				}

				this.totalSectors = (long)reservedSectors + sectorsPerFat * 2 + clusterCount * sectorsPerCluster;
				// ルート・ディレクトリは1クラスタ分。
				rootEntries = sectorsPerCluster * (sectorSize / 32);
				break;
			}
		}

		private int fat16SectorsPerCluster(long totalSectors) {
			long ratio;

			int cluster;

			// Under 128 MiB gives 4 sectors per cluster, then 8, 16, 32 and 64 for each doubling
			// up to 2 GiB, 128 under 4 GiB, and 256 beyond that. With 512-byte sectors, 1,000,000
			// sectors (about 488 MiB) gives 16.
			ratio = 128 * 1024 * 1024;
			ratio /= sectorSize;
			if (totalSectors < ratio) {
				cluster = 4;
			} else {
				ratio = 256 * 1024 * 1024;
				ratio /= sectorSize;
				if (totalSectors < ratio) {
					cluster = 8;
				} else {
					ratio = 512 * 1024 * 1024;
					ratio /= sectorSize;
					if (totalSectors < ratio) {
						cluster = 16;
					} else {
						ratio = 1024 * 1024 * 1024;
						ratio /= sectorSize;
						if (totalSectors < 1024 * 1024 * 1024 / sectorSize) {
							cluster = 32;
						} else {
							ratio = Integer.MAX_VALUE;
							ratio += 1;
							ratio /= sectorSize;
							if (totalSectors < ratio) {
								cluster = 64;
							} else if (totalSectors < 1024L * 1024 * 1024 * 4 / sectorSize) {
								cluster = 128;
							} else {
								cluster = 256;
							}
						}
					}
				}
			}

			return cluster;
		}

		private int fat32SectorsPerCluster(long totalSectors) {
			long ratio;

			int cluster;

			// Under 64 MiB gives 1 sector per cluster, doubling at 128, 256 and 512 MiB up to 8,
			// then 16 under 16 GiB, 32 under 32 GiB, and 64 beyond that.
			ratio = 64 * 1024 * 1024;
			ratio /= sectorSize;
			if (totalSectors < ratio) {
				cluster = 1;
			} else {
				ratio = 128 * 1024 * 1024;
				ratio /= sectorSize;
				if (totalSectors < ratio) {
					cluster = 2;
				} else {
					ratio = 256 * 1024 * 1024;
					ratio /= sectorSize;
					if (totalSectors < ratio) {
						cluster = 4;
					} else {
						ratio = 512 * 1024 * 1024;
						ratio /= sectorSize;
						if (totalSectors < ratio) {
							cluster = 8;
						} else {
							ratio = 16 * 1024;
							// The byte count is built in a long because 16 GiB does not fit in an
							// int.
							ratio *= 1024 * 1024;
							ratio /= sectorSize;
							if (totalSectors < ratio) {
								cluster = 16;
							} else {
								ratio = 32 * 1024;
								ratio *= 1024 * 1024;
								ratio /= sectorSize;
								if (totalSectors < ratio) {
									cluster = 32;
								} else {
									cluster = 64;
								}
							}
						}
					}
				}
			}

			return cluster;
		}

		/**
		 * @return 先頭のFATテーブルのLBAを返します。
		 */
		public long writeFatEntries() {
			this.clear();

			// FATの先頭エントリを作る。
			switch (fatType) {
			case 2:	// FAT12
				// FAT[0] holds the media descriptor 0xF8, the same value as BPB offset 0x0A, with
				// all higher bits set, and FAT[1] is all ones. In FAT12 these three bytes pack
				// both 12-bit entries.
				putByte(0, 0xF8);
				putByte(1, 0xFF);
				putByte(2, 0xFF);
				break;

			case 3:	// FAT16
				putInt16(0, 0xFFF8);
				putInt16(2, 0xFFFF);
				break;

			case 4:	// FAT32
				putInt32(0, 0xFFF_FFFF8L);
				putInt32(4, 0xFFF_FFFFFL);
				putInt32(8, 0x0FFF_FFFFL);	// ルートディレクトリが1クラスタ分。
				break;

			case 5:	// EXFAT
			default:
				break;
			}

			// The first FAT begins right after the reserved sectors.
			return startLba + reservedSectors;
		}

		/**
		 * @param labelName ボリューム・ラベル名を指定して下さい。（11バイトまでです。）
		 * @return ブート・セクタのLBAを返します。
		 */
		public long writeBootSector(CharSequence labelName) {
			this.clear();

			// ジャンプ命令とOEM名。
			putByte(0x0000, 0xEB);
			putByte(0x0001, 0x58);
			putByte(0x0002, 0x90);
			putAscii(0x0003, "MSDOS5.0", 8);

			putByte(0x005A, 0xCB);

			putByte(0x01FE, 0x55);
			putByte(0x01FF, 0xAA);

			// The volume serial is random, from 0 up to but not including 0xFFFFFFFF.
			long volumeId = (long)(Math.random() * 4.294967295E09);

			// 以降はBPBの先頭(0x000B)からのオフセット。
			setOffset(0x000B);

			// BPB 共通部
			putInt16(0x0000, sectorSize);	// バイト/セクタ
			// Offsets here are relative to 0x0B, so 0x0005 is absolute 0x10 and 0x0011 is absolute
			// 0x1C.
			putByte(0x0005, 2);			// FATの数
			putByte(0x000A, 0xF8);		// メディア記述子
			putInt16(0x000D, sectorsPerTrack);
			putInt16(0x000F, heads);
			putInt32(0x0011, hiddenSectors);

			// FAT種別ごとの部分
			switch (fatType) {
			case 2:		// FAT12
			{
				// FAT12 and FAT16 share this extended BPB layout and differ only in the type
				// string. An empty encoded label falls back to "NO NAME".
				byte[] volumeBytes = encodeLabel(labelName);
				putByte(0x0002, sectorsPerCluster);
				putInt16(0x0003, reservedSectors);
				putInt16(0x0006, rootEntries);
				putInt16(0x000B, sectorsPerFat);
				putByte(0x0019, 0x80);
				putByte(0x001B, 0x29);
				putInt32(0x001C, volumeId);
				putLabel(0x0020, volumeBytes, "NO NAME    ");
				putAscii(0x002B, "FAT12   ", 8);
				break;
			}

			case 3:		// FAT16
			{
				byte[] volumeBytes = encodeLabel(labelName);
				putByte(0x0002, sectorsPerCluster);
				putInt16(0x0003, reservedSectors);
				putInt16(0x0006, rootEntries);
				putInt16(0x000B, sectorsPerFat);
				putByte(0x0019, 0x80);
				putByte(0x001B, 0x29);
				putInt32(0x001C, volumeId);
				putLabel(0x0020, volumeBytes, "NO NAME    ");
				putAscii(0x002B, "FAT16   ", 8);
				break;
			}

			case 4:	// FAT32
			{
				putByte(0x0002, sectorsPerCluster);
				putInt16(0x0003, reservedSectors);
				putInt16(0x0006, 0);	// FAT32の場合、常に0。
				// For FAT32 the FAT size goes in this 32-bit field, and the 16-bit field at
				// absolute 0x16 stays as cleared.
				putInt32(0x0019, sectorsPerFat);	// FATのセクタ数
				putInt16(0x001D, 0);		// 拡張フラグ
				putInt16(0x001F, 0);		// バージョン
				putInt32(0x0021, 2);		// ルートディレクトリのクラスタ
				putInt16(0x0025, 1);		// FSINFOセクタ
				putInt16(0x0027, 6);		// ブートセクタのバックアップ
				putByte(0x0035, 0x80);
				putByte(0x0037, 0x29);
				putInt32(0x0038, volumeId);
				putLabel(0x003C, encodeLabel(labelName), "NO NAME    ");
				putAscii(0x0047, "FAT32   ", 8);
				break;
			}

			case 5:	// EXFAT
			case 1:	// NONE
			default:
				break;
			}

			// 総セクタ数
			if (totalSectors < 0x10000) {
				putInt16(0x0008, (int)totalSectors);
				putInt32(0x0015, 0);
			} else {
				putInt16(0x0008, 0);
				putInt32(0x0015, totalSectors);
			}

			if (fatType == 4) {
				// FSINFOセクタ
				setOffset(sectorSize);
				// FSINFO is in the buffer's second sector, matching FSINFO sector number 1 in the
				// BPB. The free count is clusterCount − 1 because cluster 2 holds the root, and
				// the next-free hint is cluster 3.
				putInt32(0, 0x4161_5252L);
				putInt32(0x01E4, 0x6141_7272L);
				putInt32(0x01E8, clusterCount - 1);	// 空きクラスタ数
				putInt32(0x01EC, 3);				// 次の空きクラスタ
				putByte(0x01FE, 0x55);
				putByte(0x01FF, 0xAA);

				// The third sector of the boot area gets only the 0x55AA signature.
				setOffset(sectorSize * 2);
				putByte(0x01FE, 0x55);
				putByte(0x01FF, 0xAA);
			}

			// The boot sector goes at the partition's first LBA.
			return startLba;
		}

		/**
		 * @param labelName ボリューム・ラベル名を指定して下さい。（11バイトまでです。）
		 * @return ボリューム・ラベルを記録するルート・ディレクトリのLBAを返します。
		 */
		public long writeVolumeLabel(CharSequence labelName) {
			clear();

			byte[] volumeBytes = encodeLabel(labelName);

			// Fills the first root directory entry: the label as its name and attribute 0x08, the
			// FAT volume label attribute. The rest of the sector stays cleared.
			putLabel(0x0000, volumeBytes, "");
			putByte(0x000B, 0x08);

			// The root directory starts after the reserved sectors and both FATs.
			return startLba + reservedSectors + sectorsPerFat * 2;
		}

		/**
		 * Labels fill their 11 bytes with spaces; an empty one is written as noLabel (nothing for
		 * "", which leaves the root entry free).
		 */
		private void putLabel(int pos, byte[] label, String noLabel) {
			if (label.length == 0) {
				putAscii(pos, noLabel, noLabel.length());
				return;
			}
			putBytes(pos, label);
			for (int i = label.length; i < 11; i++) {
				putByte(pos + i, 0x20);
			}
		}

		/**
		 * @return 初期化する管理領域のセクタ数を返します。ボリュームの先頭からです。
		 */
		public int dataAreaOffset() {
			// Counts sectors from the volume start through the root directory. The FAT16 example
			// gives 1 + 490 + 32 = 523; for FAT32 the root adds sectorsPerCluster sectors.
			int secs = reservedSectors + sectorsPerFat * 2;
			secs += (rootEntries * 32 + sectorSize - 1) / sectorSize;
			return secs;
		}

		public int fatCopyCount() {
			// Two copies, matching the FAT count written into the BPB and the × 2 used in the
			// geometry.
			return 2;
		}

		public long getSectorsPerFat() {
			return sectorsPerFat;
		}

	}
}
