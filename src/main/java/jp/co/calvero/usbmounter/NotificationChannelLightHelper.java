/*
 * Static wrapper that turns a notification channel's lights on or off as requested.
 */
package jp.co.calvero.usbmounter;

import android.app.NotificationChannel;

public abstract class NotificationChannelLightHelper {
    public static void setLightsEnabled(NotificationChannel channel, boolean enabled) {
        channel.enableLights(enabled);
    }
}
