/*
 * Sets how notifications posted on the given channel appear on the lock screen, passing the
 * visibility value straight to the channel.
 */
package jp.co.calvero.usbmounter;

import android.app.NotificationChannel;

public abstract class NotificationChannelLockscreenHelper {
	
	public static void applyLockscreenVisibility(
			NotificationChannel notificationChannel, int lockscreenVisibility) {
		notificationChannel.setLockscreenVisibility(lockscreenVisibility);
	}
	
}
