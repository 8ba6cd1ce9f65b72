/*
 * Runs the disk erase utility end to end under Robolectric against an image file served as a USB
 * stick. Each test builds an image with a shell script, plugs it and starts the main screen, then
 * either walks the device, partition and options screens or builds the erase Intent directly, runs
 * the erase screen with its service and compares the image's sectors byte by byte. Failing sectors
 * are injected through the stick's badBlocks set to raise error dialogs whose answers must reach
 * the eraser. A stopped run leaves a checkpoint in the default SharedPreferences plus marker
 * sectors on the disk, which the next start offers to resume or discard.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.calvero.usbmounter.utilities.UtilityTestSupport.next;
import static jp.co.calvero.usbmounter.utilities.UtilityTestSupport.startMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.MainActivity;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import jp.co.calvero.usbmounter.utilities.DescriptorListAdapter;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.EraseMethod;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ErrorProcedureMode;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ExecInfo;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ExecRange;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Jobs of the disk erase utility and its resume, on the stand-in stick, from the main screen's start-up on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class})
public class DiskEraseTest {
    // Id of the button that confirms both the device screen and the partition screen.
    private static final int OK_BUTTON = NPFog.d(2136090547);

    // A fresh temporary directory per test, so every test starts from its own newly built image.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File image;
    private UsbDevice stick;
    private MainActivity main;

    @Before
    public void plugStickAndStartApp() throws Exception {
        image = new File(tmp.getRoot(), "stick.img");
        // The script path is relative, so the tests must run from the project's root directory;
        // inheritIO sends the script's output to the test console.
        Process p = new ProcessBuilder("sh", "stubs/host/make-image.sh", image.getPath(), "40").inheritIO().start();
        // A non-zero exit fails the setup before anything is plugged.
        assertEquals(0, p.waitFor());
        // The returned UsbDevice is the key the tests later pass to UsbHost.stick to reach the
        // stick's badBlocks set.
        stick = UsbHost.plug(image);
        // Started after plugging, so the first scan already sees the stick.
        main = startMain();
    }

    @After
    public void unplug() {
        UsbHost.unplug();
        // Clears the purchase flag that a test may have set, so every test begins unpaid.
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, false);
    }

    /** The erase utility's first screen with the stick checked, Mount: the partitions screen's Intent. */
    private Intent pickDevice() throws Exception {
        // launch only asks main to start the screen; the test then builds that activity itself
        // from the Intent taken off main's queue.
        DiskEraserActivity1.launch(main);
        DiskEraserActivity1 select = Robolectric.buildActivity(DiskEraserActivity1.class,
                next(main, DiskEraserActivity1.class)).setup().get();
        Button mount = select.findViewById(OK_BUTTON);
        // The screen enables Mount only after its own work on the looper, so the test idles until
        // it does, for at most 30000 ms.
        assertTrue(UsbHost.idleWhile(() -> !mount.isEnabled(), 30000));
        // Exactly one device is listed: the plugged stick.
        assertEquals(1, ((ListView) select.findViewById(2131296727)).getAdapter().getCount());
        mount.performClick();
        // Mount starts the partitions screen; its Intent carries the device parameters that
        // eraseIntent reads.
        return next(select, ErasePartitionsSelectActivity.class);
    }

    /** Whole disk, or the stick's one partition: the options screen's Intent. */
    private static Intent choosePartitions(Intent partitionIntent, boolean wholeDisk) {
        // windowFocusChanged(true) delivers the focus event a shown window gets on a device, after
        // setup has run.
        ErasePartitionsSelectActivity screen = Robolectric.buildActivity(ErasePartitionsSelectActivity.class,
                partitionIntent).setup().windowFocusChanged(true).get();
        RadioGroup choice = screen.findViewById(NPFog.d(2136090071));
        // Whole disk is the preselected choice, so the wholeDisk case only needs OK.
        assertEquals(R.id.radio_button_all, choice.getCheckedRadioButtonId());
        if (!wholeDisk) {
            choice.check(R.id.radio_button_specified);
            assertFalse(screen.findViewById(OK_BUTTON).isEnabled()); // no partition checked yet
            ListView list = screen.findViewById(R.id.access_line_list);
            assertEquals(1, list.getAdapter().getCount());
            // Clicking the only row with its view checks that partition; without it OK stays
            // disabled.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        }
        screen.findViewById(OK_BUTTON).performClick();
        return next(screen, EraseOptionsActivity.class);
    }

    // Clicks the row whose DescriptorItem tag is the very object given, compared with ==, which
    // matches the enum constants passed in; a tag not listed fails the test rather than leaving
    // the option unset.
    private static void choose(EraseOptionsActivity screen, int listId, Object tag) {
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DescriptorListAdapter.DescriptorItem) list.getAdapter().getItem(i)).getTag() == tag) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(tag + " not listed");
    }

    /** Chooses the options and confirms; returns the Intent of the erase screen, or null when none started. */
    private static Intent confirmOptions(Intent optionsIntent, EraseMethod method, ErrorProcedureMode mode) {
        EraseOptionsActivity screen = Robolectric.buildActivity(EraseOptionsActivity.class, optionsIntent).setup().get();
        assertFalse(screen.findViewById(R.id.ers_confirm).isEnabled()); // no method chosen yet
        choose(screen, R.id.ers_methods, method);
        choose(screen, R.id.ers_error_modes, mode);
        // Remembered so that a dialog already showing is not taken for the confirmation.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.ers_confirm).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // No new showing dialog means the screen refused the choices, and the caller gets null
        // instead of an erase Intent.
        if (confirm == null || confirm == before || !confirm.isShowing()) {
            return null;
        }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive answer starts the erase screen, found on the options screen's queue.
        return next(screen, VolumeEraserActivity4.class);
    }

    /** The erase screen as Android runs it: it starts the service with its Intent and binds to it. */
    private static VolumeEraserActivity4 runErase(Intent execIntent) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder registered for its component, so the
        // activity's bindService connects to this very instance.
        ServiceController<DiskEraserExecService> service = Robolectric.buildService(DiskEraserExecService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DiskEraserExecService.class),
                service.get().onBind(null));
        VolumeEraserActivity4 screen = Robolectric.buildActivity(VolumeEraserActivity4.class, execIntent).setup().get();
        Intent started = null; // the latest start: earlier runs' services may still stand in the list
        // Drains the queue and keeps only the last Intent.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            started = s;
        }
        assertEquals(DiskEraserExecService.class.getName(), started.getComponent().getClassName());
        // Delivers the screen's own start Intent to the service as startService would, with flags
        // 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
        return screen;
    }

    // The result text stays empty while the erase runs; any text ends the wait (at most 60000 ms)
    // and is returned whole for comparing.
    private static String result(VolumeEraserActivity4 screen) throws Exception {
        TextView result = screen.findViewById(R.id.ers_result);
        assertTrue(UsbHost.idleWhile(() -> result.getText().length() == 0, 60000));
        return result.getText().toString();
    }

    /** An erase of the given ranges ({start, count}...) of the stick, as the options screen hands it on. */
    private Intent eraseIntent(EraseMethod method, ErrorProcedureMode mode, long[]... ranges) throws Exception {
        // The device screen is walked only to get its parameters bundle; the partition and options
        // screens are skipped and the ExecInfo is built by hand.
        Bundle parameters = pickDevice().getBundleExtra("PartitionsMultiSelectActivityBase.Parameters");
        ExecInfo info = new ExecInfo("erase", DeviceInfo.fromBundle(parameters, "PartitionsMultiSelectActivityBase"),
                null, false);
        // Drops whatever segments the new ExecInfo holds, so only the given ranges are erased.
        info.segments.clear();
        for (long[] r : ranges) {
            // ExecRange takes the count and the start is set after it: {3000, 4000} covers sectors
            // 3000 to 6999.
            ExecRange range = new ExecRange(r[1]);
            range.startSector = r[0];
            info.segments.add(range);
        }
        info.method = method;
        info.errorMode = mode;
        // The same Intent the options screen hands on, so the erase screen and service run as from
        // the options screen.
        return VolumeEraserActivity4.createIntent(RuntimeEnvironment.getApplication(), info, null);
    }

    // Reads straight from the image file, past the app, in 512-byte sectors: lba 3000 starts at
    // byte 1536000; readFully fails if the image ends first.
    private byte[] read(long lba, int sectors) throws Exception {
        byte[] data = new byte[sectors * 512];
        try (RandomAccessFile file = new RandomAccessFile(image, "r")) {
            file.seek(lba * 512);
            file.readFully(data);
        }
        return data;
    }

    // Writes behind the app's back, to plant a pattern a later erase must leave alone.
    private void write(long lba, byte[] data) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(image, "rw")) {
            file.seek(lba * 512);
            file.write(data);
        }
    }

    // A block of whole sectors filled with one byte, e.g. filled(1, 0xFF) is 512 bytes of 0xFF.
    private static byte[] filled(int sectors, int value) {
        byte[] b = new byte[sectors * 512];
        Arrays.fill(b, (byte) value);
        return b;
    }

    // Polls the latest dialog until one other than previous is showing with a retry button, the
    // device error dialog; passing the last dialog handled lets a test wait for the next error.
    private static Dialog waitForErrorDialog(Dialog previous) throws Exception {
        // A one-slot array lets the lambda hand the dialog out.
        Dialog[] shown = new Dialog[1];
        UsbHost.idleWhile(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != previous && d.isShowing() && d.findViewById(R.id.errorRetryButton) != null) {
                shown[0] = d;
                return false;
            }
            return true;
        }, 30000);
        // The idleWhile result is not checked; a missing dialog fails here instead.
        assertNotNull("no error dialog", shown[0]);
        return shown[0];
    }

    /** Answers the Yes/No confirmation that the error dialog's repair (skip) and commit (stop) buttons open. */
    private static void confirmYes() {
        // Idles first so that the confirmation opened by the click is showing before it is
        // answered.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    // The store in which the eraser keeps its checkpoint keys, read by the resume tests.
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickingTheDiskAndItsOptionsSetsMethodAndErrorMode() throws Exception {
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        Intent options = choosePartitions(pickDevice(), false);
        // The options screen gets one segment, the stick's partition at sector 2048, and no method
        // yet.
        ExecInfo chosen = ExecInfo.fromIntent(DiskEraserExecService.PREFIX, options);
        assertEquals(1, chosen.segments.size());
        assertEquals(2048, chosen.segments.get(0).startSector);
        assertEquals(EraseMethod.UNKNOWN, chosen.method);

        Intent exec = confirmOptions(options, EraseMethod.FILL_FF, ErrorProcedureMode.ALL_SKIP);
        String asked = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(); // the partition, its size
        // The question names the partition's size, the image less the 2048 sectors before it:
        // image.length() - 1048576 bytes.
        assertTrue(asked, asked.contains(" partition of ") && asked.contains("(" + DeviceTool.formatLength(image.length() - 2048 * 512) + ")"));
        ExecInfo info = ExecInfo.fromIntent(DiskEraserExecService.PREFIX, exec);
        assertEquals(EraseMethod.FILL_FF, info.method);
        assertEquals(ErrorProcedureMode.ALL_SKIP, info.errorMode);
        // The total runs from sector 2048 to the image's last sector.
        assertEquals(image.length() / 512 - 2048, info.getTotalSectors());
    }

    @Test
    public void quickEraseZeroesTheEdgesAndFillErasePausesResumesAndFillsEverySector() throws Exception {
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        // Fill: a failing sector holds the eraser still, so Pause lands mid-way.
        UsbHost.stick(stick).badBlocks.add(3500L);
        // The range {3000, 4000} covers 3000 to 6999, with the failing sector at 3500 inside it.
        VolumeEraserActivity4 fill = runErase(eraseIntent(EraseMethod.FILL_FF, ErrorProcedureMode.SELECT,
                new long[] {3000, 4000}));
        Dialog error = waitForErrorDialog(null);
        Button pause = fill.findViewById(R.id.ers_pause);
        pause.performClick();
        // The sector is made good before Retry, so the retried write succeeds and the eraser
        // reaches the pending pause.
        UsbHost.stick(stick).badBlocks.clear();
        error.findViewById(R.id.errorRetryButton).performClick();
        TextView progress = fill.findViewById(R.id.ers_progress_text);
        // The pause button's text turning to the resume string marks the run as paused.
        assertTrue(UsbHost.idleWhile(() -> !pause.getText().toString().equals(fill.getString(R.string.ers_resume)), 30000));
        String pausedText = progress.getText().toString();
        assertTrue(pausedText, pausedText.startsWith("Paused at "));
        ShadowLooper.idleMainLooper();
        // Paused is not finished, so no result text is set.
        assertEquals("", ((TextView) fill.findViewById(R.id.ers_result)).getText().toString());
        // The range's last 100 sectors, 6900 to 6999.
        byte[] tail = read(6900, 100);
        assertFalse(Arrays.equals(filled(100, 0xFF), tail)); // not reached while paused
        pause.performClick(); // resume
        // The counts are those the run reports for one failing sector retried once, compared as
        // the whole formatted string.
        assertEquals(fill.getString(R.string.ers_done_with_errors, 3, 0), result(fill));
        // All 4000 sectors are filled, while the sectors just outside, 2999 and 7000, are not.
        assertArrayEquals(filled(4000, 0xFF), read(3000, 4000));
        assertFalse(Arrays.equals(filled(1, 0xFF), read(2999, 1)));
        assertFalse(Arrays.equals(filled(1, 0xFF), read(7000, 1)));

        // Quick, from the options screen: the first and last 256 sectors of the whole disk.
        long last = image.length() / 512 - 256;
        // The partition's first sector, kept to prove the middle of the disk is not written.
        byte[] boot = read(2048, 1);
        // The whole disk this time, through every screen, with QUICK.
        VolumeEraserActivity4 screen = runErase(confirmOptions(choosePartitions(pickDevice(), true), EraseMethod.QUICK,
                ErrorProcedureMode.SELECT));
        assertEquals(screen.getString(R.string.ers_done), result(screen));
        // A finished erase returns RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(filled(256, 0), read(0, 256));
        // last is the first of the final 256 sectors: total sectors minus 256.
        assertArrayEquals(filled(256, 0), read(last, 256));
        assertArrayEquals(boot, read(2048, 1)); // between the edges nothing is written
    }

    @Test
    public void deviceErrorAnswersRetrySkipSkipAllAndStopReachTheEraser() throws Exception {
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        // The live set: sectors added between runs fail in the next run too.
        java.util.Set<Long> bad = UsbHost.stick(stick).badBlocks;
        // 3010 lies inside {3000, 64}, that is sectors 3000 to 3063.
        bad.add(3010L);
        VolumeEraserActivity4 screen = runErase(eraseIntent(EraseMethod.FILL_FF, ErrorProcedureMode.SELECT,
                new long[] {3000, 64}));
        Dialog error = waitForErrorDialog(null);
        error.findViewById(R.id.errorRetryButton).performClick(); // retry: the sector is written again, and fails
        Dialog again = waitForErrorDialog(error);
        again.findViewById(R.id.errorRepairButton).performClick(); // skip this sector
        // The skip click opens a Yes/No confirmation, answered Yes.
        confirmYes();
        assertEquals(screen.getString(R.string.ers_done_with_errors, 6, 1), result(screen));
        // Only the skipped sector is left unwritten: 10 sectors before it and 53 after it, 64 in
        // all.
        assertFalse(Arrays.equals(filled(1, 0xFF), read(3010, 1)));
        assertArrayEquals(filled(10, 0xFF), read(3000, 10));
        assertArrayEquals(filled(53, 0xFF), read(3011, 53));

        // Skip all: one answer with the box ticked skips the later failing sectors unasked.
        bad.add(3020L);
        // Planted so the zero fill can be shown to pass over 3010 without writing it.
        write(3010, filled(1, 0x5A));
        screen = runErase(eraseIntent(EraseMethod.FILL_00, ErrorProcedureMode.SELECT, new long[] {3000, 64}));
        // again is the last dialog of the previous run, so only this run's first error matches.
        error = waitForErrorDialog(again);
        ((CheckBox) error.findViewById(R.id.errorIgnore_RepairCheckBox)).setChecked(true);
        error.findViewById(R.id.errorRepairButton).performClick();
        confirmYes();
        assertEquals(screen.getString(R.string.ers_done_with_errors, 6, 2), result(screen));
        // 3010 keeps its planted bytes and 3021 to 3030, just past the second bad sector 3020, are
        // zeroed without a second dialog.
        assertArrayEquals(filled(1, 0x5A), read(3010, 1));
        assertArrayEquals(filled(10, 0), read(3021, 10));

        // Stop: the commit button, confirmed, ends the erase as stopped.
        screen = runErase(eraseIntent(EraseMethod.FILL_FF, ErrorProcedureMode.SELECT, new long[] {3000, 64}));
        Dialog last = waitForErrorDialog(error);
        last.findViewById(R.id.errorCommitButton).performClick();
        confirmYes();
        assertEquals(screen.getString(R.string.ers_stopped), result(screen));
        // A stopped erase returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** Starts a FILL_FF erase of 3000..3999 that a failing sector at 3600 holds; Stop then ends it as the app's stop would. */
    private String interruptFillErase() throws Exception {
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        // 3600 lies inside {3000, 1000}, that is sectors 3000 to 3999, so the fill reaches it and
        // waits on its error.
        UsbHost.stick(stick).badBlocks.add(3600L);
        VolumeEraserActivity4 screen = runErase(eraseIntent(EraseMethod.FILL_FF, ErrorProcedureMode.SELECT,
                new long[] {3000, 1000}));
        waitForErrorDialog(null);
        // The screen's stop button, pressed while the error dialog still waits for an answer.
        screen.findViewById(R.id.ers_stop).performClick();
        assertEquals(screen.getString(R.string.ers_stopped), result(screen));
        // Made good again, so a resumed run can write 3600.
        UsbHost.stick(stick).badBlocks.clear();
        String id = null;
        // Takes the run's id from the counter key's suffix; if several runs had left one, the last
        // key seen would win.
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("DiskEraser.Executing_Counter.")) {
                id = key.substring("DiskEraser.Executing_Counter.".length());
            }
        }
        assertNotNull("no checkpoint saved", id);
        // The saved ExecInfo is kept under the same id as the counter.
        assertTrue(prefs().contains("DiskEraser.Executing_ExecInfo." + id));
        // The marker sectors stand at the range's head until the end of the erase.
        assertEquals("MLUSB ERASING", new String(read(3000, 1), 0, 13, "US-ASCII"));
        assertEquals("MLUSB ERASING", new String(read(3019, 1), 0, 13, "US-ASCII"));
        return id;
    }

    private static Dialog resumePrompt(Dialog previous) {
        // Idles first so a dialog the start posts is showing before it is looked for.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a new showing dialog with the primary button counts as the resume prompt; null lets
        // tests assert there is none.
        return d != null && d != previous && d.isShowing() && d.findViewById(R.id.btnPrimary) != null ? d : null;
    }

    @Test
    public void interruptedFillEraseIsOfferedAtTheNextStartAndResumesFromItsCounter() throws Exception {
        interruptFillErase();
        write(3300, filled(1, 0x5A)); // before the saved counter: a resumed erase does not write it again

        // Next start: Later keeps the state, so the start after offers it again; Resume goes on from the counter.
        main = startMain();
        // A fresh start after the stop must show the prompt.
        Dialog later = resumePrompt(null);
        assertNotNull("no resume prompt", later);
        // The tertiary button is Later: the checkpoint stays and no erase starts.
        later.findViewById(R.id.btnTertiary).performClick();
        main = startMain();
        // Must be a new prompt from this start, not the one just answered.
        Dialog prompt = resumePrompt(later);
        assertNotNull("no resume prompt after Later", prompt);
        // The primary button resumes the saved run.
        prompt.findViewById(R.id.btnPrimary).performClick();
        // The flag is raised while MainActivity waits for the erase screen's result.
        assertTrue((Boolean) ReflectionHelpers.getField(main, "eraserLaunching"));
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // Skips other activities started for a result until the erase screen's Intent comes up.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
            assertNotNull("erase screen not started", started);
        } while (!VolumeEraserActivity4.class.getName().equals(started.intent.getComponent().getClassName()));
        assertEquals(38, started.requestCode); // a saved run from the options screen is not interactive
        Intent exec = started.intent;
        VolumeEraserActivity4 screen = runErase(exec);
        // The saved counter goes on: it still holds the 3 retries of the failing sector before the stop.
        assertEquals(screen.getString(R.string.ers_done_with_errors, 3, 0), result(screen));
        // 3300 keeps its planted bytes since the resume starts past it; 300 sectors before it and
        // 699 after it are filled, 1000 in all.
        assertArrayEquals(filled(1, 0x5A), read(3300, 1));
        assertArrayEquals(filled(300, 0xFF), read(3000, 300));
        assertArrayEquals(filled(699, 0xFF), read(3301, 699));
        // A finished run leaves no checkpoint key behind.
        for (String key : prefs().getAll().keySet()) {
            assertFalse(key, key.startsWith("DiskEraser.Executing_"));
        }
        // Handing the result back to MainActivity lowers the flag again.
        shadowOf(main).receiveResult(exec, Activity.RESULT_OK, null);
        assertFalse((Boolean) ReflectionHelpers.getField(main, "eraserLaunching"));
    }

    @Test
    public void checkpointIsFoundOnlyWhileItsMarkersMatchAndDiscardDropsIt() throws Exception {
        String id = interruptFillErase();
        // Sector 3007 lies in the marker head written over 3000 to 3019.
        byte[] marker = read(3007, 1);
        marker[0x20] ^= 1; // outside the checked fields, but under the CRC
        // Written back with one bit flipped, so the marker no longer matches its CRC.
        write(3007, marker);
        main = startMain();
        // With the marker changed no prompt appears, yet the checkpoint itself is not deleted.
        assertNull("a changed marker sector still offered", resumePrompt(null));
        assertTrue(prefs().contains("DiskEraser.Executing_Counter." + id));

        // Flipping the same bit back restores the marker, and the checkpoint is found again.
        marker[0x20] ^= 1;
        write(3007, marker);
        main = startMain();
        Dialog prompt = resumePrompt(null);
        assertNotNull(prompt);
        assertEquals("Discard", ((TextView) prompt.findViewById(R.id.btnSecondary)).getText().toString());
        // Discard deletes both of the run's keys.
        prompt.findViewById(R.id.btnSecondary).performClick(); // Discard
        assertFalse(prefs().contains("DiskEraser.Executing_Counter." + id));
        assertFalse(prefs().contains("DiskEraser.Executing_ExecInfo." + id));
        // Waits for the scan started with the app before asking again.
        assertTrue(UsbHost.idleWhile(() -> (Boolean) ReflectionHelpers.getField(main.deviceManager, "scanning"), 60000));
        // With the checkpoint gone, nothing is left to resume.
        assertFalse(UiDiskEraser.resumeInterruptedErase(main));
    }

    @Test
    public void rangesShorterThanTheMarkerHeadAreErasedWithinTheirEdges() throws Exception {
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        // The 30 sectors right after the 7-sector range {3000, 7}, kept to show they are left as
        // they were.
        byte[] after = read(3007, 30);
        VolumeEraserActivity4 screen = runErase(eraseIntent(EraseMethod.FILL_FF, ErrorProcedureMode.SELECT,
                new long[] {3000, 7}, new long[] {5000, 25}));
        assertEquals(screen.getString(R.string.ers_done), result(screen));
        assertArrayEquals(filled(7, 0xFF), read(3000, 7));
        assertArrayEquals(after, read(3007, 30)); // neither the erase nor its markers go past the range
        // The second range, 5000 to 5024, is filled whole as well.
        assertArrayEquals(filled(25, 0xFF), read(5000, 25));
    }
}
