/*
 * Returns BackupSettings' own grant result for one permission via checkSelfPermission.
 */
package jp.co.calvero.usbmounter;

public abstract class PermissionCheckHelper {

	public static int checkPermission(BackupSettings backupSettings, String permission) {
		return backupSettings.checkSelfPermission(permission);
	}
}
