/*
 * Erases every configured segment by writing a buffer filled with 00h or FFh bytes, according to
 * the chosen method, and can continue from a saved counter. openDevice sizes and fills the buffer
 * and loads or initialises the counter. startErase then stores the run state, skips segments the
 * saved count already covers and hands each remaining range to eraseEdges, stopping at the first
 * failure.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import java.nio.ByteBuffer;

import jp.co.calvero.filesystem.ByteArrays;

class FillModeDiskEraser
		extends UiDiskEraser
{
    public FillModeDiskEraser(ExecInfo config, DiskEraserExecService service) {
        super(config, service);
	}

	/**
	 * Tries 128 KiB first and halves while the size is above 16 KiB. transferUnit is the buffer
	 * size in sectors, e.g. 131072 / 512 = 256 sectors per transfer.
	 */
	private boolean allocateBuffer() {
		// バッファ割り当て
        int bufSize;
		for (bufSize = 128*1024; bufSize > 16*1024; bufSize /= 2) {
			this.buffer = ByteBuffer.allocate(bufSize);
			if (this.buffer != null) break;
			System.gc();
		}
        if (this.buffer == null) {
        	return false;
        }
        this.transferUnit = bufSize/this.sectorSize;
        return true;
	}

	@Override
	protected EraseResult startErase(ErasureCounter lastState) {
		// ==========================================================================================
		// 実際に消去実行: ブロック単位で書き込み、進行状況の通知など
		// ==========================================================================================
		runErase(lastState == null ? 0 : lastState.getDone());

    	// 消去実行
    	long startBlock = 0;	// 指定したセグメント（開始位置）
    	long completed = 0;	// 消去済み位置
		ErasureCounter lastState2 = lastState;

		for (ExecRange range : config.segments) {
			startBlock = range.startSector;
			long blocksLeft = range.sectorCount;
			long rangeDone = 0;
			// The saved done count runs across all segments. With segments of 1000 and 500 sectors
			// and 1200 done, the first is skipped (completed becomes 1000) and the second restarts
			// 200 sectors in. lastState2 is then cleared so later segments start from their first
			// sector.
			if (lastState2 != null) {
				if (lastState2.getDone() >= completed + blocksLeft) {
					completed += blocksLeft;
					continue;
				}
				rangeDone = lastState2.getDone() - completed;
				counter.setPosition(startBlock + rangeDone, completed + rangeDone);	// 再開位置
				notifyProgress(true);		// 再開位置をUIに表示
				lastState2 = null;
			}

			// 通常領域消去実行
			EraseResult result = eraseEdges(startBlock, rangeDone, blocksLeft, completed);
			if (isFailure(result)) return resolveResult(result);

            completed += range.sectorCount;
		}
		return resolveResult(resultOk);
	}


	@Override
	protected EraseResult openDevice(ErasureCounter lastState) {
		EraseResult result = super.openDevice(lastState);
		if (isFailure(result)) return resolveResult(result);


		if (!allocateBuffer()) return new EraseResult(104);	// メモリーが足りない！

		switch (config.method) {
		case FILL_00:
			ByteArrays.fillArray(buffer.array(), (byte)0x00);
			break;
		case FILL_FF:
        	ByteArrays.fillArray(buffer.array(), (byte)0xff);
			break;
        default:
        	// Only the two fill methods are accepted; any other method throws instead of returning
        	// an error result.
        	throw new IllegalArgumentException("Illegal erase mode=" + config.method.ordinal());
        }

		// lastStateが設定されていなければ、新しい消去カウンタを作成
		if (lastState != null) {
			counter.copyFrom(lastState);	// 前回停止位置ロード
		}
		else {
			counter.init(config.getTotalSectors());
		}

		return resultOk;
	}

}
