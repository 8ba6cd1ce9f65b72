package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.filesystem.WebDavService;

/** WebDAV mounts against rclone's WebDAV server on 127.0.0.1, and the app's own WebDAV server. */
@RunWith(RobolectricTestRunner.class)
public class WebDavJobsTest {
    static final String USER = "dav user";
    static final String PASSWORD = "p+ss word";
    static File root;
    static int port;
    static Process rclone;

    @BeforeClass
    public static void startWebDav() throws Exception {
        File dir = Files.createTempDirectory("davtest").toFile();
        root = new File(dir, "share");
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "docs/note.txt").toPath(), "remote note".getBytes(StandardCharsets.UTF_8));
        port = LoopbackServers.freePort();
        rclone = LoopbackServers.startWebDav(root, port, USER, PASSWORD);
    }

    @AfterClass
    public static void stopWebDav() throws Exception {
        LoopbackServers.stop(rclone);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(AlertDialog dialog, int id) {
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    /** Fills the open edit form (null: leave the field) and presses OK; waits for the test's result dialog. */
    static AlertDialog submitForm(WebDavManager dav, String address, String user, String password, String name)
            throws Exception {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        String[] values = { address, address == null ? null : Integer.toString(port), user, password, name };
        int[] ids = { 2136089786, 2136089789, 2136089790, 2136089788, 2136089787 };
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((EditText) find(form, ids[i])).setText(values[i]);
            }
        }
        ok(form);
        await(() -> dav.progressDialog != null && !dav.progressDialog.isShowing()); // the test's result is shown
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void addMount(MainActivity main) throws Exception {
        main.webDavManager.showAddTypeMenu(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        submitForm(main.webDavManager, "http://127.0.0.1/", USER, PASSWORD, "rclone");
        await(() -> !main.deviceManager.isScanInProgress()); // the storage scan that lists the new mount
    }

    @Test
    public void addEditCheckAndRemoveMount() throws Exception {
        MainActivity main = MainScreenTest.launch();
        // a wrong password fails the test and reopens the form; the right one is stored in slot 0 as /WEB0
        main.webDavManager.showAddTypeMenu(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog result = submitForm(main.webDavManager, "http://127.0.0.1/", USER, "wrong", "rclone");
        ok(result);
        result = submitForm(main.webDavManager, null, null, PASSWORD, null);
        assertTrue(shadowOf(result).getMessage().toString().contains("WEB0"));
        ok(result);
        assertFalse(main.webDavManager.isBusy());
        MountedFile[] roots = main.webDavManager.getMountedServices();
        assertEquals(1, roots.length);
        assertEquals("/WEB0", roots[0].getAbsolutePath());
        assertTrue(main.webDavManager.isMounted("/WEB0"));
        assertTrue(main.menuEnabled[0] && main.menuEnabled[1]); // Edit and Remove

        // edit: the stored slot changes in place
        main.webDavManager.editSlot("/WEB0");
        ok(submitForm(main.webDavManager, null, null, null, "renamed"));
        assertEquals("renamed", main.webDavManager.loadConfig(main, 0).displayName);
        assertEquals(PASSWORD, main.webDavManager.loadConfig(main, 0).password);

        // reachability follows the server
        LoopbackServers.stop(rclone);
        try {
            assertFalse(main.webDavManager.isMounted("/WEB0"));
        } finally {
            rclone = LoopbackServers.startWebDav(root, port, USER, PASSWORD);
        }
        assertTrue(main.webDavManager.isMounted("/WEB0"));

        // remove, from the menu: with the last mount gone, Edit and Remove are off again
        main.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(main.menuEnabled[0] || main.menuEnabled[1]);
        assertEquals(0, main.webDavManager.getMountedServices().length);
        assertNull(main.webDavManager.loadConfig(main, 0));
    }

    @Test
    public void browseReadAndWriteMount() throws Exception {
        MainActivity main = MainScreenTest.launch();
        addMount(main);
        // the WebDAV storage in the drawer lists the mount, the mount its folders
        main.selectStorage(SmbJobsTest.indexOf(main, MountedFile.webRoot));
        MainActivity.ListRow row = main.panes[0];
        assertEquals(Arrays.asList("WEB0"), SmbJobsTest.names(row));
        main.onPaneItemClick(row, 0);
        assertEquals(Arrays.asList("docs"), SmbJobsTest.names(row));
        MountedFile docs = new MountedFile("/WEB0/docs");
        assertTrue(docs.isDirectory());
        assertEquals(Arrays.asList("note.txt"), Arrays.asList(docs.listNames()));
        MountedFile note = new MountedFile("/WEB0/docs/note.txt");
        assertEquals(11, note.length());
        try (InputStream in = new MountedFileInputStream(note)) {
            assertEquals("remote note", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // copy in (PUT) from a local file, mkdir (MKCOL), move (MOVE), delete (DELETE)
        File local = File.createTempFile("local", ".txt");
        Files.write(local.toPath(), "from phone".getBytes(StandardCharsets.UTF_8));
        assertTrue(new MountedFile("/WEB0/docs/up.txt").copyInto(new MountedFile(local.getPath()), null));
        assertEquals("from phone", Files.readString(new File(root, "docs/up.txt").toPath()));
        assertTrue(new MountedFile("/WEB0/new dir").mkdir());
        assertTrue(new File(root, "new dir").isDirectory());
        assertTrue(new MountedFile("/WEB0/docs/up.txt").renameTo(new MountedFile("/WEB0/new dir/moved.txt")));
        assertTrue(new File(root, "new dir/moved.txt").isFile());
        assertTrue(new MountedFile("/WEB0/new dir/moved.txt").delete());
        assertTrue(new MountedFile("/WEB0/new dir").delete());
        assertFalse(new File(root, "new dir").exists());
    }

    /** A later start of the app (the first start's purchase prompt is behind it). */
    static MainActivity relaunch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** One plain HTTP request to the app's server; returns the status line and the body. */
    static String http(int serverPort, String method, String path, String extra) throws Exception {
        try (Socket s = new Socket("127.0.0.1", serverPort)) {
            OutputStream out = s.getOutputStream();
            out.write((method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n" + extra + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            s.getInputStream().transferTo(all);
            String text = all.toString(StandardCharsets.UTF_8);
            return text.substring(0, text.indexOf("\r\n")) + "\n" + text.substring(text.indexOf("\r\n\r\n") + 4);
        }
    }

    @Test
    public void shareFolderWithPinBehindPurchase() throws Exception {
        File shared = Files.createTempDirectory("shared").toFile();
        Files.write(new File(shared, "movie.txt").toPath(), "shared file".getBytes(StandardCharsets.UTF_8));
        int serverPort = LoopbackServers.freePort();
        // the service keeps the port it last served on: a free one here
        WebDavService.start(shared.getPath(), "", serverPort);
        WebDavService.stop();
        MainActivity main = MainScreenTest.launch();

        // unpaid: the server stays off and the purchase is offered
        main.webDavManager.showUrlDialog(shared.getPath());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog, 2136090101)).setText("1234");
        ok(dialog);
        assertFalse(WebDavService.isServerRunning());
        assertEquals(BillingInfo.PURCHASE_UNAVAILABLE, ShadowToast.getTextOfLatestToast());

        BillingInfo.setPurchasedForTest(BillingInfo.WebDAVServer.class, true);
        try {
            main.webDavManager.showUrlDialog(shared.getPath());
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) find(dialog, 2136090101)).setText("1234");
            assertEquals("http://127.0.0.1/1234", ((TextView) find(dialog, 2136090490)).getText().toString());
            assertEquals(Integer.toString(serverPort), ((TextView) find(dialog, 2136090491)).getText().toString());
            ok(dialog);
            assertTrue(WebDavService.isServerRunning());
            String listing = http(serverPort, "PROPFIND", "/1234/", "Depth: 1\r\nContent-Length: 0\r\n");
            assertTrue(listing, listing.startsWith("HTTP/1.1 207") && listing.contains("/1234/movie.txt"));
            String got = http(serverPort, "GET", "/1234/movie.txt", "");
            assertTrue(got, got.startsWith("HTTP/1.1 200") && got.endsWith("\nshared file"));
            assertTrue(http(serverPort, "GET", "/9999/movie.txt", "").startsWith("HTTP/1.1 404"));

            // the app ends (the server with it); the next launch starts it again
            main.webDavManager.stopServer(false);
            assertFalse(WebDavService.isServerRunning());
            main = relaunch();
            assertTrue(WebDavService.isServerRunning());
            assertEquals(shared.getPath(), WebDavService.getRootUrl());
            main.webDavManager.showInfoDialog();
            assertEquals(Integer.toString(serverPort),
                    ((TextView) find(ShadowAlertDialog.getLatestAlertDialog(), 2136090491)).getText().toString());

            // stopped by the user: it stays off at the next launch
            main.webDavManager.stopServer(true);
            assertFalse(WebDavService.isServerRunning());
            relaunch();
            assertFalse(WebDavService.isServerRunning());
        } finally {
            BillingInfo.setPurchasedForTest(BillingInfo.WebDAVServer.class, false);
            WebDavService.stop();
        }
    }

    /** The server reaches only its folder: a path that ".." takes above it is answered as one that isn't there; a move onto itself is refused. */
    @Test
    public void shareReachesOnlyItsFolder() throws Exception {
        File around = Files.createTempDirectory("around").toFile();
        File shared = new File(around, "shared");
        new File(shared, "sub").mkdirs();
        Files.write(new File(shared, "inside.txt").toPath(), "inside".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(around, "outside.txt").toPath(), "outside".getBytes(StandardCharsets.UTF_8));
        int serverPort = LoopbackServers.freePort();
        WebDavService.start(shared.getPath(), "", serverPort);
        WebDavService.stop();
        MainActivity main = MainScreenTest.launch();
        BillingInfo.setPurchasedForTest(BillingInfo.WebDAVServer.class, true);
        try {
            assertTrue(main.webDavManager.registerServer(shared.getPath(), "2468", false));
            assertTrue(http(serverPort, "GET", "/2468/sub/../inside.txt", "").endsWith("\ninside"));
            assertTrue(http(serverPort, "GET", "/2468/../outside.txt", "").startsWith("HTTP/1.1 404"));
            assertTrue(http(serverPort, "PUT", "/2468/../planted.txt", "Content-Length: 0\r\n").startsWith("HTTP/1.1 404"));
            assertFalse(new File(around, "planted.txt").exists());
            // a move onto itself is refused and keeps the file
            assertTrue(http(serverPort, "MOVE", "/2468/inside.txt", "Destination: /2468/./inside.txt\r\n").startsWith("HTTP/1.1 403"));
            assertTrue(new File(shared, "inside.txt").isFile());
        } finally {
            BillingInfo.setPurchasedForTest(BillingInfo.WebDAVServer.class, false);
            WebDavService.stop();
        }
    }

    /** URL building (credentials percent-encoded, port, trailing slash), slot keys and slot paths. */
    @Test
    public void urlAndSlotRules() {
        MainActivity main = MainScreenTest.launch();
        WebDavManager dav = main.webDavManager;
        WebDavManager.ServerConfig config = dav.new ServerConfig();
        config.address = "http://host.example/dav/";
        config.port = "8081";
        config.username = "a b";
        config.password = "c+d";
        assertEquals("http://a%20b:c%2Bd@host.example:8081/dav/", dav.buildUrl(config).toString());
        config.port = "";
        config.username = "";
        assertEquals("http://host.example/dav/", dav.buildUrl(config).toString());
        config.address = "host.example";
        config.port = "80";
        assertNull(dav.buildUrl(config));

        assertEquals("key_webdavmanager_device3_address", dav.addressKey(3));
        assertEquals("key_webdavmanager_device3_password", dav.passwordKey(3));
        assertEquals(7, dav.parseSlotIndex("/WEB7"));
        assertEquals(7, dav.parseSlotIndex("/WEB7/sub/dir"));
        assertTrue(dav.isShareRoot("/WEB7"));
        assertFalse(dav.isShareRoot("/WEB7/sub"));
        assertEquals(0, dav.findFreeSlot());
    }
}
