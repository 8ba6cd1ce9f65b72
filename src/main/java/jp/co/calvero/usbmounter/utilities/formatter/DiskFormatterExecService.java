package jp.co.calvero.usbmounter.utilities.formatter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.SenseData;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;
import jp.co.calvero.usbmounter.utilities.ErrorOccurredDialogBase;
import jp.co.calvero.usbmounter.utilities.NotificationHelper;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.ExecInfo;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.FormatCounter;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.FormatResult;

/**
 * Runs one FatDiskFormatter.formatVolume() on a worker thread, with its progress in a notification
 * and on the bound screen. A failed write waits for the answer of the error dialog; Stop cancels.
 */
public class DiskFormatterExecService extends Service {

	private static final TagLogger log = new TagLogger("DiskFormatterExecService", true, true);

	/** Prefix of the ExecInfo extra in the Intents of the format screens and of this service. */
	public static final String PREFIX = "DiskFormatterExecService.";
	static final String CHANNEL_ID = "jp.co.calvero.usbmounter.DiskFormat";
	static final int NOTIFICATION_ID = 0x4654;

	/** What the bound screen is told, always on the main thread. */
	public interface Listener {
		void onProgress(int scaledProgress, int scale, CharSequence remaining);

		/** A write failed; the formatter waits until answerError is called. */
		void onError(Bundle errorArguments);

		void onFinished(CharSequence message, boolean succeeded);
	}

	public class LocalBinder extends Binder {
		public DiskFormatterExecService getService() {
			return DiskFormatterExecService.this;
		}
	}

	private static class FormatNotification extends NotificationHelper {
		FormatNotification(Context context, CharSequence title, Intent screen) {
			super(context, NOTIFICATION_ID, CHANNEL_ID);
			setContent(title, null, R.drawable.ic_stat_message, screen, NOTIFICATION_ID);
		}
	}

	private final IBinder binder = new LocalBinder();
	private final LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onFormatEnded(FormatResult.fromMessage(msg));
		}
	};

	private ExecInfo info;
	private FatDiskFormatter formatter;
	private FormatNotification notification;
	private Listener listener;
	private int scaledProgress = 0;
	private int scale = 1;
	private CharSequence remaining = "";
	private Bundle pendingError;
	private CharSequence finishedText;
	private boolean succeeded;

	/**
	 * Returns 0 when this ExecInfo can be formatted here, else the message why not: its file
	 * system has no formatter in this app (only FAT12/16/32 have one).
	 */
	public static int checkRefusal(Context context, ExecInfo info) {
		int id = info.formatType.getFileSystemId();
		if (id < 2 || id > 4)
			return R.string.fmt_unsupported;
		return 0;
	}

	/**
	 * The error dialog answers 259 retry, 257 manual exit, 258 confirmed stop (0x8000 marks a ticked
	 * box); the formatter takes 257 retry, 1 cancel and 258 stop.
	 */
	static int toFormatterAction(int dialogResult) {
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
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (info != null || intent == null)
			return START_NOT_STICKY;
		info = ExecInfo.fromIntent(PREFIX, intent);
		if (info == null) {
			finishWith(getString(R.string.fmt_failed, 101), false);
			return START_NOT_STICKY;
		}
		int refusal = checkRefusal(this, info);
		if (refusal != 0) {
			finishWith(getString(refusal, info.formatType.getLabel(this)), false);
			return START_NOT_STICKY;
		}

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.fmt_channel),
				NotificationManager.IMPORTANCE_LOW));
		Intent screen = new Intent(this, FormatExecActivity.class);
		info.storeInIntent(PREFIX, screen);
		startForeground(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_stat_message).setContentTitle(info.title).build());
		notification = new FormatNotification(this, info.title, screen);

		FatDiskFormatter.applyCharsetSetting(this);
		formatter = new FatDiskFormatter(info, this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				formatter.formatVolume().toMessage(msg);
				handler.sendMessage(msg);
			}
		}, "DiskFormatter").start();
		return START_NOT_STICKY;
	}

	/**
	 * Replays the current state to the new listener: progress, a waiting error or the end.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
		if (listener == null)
			return;
		if (finishedText != null) {
			listener.onFinished(finishedText, succeeded);
			return;
		}
		listener.onProgress(scaledProgress, scale, remaining);
		if (pendingError != null)
			listener.onError(pendingError);
	}

	/** Stop: the formatter ends at its next check, also when it waits for an error answer. */
	public void cancel() {
		if (formatter != null) {
			formatter.cancel();
			answers.offer(1);
		}
	}

	/** The result of the error dialog (ErrorOccurredDialogBase codes). */
	public void answerError(int dialogResult) {
		answers.offer(toFormatterAction(dialogResult));
	}

	/** Called by the formatter on its worker thread. */
	void updateProgress(FormatCounter counter) {
		final int scaled = counter.getScaledProgress();
		final int counterScale = Math.max(counter.getScale(), 1);
		final CharSequence left = counter.getRemainingText();
		handler.post(new Runnable() {
			@Override
			public void run() {
				scaledProgress = scaled;
				scale = counterScale;
				remaining = left;
				if (finishedText != null)
					return;
				notification.showProgress(getString(R.string.fmt_progress, scaled * 100 / counterScale, left),
						counterScale, scaled);
				if (listener != null)
					listener.onProgress(scaled, counterScale, left);
			}
		});
	}

	/**
	 * Called by the formatter on its worker thread: shows the error and waits for the answer.
	 */
	int reportError(Date when, long elapsedSeconds, CommandBlock request, long startBlock) {
		answers.clear();
		final Bundle arguments = ErrorOccurredDialogBase.createArguments(getString(R.string.fmt_error_title), when,
				elapsedSeconds, request, new SenseData(request).toInt() & 0xFFFFFFFFL, true, false,
				getString(R.string.fmt_abort_title), getString(R.string.fmt_abort_message), null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				pendingError = arguments;
				notification.showError(getString(R.string.fmt_error_waiting));
				if (listener != null)
					listener.onError(arguments);
			}
		});
		int action;
		try {
			action = formatter.isCancelled() ? 1 : answers.take();
		} catch (InterruptedException e) {
			action = 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				pendingError = null;
				notification.resetAlert();
			}
		});
		return action;
	}

	private void onFormatEnded(FormatResult result) {
		log.debug("format ended: code=%d", result.getCode());
		if (result.isStopped())
			finishWith(getString(R.string.fmt_stopped), false);
		else if (result.isError())
			finishWith(getString(R.string.fmt_failed, result.getCode()), false);
		else
			finishWith(getString(R.string.fmt_done), true);
	}

	private void finishWith(CharSequence message, boolean success) {
		finishedText = message;
		succeeded = success;
		pendingError = null;
		stopForeground(STOP_FOREGROUND_DETACH);
		if (notification != null) {
			notification.resetAlert();
			notification.showDismissible(message);
		}
		if (listener != null)
			listener.onFinished(message, success);
		stopSelf();
	}
}
