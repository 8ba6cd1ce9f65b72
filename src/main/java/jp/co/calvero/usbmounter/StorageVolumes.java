/*
 * Returns the names of the external storage volumes that MediaStore reports for the given context.
 * MediaStore provides this from API level 29.
 */
package jp.co.calvero.usbmounter;

import android.content.Context;
import android.provider.MediaStore;

import java.util.Set;

public abstract class StorageVolumes
{

    public static Set getVolumeNames(Context context) {
        return MediaStore.getExternalVolumeNames(context);
    }

}
