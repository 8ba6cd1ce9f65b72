/*
 * Builds and posts one notification under a fixed id. On Android O and later it uses
 * Notification.Builder with a channel, and before that NotificationCompat.Builder. setContent or
 * setContentWithAction fills in the title, text, icon and tap intent, and also fetches the
 * NotificationManager that every later post uses, so one of them (or cancel) must run before any
 * show* method. The show* methods pass a STYLE bit mask to update, which sets the icon, text,
 * ticker and progress and then posts through notifyWith. Once an alert is shown, ordinary updates
 * are ignored until resetAlert is called.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public abstract class NotificationHelper {
	// 定数
	public final int FLAG_CONTENT_TEXT = 1;
	/**
	 * Single bits that are combined into the STYLE masks below; update tests each bit on its own.
	 */
	private final int FLAG_PROGRESS = 2;
	private final int FLAG_TICKER = 4;
	private final int FLAG_AUTO_CANCEL = 8;
	private final int FLAG_ALERT = 256;
	private final int FLAG_PAUSED = 512;
	private final int FLAG_CLEARABLE = 32768;

	/**
	 * Each style is an OR of flag bits, e.g. STYLE_CLEARABLE_ALERT 33029 = 32768 clearable + 256
	 * alert + 4 ticker + 1 content text. STYLE_MESSAGE has the same value as STYLE_TICKER.
	 */
	public final int STYLE_TEXT = 1;
	public final int STYLE_CLEARABLE_TEXT = 32769;
	public final int STYLE_PAUSED_TEXT = 513;
	public final int STYLE_TICKER = 5;
	public final int STYLE_CLEARABLE_TICKER = 32773;
	public final int STYLE_ALERT = 261;
	public final int STYLE_CLEARABLE_ALERT = 33029;
	public final int STYLE_CLEARABLE_AUTO_CANCEL = 32781;
	public final int STYLE_MESSAGE = 5;

	// メンバ変数
	private final int notificationId;

	/**
	 * Set by any alert update. While it is set, update returns before posting whenever the alert
	 * flag is absent.
	 */
	private boolean alerted = false;
	/**
	 * Icon resource saved by setIcon and reapplied on each normal update, so an earlier pause icon
	 * is replaced.
	 */
	private int iconResId;

	private Context context;
	private NotificationManager manager = null;
	private NotificationCompat.Builder compatBuilder;
	@SuppressWarnings("deprecation")
	private Notification.Builder builder = null;
	/**
	 * Chooses which of the two builders is live; only the matching one is created and the other
	 * stays null.
	 */
	@SuppressWarnings("deprecation")
	private boolean useBuilder = false;

	public NotificationHelper(Context context, int notificationId, String channelId) {
		this.context = context;
		this.notificationId = notificationId;

		int sdkVer = Build.VERSION.SDK_INT;
		if (sdkVer >= Build.VERSION_CODES.O) {
			this.useBuilder = true;

			builder = new Notification.Builder(this.context, channelId);
			builder.setShowWhen(false);
		} else {
			this.useBuilder = false;

			compatBuilder = new NotificationCompat.Builder(context);
			compatBuilder.setShowWhen(false);
		}
	}

	private void applyIcon(int iconId) {
		// A zero id means no icon, so the current icons are left unchanged.
		if (iconId == 0)
			return;

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), this.iconResId);

		if (this.useBuilder) {
			builder.setLargeIcon(icon);
			builder.setSmallIcon(iconId);
		} else {
			compatBuilder.setLargeIcon(icon);
			compatBuilder.setSmallIcon(iconId);
		}
	}

	private void setTextFromRes(int flags, int resId) {
		update(flags, context.getString(resId), 0, 0);
	}

	private void setText(int flags, CharSequence text) {
		update(flags, text, 0, 0);
	}

	/**
	 * Steps run in a fixed order: the icon is chosen first so an active alert can stop a normal
	 * update before anything changes, the pause icon comes after the normal icon so it overrides
	 * it, and posting comes last. For example, showProgress passes 3 (text + progress), which sets
	 * the bar and leaves clearable false whatever was requested.
	 */
	private void update(int flags, CharSequence text, int max, int progress) {
		// 要素更新
		boolean clearable = false;
		boolean clearableRequested = (flags & FLAG_CLEARABLE) != 0;
		boolean alert = (flags & FLAG_ALERT) != 0;

		// アイコン設定
		if (alert) {
			// An alert swaps in the system alert icon and sets the latch, so further alerts still
			// post while normal updates are held back.
			this.alerted = true;
			applyIcon(android.R.drawable.ic_dialog_alert);
		} else if (this.alerted) {
			// 一度アラートしたら以降の通常更新は行わない
			return;
		} else {
			applyIcon(iconResId);
		}

		// テキスト設定
		if (this.useBuilder) {
			if ((flags & FLAG_CONTENT_TEXT) != 0)
				builder.setContentText(text);
			if ((flags & FLAG_TICKER) != 0)
				builder.setTicker(text);
			if ((flags & FLAG_PROGRESS) != 0) {
				// The bar is determinate; max and progress go to the builder unchanged.
				builder.setProgress(max, progress, false);
			} else {
				// 進捗表示中は消去不可のままにする
				clearable = clearableRequested;
			}
		} else {
			if ((flags & FLAG_CONTENT_TEXT) != 0)
				compatBuilder.setContentText(text);
			if ((flags & FLAG_TICKER) != 0)
				compatBuilder.setTicker(text);
			if ((flags & FLAG_PROGRESS) != 0) {
				compatBuilder.setProgress(max, progress, false);
			} else {
				clearable = clearableRequested;
			}
		}

		// 一時停止アイコンの設定
		if ((flags & FLAG_PAUSED) != 0)
			applyIcon(android.R.drawable.ic_media_pause);

		// Auto-cancel styles post with FLAG_AUTO_CANCEL set, and every other style clears it.
		if ((flags & FLAG_AUTO_CANCEL) != 0)
			postWithFlags(clearable, true);
		else
			postNotification(clearable);
	}

	/**
	 * Static, so a notification can be removed without a helper instance; it does nothing if the
	 * service is unavailable.
	 */
	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mgr != null)
			mgr.cancel(notificationId);
	}

	public void resetAlert() {
		this.alerted = false;
	}

	/**
	 * Fetches and caches the manager on first use, which later posts rely on.
	 */
	public void cancel() {
		if (this.manager == null)
			this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.manager.cancel(notificationId);
	}

	/**
	 * Keeps the id for later updates and applies it right away.
	 */
	public void setIcon(int iconId) {
		this.iconResId = iconId;
		applyIcon(iconId);
	}

	public void showAlertRes(int resId) {
		setTextFromRes(STYLE_CLEARABLE_ALERT, resId);
	}

	public void showDismissible(CharSequence message) {
		setText(STYLE_CLEARABLE_AUTO_CANCEL, message);
	}

	public void showTickerText(CharSequence message) {
		setText(STYLE_TICKER, message);
	}

	public void showError(CharSequence message) {
		setText(STYLE_ALERT, message);
	}

	public void showText(CharSequence message) {
		setText(STYLE_TEXT, message);
	}

	public void showProgress(CharSequence message, int max, int progress) {
		update(FLAG_CONTENT_TEXT | FLAG_PROGRESS, message, max, progress);
	}

	public void showMessage(CharSequence message) {
		setText(STYLE_MESSAGE, message);
	}

	public NotificationHelper setContent(CharSequence title, CharSequence description, int icon,
			Intent intent, int intentRequestId) {
		// Any notification already shown under this id is cancelled before the content is rebuilt.
		if (manager == null)
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		cancel();

		if (this.useBuilder) {
			builder.setContentTitle(title);
			if (description != null)
				builder.setContentText(description);
		} else {
			compatBuilder.setContentTitle(title);
			if (description != null)
				compatBuilder.setContentText(description);
		}
		setIcon(icon);

		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, and
		// FLAG_IMMUTABLE makes the new one unchangeable by whoever sends it.
		int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pending = PendingIntent.getActivity(context, intentRequestId, intent, flags);

		if (this.useBuilder)
			builder.setContentIntent(pending);
		else
			compatBuilder.setContentIntent(pending);

		return this;
	}

	public NotificationHelper setContentWithAction(CharSequence title, CharSequence description, int notificationIcon,
			Intent intent, int intentRequestId, int actionIcon, CharSequence actionLabel, PendingIntent pendingIntent) {
		if (manager == null)
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		cancel();

		if (this.useBuilder) {
			builder.setContentTitle(title);
			if (description != null)
				builder.setContentText(description);
		} else {
			compatBuilder.setContentTitle(title);
			if (description != null)
				compatBuilder.setContentText(description);
		}
		setIcon(notificationIcon);

		int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pending = PendingIntent.getActivity(context, intentRequestId, intent, flags);

		if (this.useBuilder) {
			builder.setContentIntent(pending);
			// Max priority and a zero timestamp are set only on this path, not in setContent.
			builder.setPriority(Notification.PRIORITY_MAX);
			builder.setWhen(0);
			// A zero action icon means no action button is added.
			if (actionIcon != 0) {
				Notification.Action action = new Notification.Action.Builder(actionIcon, actionLabel, pendingIntent).build();
				builder.addAction(action);
			}
		} else {
			compatBuilder.setContentIntent(pending);
			compatBuilder.setPriority(Notification.PRIORITY_MAX);
			compatBuilder.setWhen(0);
			if (actionIcon != 0) {
				NotificationCompat.Action action = new NotificationCompat.Action.Builder(actionIcon, actionLabel, pendingIntent).build();
				compatBuilder.addAction(action);
			}
		}

		return this;
	}

	/**
	 * A clearable notification has FLAG_ONGOING_EVENT cleared; otherwise the flag is set and the
	 * notification stays ongoing. Both flags are explicitly set or cleared each time, so the
	 * result never depends on flags the built object already carried.
	 */
	public void notifyWith(Notification notification, boolean clearable, boolean autoCancel) {
		if (clearable)
			notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
		else
			notification.flags |= Notification.FLAG_ONGOING_EVENT;

		if (autoCancel)
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		else
			notification.flags &= ~Notification.FLAG_AUTO_CANCEL;

		manager.notify(notificationId, notification);
	}

	/**
	 * Posts the current builder state with auto-cancel off.
	 */
	@SuppressWarnings("deprecation")
	public void postNotification(boolean clearable) {
		if (this.useBuilder) {
			notifyWith(builder.build(), clearable, false);
		} else {
			notifyWith(compatBuilder.build(), clearable, false);
		}
	}

	@SuppressWarnings("deprecation")
	public void postWithFlags(boolean clearable, boolean autoCancel) {
		if (this.useBuilder) {
			notifyWith(builder.build(), clearable, autoCancel);
		} else {
			notifyWith(compatBuilder.build(), clearable, autoCancel);
		}
	}
}
