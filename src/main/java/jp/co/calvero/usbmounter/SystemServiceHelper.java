/*
 * Looks up a system service by class on the given MLForegroundService.
 */
package jp.co.calvero.usbmounter;

public abstract class SystemServiceHelper {

	public static Object getSystemService(MLForegroundService service, Class serviceClass)
	{
		return service.getSystemService(serviceClass);
	}
}
