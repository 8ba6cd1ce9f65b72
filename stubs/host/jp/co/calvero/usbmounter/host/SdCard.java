// Stand-in for an SD card in the Android device (host stand-in, compiled with the tests and the start; a
// shadow of ContextImpl that tests name in their @Config). insert() gives the card a file system of its own (a
// small tmpfs, so that it is not taken for the phone's storage) and shows it read-only at the volume's path,
// as Android shows SD cards to apps: the file API reads it, writes go through the documents provider
// (ExternalStorageDocuments, which serves the card's own folder). The card is added to StorageManager as a
// removable volume (Robolectric's storage shadows), and Context.getExternalFilesDirs lists the app's folder
// on every removable volume as Android does. Mounting needs root, as the tests run. remove() takes it away.
package jp.co.calvero.usbmounter.host;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

@Implements(className = "android.app.ContextImpl")
public class SdCard extends ShadowContextImpl {
    private static final List<File> mounts = new ArrayList<>();

    /**
     * Inserts a card with that volume id (such as "1A2B-3C4D") below base; the volume's path is
     * base/storage/ID. Returns the card's own folder (base/media_rw/ID), the one its documents are in.
     */
    public static File insert(File base, String volumeId) throws IOException, InterruptedException {
        File card = new File(base, "media_rw/" + volumeId);
        File view = new File(base, "storage/" + volumeId);
        if (!card.mkdirs() || !view.mkdirs()) {
            throw new IOException("cannot make " + card + " and " + view);
        }
        run("mount", "-t", "tmpfs", "-o", "size=16m", "sdcard", card.getPath());
        mounts.add(card);
        appFiles(card).mkdirs();
        run("mount", "--bind", card.getPath(), view.getPath());
        mounts.add(view);
        run("mount", "-o", "remount,bind,ro", view.getPath());
        Context app = RuntimeEnvironment.getApplication();
        ShadowStorageManager storage = Shadow.extract(app.getSystemService(StorageManager.class));
        storage.addStorageVolume(new StorageVolumeBuilder(volumeId, view, "SD card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid(volumeId).build());
        ShadowEnvironment.setExternalStorageRemovable(appFiles(view), true);
        ExternalStorageDocuments.serve(volumeId, card);
        return card;
    }

    /** Takes out every card inserted. */
    public static void remove() throws IOException, InterruptedException {
        while (!mounts.isEmpty()) {
            run("umount", mounts.remove(mounts.size() - 1).getPath());
        }
    }

    /**
     * Unlike Android's ContextImpl, which creates any app folder that is missing, this appends the
     * folder on every removable volume without making it. insert already makes that folder on the
     * card, because the read-only view at the volume's path could not take a mkdir.
     */
    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        List<File> dirs = new ArrayList<>(Arrays.asList(super.getExternalFilesDirs(type)));
        for (StorageVolume volume : RuntimeEnvironment.getApplication().getSystemService(StorageManager.class).getStorageVolumes()) {
            if (volume.isRemovable()) {
                dirs.add(appFiles(volume.getDirectory()));
            }
        }
        return dirs.toArray(new File[0]);
    }

    private static File appFiles(File volume) {
        return new File(volume, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
    }

    private static void run(String... command) throws IOException, InterruptedException {
        java.lang.Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed");
        }
    }
}
