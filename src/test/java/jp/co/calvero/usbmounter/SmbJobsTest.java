package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ui.ThemePreferences;
import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import jp.co.calvero.billinglibrary.BillingInfo;

/** SMB storage against Samba on 127.0.0.1: add an account, browse, read and write, edit, remove, close. */
@RunWith(RobolectricTestRunner.class)
public class SmbJobsTest {
    /**
     * Contains a space, so the login must pass the password through unchanged.
     */
    static final String PASSWORD = "pw one";
    static File dir;
    static Process smbd;

    @BeforeClass
    public static void startSamba() throws Exception {
        dir = Files.createTempDirectory("smbtest").toFile();
        smbd = LoopbackServers.startSamba(dir, PASSWORD);
        // The share's directory exists under dir once startSamba returns, since the writes below
        // would fail otherwise.
        File pub = new File(dir, "pub");
        Files.write(new File(pub, "a.txt").toPath(), "hello smb".getBytes(StandardCharsets.UTF_8));
        // A fixed modification time, which the test later expects back from
        // MountedFile.lastModified.
        Files.setLastModifiedTime(new File(pub, "a.txt").toPath(), FileTime.fromMillis(1577934245000L));
        // A dot-named file, used to check that the hidden flag comes through.
        Files.write(new File(pub, ".secret").toPath(), new byte[3]);
        new File(pub, "folder").mkdir();
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        LoopbackServers.stop(smbd);
    }

    /** What the mDNS search hands on: one server at 127.0.0.1 named "nas"; the wizard's list opens. */
    static void offerServer(MainActivity main) throws Exception {
        SmbManager.SmbDevice device = main.smbManager.new SmbDevice();
        device.host = "127.0.0.1";
        device.serviceName = "nas";
        ArrayList<Object> found = new ArrayList<>(Arrays.asList(device));
        // The private processScanResults is called by reflection with a ready-made result, so the
        // wizard's server list opens without any network search.
        Method results = SmbManager.class.getDeclaredMethod("processScanResults", ArrayList.class);
        results.setAccessible(true);
        results.invoke(main.smbManager, found);
    }

    static View wizardView(int id) {
        return view(ShadowAlertDialog.getLatestAlertDialog(), id);
    }

    static View view(AlertDialog dialog, int id) {
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    /** Fills the account page of the open wizard and presses its Connect / Next button; waits for the login. */
    static void submitAccount(String user, String password) throws Exception {
        AlertDialog wizard = ShadowAlertDialog.getLatestAlertDialog();
        // A null user leaves the field as the wizard filled it; this is how the password-edit path
        // is driven.
        if (user != null) {
            ((EditText) view(wizard, 2136090151)).setText(user);
        }
        ((EditText) view(wizard, 2136090149)).setText(password);
        View connect = view(wizard, 2136090510);
        connect.performClick();
        // The Connect button is disabled while the login runs. Polling up to 100 × 100 ms = 10 s
        // for it to re-enable, while idling the main looper, waits for the login result to be
        // posted and handled.
        for (int i = 0; i < 100 && !connect.isEnabled(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    static void addAccount(MainActivity main, String user, String password) throws Exception {
        offerServer(main);
        ListView list = (ListView) wizardView(2136090293);
        assertEquals("127.0.0.1 / nas", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // The first press moves from the server list to the account page, and submitAccount then
        // fills that page and presses again.
        wizardView(2136090510).performClick();
        submitAccount(user, password);
    }

    /**
     * Returns -1 when no device entry has that path.
     */
    static int indexOf(MainActivity main, String path) {
        for (int i = 0; i < main.deviceList.size(); i++) {
            if (((DeviceManager.DeviceEntry) main.deviceList.get(i)).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    static List<String> names(MainActivity.ListRow row) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : row.items) {
            names.add(item.fileName);
        }
        return names;
    }

    @Test
    public void addAccountBrowseWriteEditRemoveAndClose() throws Exception {
        MainActivity main = MainScreenTest.launch();
        // The wizard logs in at the server's address and saves the account; a wrong password saves nothing.
        addAccount(main, LoopbackServers.SMB_USER, "wrong");
        assertEquals(0, main.smbManager.getDeviceCount());
        // A failed login leaves the wizard open, so it is dismissed before the next addAccount
        // looks for the newest dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        addAccount(main, LoopbackServers.SMB_USER, PASSWORD);
        assertEquals(1, main.smbManager.getDeviceCount());
        String stored = ThemePreferences.SmbDevicePrefs.getDevicePassword(ThemePreferences.getPrefs(main), 0);
        // The stored preference must not be the plain password, while loadDevice still returns the
        // plain one.
        assertNotEquals(PASSWORD, stored);
        // the same server and user again: the duplicate is found and nothing is added
        offerServer(main);
        ((ListView) wizardView(2136090293)).performItemClick(null, 0, 0);
        wizardView(2136090510).performClick();
        ((EditText) wizardView(2136090151)).setText(LoopbackServers.SMB_USER);
        wizardView(2136090510).performClick();
        // With the same server and user, the second press shows the duplicate message instead of
        // logging in.
        assertEquals(main.getString(R.string.smb_duplicate_device),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, main.smbManager.getDeviceCount());

        // Browse /SMB: the server, its shares (hidden$ left out), the files with size, time and hidden flag.
        main.selectStorage(indexOf(main, "/SMB"));
        MainActivity.ListRow row = main.panes[0];
        // The /SMB root lists each account as "service(user)", and that name is also the path
        // segment used below.
        assertEquals(Arrays.asList("nas(" + LoopbackServers.SMB_USER + ")"), names(row));
        main.onPaneItemClick(row, 0);
        assertEquals(Arrays.asList("pub"), names(row));
        main.onPaneItemClick(row, 0);
        assertTrue(names(row).containsAll(Arrays.asList("a.txt", "folder")));
        String pub = "/SMB/nas(" + LoopbackServers.SMB_USER + ")/pub";
        MountedFile a = new MountedFile(pub + "/a.txt");
        assertEquals(9, a.length());
        // Must equal the time set in startSamba, so timestamps survive the trip through SMB.
        assertEquals(1577934245000L, a.lastModified());
        assertFalse(a.isHidden());
        assertTrue(new MountedFile(pub + "/.secret").isHidden());
        assertTrue(new MountedFile(pub + "/folder").isDirectory());

        // Choosing rows to change them needs the NAS-write purchase: refused, the purchase is offered.
        main.updateActionButtons(1);
        // With the action buttons in this state, the row click asks to choose the row, which
        // brings up the purchase gate instead of opening it.
        main.onPaneItemClick(row, 0);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BillingInfo.PURCHASE_UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        // Marks the purchase as made for this test only; the finally block resets it so later
        // tests start unpaid.
        BillingInfo.setPurchasedForTest(BillingInfo.NasWrite.class, true);
        try {
            assertTrue(main.smbManager.canSelectRow(row));
            MountedFile made = new MountedFile(pub + "/made");
            assertTrue(made.mkdir());
            try (OutputStream out = new BufferedFsOutputStream(new MountedFile(pub + "/made/b.txt"))) {
                out.write("written".getBytes(StandardCharsets.UTF_8));
            }
            // Checked on the server's own directory, so the write must have reached Samba and not
            // just a cache.
            assertEquals("written", Files.readString(new File(dir, "pub/made/b.txt").toPath()));
            try (InputStream in = new MountedFileInputStream(a)) {
                assertEquals("hello smb", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertTrue(new MountedFile(pub + "/made/b.txt").renameTo(new MountedFile(pub + "/made/c.txt")));
            assertTrue(new File(dir, "pub/made/c.txt").exists());
            assertTrue(new MountedFile(pub + "/made/c.txt").delete());
            assertTrue(made.delete());
            assertFalse(new File(dir, "pub/made").exists());
        } finally {
            BillingInfo.setPurchasedForTest(BillingInfo.NasWrite.class, false);
        }

        // Edit the password (the server's changed first), then remove the server.
        LoopbackServers.setSambaPassword(dir, "pw two");
        // Closing all devices drops the old sessions, so the next access must log in again.
        main.smbManager.closeAllDevices();
        // Reopens the wizard on the existing account in slot 0. submitAccount(null, ...) keeps its
        // user and changes only the password.
        main.smbManager.addDeviceToSlot(0, "/SMB/nas(" + LoopbackServers.SMB_USER + ")");
        submitAccount(null, "pw two");
        assertEquals("pw two", main.smbManager.loadDevice(main, 0).password);
        // Reading the length again proves the new session works after the edit.
        assertEquals(9, a.length());

        // The cached sessions close when the screen ends.
        SmbManager.SmbDevice device = (SmbManager.SmbDevice) main.smbManager.devices.get(0);
        assertNotNull(device.smbSession);
        main.onDestroy();
        assertNull(device.smbSession);
        // onDestroy must close both the current session and every cached one.
        assertTrue(device.sessionCache.isEmpty());

        main.smbManager.removeDevices(new String[] { "nas(" + LoopbackServers.SMB_USER + ")" });
        assertEquals(0, main.smbManager.getDeviceCount());
        // Puts the shared server's password back for the other tests.
        LoopbackServers.setSambaPassword(dir, PASSWORD);
    }

    /** The pane's new-folder button on a share: unpaid the NAS-write purchase is offered and nothing is made. */
    @Test
    public void newFolderOnAShareNeedsTheNasWritePurchase() throws Exception {
        MainActivity main = MainScreenTest.launch();
        addAccount(main, LoopbackServers.SMB_USER, PASSWORD);
        main.selectStorage(indexOf(main, "/SMB"));
        MainActivity.ListRow row = main.panes[0];
        main.onPaneItemClick(row, 0);
        main.onPaneItemClick(row, 0); // the share pub
        MainActivity.onNewFolderClick(main, null);
        // Without the purchase, the new-folder button shows this error and makes nothing.
        assertEquals(main.getString(R.string.dialog_error_cant_create_patch_simple),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        BillingInfo.setPurchasedForTest(BillingInfo.NasWrite.class, true);
        try {
            MainActivity.onNewFolderClick(main, null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(ask).getView()).setText("new");
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The delete both proves the folder was made on the server and removes it for later
            // tests.
            assertTrue(new File(dir, "pub/new").delete());
        } finally {
            BillingInfo.setPurchasedForTest(BillingInfo.NasWrite.class, false);
        }
    }

    /** Guest logins list the shares through jcifs too. */
    @Test
    public void guestAccountListsShares() throws Exception {
        MainActivity main = MainScreenTest.launch();
        addAccount(main, "guest", "");
        assertEquals(1, main.smbManager.getDeviceCount());
        MountedFile[] shares = main.smbManager.listShares("nas(guest)");
        // A guest sees exactly one share, pub, and its path is formed as
        // "/SMB/service(user)/share".
        assertEquals(1, shares.length);
        assertEquals("/SMB/nas(guest)/pub", shares[0].getAbsolutePath());
    }

    /** The path rules: findDevice by "<service>(<user>)", the level of a path, duplicates, stored credentials. */
    @Test
    public void pathLevelDuplicateAndCredentialRules() {
        MainActivity main = MainScreenTest.launch();
        SmbManager smb = main.smbManager;
        SmbManager.SmbDevice device = smb.new SmbDevice();
        device.host = "127.0.0.1";
        device.serviceName = "nas";
        device.userName = "bob";
        device.password = "s3cret +";
        // Slot 3 is used so the saved entry can be told apart from slot 0.
        smb.saveDevice(main, device, 3);
        smb.reloadDevices();
        assertEquals("s3cret +", smb.loadDevice(main, 3).password);
        // As in the wizard test, the stored preference differs from the plain password that
        // loadDevice returns.
        assertNotEquals("s3cret +", ThemePreferences.SmbDevicePrefs.getDevicePassword(ThemePreferences.getPrefs(main), 3));

        // getDeviceName takes the first segment as "service(user)" and returns that account's
        // host. A segment without a user, or with an unknown user, gives "".
        assertEquals("127.0.0.1", smb.getDeviceName("/nas(bob)/pub/x"));
        assertEquals("", smb.getDeviceName("/nas/pub"));
        assertEquals("", smb.getDeviceName("/nas(alice)"));

        // The level is derived from the storage path and the path depth within it. A non-SMB
        // storage is NON_SMB, "/" under /SMB is the root, and each further segment moves one level
        // down to server, shares, and then files.
        assertEquals(SmbManager.SMB_DEVICE_LEVEL_NON_SMB, smb.getSmbDeviceLevel("/USB#1", "/"));
        assertEquals(SmbManager.SMB_DEVICE_LEVEL_SMB_ROOT, smb.getSmbDeviceLevel("/SMB", "/"));
        assertEquals(SmbManager.SMB_DEVICE_LEVEL_SMB_SERVER, smb.getSmbDeviceLevel("/SMB", "/nas(bob)"));
        assertEquals(SmbManager.SMB_DEVICE_LEVEL_SMB_SHARED_FOLDERS, smb.getSmbDeviceLevel("/SMB", "/nas(bob)/pub"));
        assertEquals(SmbManager.SMB_DEVICE_LEVEL_SMB_FILES_AND_FOLDERS, smb.getSmbDeviceLevel("/SMB", "/nas(bob)/pub/d"));

        // The duplicate check ignores case and surrounding spaces in the service name and the user
        // name.
        assertTrue(smb.hasDuplicateDevice(" NAS ", "Bob"));
        assertFalse(smb.hasDuplicateDevice("nas", "alice"));
        smb.removeDevices(new String[] { "nas(bob)" });
        assertFalse(smb.hasDuplicateDevice("nas", "bob"));
    }
}
