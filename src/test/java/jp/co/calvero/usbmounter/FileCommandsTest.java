/*
 * Drives the main screen's file commands under Robolectric, with shadows standing in for the USB
 * stack, the stick and the SD card. Each test launches MainActivity and picks a storage in the
 * drawer (show, showPath). It then long-presses a row and picks a command (command), types into
 * dialogs (answer) and waits with idleUntil, often until CopyWorker.running is null. Results are
 * checked on the stick through MountedFile, in the local file system, in the pane listings, and in
 * a MediaRows provider registered as MediaStore. unplugAll resets the plugged stick and card after
 * every test, so no test sees another's devices.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import jp.co.calvero.usbmounter.host.ExternalStorageDocuments;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.SdCard;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's file commands: open, copy and move (with the copy-error screen), rename, new folder, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class, SdCard.class})
public class FileCommandsTest {
    // A fresh folder per test for stick images and the SD card's files.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void unplugAll() throws Exception {
        // Clears the shared plugged state so the next test starts with no stick and no card.
        UsbHost.unplug();
        SdCard.remove();
    }

    /** Starts with the stand-in stick plugged in and shows the stick in the first pane. */
    private MainActivity launchOnStick() throws Exception {
        File image = new File(tmp.getRoot(), "stick.img");
        // Builds the stick image with a project script, passing the image path and 40; the path is
        // relative to the working folder, and the script must exit with 0.
        Process p = new ProcessBuilder("sh", "stubs/host/make-image.sh", image.getPath(), "40").inheritIO().start();
        assertEquals(0, p.waitFor());
        UsbHost.plug(image);
        MainActivity main = launch();
        // Waits up to 60 seconds for the device scan to end; the returned flag must be true or the
        // test fails.
        assertTrue(UsbHost.idleWhile(() -> main.deviceManager.scanning, 60000));
        // The first deviceList entry on a USB path is the stick, and its index is the storage
        // number that show expects.
        for (int i = 0; i < main.deviceList.size(); i++) {
            if (DeviceTool.isUsbPath(((DeviceManager.DeviceEntry) main.deviceList.get(i)).getPath())) {
                return show(main, i);
            }
        }
        throw new AssertionError("no USB volume listed");
    }

    /** The start as MainScreenTest does it, with the activities it started forgotten. */
    static MainActivity launch() {
        MainActivity main = MainScreenTest.launch();
        // Forgets the activities started during launch, so nextStarted only sees intents caused by
        // the test's own steps.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Picks the storage with this path in the drawer. */
    static MainActivity showPath(MainActivity main, String path) {
        for (int i = 0; i < main.deviceList.size(); i++) {
            if (((DeviceManager.DeviceEntry) main.deviceList.get(i)).getPath().equals(path)) {
                return show(main, i);
            }
        }
        throw new AssertionError(path + " not listed");
    }

    static MainActivity show(MainActivity main, int storage) {
        // The drawer tree mixes item kinds; the storage entry is the node of type 1 whose index is
        // the storage's position in deviceList. Clicking it shows that storage in the active pane.
        for (int i = 0; i < main.treeAdapter.getCount(); i++) {
            TreeNodeInfo node = (TreeNodeInfo) ((TreeAdapter.TreeItem) main.treeAdapter.getItem(i)).getData();
            if (node.type == 1 && node.index == storage) {
                main.drawerList.performItemClick(null, i, i);
                return main;
            }
        }
        throw new AssertionError("storage not in the drawer");
    }

    // Returns -1 when the name is not listed; tests use this to assert that a row has gone.
    static int position(MainActivity.ListRow row, String name) {
        for (int i = 0; i < row.items.size(); i++) {
            if (row.items.get(i).fileName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the row and picks the command from its menu. */
    static void command(MainActivity main, MainActivity.ListRow row, String name, int command) {
        int position = position(row, name);
        assertTrue(name, position >= 0);
        // Calls the long-click listener directly with a null view. The latest alert dialog is then
        // the row's menu, and the command is the index of the menu item to click.
        row.listView.getOnItemLongClickListener().onItemLongClick(row.listView, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(command);
        // Runs the work the command posted to the main thread before the caller checks its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the latest dialog's field and presses its OK. */
    static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Allows 20 seconds. Each round runs the main looper and sleeps 10 ms so background
        // workers can advance; the final idle runs whatever the finishing step posted.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted(MainActivity main) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array for the caller.
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    static FileCopyErrorActivity errorScreen(MainActivity main) throws InterruptedException {
        Intent intent = nextStarted(main);
        // The next activity must be the copy-error screen; it is built from that intent so its
        // views show what the worker reported.
        assertEquals(FileCopyErrorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FileCopyErrorActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String read(MountedFile file) throws Exception {
        try (InputStream in = new MountedFileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Decodes the whole file as UTF-8 for comparison with literal text.
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** MediaStore in the test: the _data of its rows. */
    public static class MediaRows extends ContentProvider {
        final Set<String> paths = new HashSet<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return uri;
        }
        /**
         * Delete reads its first selection argument as the path, so it needs a non-empty args
         * array.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return paths.remove(args[0]) ? 1 : 0; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void openingAFileOnTheStickCopiesItToDownloadsAndViewsItThroughTheFileProvider() throws Exception {
        MainActivity main = launchOnStick();
        MainActivity.ListRow pane = main.panes[0];
        int readme = position(pane, "readme.txt");
        // Tapping the file raises a dialog; its positive button confirms the open.
        pane.listView.performItemClick(null, readme, readme);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(main.getPackageName() + ".fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Where the opened file is expected to be copied: the public Downloads folder.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "readme.txt");
        // The content URI is read back through the resolver, so the FileProvider must resolve it
        // to the copy.
        try (InputStream in = main.getContentResolver().openInputStream(view.getData())) {
            assertEquals("Hello from the USB stick.\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The delete succeeds only if the copy exists, and it also removes the copy.
        assertTrue(copy.delete());
    }

    @Test
    public void viewWithoutOpeningGivesTheViewerAContentUriNotAFileUri() throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), "note.txt");
        java.nio.file.Files.write(source.toPath(), "note".getBytes(StandardCharsets.UTF_8));
        MainActivity main = launch();
        // Starts the copy task directly on a file of the phone's storage, without the main
        // screen's open step.
        new FileCopyTask(main, source.getAbsolutePath(), false).startCopy();

        Intent view = nextStarted(main);
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void copyAndMoveBetweenPanesAskWhatToDoWhenAFileFails() throws Exception {
        MainActivity main = launchOnStick();
        MainActivity.ListRow first = main.panes[0];
        String root = first.getDirectory();
        // The second pane shows the stick's Photos folder.
        main.findViewById(R.id.main_pane_second).performClick();
        MainActivity.ListRow second = main.panes[1];
        int photos = position(second, "Photos");
        second.listView.performItemClick(null, photos, photos);
        // With the first pane active again, a copy or move from it writes into the second pane's
        // folder, here Photos.
        main.findViewById(R.id.main_pane_first).performClick();

        command(main, first, "readme.txt", FileOperations.COPY);
        // CopyWorker.running is null once the worker has finished.
        idleUntil(() -> CopyWorker.running == null);
        assertEquals("Hello from the USB stick.\n", read(new MountedFile(root + "/Photos/readme.txt")));
        assertTrue(position(second, "readme.txt") >= 0);

        // Again: the name exists. Retry fails again, Skip leaves it, and the end reports it.
        command(main, first, "readme.txt", FileOperations.COPY);
        FileCopyErrorActivity error = errorScreen(main);
        // The error screen names the source file and reports that the target already exists.
        assertEquals(root + "/readme.txt", text(error, R.id.copy_error_file));
        assertEquals(main.getString(R.string.file_op_exists), text(error, R.id.copy_error_message));
        error.findViewById(R.id.copy_error_retry).performClick();
        ShadowLooper.idleMainLooper();
        // Retry finishes this screen; because the name still exists, the worker fails again and
        // starts a new one.
        assertTrue(error.isFinishing());
        FileCopyErrorActivity again = errorScreen(main);
        again.findViewById(R.id.copy_error_skip).performClick();
        // After Skip, the end of the run starts the screen again as a report (EXTRA_REPORT true)
        // listing the skipped file.
        Intent report = nextStarted(main);
        assertTrue(report.getBooleanExtra(FileCopyErrorActivity.EXTRA_REPORT, false));
        FileCopyErrorActivity reportScreen = Robolectric.buildActivity(FileCopyErrorActivity.class, report).setup().get();
        assertEquals(root + "/readme.txt", text(reportScreen, R.id.copy_error_file));
        reportScreen.findViewById(R.id.copy_error_close).performClick();
        assertTrue(reportScreen.isFinishing());

        // Move: numbers.txt leaves the root for Photos.
        command(main, first, "numbers.txt", FileOperations.MOVE);
        idleUntil(() -> CopyWorker.running == null);
        // A move leaves nothing at the source, and the first pane no longer lists the file.
        assertFalse(new MountedFile(root + "/numbers.txt").exists());
        assertTrue(read(new MountedFile(root + "/Photos/numbers.txt")).startsWith("line 1\nline 2\n"));
        assertEquals(-1, position(first, "numbers.txt"));

        // Between storages: the second pane takes the phone's storage, the first keeps the stick.
        main.findViewById(R.id.main_pane_second).performClick();
        File ext = Environment.getExternalStorageDirectory();
        showPath(main, ext.getAbsolutePath());
        // Choosing a storage for the second pane leaves the first pane's folder unchanged.
        assertEquals(root, first.getDirectory());
        main.findViewById(R.id.main_pane_first).performClick();
        command(main, first, "readme.txt", FileOperations.COPY);
        idleUntil(() -> CopyWorker.running == null);
        // A copy across storages writes into the phone's storage folder shown in the second pane.
        assertEquals("Hello from the USB stick.\n", new String(java.nio.file.Files.readAllBytes(new File(ext, "readme.txt").toPath())));
    }

    @Test
    public void renameNewFolderAndDeleteKeepMediaStoreInStep() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File clip = new File(ext, "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[1000]);
        MainActivity main = FileCommandsTest.showPath(launch(), ext.getAbsolutePath());
        MainActivity.ListRow pane = main.panes[0];
        // Robolectric's external storage is not under /storage/emulated: mark it as the phone's storage (type 6).
        main.currentEntry().type = 6;
        // MediaStore, where the system's media scanner entered the clip.
        MediaRows media = new MediaRows();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Seeds the row for the clip before any command runs.
        media.paths.add(clip.getAbsolutePath());

        command(main, pane, "clip.mp4", FileOperations.RENAME);
        answer("movie.mp4");
        File movie = new File(ext, "movie.mp4");
        assertTrue(movie.exists() && !clip.exists());
        // After the rename, the set holds exactly the new path and not the old one.
        assertEquals(java.util.Collections.singleton(movie.getAbsolutePath()), media.paths);

        // The new-folder button asks for a name in a dialog; answer types it and confirms.
        main.findViewById(R.id.main_make_dir).performClick();
        answer("Clips");
        assertTrue(new File(ext, "Clips").isDirectory());
        assertTrue(position(pane, "Clips") >= 0);

        command(main, pane, "movie.mp4", FileOperations.DELETE);
        // Delete asks for confirmation; the positive button starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> CopyWorker.running == null);
        assertFalse(movie.exists());
        assertEquals(-1, position(pane, "movie.mp4"));
        assertTrue(media.paths.isEmpty());
    }

    /** The system's folder picker: the user picks the document (tree URI with read and write grants). */
    static void pickFolder(MainActivity main, String documentId) {
        // Takes the folder-picker request the app started for a result and answers it as the
        // system would. The reply is RESULT_OK with a tree URI for documentId under the
        // external-storage documents authority, plus read, write and persistable grants.
        // "1A2B-3C4D:" is the card's root and "1A2B-3C4D:Android" a folder below it.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        shadowOf(main).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent()
                .setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageDocuments.AUTHORITY, documentId))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void writesToAnSdCardGoThroughTheGrantOfItsRootFolderKeptForTheNextStart() throws Exception {
        // Inserts a card with this volume id; its files appear under storage/1A2B-3C4D in the
        // temporary folder.
        File card = SdCard.insert(tmp.getRoot(), "1A2B-3C4D");
        String sd = new File(tmp.getRoot(), "storage/1A2B-3C4D").getPath();
        File ext = Environment.getExternalStorageDirectory();
        java.nio.file.Files.write(new File(ext, "note.txt").toPath(), "note".getBytes(StandardCharsets.UTF_8));
        MainActivity main = launch();
        // The second pane shows the SD card, the first the phone's storage.
        main.findViewById(R.id.main_pane_second).performClick();
        // The card's entry is listed with type 1.
        assertEquals(1, showPath(main, sd).currentEntry().type);
        main.findViewById(R.id.main_pane_first).performClick();
        MainActivity.ListRow first = showPath(main, ext.getAbsolutePath()).panes[0];

        // The file API cannot write the card: the copy asks for its folder, and a folder on it is refused.
        command(main, first, "note.txt", FileOperations.COPY);
        pickFolder(main, "1A2B-3C4D:Android");
        // A grant for a folder below the card's root is refused with the not-root message.
        assertEquals(main.getString(R.string.main_tree_not_root),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Refused, so the next copy asks for a folder again; the root grant is accepted, and the
        // copy after it goes through.
        command(main, first, "note.txt", FileOperations.COPY);
        pickFolder(main, "1A2B-3C4D:");
        command(main, first, "note.txt", FileOperations.COPY);
        idleUntil(() -> CopyWorker.running == null);
        assertEquals("note", new String(java.nio.file.Files.readAllBytes(new File(card, "note.txt").toPath())));
        assertTrue(position(main.panes[1], "note.txt") >= 0);

        // The grant makes the card writable: its new-folder button is on.
        main.findViewById(R.id.main_pane_second).performClick();
        assertTrue(main.findViewById(R.id.main_make_dir).isEnabled());
        main.findViewById(R.id.main_make_dir).performClick();
        answer("Clips");
        assertTrue(new File(card, "Clips").isDirectory());

        // The next start loads the grant.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh MainActivity can find the folder made through the grant, so the grant was stored
        // and loaded at start.
        assertTrue(second.deviceManager.findMountFor(sd).findFile("Clips") != null);
    }
}
