/*
 * Adds Android-side persistence, pause handling and progress reporting to the erasers. When a run
 * starts, runErase stores the configuration and counter in the default SharedPreferences under
 * keys ending in the device's USB id, and writes signed marker sectors at the start of segments.
 * The counter is saved again periodically while waiting, and both entries are removed when the run
 * finishes. At app start, resumeInterruptedErase matches a mounted device against that stored
 * state and its markers and offers a dialog to resume or discard. Pause and cancel travel through
 * runningFlag and the cancelled flag, and progress goes to the owning service.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.zip.CRC32;

import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.LittleEndian;
import jp.co.calvero.filesystem.SenseData;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.MainActivity;
import jp.co.calvero.usbmounter.TagLogger;
import jp.co.calvero.usbmounter.utilities.ActionDialog;
import jp.co.calvero.usbmounter.utilities.BooleanSignal;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.JsonPreferences;
import jp.co.calvero.usbmounter.utilities.JsonPreferences.JsonArrayReader;
import jp.co.calvero.usbmounter.utilities.JsonPreferences.JsonArrayWriter;
import jp.co.calvero.usbmounter.utilities.PreferenceAdjuster;
import jp.co.calvero.usbmounter.utilities.ProgressTracker;

import app.welranex.MountedFile;

import np.NPFog;

public abstract class UiDiskEraser
		extends AbstractEraser
{
    private static final TagLogger log = new TagLogger("DiskEraserWithUI", true, true);
    /**
     * Minimum seconds between counter saves in onCancelled: 60 in debug builds, 300 otherwise.
     */
    private static final int updateIntervalSec = DeviceTool.isDebug() ? 60 : 5*60;

	protected final DiskEraserExecService service;
	protected final Context context;

	/**
	 * isPaused reports this flag. onInit sets it, onResume and openDevice clear it, and onWait
	 * blocks until it is cleared.
	 */
	private BooleanSignal runningFlag = new BooleanSignal(false);
    private boolean cancelled = false;
	private long lastUpdateTime = 0;
	/**
	 * Last scaled progress sent to the service. The value -1 makes the next notifyProgress call
	 * send.
	 */
	private int lastCounter = -1;	// 前回通知した進捗値

    public UiDiskEraser(ExecInfo config, DiskEraserExecService service) {
		super(config);
		this.service = service;
		this.context = service.getApplicationContext();
	}

    /**
     * Trims stored run entries through ExecStatePruner; debug builds also dump the preferences
     * before and after trimming.
     */
    private void pruneStoredState(SharedPreferences prefs, SharedPreferences.Editor editor) {
        if (DeviceTool.isDebug()) {
            new ExecStatePruner().dumpPrefs(prefs);
            new ExecStatePruner().trimPrefs(prefs, editor);
            new ExecStatePruner().dumpPrefs(prefs);
        }
        else {
            new ExecStatePruner().trimPrefs(prefs, editor);
        }
    }

	/**
	 * Configured with a count of 10 and the two key prefixes used for stored runs. Its value for
	 * each entry is the counter's start time in milliseconds, or 0 when the entry can't be parsed
	 * into a counter.
	 */
	private static class ExecStatePruner
			extends PreferenceAdjuster
	{
		public ExecStatePruner() {
			super(10, "DiskEraser.Executing_ExecInfo.", "DiskEraser.Executing_Counter.");
		}

		@Override
		protected long calcValue(JsonArrayReader json) {
            ErasureCounter counter = ErasureCounter.fromReader(json);
            return counter != null ? counter.getStartDate().getTime() : 0;
		}
	}

	/**
	 * デバイスをオープンし、キャンセル・一時停止状態を初期化します。<br>
	 *
	 * @param lastState 前回の消去中断時の状態(再開する場合)
	 * @return 成功した場合はresultOk。エラーの場合、エラー内容。
	 */
	@Override
	protected EraseResult openDevice(ErasureCounter lastState) {
		EraseResult result = super.openDevice(lastState);
		if (isFailure(result)) return resolveResult(result);
		// Clears any cancel or pause left over from a previous run, so the new run starts out
		// running.
		cancelled = false;
		runningFlag.set(false);
		return resultOk;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isPaused() {
		return (Boolean) runningFlag.get();
	}

	@Override
	public void beginCycle() {
        // Sets the flag that isCancelled reports, which also ends the wait loop in onWait.
        cancelled = true;
    }

	@Override
	public void onInit() {
		runningFlag.set(true);
	}

	@Override
	public void onWait() {
        // Re-announces the start and the current counter to the service. It resets lastCounter,
        // and lastUpdateTime is reset as well, so the next progress update is sent and the
        // interval check in onCancelled is measured from 0.
        restartWith(counter);
        lastUpdateTime = 0;

        // Saves the counter, subject to the interval, before blocking. It then polls every 1000 ms
        // until runningFlag is cleared or a cancel arrives, and finally reports the stop with a
        // forced progress update.
        onCancelled();
        while (!runningFlag.waitFor(false, 1000)) {
            if (isCancelled()) break;    // runningFlag待機中にキャンセルされた場合
        }

		stopAndFinish();
	}

	@Override
	public void onResume() {
		runningFlag.set(false);
	}

	@Override
	protected void onCancelled() {
		// Writes the counter under the Executing_Counter key at most once per updateIntervalSec.
		// Nothing is stored when the device has no USB id.
		long intervalSec = ProgressTracker.secondsSince(lastUpdateTime);
		if (intervalSec >= updateIntervalSec) {
            lastUpdateTime = ProgressTracker.now();

            String deviceId = config.device.formatUsbId();  // DeviceUsbId
            if (deviceId != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                counter.writeTo(new JsonArrayWriter())
                        .saveTo(editor, "DiskEraser.Executing_Counter." + deviceId);
                editor.commit();
            }
        }
	}

	@Override
	protected int decideErrorAction(Date startTime, long counter, CommandBlock cdb, long blocks) {
		return service.decideErrorAction(startTime, counter, cdb, blocks);
	}

    @Override
    protected void onFinished() {
        // Removes both stored entries so a finished run is not offered for resume.
        clearExecutingState(context, config.device.formatUsbId());
    }

    // ==========================================================================================
    // 消去中マーカーセクタの書き込みと検証
    // ==========================================================================================
    private static final CharSequence erasingSignature = "MLUSB ERASING";

    /**
     * Formats len bytes from index as two-digit uppercase hex separated by spaces, used only in
     * log messages.
     */
    private static String toHex(byte[] data, int index, int len) {
        String out = new String();
        for (int n = 0; n < len; ++n) out += String.format("%02X ", data[index + n]);
        return out;
    }

    /**
     * Validates a marker written by fillSectorHeader: signature at 0, start time at 10h, its own
     * LBA at 18h, device id at 40h, then the CRC32 at 3Ch. The CRC field is zeroed before
     * recomputing over the first 512 bytes because it was zero when the writer computed it. This
     * modifies the caller's buffer.
     */
    private static boolean checkExecutingData(byte[] data, long lba, CharSequence deviceId, Date startTime) {
        if (!matchesAt(data, 0, erasingSignature)) {
            log.debug("checkExecutingData: LBA=%08Xh, Sign=%s", lba, toHex(data, 0, 0x10));
            return false;
        }
        if (LittleEndian.readInt64LE(data, 0x10) != startTime.getTime()) {
            log.debug("checkExecutingData: LBA=%08Xh, Time %d != %d", lba, startTime.getTime(), LittleEndian.readInt64LE(data, 0x10));
            return false;
        }
        if (LittleEndian.readInt64LE(data, 0x18) != lba) {
            log.debug("checkExecutingData: LBA=%08Xh != %08Xh", lba, LittleEndian.readInt64LE(data, 0x18));
            return false;
        }
        if (!matchesAt(data, 0x40, deviceId)) {
            log.debug("checkExecutingData: LBA=%08Xh: [%s] != %s", lba, deviceId, toHex(data, 0x40, deviceId.length()));
            return false;
        }
        long sectorCrc = LittleEndian.readUint32LE(data, 0x3C);
        LittleEndian.writeInt32LE(data, 0x3C, 0);

        CRC32 calcCrc = new CRC32();
        calcCrc.update(data, 0, 512);
        long val = calcCrc.getValue();
        if (val != sectorCrc) {
            log.debug("checkExecutingData: LBA=%08Xh: Invalid CRC %08Xh != %08Xh", lba, val, sectorCrc);
            return false;
        }
        return true;
    }

    // 中断された消去の実行状態が残っているデバイスを探し、見つかれば再開ダイアログを表示する
    public static boolean resumeInterruptedErase(MainActivity activity) {
        String[] paths = MountedFile.getDiskPaths();
        if (paths == null || paths.length == 0) return false;

        for (String path : paths) {
            if (MainActivity.isPathInUse(path)) continue;
            Device device = MountedFile.getDevicePath(path);
            String deviceId = DeviceInfo.describePath(path);    // DeviceUsbId
            if (device == null || deviceId == null) continue;

            Context context = activity.getApplicationContext();
            ExecInfo config = loadExecInfo(context, deviceId);
            if (config == null) continue;

            long capacity = device.getCapacity();
            int secSize = device.getBlockSize();
            // A device reporting zero capacity or block size is initialised and re-read. If
            // initialisation returns a nonzero code, the zeros remain and go into the comparison
            // below.
            if (secSize == 0 || capacity == 0) {
                if (device.initialize().toInt() == 0) {
                    capacity = device.getCapacity();
                    secSize = device.getBlockSize();
                }
            }
            // The stored configuration must describe the same capacity and sector size as the
            // device, otherwise this path is skipped.
            if (config.device.getCapacity() != capacity || config.device.getSectorSize() != secSize) continue;

            ErasureCounter lastState = loadExecCounter(context, deviceId);
            if (lastState == null) continue;
            if (!verifyExecutingSectors(device, deviceId, config, lastState)) continue;

            EraseResultDialog.show(activity, config, lastState);
            return true;
        }
        return false;
    }


    /**
     * Returns true only if at least one segment gets checked and no readable sector among the
     * first 20 of each checked segment fails the marker check. Sectors that fail to read are not
     * examined, and a counter covering every segment yields false.
     */
    private static boolean verifyExecutingSectors(Device device, CharSequence deviceId, ExecInfo config, ErasureCounter lastState) {
        byte[] data = new byte[device.getBlockSize()];
        long pos = 0;
        boolean succeedFlag = false;
        for (ExecRange range: config.segments) {
            long start = range.startSector;
            long length = range.sectorCount;

            long lastPos = lastState.getDone();
            // Segments are skipped while the done count reaches past their end; pos accumulates
            // only the skipped lengths.
            if (lastPos >= (pos + length)) {
                pos += length;
                continue;   // このセグメントは書き込み完了済み
            }

            // セグメント先頭20セクタの消去中マーカーを検証
            for (int i = 0; i < Math.min(20, length); ++i) {
                long lba = start + i;
                SenseData rc = device.readBlocks(lba, 1, data);
                if (rc.toInt() == 0 && !checkExecutingData(data, lba, deviceId, lastState.getStartDate())) {
                    return false;
                }
            }
            succeedFlag = true;
        }
        return succeedFlag;
    }

    /**
     * Writes a marker into each of the first 20 sectors, or all sectors if fewer, of each segment
     * the skip test lets through, using a buffer of the configured sector size. A failed write
     * just moves on to the next sector.
     */
    private void writeExecutingSectors(CharSequence deviceId, long lastPos) {
        try {
            // keeps the InterruptedException handler below compilable (DeviceTool.sleepMillis throws it)
            if (false) throw (InterruptedException) null;
            byte[] data = new byte[this.config.device.getSectorSize()];
            long lba;
            long pos = 0;
            long timeStamp = counter.getStartDate().getTime();
            seg_loop:
            for (ExecRange range: this.config.segments) {
                long start = range.startSector;
                long length = range.sectorCount;

                if (lastPos >= (pos + length)) {
                    pos += length;
                    continue seg_loop;   // このセグメントは書き込み完了済み
                }

                for (int i = 0; i < Math.min(20, length); ++i) {
                    lba = start + i;
                    fillSectorHeader(data, lba, deviceId, timeStamp);
                    EraseResult writeResult = writeSectors(lba, 1, data);
                    if (writeResult.isErrorCode()) {
                        continue;
                    }
                }
            }
        } catch (InterruptedException e) {
            // 中断された場合は書き込みを打ち切る
        }
    }

    /**
     * Builds a marker in a zeroed buffer. The CRC is computed while the 3Ch field is still zero
     * and then stored there, the order checkExecutingData relies on. The buffer must hold at least
     * 512 bytes.
     */
    private static void fillSectorHeader(byte[] data, long lba, CharSequence deviceId, long timeStamp) {
        ByteArrays.clear(data);
        // 消去中マーカー作成
        writeAt(data, 0, erasingSignature);
        LittleEndian.writeInt64LE(data, 0x10, timeStamp);
        LittleEndian.writeInt64LE(data, 0x18, lba);
        writeAt(data, 0x40, deviceId);
        // CRC計算
        CRC32 calcCrc = new CRC32();
        calcCrc.update(data, 0, 512);
        LittleEndian.writeInt32LE(data, 0x3C, (int) calcCrc.getValue());
    }

    /**
     * Compares the low byte of each character. offset plus the word length must fit within data.
     */
    private static boolean matchesAt(byte[] data, int offset, CharSequence word) {
        for (int n = 0; n < word.length(); ++n) {
            if (data[offset+n] != (byte)word.charAt(n)) return false;
        }
        return true;
    }

    /**
     * Writes the low byte of each character, the same bytes matchesAt compares.
     */
    private static void writeAt(byte[] data, int offset, CharSequence word) {
        for (int n = 0; n < word.length(); ++n) {
            data[offset+n] = (byte)word.charAt(n);
        }
    }

    // ==========================================================================================
    // 実行状態の復帰＆保存
    // ==========================================================================================
    private static AbstractEraser.ExecInfo loadExecInfo(Context context, CharSequence deviceId) {
        // Returns null when the key is absent; callers treat a null result as no stored run.
        JsonArrayReader json = JsonPreferences.readFromPrefs(context, "DiskEraser.Executing_ExecInfo." + deviceId);
        return json != null ? ExecInfo.fromReader(json) : null;
    }

    private static AbstractEraser.ErasureCounter loadExecCounter(Context context, CharSequence deviceId) {
        JsonArrayReader json = JsonPreferences.readFromPrefs(context, "DiskEraser.Executing_Counter." + deviceId);
        return json != null ? ErasureCounter.fromReader(json) : null;
    }

    /**
     * Offers an interrupted run for resume. The primary action resumes, the secondary discards the
     * stored state, and the tertiary only closes the dialog.
     */
    public static class EraseResultDialog extends ActionDialog {
        public EraseResultDialog(MainActivity activity, ExecInfo config, ErasureCounter counter) {
            super(activity);
            this.info = config;
            this.counter = counter;
        }
        private void showResult() {
            Context context = getActivity();
            super.show(
                    context.getString(NPFog.d(2135565541)),
                    info.device.getDescriptionFor(context),
                    counter.getStartDate()
            );
        }
        public static void show(MainActivity activity, ExecInfo config, ErasureCounter counter) {
            new EraseResultDialog(activity, config, counter).showResult();
        }

        @Override
        protected void onSecondaryAction() {
            clearExecutingState(getActivity(), info.device.formatUsbId());    // 実行状態をクリア
            dismissDialog(true);
        }

        @Override
        protected void onPrimaryAction() {
            // The request code depends on whether the stored configuration was interactive.
            int reqCode = info.interactive ? DiskEraserActivity1.REQUEST_CODE : 38;

            MainActivity activity = getActivity();
            activity.setEraserLaunching(true);
            VolumeEraserActivity4.launch(activity, reqCode, info, counter);
            dismissDialog(false);
        }

        @Override
        protected void onTertiaryAction() {
            dismissDialog(true);
        }

        private final AbstractEraser.ExecInfo info;
        private final ErasureCounter counter;
    }

    // 保存されている実行状態(ExecInfo/Counter)を削除する
    public static void clearExecutingState(Context context, CharSequence deviceId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("DiskEraser.Executing_ExecInfo." + deviceId);
        editor.remove("DiskEraser.Executing_Counter." + deviceId);
        editor.commit();
    }

    /**
     * Persists the configuration and counter under the device's keys, prunes old entries, then
     * writes markers using io8k as the number of sectors already done. Devices without a USB id
     * get neither stored state nor markers, so resumeInterruptedErase can't find them.
     */
    protected void runErase(long io8k) {
        String deviceId = config.device.formatUsbId();  // DeviceUsbId
        if (deviceId == null) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        config.writeTo(new JsonArrayWriter())
                .saveTo(editor, "DiskEraser.Executing_ExecInfo." + deviceId);
        counter.writeTo(new JsonArrayWriter())
                .saveTo(editor, "DiskEraser.Executing_Counter." + deviceId);
        editor.commit();

        pruneStoredState(prefs, editor);

        writeExecutingSectors(deviceId, io8k);
    }

    private void restartWith(ErasureCounter lastState) {
        lastCounter = -1;
        service.notifyStarted();
        service.notifyState(lastState);
    }

    private void submit(ErasureCounter lastState) {
        service.notifyState(lastState);
    }

    private void stopAndFinish() {
        service.notifyStopped();
        notifyProgress(true);
    }

    @Override
    protected void notifyProgress(boolean force) {
        if (this.isPaused()) {
            submit(counter);
            return;
        }
        int current = counter.getScaledProgress();
        if (this.lastCounter != current) {
            this.lastCounter = current;
        } else if (!force) return;

        service.notifyProgress(counter);
    }

}
