/*
 * Drives the main screen through Robolectric, from the launcher onward. start() builds TvActivity,
 * checks that it finishes after starting MainActivity, and builds MainActivity from that intent.
 * launch() also handles the first-start purchase prompt: it clicks through to the billing screen
 * and returns RESULT_CANCELED from it, so the start carries on. drawerRows() picks the drawer
 * entries of one node type. State outlives an activity: the library file, MountedFile's static
 * flag and the don't-ask-again choice carry into later starts.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.welranex.MountedFile;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The main screen: start from the launcher, the drawer, browsing, and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Launches as Android does: TvActivity, then the MainActivity it starts; answers the first-start purchase prompt. */
    static MainActivity launch() {
        MainActivity main = start();
        // First start: the "new features need a purchase" prompt stays in force; its button opens
        // the billing screen for result 8, and closing that screen goes on with the start.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent billing;
        // Takes intents started for result in order, skipping those without a component and any
        // other than InAppBillingInfoActivity.
        do { // the notification-permission request was started before
            billing = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (billing.getComponent() == null
                || !billing.getComponent().getClassName().equals(InAppBillingInfoActivity.class.getName()));
        assertEquals(InAppBillingInfoActivity.class.getName(), billing.getComponent().getClassName());
        // A cancelled billing screen lets the start go on.
        shadowOf(main).receiveResult(billing, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** TvActivity, then the MainActivity it starts. */
    static MainActivity start() {
        Activity launcher = Robolectric.buildActivity(TvActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // TvActivity must finish after handing over, leaving only MainActivity.
        assertTrue(launcher.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Walks every adapter row, takes the TreeNodeInfo behind it, and keeps those of the given
     * type; the tests below use type 1 for storage rows.
     */
    static List<TreeNodeInfo> drawerRows(MainActivity main, int type) {
        List<TreeNodeInfo> rows = new ArrayList<>();
        for (int i = 0; i < main.treeAdapter.getCount(); i++) {
            TreeNodeInfo node = (TreeNodeInfo) ((TreeAdapter.TreeItem) main.treeAdapter.getItem(i)).getData();
            if (node.type == type) {
                rows.add(node);
            }
        }
        return rows;
    }

    @Test
    public void launcherOpensMainScreenWhoseDrawerListsTheStorages() {
        MainActivity main = launch();
        // After launch the first scan is done and at least two devices are listed. Each storage
        // row's index points into deviceList, and there is one row per device.
        assertTrue(main.firstScanDone);
        assertTrue(main.deviceList.size() >= 2);
        List<TreeNodeInfo> storages = drawerRows(main, 1);
        assertEquals(main.deviceList.size(), storages.size());
        List<String> paths = new ArrayList<>();
        for (TreeNodeInfo node : storages) {
            paths.add(((DeviceManager.DeviceEntry) main.deviceList.get(node.index)).getPath());
        }
        assertTrue(paths.contains("/SMB"));
        assertTrue(paths.contains(Environment.getExternalStorageDirectory().getAbsolutePath()));
        // Nothing chosen yet: the drawer is open, with the sort and display rows.
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(4, drawerRows(main, 6).size());
        assertEquals(4, drawerRows(main, 12).size());
        // The session holder's session must be the activity's smbManager itself, compared by
        // identity.
        assertTrue(SessionHolder.getSession() == main.smbManager);
    }

    @Test
    public void pickingAStorageListsItsFilesAndFoldersOpen() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File dir = new File(ext, "Music");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "song.mp3").createNewFile());
        assertTrue(new File(ext, "a.txt").createNewFile());
        MainActivity main = launch();

        // Stays -1 if no storage row matches; the last matching row wins.
        int position = -1;
        for (int i = 0; i < main.treeAdapter.getCount(); i++) {
            TreeNodeInfo node = (TreeNodeInfo) ((TreeAdapter.TreeItem) main.treeAdapter.getItem(i)).getData();
            if (node.type == 1 && ((DeviceManager.DeviceEntry) main.deviceList.get(node.index)).getPath().equals(ext.getAbsolutePath())) {
                position = i;
            }
        }
        // Choosing the storage closes the drawer and fills pane 0 with folders before files, so
        // Music comes first.
        main.drawerList.performItemClick(null, position, position);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        MainActivity.ListRow pane = main.panes[0];
        assertEquals("Music", pane.items.get(0).fileName); // folders first
        assertEquals("a.txt", pane.items.get(1).fileName);

        // Opening row 0 enters Music: pane.path is relative to the storage root, while the path
        // bar shows the absolute folder.
        pane.listView.performItemClick(null, 0, 0);
        assertEquals("/Music", pane.path);
        assertEquals("song.mp3", pane.items.get(0).fileName);
        assertEquals(new File(dir.getAbsolutePath()).getAbsolutePath(), ((TextView) main.findViewById(R.id.main_path)).getText().toString());

        // Back goes up; the second pane shows the same storage on its own.
        main.findViewById(R.id.main_button_back).performClick();
        assertEquals("/", pane.path);
        // The second-pane button makes pane 1 active and shows its list.
        main.findViewById(R.id.main_pane_second).performClick();
        assertEquals(1, main.activePane);
        assertEquals(View.VISIBLE, main.panes[1].listView.getVisibility());
    }

    @Test
    public void theNtfsPluginIsAskedForAndALibraryThatFailsToLoadIsOfferedAgain() throws Exception {
        // Each start() builds a new MainActivity in the same test, so the library written during
        // the first start is still in the files folder for the second and third.
        try {
            // No library: the plug-in app is asked for it, and its answer is written to the files folder.
            MainActivity main = start();
            ShadowActivity.IntentForResult request;
            // Skips intents started for result until the one aimed at the plug-in's
            // RequestPluginActivity.
            do {
                request = shadowOf(main).getNextStartedActivityForResult();
            } while (!"jp.co.calvero.ntfs3gplugin.RequestPluginActivity".equals(request.intent.getComponent().getClassName()));
            byte[] library = "not a shared object".getBytes();
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("ntfs3g", library));
            File file = new File(main.getFilesDir(), "libNTFS-3G.so");
            assertArrayEquals(library, Files.readAllBytes(file.toPath()));

            // It fails to load: the next start asks to reinstall it; "No" goes on with the start.
            main = start();
            // Until the reinstall prompt is answered, the receivers stay unregistered; answering
            // No registers them.
            assertTrue(main.fsLoadFailed);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.ntfs_install_title), shadowOf(prompt).getTitle().toString());
            assertFalse(main.receiversRegistered);
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(main.receiversRegistered);

            // The other button deletes it and leaves for the plug-in's store page.
            main = start();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(file.exists());
            // The started intent's data must be links[9], and the activity finishes after the file
            // is deleted.
            assertEquals(main.links[9], shadowOf(main).getNextStartedActivity().getDataString());
            assertTrue(main.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(MountedFile.class, "loadFailed", false); // kept by the process
        }
    }

    @Test
    public void ejectFlushesAndReportsThenCloseAsksToDetachAndExit() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.main_button_eject).performClick();
        // Eject leaves the device manager waiting for a scan and shows a progress dialog. The loop
        // waits up to 10 seconds, running the looper every 50 ms, for another dialog to take its
        // place.
        assertTrue(main.deviceManager.isWaitingForScan());
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == progress && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result != progress && result.isShowing());
        // Confirming the result dialog ends the wait for a scan.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.deviceManager.isWaitingForScan());

        // Close asks first; No leaves the activity running.
        main.findViewById(R.id.main_button_close).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertFalse(main.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());

        main.findViewById(R.id.main_button_close).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != confirm);
        ((android.widget.CheckBox) again.findViewById(2136089911)).setChecked(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());

        // Don't ask again: the next start's Close exits at once.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored choice outlives the first activity: Close on a new one finishes it at once.
        ShadowLooper.idleMainLooper();
        second.findViewById(R.id.main_button_close).performClick();
        assertTrue(second.isFinishing());
    }
}
