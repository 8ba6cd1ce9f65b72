/*
 * Returns MainActivity's own grant result for one permission by delegating to checkSelfPermission.
 */
package jp.co.calvero.usbmounter;

public abstract class ActivityPermissionHelper {

	public static int checkPermission(MainActivity mainActivity, String permission)
	{
		return mainActivity.checkSelfPermission(permission);
	}
}
