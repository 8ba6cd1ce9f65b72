/*
 * Performs a quick erase that overwrites only the edges of each segment with zero bytes, whatever
 * method the configuration names. openDevice allocates a 32 KiB buffer and sets the counter total
 * to the sectors that will actually be written. startErase then erases each segment, checks the
 * device is still ready and reports progress, stopping at the first failure. startErase stores no
 * run state, so the erase can't be resumed.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import java.nio.ByteBuffer;

import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.usbmounter.TagLogger;

/**
 * クイック消去専用クラス。
 * <p>
 * 各セグメントの先頭256セクタ、末尾256セクタのみ消去します。
 * <p>
 * 再開機能はありません。
 */
class QuickDiskEraser
		extends UiDiskEraser
{
	@SuppressWarnings("unused")
	private static final TagLogger quickLog = new TagLogger("DiskEraser_Quick", true, true);

    public QuickDiskEraser(ExecInfo config, DiskEraserExecService service) {
        super(config, service);
	}

	@Override
	protected EraseResult startErase(ErasureCounter lastState) {
		// ==========================================================================================
		// 実際に消去実行: ブロック単位で書き込み、進行状況の通知など
		// ==========================================================================================

    	// 消去実行

    	long completed = 0;
		for (ExecRange range : config.segments) {
			long startBlock = range.startSector;
			long blocksLeft;

			// Segments larger than 1024 sectors get only their first and last 256 sectors erased;
			// smaller ones are erased whole. E.g. 2000 sectors from 100: sectors 100–355, then
			// 1844–2099, adding 512 to completed.
			if (range.sectorCount > 1024) {
				blocksLeft = 256;
			}
			else {
				blocksLeft = range.sectorCount;
			}
			EraseResult result = eraseRange(startBlock, 0, blocksLeft, completed);
			if (isFailure(result)) return resolveResult(result);
			completed += blocksLeft;

			if (blocksLeft < range.sectorCount) {
				startBlock = range.startSector + range.sectorCount - blocksLeft;	// 最後の256セクタ開始位置
				result = eraseRange(startBlock, 0, 256, completed);
				if (isFailure(result)) return resolveResult(result);
				completed += 256;
			}

			// 接続確認
			result = sendReadyCheck();
			if (isFailure(result)) return resolveResult(result);

			updateProgress(range.startSector + range.sectorCount, completed, true);

		}
		return resolveResult(resultOk);
	}


	@Override
	protected EraseResult openDevice(ErasureCounter lastState) {
		EraseResult result = super.openDevice(lastState);
		if (isFailure(result)) return resolveResult(result);

		this.buffer = ByteBuffer.allocate(32*1024);
		if (this.buffer == null) {
			System.gc();
			this.buffer = ByteBuffer.allocate(32*1024);
			if (this.buffer == null) return new EraseResult(104);	// メモリーが足りない
		}
		// Transfer unit in sectors, e.g. 32768 / 512 = 64 sectors per write.
		this.transferUnit = 32*1024/this.sectorSize;
		ByteArrays.fillArray(buffer.array(), (byte)0x00);	//その他の方式→00方式に変更

		// 各セグメントの先頭/末尾256セクタだけ消去する
		long quickEnd = 0;
		for (ExecRange range : config.segments) {
			// Must follow startErase's rule so the total equals the final completed value: 512 for
			// segments over 1024 sectors, otherwise the full count.
			long seclen = range.sectorCount > 1024 ? 512 : range.sectorCount;
			quickEnd += seclen;
		}
		counter.init(quickEnd);

		return resultOk;
	}

	/**
	 * The empty override keeps the base class from saving the counter to preferences while
	 * waiting.
	 */
	@Override
	protected void onCancelled() {
		// Quick消去の場合UIデータの保存はしない
	}

}
