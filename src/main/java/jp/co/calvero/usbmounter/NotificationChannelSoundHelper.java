/*
 * Sets the sound and its audio attributes on a notification channel; this takes effect only before
 * the channel is registered with the notification manager.
 */
package jp.co.calvero.usbmounter;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;

public abstract class NotificationChannelSoundHelper {
	
	public static void applySound(
			NotificationChannel notificationChannel, Uri sound, AudioAttributes audioAttributes) {
		notificationChannel.setSound(sound, audioAttributes);
	}
	
}
