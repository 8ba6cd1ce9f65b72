/*
 * Reports whether MainActivity should explain why it needs the given permission before asking for
 * it.
 */
package jp.co.calvero.usbmounter;

public abstract class PermissionRationaleHelper {

	public static boolean shouldShowRationale(MainActivity mainActivity, String permission) {
		return mainActivity.shouldShowRequestPermissionRationale(permission);
	}
}
