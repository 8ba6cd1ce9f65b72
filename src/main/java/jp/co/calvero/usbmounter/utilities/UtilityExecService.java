/*
 * Base for a service that runs one long disk job. A subclass calls startInForeground, starts its
 * worker, and reports through postProgress and awaitErrorAnswer, then sends a message to handler
 * that reaches onJobEnded and finishWith. The state fields are written on the main thread through
 * handler.post, so setListener can replay progress, a waiting error or the end to a screen that
 * binds late. While an error is shown, the worker blocks on the answers queue, which answerError
 * and answerStop feed.
 */
package jp.co.calvero.usbmounter.utilities;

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

import java.util.concurrent.LinkedBlockingQueue;

import jp.co.calvero.usbmounter.R;

/**
 * What the disk utilities' services (format, erase) share: one job on a worker thread, run in the
 * foreground with its progress in a notification and on the bound screen; a failed write waits for
 * the error dialog's answer; the end is shown once and replayed to a screen that binds later.
 */
public abstract class UtilityExecService extends Service {

	/** What the bound screen is told, always on the main thread. */
	public interface Listener {
		/**
		 * Progress is scaledProgress out of scale; remaining is the counter's text.
		 */
		void onProgress(int scaledProgress, int scale, CharSequence remaining, boolean paused);

		/** A write failed; the job waits until answerError is called. */
		void onError(Bundle errorArguments);

		void onFinished(CharSequence message, boolean succeeded);
	}

	public class LocalBinder extends Binder {
		public UtilityExecService getService() {
			return UtilityExecService.this;
		}
	}

	private static class ExecNotification extends NotificationHelper {
		ExecNotification(Context context, int notificationId, String channelId, CharSequence title, Intent screen) {
			super(context, notificationId, channelId);
			setContent(title, null, R.drawable.ic_stat_message, screen, notificationId);
		}
	}

	private final IBinder binder = new LocalBinder();
	/**
	 * Carries dialog answers from the main thread to the worker blocked in awaitErrorAnswer; the
	 * queue has no set bound, so offer does not block.
	 */
	private final LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<Integer>();
	/** The main thread's handler; a message sent to it is the job's result (onJobEnded). */
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onJobEnded(msg);
		}
	};

	private ExecNotification notification;
	private Listener listener;
	private int scaledProgress = 0;
	private int scale = 1;
	private CharSequence remaining = "";
	/** Only the main thread changes it. */
	protected boolean paused = false;
	/**
	 * Non-null only while the worker waits for an answer; it is replayed to a screen that binds
	 * then.
	 */
	private Bundle pendingError;
	/**
	 * Set by finishWith; after that, progress posts no longer show anything and setListener
	 * replays only the end.
	 */
	private CharSequence finishedText;
	private boolean succeeded;

	/** On the main thread: the job's result message. */
	protected abstract void onJobEnded(Message result);

	/** The notification's progress text. */
	protected abstract CharSequence getProgressText(int percent, CharSequence remaining);

	/** The error dialog's result (ErrorOccurredDialogBase codes) as the job's action. */
	protected abstract int toAction(int dialogResult);

	protected abstract boolean isCancelled();

	/** Stop: the job ends at its next check, also when it waits for an error answer (answerStop). */
	public abstract void cancel();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Puts the service in the foreground; its notification opens screen. */
	protected void startInForeground(String channelId, int channelName, int notificationId, CharSequence title,
			Intent screen) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Repeated calls with the same id do not add another channel.
		manager.createNotificationChannel(new NotificationChannel(channelId, getString(channelName),
				NotificationManager.IMPORTANCE_LOW));
		// startForeground gets a minimal notification first; ExecNotification then uses the same
		// id for progress and errors.
		startForeground(notificationId, new Notification.Builder(this, channelId)
				.setSmallIcon(R.drawable.ic_stat_message).setContentTitle(title).build());
		notification = new ExecNotification(this, notificationId, channelId, title, screen);
	}

	/** Replays the current state to the new listener: progress, a waiting error or the end. */
	public void setListener(Listener listener) {
		this.listener = listener;
		if (listener == null)
			return;
		// A finished job replays only its end, not its last progress.
		if (finishedText != null) {
			listener.onFinished(finishedText, succeeded);
			return;
		}
		listener.onProgress(scaledProgress, scale, remaining, paused);
		if (pendingError != null)
			listener.onError(pendingError);
	}

	/** The result of the error dialog (ErrorOccurredDialogBase codes). */
	public void answerError(int dialogResult) {
		// The subclass turns the result into the worker's action code at once; an answer that
		// arrives while no job waits is cleared when awaitErrorAnswer next starts.
		answers.offer(toAction(dialogResult));
	}

	/** Stop: a job that waits for an error answer is answered 1 (stop). */
	protected void answerStop() {
		answers.offer(1);
	}

	/** Called on the worker thread with the job's counter; whilePaused marks a paused job. */
	protected void postProgress(ProgressTracker counter, final boolean whilePaused) {
		// The values are read on the worker and copied into finals, so the posted Runnable never
		// reads the counter later.
		final int scaled = counter.getScaledProgress();
		// Clamped to at least 1 for the percent division and the notification maximum.
		final int counterScale = Math.max(counter.getScale(), 1);
		final CharSequence left = counter.getRemainingText();
		handler.post(new Runnable() {
			@Override
			public void run() {
				scaledProgress = scaled;
				scale = counterScale;
				remaining = left;
				// Only sets paused; clearing it is left to the subclass.
				if (whilePaused)
					paused = true;
				// After finishWith the fields still update, but nothing is shown.
				if (finishedText != null)
					return;
				// Widened to long before the multiplication so large values cannot overflow; 250
				// of 1000 gives 25.
				notification.showProgress(getProgressText((int) ((long) scaled * 100 / counterScale), left),
						counterScale, scaled);
				if (listener != null)
					listener.onProgress(scaled, counterScale, left, paused);
			}
		});
	}

	/**
	 * Called on the worker thread: shows the error (ErrorOccurredDialogBase arguments) and waits for
	 * the answer; a cancelled job is answered 1 at once.
	 */
	protected int awaitErrorAnswer(final Bundle arguments, final int waitingText) {
		// Drops answers left over from earlier errors or stop presses, so only an answer to this
		// error counts.
		answers.clear();
		handler.post(new Runnable() {
			@Override
			public void run() {
				pendingError = arguments;
				notification.showError(getString(waitingText));
				if (listener != null)
					listener.onError(arguments);
			}
		});
		int action;
		try {
			// A job that is already cancelled does not wait. A cancel during the wait arrives as
			// the 1 that answerStop queues, and an interruption also counts as stop.
			action = isCancelled() ? 1 : answers.take();
		} catch (InterruptedException e) {
			action = 1;
		}
		// Posted through the same handler as the post that set the error, so it always runs after
		// it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pendingError = null;
				notification.resetAlert();
			}
		});
		return action;
	}

	protected void finishWith(CharSequence message, boolean success) {
		finishedText = message;
		succeeded = success;
		pendingError = null;
		// DETACH keeps the final notification after the service leaves the foreground, and
		// showDismissible makes it one the user can clear.
		stopForeground(STOP_FOREGROUND_DETACH);
		// notification is null when the job ended before startInForeground.
		if (notification != null) {
			notification.resetAlert();
			notification.showDismissible(message);
		}
		if (listener != null)
			listener.onFinished(message, success);
		// stopSelf ends the started state; a bound screen keeps the service alive until it
		// unbinds.
		stopSelf();
	}
}
