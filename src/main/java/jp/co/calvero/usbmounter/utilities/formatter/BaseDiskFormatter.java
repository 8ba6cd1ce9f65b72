/*
 * Builds partition tables on a block device for its format subclasses, and passes error reports,
 * progress and cancellation to the DiskFormatterExecService given at construction. formatGpt
 * writes a protective MBR, a primary GPT header and entry array, a backup entry array and a backup
 * header, all describing one partition. formatMbr writes a single-entry MBR. Both leave the
 * partition's first LBA in info.progressBytes and its length in sectors in info.totalBytes, where
 * a subclass reads them when it lays out the volume. Each write goes through writeBlock and
 * returns at the first result that shouldStop accepts.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.content.Context;

import java.util.Date;
import java.util.UUID;

import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.usbmounter.TagLogger;

abstract class BaseDiskFormatter extends DiskFormatter {

	static private final TagLogger logger = new TagLogger("DiskFormatterWithUI", true, true);

	static private final UUID msrType = UUID.fromString("E3C9E316-0B5C-4DB8-817D-F92DF00215AE");
	static private final CharSequence msrName = "Microsoft reserved partition";
	static private final UUID basicType = UUID.fromString("EBD0A0A2-B9E5-4433-87C0-68B6B72699C7");
	static private final CharSequence basicName = "Basic data partition";

	static private final UUID randomUuid() {
		return UUID.randomUUID();
	}

	/**
	 * アプリケーション・コンテキストです。
	 */
	protected final Context appContext;

	/**
	 * ディスク・フォーマットのサービスです。
	 */
	protected final DiskFormatterExecService execService;

	/**
	 * Set by cancel() and never reset here; subclasses poll it through isCancelled() between
	 * steps.
	 */
	private boolean cancelled = false;
	/**
	 * -1 differs from any non-negative scaled progress, so the first showProgress call sends an
	 * update.
	 */
	private int lastProgress = -1;

	/* ******************** OVERRIDE ********************
	 * パブリック・インターフェース
	 * ************************************************ */

	/**
	 * コンストラクタ
	 * @param execInfo フォーマット・タイプやパーティション情報などの実行情報です。
	 * @param execService フォーマットの実行サービスです。
	 */
	public BaseDiskFormatter(ExecInfo execInfo, DiskFormatterExecService execService) {
		super(execInfo);

		this.execService = execService;
		// execService must not be null, because its context is read here in the constructor.
		this.appContext = execService.getApplicationContext();
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	/* ******************** OVERRIDE ********************
	 * サブクラス・インターフェース
	 * ************************************************ */

	@Override
	protected int reportError(Date date, long refLba, CommandBlock cmd, long sno) {
		// Hands the error straight to the service and returns the service's answer unchanged.
		return execService.reportError(date, refLba, cmd, sno);
	}

	@Override
	protected void showProgress(boolean force) {
		// The counter is sent only when its scaled value changed since the last call or force is
		// true. For example, calls that return 40, 40 and 41 send updates on the first and third
		// only.
		int progress = counter.getScaledProgress();

		// 進捗が変わっておらず、強制でもなければスキップ。
		if (lastProgress != progress) {
			lastProgress = progress;
		} else {
			if (!force) {
				return;
			}
		}

		execService.updateProgress(counter);
	}

	/* ******************** PUBLIC ********************
	 * パブリック・インターフェース
	 * ************************************************ */

	/**
	 * フォーマットの動作をキャンセルします。
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Rounds the end down so that last + 1 is a multiple of the alignment. With 512-byte sectors
	 * the alignment is 2048; for last 100000, 100001 / 2048 = 48 and 48 × 2048 = 98304, so the
	 * method returns 98303.
	 */
	protected long alignedEnd(long start, long last) {
		long align = alignSectors();
		long count = last + 1;
		count /= align;
		count *= align;
		return count - 1;
	}

	/**
	 * GPT形式でフォーマットします。
	 * @return フォーマット結果を返します。
	 */
	protected FormatResult formatGpt() {
		// コマンド・ブロックを割り当て。
		CommandBlock cmd = new CommandBlock();

		// At this point info.totalBytes holds the device size in sectors, and every LBA below is
		// derived from it.
		long totalSectors = info.totalBytes;

		// 各種領域のLBAを装置の先頭からの絶対値で得る。
		long align = alignSectors();
		long firstLba = align;
		// Rounds 16384 bytes up to whole sectors: 512-byte sectors give (512 + 16383) / 512 = 32,
		// and 4096-byte sectors give 4.
		int entrySectorsPerPart = (sectorSize + 0x03FFF) / sectorSize;	// パーティション・エントリ領域(128個×128バイト)のセクタ数。
		long firstUsableLba = entrySectorsPerPart + 2L;	// 使用可能な先頭LBA
		// For 1,000,000 sectors of 512 bytes, the backup header is at 999999, the backup entries
		// at 999967..999998, the last usable LBA is 999966 and the first usable LBA is 34.
		long gptLastLba = totalSectors - 1;			// 予備用GPTヘッダ
		long backup1stLba = gptLastLba - entrySectorsPerPart;	// 予備用第1パーティション・エントリ
		long lastLba = backup1stLba - 1;		// 使用可能な最終LBA
		long mainGptLba = 1;					// 本体GPT
		long main1stLba = 2;					// 本体第1パーティション・エントリ

		int hnRawSize = sectorSize * 2;
		// Sector 0 holds the protective MBR (type 0xEE) and sector 1 the GPT header, so a single
		// 2-sector write at LBA 0 stores both.
		ByteWriter hnWriter = new ByteWriter(new byte[hnRawSize]);

		// 保護MBRを作成してヘッダ・ブロックに書き込む。
		writeMbr(hnWriter, 1, gptLastLba, (byte)0xEE);

		byte[] flatRaw = allocateBuffer(entrySectorsPerPart);
		// Nothing has been written yet when the allocation fails.
		if (flatRaw == null) {
			return notFoundResult;
		}

		// 第1パーティションをフラット・バッファに書き込む。
		ByteWriter flatWriter = new ByteWriter(flatRaw);
		flatWriter.clear();
		long partBeginLba = firstLba;
		// The partition starts one alignment unit in (LBA 2048 for 512-byte sectors) and ends at
		// the last aligned sector that does not pass lastLba.
		long partEndLba = alignedEnd(partBeginLba, lastLba);

		flatWriter.putUuid(0x0000, basicType);
		flatWriter.putUuid(0x0010, randomUuid());
		flatWriter.putInt64(0x0020, partBeginLba);
		flatWriter.putInt64(0x0028, partEndLba);
		flatWriter.putUtf16Le(0x0038, basicName);

		// From here, progressBytes and totalBytes mean the partition's start LBA and its length in
		// sectors, as read by the volume step that follows.
		info.progressBytes = partBeginLba;
		info.totalBytes = partEndLba + 1 - partBeginLba;

		// GPTヘッダの固定値をヘッダ・ブロックに書き込む。
		hnWriter.setOffset(sectorSize);
		hnWriter.putAscii(0x0000, "EFI PART", 8);
		hnWriter.putInt32(0x0008, 0x0001_0000);	// バージョン: 1.0
		hnWriter.putInt32(0x000C, 0x5C);		// ヘッダサイズ: 92バイト(CRC計算範囲)
		// ヘッダCRC(0x0010): 最後に埋め込む。
		// 予約領域: 0x0014, 4バイト, 値0
		hnWriter.putInt64(0x0018, mainGptLba);
		hnWriter.putInt64(0x0020, gptLastLba);
		hnWriter.putInt64(0x0028, firstUsableLba);
		hnWriter.putInt64(0x0030, lastLba);
		hnWriter.putUuid(0x0038, randomUuid());
		hnWriter.putInt64(0x0048, main1stLba);
		hnWriter.putInt32(0x0050, 0x0000_0080);	// パーティションの最大数
		hnWriter.putInt32(0x0054, 0x0000_0080);	// パーティション・エントリのサイズ: 128バイト(定数)

		// パーティションのCRCを求めてヘッダ・ブロックに書き込む。
		long partEntryCrc = flatWriter.computeCrc(0, 128 * 128);
		hnWriter.putInt32(0x0058, partEntryCrc);

		// ヘッダのCRCを求めてヘッダ・ブロックに書き込む。
		long headerCrc = hnWriter.computeCrc(sectorSize, 92);
		hnWriter.putInt32(0x0010, headerCrc);

		FormatResult result;

		// MBR～GPTヘッダを書き込む。
		result = writeBlock(cmd, 0, 2, hnWriter.getBuffer());
		if (shouldStop(result)) {
			return resolveResult(result);
		}

		// 第1パーティションをフラット・バッファから書き込む。
		result = writeBlock(cmd, 2, entrySectorsPerPart, flatWriter.getBuffer());
		if (shouldStop(result)) {
			return resolveResult(result);
		}

		// 第1パーティションをフラット・バッファから同じ値のまま予備アドレスにも書き込む。
		result = writeBlock(cmd, backup1stLba, entrySectorsPerPart, flatWriter.getBuffer());
		if (shouldStop(result)) {
			return resolveResult(result);
		}

		// 予備用に自身と相手のLBA、エントリ位置を入れ替えてからCRCを求める。
		hnWriter.putInt32(0x0010, 0);		// CRCフィールドを0にしてから計算する。
		hnWriter.putInt64(0x0018, gptLastLba);	// 予備用
		hnWriter.putInt64(0x0020, mainGptLba);
		hnWriter.putInt64(0x0048, backup1stLba);
		headerCrc = hnWriter.computeCrc(sectorSize, 92);
		// writeBlock sends data from the start of the buffer, so the backup header is first copied
		// from sector 1 into sector 0, over the MBR, before the one-sector write at gptLastLba.
		hnWriter.putInt32(0x0010, headerCrc);

		// 予備用GPTヘッダをバッファの先頭セクタにコピーする。
		hnWriter.copyRange(0, sectorSize, sectorSize);

		// 予備用GPTをヘッダ・ブロックから書き込む。
		result = writeBlock(cmd, gptLastLba, 1, hnWriter.getBuffer());
		if (shouldStop(result)) {
			return resolveResult(result);
		}

		// At this point result is the outcome of the backup header write.
		return result;
	}

	/**
	 * MBR形式でフォーマットします。
	 * @return フォーマット結果を返します。
	 */
	protected FormatResult formatMbr() {

		// MBRでは32ビットのセクタ数までしか扱えないので、超過する場合は切り詰める。
		if (info.totalBytes >= 0x0_1_0000_0000L) {
			// MBR partition fields are 32 bits wide, so the length is capped at 2^32 sectors
			// before alignment.
			info.totalBytes = 0x0_1_0000_0000L;
		}

		// パーティションの先頭と長さをアラインメントに合わせる。
		long align = alignSectors();
		// For 1,000,000 sectors of 512 bytes: start 2048, length 1,000,000 − 2048 = 997952,
		// rounded down to 487 × 2048 = 997376.
		info.progressBytes = align;
		info.totalBytes = info.totalBytes - info.progressBytes;
		info.totalBytes = info.totalBytes / align * align;

		// コマンド・ブロックを割り当て。
		CommandBlock cmd = new CommandBlock();

		// 論理ヘッダのフラット・バッファを確保。
		byte[] hnRaw = new byte[sectorSize];

		ByteWriter hnWriter = new ByteWriter(hnRaw);
		writeMbr(hnWriter, info.progressBytes, info.totalBytes, info.typeCodeFor(info.totalBytes));

		// Only LBA 0 is written; the partition area itself is not touched here.
		return writeBlock(cmd, 0, 1, hnWriter.getBuffer());
	}

	/**
	 * パーティションのアラインメントをセクタ数で返します。
	 * @return パーティションのアラインメントをセクタ数で返します。
	 */
	protected int alignSectors() {
		// アラインメントは1MB。
		return 1024 * 1024 / sectorSize;
	}

	// MBRに書き込みます。
	protected void writeMbr(ByteWriter mbr, long firstLba, long lastLba, byte type) {

		// MBRの文法に従いCHS値を求める。
		int spt = info.sectorsPerTrack;
		int hpc = info.heads;
		int secPerCyl = spt * hpc;
		int endCyl = (int)(lastLba / secPerCyl);
		// With 63 sectors per track and 255 heads (16065 per cylinder) and firstLba 2048: sector =
		// 2048 % 63 + 1 = 33, head = 2048 / 63 = 32, cylinder 0. A lastLba of 997376 gives
		// cylinder 62, which the step below turns into 61.
		int beginSector = (int)((firstLba % spt) + 1);
		int beginHead = (int)(firstLba / spt);
		int beginCyl = (int)(firstLba / secPerCyl);
		int endSector = spt;
		int endHead = hpc - 1;

		// 1024シリンダを超過する場合は1023とする。
		if (endCyl > 1024) {
			endCyl = 1023;
		} else {
			endCyl = endCyl - 1;
		}

		// 4バイトを超える値の場合は固定値0xFFFFFFFFを指定する。
		final long lfbMax = 0xFF_FF_FF_FFL;
		// lastLba is capped only after endCyl has been computed from the full value.
		if (lastLba > lfbMax) {
			lastLba = lfbMax;
		}

		// The buffer is reset before any field is placed, so the three other partition entries are
		// left as cleared.
		mbr.clear();

		// ブートストラップ・コードの先頭とブート・シグネチャ。
		mbr.putByte(0x0000, 0xCB);
		mbr.putByte(0x0001, 0x90);
		mbr.putByte(0x0002, 0x90);

		mbr.putByte(0x01FE, 0x55);
		mbr.putByte(0x01FF, 0xAA);

		mbr.setOffset(0x01BE);
		//	0x01BE-(0x01BE+15) 第1パーティション
		mbr.putByte(0, 0);	// ブータブル・コード:0=非ブータブル
		mbr.putByte(1, beginHead);	// 先頭のヘッド
		// (beginCyl >> 2) & 0xC0 moves cylinder bits 8 and 9 into bits 6 and 7 beside the 6-bit
		// sector; the byte at offset 3 keeps the low 8 bits.
		mbr.putByte(2, (beginCyl >> 2) & 0xC0 | beginSector);	// 先頭のセクタ(bit[0:5]), シリンダの上位2ビット(bit[6-7])
		mbr.putByte(3, beginCyl);	// 先頭のシリンダ下位8ビット
		mbr.putByte(4, type);	// パーティション・タイプ
		mbr.putByte(5, endHead);	// 終端のヘッド
		mbr.putByte(6, (endCyl >> 2) & 0xC0 | endSector);	// 終端のセクタ(bit[0:5]), シリンダの上位2ビット(bit[6-7])
		mbr.putByte(7, endCyl);	// 終端のシリンダ下位8ビット
		// lastLba is written as the caller passed it: a sector count from formatMbr, or the
		// device's last LBA from formatGpt. Values above 32 bits were capped earlier.
		mbr.putInt32(8, firstLba);	// 相対LBA(4バイト, LE)
		mbr.putInt32(12, lastLba);	// 全体LBA数(4バイト, LE)
		//	0x01CE-(0x01CE+15) 空の第2パーティション
		//	0x01DE-(0x01DE+15) 空の第3パーティション
		//	0x01EE-(0x01EE+15) 空の第4パーティション
	}
}
