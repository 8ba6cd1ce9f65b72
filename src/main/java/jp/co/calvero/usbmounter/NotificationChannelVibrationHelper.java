/*
 * Turns vibration on or off for a notification channel according to the flag.
 */
package jp.co.calvero.usbmounter;

import android.app.NotificationChannel;

public abstract class NotificationChannelVibrationHelper {
	
	public static void applyVibration(NotificationChannel notificationChannel, boolean v) {
		notificationChannel.enableVibration(v);
	}
	
}
