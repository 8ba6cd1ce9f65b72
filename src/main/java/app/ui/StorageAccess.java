/*
 * Reports all-files storage access; the Environment call needs API 30 or later.
 */
package app.ui;

import android.os.Environment;

public abstract class StorageAccess {

    public static boolean isManageStorageGranted() {
        return Environment.isExternalStorageManager();
    }
}
