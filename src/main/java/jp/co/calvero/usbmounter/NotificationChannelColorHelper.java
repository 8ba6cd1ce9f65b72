/*
 * Static wrapper that sets a notification channel's light color to the given value.
 */
package jp.co.calvero.usbmounter;

import android.app.NotificationChannel;

public abstract class NotificationChannelColorHelper {
    public static void setLightColor(NotificationChannel channel, int color) {
        channel.setLightColor(color);
    }
}
