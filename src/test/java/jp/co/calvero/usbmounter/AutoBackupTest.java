/*
 * Runs the app's media auto backup end to end under Robolectric. Each test adds MediaStore rows
 * backed by real files in a temporary folder and plugs a FAT image, built by a shell script, as a
 * USB stick. It then launches MainActivity and waits until the start-up scan, and any backup that
 * scan began, are idle. Files are read back off the stick through MountedFile. A backup is started
 * either by the scan, when auto backup is on before launch, or by clicking the drawer's backup
 * row, and every start is followed by waitForBackup before the stick is checked. The tests share
 * the BackupSettings preferences, the static lastMedia and the stick handle that launch sets.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import jp.co.calvero.usbmounter.host.UsbStick;
import np.NPFog;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Auto backup: media rows of Robolectric's MediaStore point at files made for the run, the
 * USB-stick stand-in is the target. The phone's storage is a folder named like Android's /sdcard, which
 * the app's scan lists as internal storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class})
public class AutoBackupTest {
    // Mount path of the plugged image's first partition; every expected path on the stick is built
    // on it.
    static final String STICK = "/USB#0.L0.Part0";
    // The expected backup folder is the model, then "_", then the ANDROID_ID that phone() sets, so
    // "a1b2c3" here must match the value written there.
    final String FOLDER = STICK + "/MLBACKUP/" + Build.MODEL + "_a1b2c3";

    // Each test gets a fresh root folder, which holds the phone storage folder, the stick image
    // and any SD card folder, so tests cannot see each other's files.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    // Uri of the row that addMedia inserted last; foldersAreNamedAfterDeviceAndStorage uses it to
    // point that row at a moved file.
    static Uri lastMedia;
    // Set by launch; the charge-mode test writes its vendorInfo and reads the vendorCommands it
    // received.
    UsbStick stick;

    @Before
    public void phone() throws Exception {
        // Set before any launch, so the start-up scan already lists this folder; files copied from
        // it land under Internal/ on the stick.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("sdcard").toPath());
        // Registers the fake media provider under MediaStore's authority, so addMedia's inserts
        // and the app's media queries reach the same rows.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        // This ID shows up as the SERIAL line of backupinfo.txt and as the suffix of FOLDER.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void unplug() {
        // Removes the stick after every test, so the next test's plug starts with no device
        // attached.
        UsbHost.unplug();
    }

    /** Plugs a stick, starts the app and waits for its scan (and a backup that the scan starts). */
    MainActivity launch(boolean enabled, int vendorId, int productId) throws Exception {
        // Written before the activity starts because the start-up scan decides from it whether to
        // back up by itself; passing false lets a test start the backup later by hand.
        BackupSettings.setAutoBackupEnabled(RuntimeEnvironment.getApplication(), enabled);
        File image = new File(tmp.getRoot(), "stick.img");
        // A fresh image is built for every launch. The script must exit with 0, so a failed build
        // stops the test here and not later at the plug.
        assertEquals(0, new ProcessBuilder("sh", "stubs/host/make-image.sh", image.getPath(), "40").inheritIO().start().waitFor());
        // plug returns a handle that stick() turns into the UsbStick the test can inspect.
        stick = UsbHost.stick(UsbHost.plug(image, vendorId, productId));
        MainActivity main = MainScreenTest.launch();
        // The returned activity has no scan or backup running, so callers can check the stick
        // right away.
        waitForBackup(main);
        return main;
    }

    static void waitForBackup(MainActivity main) throws Exception {
        // Polls until neither the device scan nor the background task is running; if idleWhile
        // gives up at its limit of 60000 it returns false and the test fails.
        assertTrue(UsbHost.idleWhile(() -> main.deviceManager.scanning || main.backgroundTask.isRunning(), 60000));
    }

    /** Inserts a media row as an app would and writes its file; returns the file. */
    static File addMedia(Uri collection, String relativePath, String name, int size) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // Only the relative path and display name are given; the provider fills in DATA, which the
        // query below reads to learn where the bytes must go.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri uri = resolver.insert(collection, values);
        lastMedia = uri;
        File file;
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
        // The provider only records a path, so the parent folders and the content are created
        // here.
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // The content is the name's first character repeated, so files with different names
        // differ: photo.jpg becomes 3000 bytes of 'p'.
        Arrays.fill(data, (byte) name.charAt(0));
        Files.write(file.toPath(), data);
        // Dated an hour back, so anything written to the stick during the test is newer than its
        // source; the skip check in the first test depends on this.
        file.setLastModified(System.currentTimeMillis() - 3600_000);
        return file;
    }

    static byte[] read(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads through MountedFile, the app's own view of the stick image, not through the host
        // file system.
        try (InputStream in = new MountedFileInputStream(new MountedFile(path))) {
            byte[] buf = new byte[8192];
            // read may return fewer bytes than the buffer holds, so it loops until -1 and writes
            // only the n bytes it got.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    static void clickBackupRow(MainActivity main) {
        // Walks the drawer's items in order and clicks the first whose node type is 22 through
        // onDrawerItemClick.
        for (int i = 0; i < main.treeAdapter.getCount(); i++) {
            TreeNodeInfo node = (TreeNodeInfo) ((TreeAdapter.TreeItem) main.treeAdapter.getItem(i)).getData();
            if (node.type == 22) {
                main.onDrawerItemClick(i);
                return;
            }
        }
        // Reached when no such row is listed, for example when no stick was found by the scan.
        throw new AssertionError("no backup row");
    }

    @Test
    public void backsUpMediaOnAttachAndFromTheDrawerSkippingUnchangedFiles() throws Exception {
        // Three collections, each with its own relative path; each file is expected under
        // FOLDER/Internal/ followed by that path.
        File photo = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", "photo.jpg", 3000);
        File movie = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "movie.mp4", 70000);
        File song = addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "song.mp3", 2000);
        // Auto backup on: the stick found by the start-up scan starts the backup on its own.
        MainActivity main = launch(true, 0x1234, 0x5678);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(FOLDER + "/Internal/DCIM/Camera/" + photo.getName()));
        assertArrayEquals(Files.readAllBytes(movie.toPath()), read(FOLDER + "/Internal/Movies/" + movie.getName()));
        assertArrayEquals(Files.readAllBytes(song.toPath()), read(FOLDER + "/Internal/Music/" + song.getName()));
        String info = new String(read(FOLDER + "/backupinfo.txt"), "UTF-8");
        // MODEL and SERIAL must be on adjacent lines, in that order.
        assertTrue(info, info.contains("MODEL:" + Build.MODEL + "\nSERIAL:a1b2c3\n"));
        // Ties the DATE line to the date that the backup stored in the settings.
        assertTrue(info, info.contains("DATE:" + BackupSettings.getLastBackupDate(main) + "\n"));
        // The run's log is kept in the background task's backup folder under the name the settings
        // give; it must record the save path and the completion.
        String log = new String(Files.readAllBytes(new File(main.backgroundTask.getBackupDir(),
                BackupSettings.getLogFileName(main)).toPath()), "UTF-8");
        assertTrue(log, log.contains("[" + main.getString(R.string.save_path) + "] " + FOLDER + "\n"));
        assertTrue(log, log.contains("[" + main.getString(R.string.autobackup_complete) + "] "));
        // The same toast text is expected after every finished backup, as in oldLogsArePruned.
        assertEquals(main.getString(NPFog.d(2135566005)), ShadowToast.getTextOfLatestToast());

        // The stick's photo is changed behind the app (same length, newer): unchanged sources are skipped.
        try (OutputStream out = new BufferedFsOutputStream(new MountedFile(FOLDER + "/Internal/DCIM/Camera/" + photo.getName()))) {
            // 3000 zero bytes: the same length as the source, with a newer time than the source's
            // backdated one.
            out.write(new byte[3000]);
        }
        // Appending 3 bytes makes the song 2003 bytes long, so it differs from its copy and must
        // be copied again.
        Files.write(song.toPath(), new byte[] {1, 2, 3}, java.nio.file.StandardOpenOption.APPEND);
        clickBackupRow(main);
        waitForBackup(main);
        // The zeros are still there, so the photo, whose source had not changed, was skipped.
        assertArrayEquals(new byte[3000], read(FOLDER + "/Internal/DCIM/Camera/" + photo.getName()));
        // The song's copy now matches the 2003-byte source.
        assertArrayEquals(Files.readAllBytes(song.toPath()), read(FOLDER + "/Internal/Music/" + song.getName()));
    }

    @Test
    public void notificationStopActionStopsTheBackup() throws Exception {
        // 6 << 20 is 6 MiB, large enough that the backup is still running when the stop action is
        // sent right after the click.
        File big = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "big.mp4", 6 << 20);
        // Launched with auto backup off so the scan starts nothing; it is turned on afterwards and
        // the row click starts the run this test stops.
        MainActivity main = launch(false, 0x1234, 0x5678);
        BackupSettings.setAutoBackupEnabled(main, true);
        clickBackupRow(main);
        assertTrue(main.backgroundTask.isRunning());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the run is going, the notification posted under id 2 must carry exactly one
        // action.
        Notification progress = shadowOf(manager).getNotification(2);
        assertEquals(1, progress.actions.length);
        // send fires the action's PendingIntent as a tap on the button would.
        progress.actions[0].actionIntent.send();
        waitForBackup(main);
        assertEquals(main.getString(NPFog.d(2135565643)), ShadowToast.getTextOfLatestToast());
        // A stopped copy leaves no partial file on the stick.
        assertFalse(new MountedFile(FOLDER + "/Internal/Movies/" + big.getName()).exists());
        // After the stop, the notification under the same id is replaced by one with no actions.
        assertNull("the finished notification has no stop action", shadowOf(manager).getNotification(2).actions);
    }

    @Test
    public void settingsScreenSetsWhatTheStaticsReturn() {
        Context app = RuntimeEnvironment.getApplication();
        // The general settings screen is built only to find the entry that opens BackupSettings
        // and to check its intent's target.
        Settings settingsScreen = Robolectric.buildActivity(Settings.class).setup().get();
        android.preference.Preference entry = ((Settings.SettingsFragment) settingsScreen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings)).findPreference("key_autobackup_settings");
        assertEquals(BackupSettings.class.getName(), entry.getIntent().getComponent().getClassName());

        BackupSettings screen = Robolectric.buildActivity(BackupSettings.class, entry.getIntent()).setup().get();
        BackupSettings.BackupSettingsFragment list = (BackupSettings.BackupSettingsFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.fragment_settings);
        // Defaults with nothing stored: off, 24 hours, and 0x01 when 0 is passed as the second
        // argument.
        assertFalse(BackupSettings.isAutoBackupEnabled(app));
        assertEquals(24, BackupSettings.getBackupIntervalHours(app));
        assertEquals(0x01, BackupSettings.getRestoreTargetMask(app, 0));

        android.preference.CheckBoxPreference enabled = list.findPreference("key_autobackup_enabled");
        // The listener accepts the change and, along the way, asks for READ_MEDIA_IMAGES, which is
        // the first permission in the last request.
        assertTrue(enabled.getOnPreferenceChangeListener().onPreferenceChange(enabled, true));
        assertEquals(android.Manifest.permission.READ_MEDIA_IMAGES, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The listener call does not check the box itself; setChecked stores the value that the
        // getters read.
        enabled.setChecked(true);
        ((android.preference.ListPreference) list.findPreference("key_autobackup_interval_hours")).setValue("168");
        ((android.preference.CheckBoxPreference) list.findPreference("key_autobackup_video")).setChecked(false);
        ((android.preference.CheckBoxPreference) list.findPreference("key_autobackup_serial_number_mode")).setChecked(true);
        ((android.preference.MultiSelectListPreference) list.findPreference("key_autobackup_restore_target"))
                .setValues(new java.util.HashSet<>(Arrays.asList("2", "4")));
        // The getters read what the widgets stored: the string "168" comes back as 168, and
        // picture and music stay at their default of true.
        assertTrue(BackupSettings.isAutoBackupEnabled(app));
        assertEquals(168, BackupSettings.getBackupIntervalHours(app));
        assertTrue(BackupSettings.isPictureBackupEnabled(app));
        assertFalse(BackupSettings.isVideoBackupEnabled(app));
        assertTrue(BackupSettings.isMusicBackupEnabled(app));
        assertTrue(BackupSettings.isSerialNumberMode(app));
        // The chosen values "2" and "4" combine into the mask 0x06.
        assertEquals(0x06, BackupSettings.getRestoreTargetMask(app, 0));
        // Passing 0x01 as the second argument still gives 0x01, whatever mask is stored.
        assertEquals(0x01, BackupSettings.getRestoreTargetMask(app, 0x01));
    }

    @Test
    public void oldLogsArePruned() throws Exception {
        // Auto backup is on, so the first backup already ran during launch; the log files below
        // are added after it.
        MainActivity main = launch(true, 0x1234, 0x5678);

        File logs = new File(main.backgroundTask.getBackupDir());
        logs.mkdirs();
        // The name starts with a timestamp from the year 2000, so this log is old enough to be
        // removed.
        File oldLog = new File(logs, "20000101120000_LOG.txt");
        Files.write(oldLog.toPath(), new byte[] {1});
        // A name too short to carry a date is left alone.
        File shortName = new File(logs, "a.txt");
        Files.write(shortName.toPath(), new byte[] {1});
        // A log dated today is kept.
        File recentLog = new File(logs, main.backgroundTask.todayDateString() + "000000_LOG.txt");
        Files.write(recentLog.toPath(), new byte[] {1});
        File photo = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "p.jpg", 100);
        // Pruning happens as part of a backup run, so it is checked only once this run has
        // finished.
        clickBackupRow(main);
        waitForBackup(main);
        assertEquals(main.getString(NPFog.d(2135566005)), ShadowToast.getTextOfLatestToast());
        assertFalse(oldLog.exists());
        assertTrue(shortName.exists());
        assertTrue(recentLog.exists());
        assertTrue(new MountedFile(FOLDER + "/Internal/DCIM/" + photo.getName()).exists());
    }

    @Test
    public void restoreListFollowsTheMask() throws Exception {
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "p.jpg", 100);
        // Serial number mode is on before launch, so the backup that launch starts goes to a
        // numbered folder, _0000, as the mask 0x02 check below shows.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(BackupSettings.KEY_SERIAL_NUMBER_MODE, true).apply();
        MainActivity main = launch(true, 0x1234, 0x5678);
        // A new start (as after a reinstall) numbers the next folder.
        BackupSettings.setLastBackupFolder(main, "");
        // With both last folder and date cleared, the next run takes the next number instead of
        // reusing _0000.
        BackupSettings.setLastBackupDate(main, "");
        clickBackupRow(main);
        waitForBackup(main);
        // One past the _0000 folder made at launch.
        assertEquals(Build.MODEL + "_a1b2c3_0001", BackupSettings.getLastBackupFolder(main));
        new MountedFile(STICK + "/MLBACKUP/other").mkdirs();
        // A foreign backup: its backupinfo.txt names another model and serial.
        try (OutputStream out = new BufferedFsOutputStream(new MountedFile(STICK + "/MLBACKUP/other/backupinfo.txt"))) {
            out.write("VER:1.00\nMODEL:X\nSERIAL:zzz\nNUMBER:\nDATE:20200101000000\n".getBytes("UTF-8"));
        }

        // From these checks, 0x01 selects the last backup folder, 0x02 this device's other
        // folders, and 0x04 folders of other devices.
        assertEquals("[" + Build.MODEL + "_a1b2c3_0001]", names(main.backgroundTask.findBackupsToRestore(0x01)));
        assertEquals("[" + Build.MODEL + "_a1b2c3_0000]", names(main.backgroundTask.findBackupsToRestore(0x02)));
        assertEquals("[other]", names(main.backgroundTask.findBackupsToRestore(0x04)));
        // 0x07 combines all three bits and returns three folders.
        assertEquals(3, main.backgroundTask.findBackupsToRestore(0x07).length);
        UsbHost.unplug();
        // The unplug starts a new scan; once it ends there is no stick, and the lookup returns
        // null rather than an empty array.
        assertTrue(UsbHost.idleWhile(() -> main.deviceManager.scanning, 30000));
        assertNull(main.backgroundTask.findBackupsToRestore(0x07));
    }

    /** The sorted names, without the "." and ".." that a FAT directory listing holds. */
    static String names(MountedFile[] folders) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (MountedFile folder : folders) {
            // Any name starting with "." is dropped, not only "." and "..".
            if (!folder.getName().startsWith(".")) {
                names.add(folder.getName());
            }
        }
        // Sorted so the expected strings do not depend on the listing's order.
        java.util.Collections.sort(names);
        return names.toString();
    }

    @Test
    public void intervalHoldsBackTheAttachStartButNotTheUsersStart() throws Exception {
        MainActivity main = launch(true, 0x1234, 0x5678);
        AutoBackupManager manager = main.backgroundTask;
        // An hour in milliseconds, held as a long.
        long hour = 3600_000L;
        // A thousand hours: the limit must be worked out in long, or it wraps and lets the start through.
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString(BackupSettings.KEY_INTERVAL_HOURS, "1000").apply();
        // 900 hours ago is inside the 1000-hour interval, so a start that is not the user's is
        // refused. 1000 hours is 3,600,000,000 ms, which is more than int's 2,147,483,647.
        BackupSettings.setLastBackupTime(main, System.currentTimeMillis() - 900 * hour);
        assertFalse(manager.startAutoBackup(false, false));
        BackupSettings.setLastBackupTime(main, System.currentTimeMillis() - 1001 * hour);
        // 1001 hours ago is past the interval, so the start goes through.
        assertTrue(manager.startAutoBackup(false, false));
        waitForBackup(main);
        // The run that just finished updated the last backup time, so the interval blocks again.
        assertFalse("just backed up", manager.startAutoBackup(false, false));
        // A true first argument marks the user's start, which ignores the interval.
        assertTrue("the user's start", manager.startAutoBackup(true, false));
        waitForBackup(main);
    }

    @Test
    public void foldersAreNamedAfterDeviceAndStorage() throws Exception {
        // Named like an SD card volume; the entry added below points at this folder.
        File sd = tmp.newFolder("1A2B-3C4D");
        MainActivity main = launch(false, 0x1234, 0x5678);
        File onSd = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "s.jpg", 10);
        File moved = new File(sd, "DCIM/s.jpg");
        moved.getParentFile().mkdirs();
        // The file is moved onto the card and the row's DATA is updated, so the media row now
        // names a path on the card.
        assertTrue(onSd.renameTo(moved));
        ContentValues data = new ContentValues();
        data.put(MediaStore.MediaColumns.DATA, moved.getPath());
        assertEquals(1, main.getContentResolver().update(lastMedia, data, null, null));
        File onPhone = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "i.jpg", 10);
        // An SD card as the scan lists one on a phone (type 1).
        DeviceManager.DeviceEntry card = main.deviceManager.new DeviceEntry();
        card.volume = new MountedFile(sd.getPath());
        card.type = 1;
        main.deviceManager.deviceList.add(card);

        BackupSettings.setAutoBackupEnabled(main, true);
        clickBackupRow(main);
        waitForBackup(main);
        // The file from the card goes to SDCard/, the phone's file to Internal/, both inside the
        // same device folder.
        assertTrue(new MountedFile(FOLDER + "/SDCard/DCIM/s.jpg").exists());
        assertTrue(new MountedFile(FOLDER + "/Internal/DCIM/" + onPhone.getName()).exists());
        // Without serial numbers one folder per device is used again.
        BackupSettings.setLastBackupFolder(main, "");
        clickBackupRow(main);
        waitForBackup(main);
        // With serial number mode off, clearing the last folder still gives the plain model_ID
        // name.
        assertEquals(Build.MODEL + "_a1b2c3", BackupSettings.getLastBackupFolder(main));
        // After two backups only one folder exists under MLBACKUP.
        assertEquals("[" + Build.MODEL + "_a1b2c3]", names(new MountedFile(STICK + "/MLBACKUP").listChildren()));
    }

    @Test
    public void powerOffCountdownSendsChargeModeOnCancelOnly() throws Exception {
        // The vendor's stick (2395/24576) reports at byte 39 that it can be switched to charge mode.
        MainActivity main = launch(false, 2395, 24576);
        byte[] info = new byte[128];
        // All other bytes stay zero.
        info[39] = 0x50;
        stick.vendorInfo = info;
        BackupSettings.setAutoBackupEnabled(main, true);
        // Clicks positive first, then negative. Because the commands pile up across rounds, the
        // positive round is checked before any cancel could have sent the command.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            clickBackupRow(main);
            waitForBackup(main);
            // Each finished backup with this stick shows a countdown dialog whose negative button
            // reads as cancel.
            AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(countdown.isShowing());
            assertEquals(main.getString(R.string.cancel_text), countdown.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            countdown.getButton(button).performClick();
            // Runs the main looper so the click's handling, and any command it sends, are done
            // before the checks.
            ShadowLooper.idleMainLooper();
            assertFalse(countdown.isShowing());
            boolean chargeMode = false;
            for (byte[] cdb : stick.vendorCommands) {
                // A command counts as charge mode when its first three bytes are 0xFB, 0x24 and 3;
                // & 0xFF is needed because 0xFB is negative as a signed Java byte.
                chargeMode |= (cdb[0] & 0xFF) == 0xFB && cdb[1] == 0x24 && cdb[2] == 3;
            }
            // Only the cancel round may have sent the charge-mode command.
            assertEquals("charge mode sent", button == DialogInterface.BUTTON_NEGATIVE, chargeMode);
        }
    }
}
