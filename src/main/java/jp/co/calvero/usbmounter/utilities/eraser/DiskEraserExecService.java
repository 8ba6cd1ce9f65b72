package jp.co.calvero.usbmounter.utilities.eraser;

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
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.EraseMethod;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.EraseResult;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ErasureCounter;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ExecInfo;

/**
 * Runs one erase (QuickDiskEraser for QUICK, FillModeDiskEraser for FILL_00/FILL_FF) on a worker
 * thread, from the counter of an interrupted run if the Intent carries one, with its progress in
 * a notification and on the bound screen. A failed write waits for the error dialog's answer.
 */
public class DiskEraserExecService extends Service {

	private static final TagLogger log = new TagLogger("DiskEraserExecService", true, true);

	/** Prefix of the ExecInfo and counter extras in the Intents of the erase screens and of this service. */
	public static final String PREFIX = "DiskEraserExecService.";
	static final String CHANNEL_ID = "jp.co.calvero.usbmounter.DiskErase";
	static final int NOTIFICATION_ID = 0x4552;

	/** What the bound screen is told, always on the main thread. */
	public interface Listener {
		void onProgress(int scaledProgress, int scale, CharSequence remaining, boolean paused);

		/** A write failed; the eraser waits until answerError is called. */
		void onError(Bundle errorArguments);

		void onFinished(CharSequence message, boolean succeeded);
	}

	public class LocalBinder extends Binder {
		public DiskEraserExecService getService() {
			return DiskEraserExecService.this;
		}
	}

	private static class EraseNotification extends NotificationHelper {
		EraseNotification(Context context, CharSequence title, Intent screen) {
			super(context, NOTIFICATION_ID, CHANNEL_ID);
			setContent(title, null, R.drawable.ic_stat_message, screen, NOTIFICATION_ID);
		}
	}

	private final IBinder binder = new LocalBinder();
	private final LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onEraseEnded(EraseResult.fromMessage(msg));
		}
	};

	private ExecInfo info;
	private UiDiskEraser eraser;
	private EraseNotification notification;
	private Listener listener;
	private int scaledProgress = 0;
	private int scale = 1;
	private CharSequence remaining = "";
	private boolean paused = false;
	private Bundle pendingError;
	private CharSequence finishedText;
	private boolean succeeded;

	/**
	 * The error dialog answers 259 retry, 260 repair (here: skip the sector), 257 manual exit and
	 * 258 confirmed stop, with 0x8000 on retry/repair when their box is ticked; the eraser takes
	 * 257 retry, 259 skip, 259|0x8000 skip all later errors, 1 and 258 stop.
	 */
	static int toEraserAction(int dialogResult) {
		switch (dialogResult & 0x7FFF) {
		case 259:
			return 257;
		case 260:
			return 259 | (dialogResult & 0x8000);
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
			finishWith(getString(R.string.ers_failed, 101), false);
			return START_NOT_STICKY;
		}
		final ErasureCounter lastState = ErasureCounter.fromIntent(PREFIX, intent);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.ers_channel),
				NotificationManager.IMPORTANCE_LOW));
		Intent screen = new Intent(this, VolumeEraserActivity4.class);
		info.putInIntent(PREFIX, screen);
		startForeground(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_stat_message).setContentTitle(info.title).build());
		notification = new EraseNotification(this, info.title, screen);

		eraser = (info.method == EraseMethod.QUICK) ? new QuickDiskEraser(info, this) : new FillModeDiskEraser(info, this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					eraser.run(lastState).toMessage(msg);
				} catch (RuntimeException e) {
					log.error("erase failed: " + e);
					msg.arg1 = 100;
				}
				handler.sendMessage(msg);
			}
		}, "DiskEraser").start();
		return START_NOT_STICKY;
	}

	/** Replays the current state to the new listener: progress, a waiting error or the end. */
	public void setListener(Listener listener) {
		this.listener = listener;
		if (listener == null)
			return;
		if (finishedText != null) {
			listener.onFinished(finishedText, succeeded);
			return;
		}
		listener.onProgress(scaledProgress, scale, remaining, paused);
		if (pendingError != null)
			listener.onError(pendingError);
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
	public void cancel() {
		if (eraser != null) {
			eraser.beginCycle();
			answers.offer(1);
		}
	}

	/** The result of the error dialog (ErrorOccurredDialogBase codes). */
	public void answerError(int dialogResult) {
		answers.offer(toEraserAction(dialogResult));
	}

	/** A pause began (UiDiskEraser.restartWith). */
	void notifyStarted() {
		handler.post(new Runnable() {
			@Override
			public void run() {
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
		post(counter, true);
	}

	void notifyProgress(ErasureCounter counter) {
		post(counter, false);
	}

	private void post(ErasureCounter counter, final boolean whilePaused) {
		final int scaled = counter.getScaledProgress();
		final int counterScale = Math.max(counter.getScale(), 1);
		final CharSequence left = counter.getRemainingText();
		handler.post(new Runnable() {
			@Override
			public void run() {
				scaledProgress = scaled;
				scale = counterScale;
				remaining = left;
				if (whilePaused)
					paused = true;
				if (finishedText != null)
					return;
				int percent = (int) ((long) scaled * 100 / counterScale);
				notification.showProgress(paused ? getString(R.string.ers_paused, percent)
						: getString(R.string.ers_progress, percent, left), counterScale, scaled);
				if (listener != null)
					listener.onProgress(scaled, counterScale, left, paused);
			}
		});
	}

	/** Called by the eraser on its worker thread: shows the error and waits for the answer. */
	int decideErrorAction(Date when, long elapsedSeconds, CommandBlock request, long sector) {
		answers.clear();
		final Bundle arguments = ErrorOccurredDialogBase.createArguments(getString(R.string.ers_error_title), when,
				elapsedSeconds, request, new SenseData(request).toInt() & 0xFFFFFFFFL, true, true,
				getString(R.string.ers_skip_title), getString(R.string.ers_abort_message),
				getString(R.string.ers_skip_message));
		handler.post(new Runnable() {
			@Override
			public void run() {
				pendingError = arguments;
				notification.showError(getString(R.string.ers_error_waiting));
				if (listener != null)
					listener.onError(arguments);
			}
		});
		int action;
		try {
			action = eraser.isCancelled() ? 1 : answers.take();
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

	private void onEraseEnded(EraseResult result) {
		log.debug("erase ended: code=%d", result.getCode());
		if (result.isCancelledCode())
			finishWith(getString(R.string.ers_stopped), false);
		else if (result.getCode() >= 100 || result.getCounter() == null)
			finishWith(getString(R.string.ers_failed, result.getCode()), false);
		else if (result.getCode() == 2)
			finishWith(getString(R.string.ers_done_with_errors, result.getRetries(), result.getSkipped()), true);
		else
			finishWith(getString(R.string.ers_done), true);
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
