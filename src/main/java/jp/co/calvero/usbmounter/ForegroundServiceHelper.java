/*
 * Promotes the given MLForegroundService to the foreground, passing the notification id,
 * notification and foreground service type straight through.
 */
package jp.co.calvero.usbmounter;

import android.app.Notification;

public abstract class ForegroundServiceHelper {

	public static void startForegroundService(
			MLForegroundService service, int id, Notification notification, int foregroundServiceType)
	{
		service.startForeground(id, notification, foregroundServiceType);
	}
}
