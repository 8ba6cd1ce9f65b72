/*
 * Runs one erase job. onStartCommand reads the ExecInfo and the counter of an interrupted run from
 * the Intent, enters the foreground with a notification that reopens VolumeEraserActivity4, and
 * runs the chosen eraser on a thread named DiskEraser. The eraser reports through notifyProgress,
 * notifyState, notifyStarted, notifyStopped and decideErrorAction. Its result goes to the handler
 * as a Message, and onJobEnded turns it into the final text. The bound screen calls pause, resume
 * and cancel, which act on the eraser directly.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import android.content.Intent;
import android.os.Message;

import java.util.Date;

import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.SenseData;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;
import jp.co.calvero.usbmounter.utilities.ErrorOccurredDialogBase;
import jp.co.calvero.usbmounter.utilities.UtilityExecService;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.EraseMethod;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.EraseResult;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ErasureCounter;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ExecInfo;

/**
 * Runs one erase (QuickDiskEraser for QUICK, FillModeDiskEraser for FILL_00/FILL_FF) on a worker
 * thread, from the counter of an interrupted run if the Intent carries one, with its progress in
 * a notification and on the bound screen. A failed write waits for the error dialog's answer.
 */
public class DiskEraserExecService extends UtilityExecService {

	private static final TagLogger log = new TagLogger("DiskEraserExecService", true, true);

	/** Prefix of the ExecInfo and counter extras in the Intents of the erase screens and of this service. */
	public static final String PREFIX = "DiskEraserExecService.";
	static final String CHANNEL_ID = "jp.co.calvero.usbmounter.DiskErase";
	static final int NOTIFICATION_ID = 0x4552;

	private ExecInfo info;
	private UiDiskEraser eraser;

	/**
	 * The error dialog answers 259 retry, 260 repair (here: skip the sector), 257 manual exit and
	 * 258 confirmed stop, with 0x8000 on retry/repair when their box is ticked; the eraser takes
	 * 257 retry, 259 skip, 259|0x8000 skip all later errors, 1 and 258 stop.
	 */
	@Override
	protected int toAction(int dialogResult) {
		// The tick bit is masked off for matching and is kept only on skip: 260|0x8000 gives
		// 259|0x8000, while a ticked retry, 259|0x8000, gives plain 257.
		switch (dialogResult & 0x7FFF) {
		case 259:
			return 257;
		case 260:
			return 259 | (dialogResult & 0x8000);
		case 258:
			return 258;
		// Any other code, manual exit included, stops the job.
		default:
			return 1;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start runs a job; a later start command, or one without an Intent, is
		// ignored.
		if (info != null || intent == null)
			return START_NOT_STICKY;
		info = ExecInfo.fromIntent(PREFIX, intent);
		if (info == null) {
			// Code 101 goes into the failure text for an Intent without a usable ExecInfo; the
			// service then ends without entering the foreground.
			finishWith(getString(R.string.ers_failed, 101), false);
			return START_NOT_STICKY;
		}
		// Passed to the eraser's run so that an interrupted erase can go on from its counter.
		final ErasureCounter lastState = ErasureCounter.fromIntent(PREFIX, intent);

		// Carries the ExecInfo, so the screen opened from the notification can show the job.
		Intent screen = new Intent(this, VolumeEraserActivity4.class);
		info.putInIntent(PREFIX, screen);
		startInForeground(CHANNEL_ID, R.string.ers_channel, NOTIFICATION_ID, info.title, screen);

		// Any method other than QUICK gets the fill eraser.
		eraser = (info.method == EraseMethod.QUICK) ? new QuickDiskEraser(info, this) : new FillModeDiskEraser(info, this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// The result is packed into the handler's message; a RuntimeException sends
					// code 100 in arg1 instead, which onJobEnded reports as a failure.
					eraser.run(lastState).toMessage(msg);
				} catch (RuntimeException e) {
					log.error("erase failed: " + e);
					msg.arg1 = 100;
				}
				handler.sendMessage(msg);
			}
		}, "DiskEraser").start();
		// NOT_STICKY: if the process is killed, the service is not recreated with a null Intent.
		return START_NOT_STICKY;
	}

	/** Pause: the eraser saves its counter and waits at its next check (UiDiskEraser.onInit). */
	public void pause() {
		if (eraser != null)
			eraser.onInit();
	}

	public void resume() {
		if (eraser != null)
			eraser.onResume();
	}

	/** Stop: the eraser ends at its next check (UiDiskEraser.beginCycle), also when it waits for an answer. */
	@Override
	public void cancel() {
		if (eraser != null) {
			eraser.beginCycle();
			// answerStop is needed as well, because a worker blocked on the answer queue would
			// never reach its next check.
			answerStop();
		}
	}

	@Override
	protected boolean isCancelled() {
		// Read on the worker thread by awaitErrorAnswer before it waits.
		return eraser.isCancelled();
	}

	/** A pause began (UiDiskEraser.restartWith). */
	void notifyStarted() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Set through the handler because only the main thread changes paused.
				paused = true;
			}
		});
	}

	/** The pause ended (UiDiskEraser.stopAndFinish). */
	void notifyStopped() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				paused = false;
			}
		});
	}

	/** The counter while paused. */
	void notifyState(ErasureCounter counter) {
		postProgress(counter, true);
	}

	void notifyProgress(ErasureCounter counter) {
		postProgress(counter, false);
	}

	@Override
	protected CharSequence getProgressText(int percent, CharSequence remaining) {
		// paused is read here on the main thread, where it is written.
		return paused ? getString(R.string.ers_paused, percent) : getString(R.string.ers_progress, percent, remaining);
	}

	/** Called by the eraser on its worker thread: shows the error and waits for the answer. */
	int decideErrorAction(Date when, long elapsedSeconds, CommandBlock request, long sector) {
		// The sense data's int is widened as unsigned, so -1 becomes 4294967295.
		return awaitErrorAnswer(ErrorOccurredDialogBase.createArguments(getString(R.string.ers_error_title), when,
				elapsedSeconds, request, new SenseData(request).toInt() & 0xFFFFFFFFL, true, true,
				getString(R.string.ers_skip_title), getString(R.string.ers_abort_message),
				getString(R.string.ers_skip_message)), R.string.ers_error_waiting);
	}

	@Override
	protected void onJobEnded(Message msg) {
		EraseResult result = EraseResult.fromMessage(msg);
		log.debug("erase ended: code=%d", result.getCode());
		// The order matters: a cancel comes before the failure checks, any code of 100 or more or
		// a missing counter is a failure, and code 2 is tested only after that.
		if (result.isCancelledCode())
			finishWith(getString(R.string.ers_stopped), false);
		else if (result.getCode() >= 100 || result.getCounter() == null)
			finishWith(getString(R.string.ers_failed, result.getCode()), false);
		else if (result.getCode() == 2)
			finishWith(getString(R.string.ers_done_with_errors, result.getRetries(), result.getSkipped()), true);
		else
			finishWith(getString(R.string.ers_done), true);
	}
}
