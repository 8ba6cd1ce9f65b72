/*
 * Runs one FAT format as a foreground service. onStartCommand accepts only the first usable
 * Intent: it reads its ExecInfo, refuses types without a formatter, posts the notification that
 * reopens FormatExecActivity and starts formatVolume on a worker thread. The worker reports
 * through updateProgress and reportError, and reportError blocks until the error dialog is
 * answered. The FormatResult comes back to handler as a Message, and onJobEnded turns it into the
 * final text and success flag. cancel flags the formatter and also releases a pending error wait
 * with a stop answer.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.Date;

import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.SenseData;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;
import jp.co.calvero.usbmounter.utilities.ErrorOccurredDialogBase;
import jp.co.calvero.usbmounter.utilities.UtilityExecService;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.ExecInfo;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.FormatCounter;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.FormatResult;

/**
 * Runs one FatDiskFormatter.formatVolume() on a worker thread, with its progress in a notification
 * and on the bound screen. A failed write waits for the answer of the error dialog; Stop cancels.
 */
public class DiskFormatterExecService extends UtilityExecService {

	private static final TagLogger log = new TagLogger("DiskFormatterExecService", true, true);

	/** Prefix of the ExecInfo extra in the Intents of the format screens and of this service. */
	public static final String PREFIX = "DiskFormatterExecService.";
	static final String CHANNEL_ID = "jp.co.calvero.usbmounter.DiskFormat";
	static final int NOTIFICATION_ID = 0x4654;

	/**
	 * Set once, by the first start command that reads an ExecInfo. Nothing here clears it, so
	 * later start commands to this instance are dropped.
	 */
	private ExecInfo info;
	/**
	 * Stays null until a start passes both checks. cancel tests for null before using it.
	 */
	private FatDiskFormatter formatter;

	/**
	 * Returns 0 when this ExecInfo can be formatted here, else the message why not: its file
	 * system has no formatter in this app (only FAT12/16/32 have one).
	 */
	public static int checkRefusal(Context context, ExecInfo info) {
		int id = info.formatType.getFileSystemId();
		// Only ids 2 through 4 pass; for example, an id of 1 or 5 returns fmt_unsupported. Callers
		// format that message with the type's label.
		if (id < 2 || id > 4)
			return R.string.fmt_unsupported;
		return 0;
	}

	/**
	 * The error dialog answers 259 retry, 257 manual exit, 258 confirmed stop (0x8000 marks a ticked
	 * box); the formatter takes 257 retry, 1 cancel and 258 stop.
	 */
	@Override
	protected int toAction(int dialogResult) {
		// The mask drops the 0x8000 ticked-box bit, so 0x8000 | 259 = 33027 still maps to retry
		// 257. A manual exit (257) falls through to 1, cancel, just like any unknown answer.
		switch (dialogResult & 0x7FFF) {
		case 259:
			return 257;
		case 258:
			return 258;
		default:
			return 1;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Drops a null Intent and any start while a job exists. START_NOT_STICKY means the system
		// does not restart the service with a null Intent after killing it.
		if (info != null || intent == null)
			return START_NOT_STICKY;
		info = ExecInfo.fromIntent(PREFIX, intent);
		if (info == null) {
			// An unreadable ExecInfo ends the service through finishWith as a failure, the same
			// path a formatter error code takes.
			finishWith(getString(R.string.fmt_failed, 101), false);
			return START_NOT_STICKY;
		}
		int refusal = checkRefusal(this, info);
		if (refusal != 0) {
			finishWith(getString(refusal, info.formatType.getLabel(this)), false);
			return START_NOT_STICKY;
		}

		// This Intent carries the ExecInfo but not EXTRA_START, so tapping the notification shows
		// the running job without starting another.
		Intent screen = new Intent(this, FormatExecActivity.class);
		info.storeInIntent(PREFIX, screen);
		startInForeground(CHANNEL_ID, R.string.fmt_channel, NOTIFICATION_ID, info.title, screen);

		FatDiskFormatter.applyCharsetSetting(this);
		formatter = new FatDiskFormatter(info, this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The Message comes from handler, so onJobEnded runs on that handler's thread
				// rather than on the worker. toMessage and fromMessage carry the FormatResult
				// across the threads.
				Message msg = handler.obtainMessage();
				formatter.formatVolume().toMessage(msg);
				handler.sendMessage(msg);
			}
		}, "DiskFormatter").start();
		return START_NOT_STICKY;
	}

	/** Stop: the formatter ends at its next check, also when it waits for an error answer. */
	@Override
	public void cancel() {
		if (formatter != null) {
			formatter.cancel();
			// answerStop releases a worker that is blocked in awaitErrorAnswer. Without it, a Stop
			// pressed while the error dialog is open would wait for the dialog's answer.
			answerStop();
		}
	}

	@Override
	protected boolean isCancelled() {
		return formatter.isCancelled();
	}

	@Override
	protected CharSequence getProgressText(int percent, CharSequence remaining) {
		return getString(R.string.fmt_progress, percent, remaining);
	}

	/** Called by the formatter on its worker thread. */
	void updateProgress(FormatCounter counter) {
		postProgress(counter, false);
	}

	/** Called by the formatter on its worker thread: shows the error and waits for the answer. */
	int reportError(Date when, long elapsedSeconds, CommandBlock request, long startBlock) {
		// The mask widens the packed sense code without sign extension. A code with its top bit
		// set, such as 0xF0000000, becomes 4026531840 instead of a negative long.
		return awaitErrorAnswer(ErrorOccurredDialogBase.createArguments(getString(R.string.fmt_error_title), when,
				elapsedSeconds, request, new SenseData(request).toInt() & 0xFFFFFFFFL, true, false,
				getString(R.string.fmt_abort_title), getString(R.string.fmt_abort_message), null),
				R.string.fmt_error_waiting);
	}

	@Override
	protected void onJobEnded(Message msg) {
		FormatResult result = FormatResult.fromMessage(msg);
		log.debug("format ended: code=%d", result.getCode());
		// Stopped is tested first, so a stopped run reports fmt_stopped even if its result also
		// counts as an error.
		if (result.isStopped())
			finishWith(getString(R.string.fmt_stopped), false);
		else if (result.isError())
			finishWith(getString(R.string.fmt_failed, result.getCode()), false);
		else
			finishWith(getString(R.string.fmt_done), true);
	}
}
