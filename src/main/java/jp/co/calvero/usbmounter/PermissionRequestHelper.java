/*
 * Asks the system for the listed permissions on behalf of BackupSettings; the results come back
 * tagged with requestCode.
 */
package jp.co.calvero.usbmounter;

public abstract class PermissionRequestHelper {

	public static void requestPermissions(BackupSettings backupSettings, String[] permissions, int requestCode) {
		backupSettings.requestPermissions(permissions, requestCode);
	}
}
