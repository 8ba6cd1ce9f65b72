/*
 * Runs the disk format utility end to end under Robolectric against an image file served as a USB
 * stick. Each test builds an image, plugs it and starts the main screen, then walks the device,
 * partition and options screens to an exec Intent, runs the format screen with its service and
 * reads the written MBR, GPT and FAT structures straight from the image. Besides the byte checks,
 * the volume is copied out and handed to fsck.fat, and the stick is replugged so the app's own
 * scan must mount the result. Some tests lay out a fresh image with sfdisk and mkfs.fat to set up
 * partition layouts.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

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
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.MainActivity;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import jp.co.calvero.usbmounter.host.UsbStick;
import jp.co.calvero.usbmounter.utilities.DescriptorListAdapter;
import jp.co.calvero.usbmounter.utilities.PartitionInfo;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.ExecInfo;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.FormatType;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs of the disk format utility, on the stand-in stick, from the main screen's start-up on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class})
public class DiskFormatTest {
    // Id of the button that confirms the device and partition screens.
    private static final int OK_BUTTON = NPFog.d(2136090547);

    // A fresh temporary directory per test, holding the image and the volume copied out for fsck.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File image;
    private UsbDevice stick;
    private MainActivity main;

    @Before
    public void plugStickAndStartApp() throws Exception {
        image = new File(tmp.getRoot(), "stick.img");
        // The script path is relative, so the tests must run from the project's root directory; a
        // non-zero exit fails the setup.
        Process p = new ProcessBuilder("sh", "stubs/host/make-image.sh", image.getPath(), "40").inheritIO().start();
        assertEquals(0, p.waitFor());
        stick = UsbHost.plug(image);
        main = startMain();
    }

    @After
    public void unplug() {
        UsbHost.unplug();
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, false);
    }

    // The device manager's private scanning flag, read by reflection; the replug waits poll it.
    private boolean scanning() {
        return (Boolean) ReflectionHelpers.getField(main.deviceManager, "scanning");
    }

    /** The main screen's entry, the device list with the stick, Mount. */
    private Intent pickDevice() throws Exception {
        FormatDeviceSelectActivity.launch(main);
        FormatDeviceSelectActivity select = Robolectric.buildActivity(FormatDeviceSelectActivity.class,
                next(main, FormatDeviceSelectActivity.class)).setup().get();
        Button mount = select.findViewById(OK_BUTTON);
        // The screen enables Mount only after its own work on the looper, so the test idles until
        // it does, for at most 30000 ms.
        assertTrue(UsbHost.idleWhile(() -> !mount.isEnabled(), 30000));
        ListView devices = select.findViewById(2131296727);
        assertEquals(1, devices.getAdapter().getCount());
        // The one row is preselected: position 0, so position plus one is 1.
        assertEquals(1, devices.getCheckedItemPosition() + 1);
        // The screen shows the selected device's size, formatted from the image file's length.
        assertEquals(DeviceTool.formatLength(image.length()),
                ((TextView) select.findViewById(NPFog.d(2136089686))).getText().toString());
        mount.performClick();
        return next(select, FormatPartitionSelectActivity.class);
    }

    /** The whole disk, OK: the options screen gets an ExecInfo from sector 0 over the whole disk. */
    private Intent chooseWholeDisk(Intent partitionIntent) {
        FormatPartitionSelectActivity screen = Robolectric.buildActivity(FormatPartitionSelectActivity.class,
                partitionIntent).setup().windowFocusChanged(true).get();
        RadioGroup choice = screen.findViewById(NPFog.d(2136090071));
        // Whole disk is the preselected choice, so OK alone moves on.
        assertEquals(R.id.usePartitionAll, choice.getCheckedRadioButtonId());
        assertEquals(1, ((ListView) screen.findViewById(R.id.partitions)).getAdapter().getCount());
        screen.findViewById(OK_BUTTON).performClick();
        Intent options = next(screen, FormatOptionsActivity.class);
        // The ExecInfo travels as a Serializable under the service's PREFIX plus its key.
        ExecInfo info = (ExecInfo) options.getSerializableExtra(DiskFormatterExecService.PREFIX + "DiskFormatter.ExecInfo");
        assertEquals(0, info.progressBytes);
        // totalBytes is compared with the image's sector count, image.length() / 512: a
        // 20971520-byte image gives 40960.
        assertEquals(image.length() / 512, info.totalBytes);
        return options;
    }

    // Clicks the row whose DescriptorItem tag is the very FormatType given, compared with ==; a
    // type not listed fails the test.
    private static void choose(FormatOptionsActivity screen, FormatType type) {
        ListView list = screen.findViewById(R.id.fmt_types);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DescriptorListAdapter.DescriptorItem) list.getAdapter().getItem(i)).getTag() == type) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(type + " not listed");
    }

    /** Chooses the type and label and confirms; returns the Intent of the format screen, if any. */
    private Intent confirmOptions(FormatOptionsActivity screen, FormatType type, String label) {
        choose(screen, type);
        ((EditText) screen.findViewById(R.id.fmt_label)).setText(label);
        // Remembered so that a dialog already showing is not taken for the confirmation.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.fmt_confirm).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // No new showing dialog means the screen refused the type or the label; the caller gets
        // null and checks the toast or the field error.
        if (confirm == null || confirm == before || !confirm.isShowing()) {
            return null;
        }
        // Yes starts the format screen, found on the options screen's queue.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return next(screen, FormatExecActivity.class);
    }

    private Intent formatIntent(FormatType type, String label) throws Exception {
        // Paid before walking the screens, so the options screen accepts the format.
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        FormatOptionsActivity options = Robolectric.buildActivity(FormatOptionsActivity.class,
                chooseWholeDisk(pickDevice())).setup().get();
        return confirmOptions(options, type, label);
    }

    /** The format screen as Android runs it: it starts the service with its Intent and binds to it. */
    private FormatExecActivity runFormat(Intent execIntent) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder registered for its component, so the
        // screen's bindService connects to this very instance.
        ServiceController<DiskFormatterExecService> service = Robolectric.buildService(DiskFormatterExecService.class)
                .create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DiskFormatterExecService.class),
                service.get().onBind(null));
        FormatExecActivity screen = Robolectric.buildActivity(FormatExecActivity.class, execIntent).setup().get();
        // Takes the next queued service start; each run consumes its own, so a second run in the
        // same test gets the next one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DiskFormatterExecService.class.getName(), started.getComponent().getClassName());
        // Delivers the screen's own start Intent to the service as startService would, with flags
        // 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
        return screen;
    }

    private static String result(FormatExecActivity screen) throws Exception {
        // The result text stays empty while the format runs; any text ends the wait, for at most
        // 60000 ms.
        TextView result = screen.findViewById(R.id.fmt_result);
        assertTrue(UsbHost.idleWhile(() -> result.getText().length() == 0, 60000));
        return result.getText().toString();
    }

    private byte[] read(long lba, int sectors) throws Exception {
        // Reads straight from the image file in 512-byte sectors; readFully fails if the image
        // ends first.
        byte[] data = new byte[sectors * 512];
        try (RandomAccessFile file = new RandomAccessFile(image, "r")) {
            file.seek(lba * 512);
            file.readFully(data);
        }
        return data;
    }

    // Little-endian unsigned value of n bytes, built from the highest byte down: 0x55 at 510 and
    // 0xAA at 511 give 0xAA55.
    private static long le(byte[] b, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xFF);
        return v;
    }

    // CRC-32 over a slice, returned as an unsigned value so it compares with le's result.
    private static long crc(byte[] b, int off, int len) {
        CRC32 crc = new CRC32();
        crc.update(b, off, len);
        return crc.getValue();
    }

    /** Debian's fsck.fat -n on the volume's sectors. */
    private void assertFsckAccepts(long lba, long sectors) throws Exception {
        // fsck.fat checks a whole file, so the volume's sectors are first copied into a file of
        // their own.
        File volume = new File(tmp.getRoot(), "volume.img");
        try (RandomAccessFile in = new RandomAccessFile(image, "r"); FileOutputStream out = new FileOutputStream(volume)) {
            // Copied through a 1 MiB buffer, limited on the last pass to the bytes left.
            byte[] buf = new byte[1 << 20];
            in.seek(lba * 512);
            for (long left = sectors * 512; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                out.write(buf, 0, n);
                left -= n;
            }
        }
        // -n checks without changing anything; only exit code 0 passes.
        Process fsck = new ProcessBuilder("fsck.fat", "-n", volume.getPath()).inheritIO().start();
        assertEquals("fsck.fat -n", 0, fsck.waitFor());
    }

    @Test
    public void unpaidUtilityShowsThePurchasePromptAndLink() throws Exception {
        FormatDeviceSelectActivity.launch(main);
        FormatDeviceSelectActivity select = Robolectric.buildActivity(FormatDeviceSelectActivity.class,
                next(main, FormatDeviceSelectActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // The device screen shows the unavailable-purchase toast on opening.
        assertEquals(BillingInfo.PURCHASE_UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        // The view under this id must be visible on the unpaid screen.
        assertEquals(View.VISIBLE, select.findViewById(NPFog.d(2136089617)).getVisibility());
        Button mount = select.findViewById(OK_BUTTON);
        // Mount still becomes enabled, so the screen lets the user go on unpaid.
        assertTrue(UsbHost.idleWhile(() -> !mount.isEnabled(), 30000));
    }

    @Test
    public void optionsListTheTypesCheckTheLabelAndRefuseWhatCannotBeFormatted() throws Exception {
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        FormatOptionsActivity screen = Robolectric.buildActivity(FormatOptionsActivity.class,
                chooseWholeDisk(pickDevice())).setup().get();
        ListView list = screen.findViewById(R.id.fmt_types);
        assertEquals(13, list.getAdapter().getCount()); // the MBR and GPT types; NTFS is invisible
        assertEquals("FAT32", ((TextView) screen.findViewById(R.id.fmt_fs_type)).getText().toString()); // the volume's type
        choose(screen, FormatType.GPT_FAT32);
        // Choosing a type shows that type's own description.
        assertEquals(FormatType.GPT_FAT32.getDescription(screen),
                ((TextView) screen.findViewById(R.id.fmt_type_description)).getText().toString());

        // exFAT is listed but refused, with a toast naming the type.
        assertNull(confirmOptions(screen, FormatType.MBR_exFAT, "NEWDISK"));
        assertEquals(screen.getString(R.string.fmt_unsupported, FormatType.MBR_exFAT.getLabel(screen)),
                ShadowToast.getTextOfLatestToast());

        // A label with a dot is refused, with the error set on the label field.
        assertNull(confirmOptions(screen, FormatType.MBR_FAT32, "NEW.DISK"));
        assertEquals(screen.getString(R.string.invalid_volume_name_oem),
                ((EditText) screen.findViewById(R.id.fmt_label)).getError().toString());

        // The same type with a valid label passes, and the exec Intent is returned.
        Intent exec = confirmOptions(screen, FormatType.MBR_FAT32, "NEWDISK");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("(" + DeviceTool.formatLength(image.length()) + ")")); // the disk's size
        ExecInfo info = (ExecInfo) exec.getSerializableExtra(DiskFormatterExecService.PREFIX + "DiskFormatter.ExecInfo");
        assertEquals(FormatType.MBR_FAT32, info.formatType);
        // The label travels in the ExecInfo's notice field.
        assertEquals("NEWDISK", info.notice.toString());
    }

    @Test
    public void wholeDiskGetsAnMbrAndAFatVolumeThatFsckAndTheAppAccept() throws Exception {
        FormatExecActivity screen = runFormat(formatIntent(FormatType.MBR_FAT32, "NEWDISK"));
        assertEquals(screen.getString(R.string.fmt_done), result(screen));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification carries the same done text as the screen.
        assertEquals(screen.getString(R.string.fmt_done), shadowOf(notifications)
                .getNotification(DiskFormatterExecService.NOTIFICATION_ID).extras.getCharSequence("android.text").toString());

        byte[] mbr = read(0, 1);
        // The boot signature sits at bytes 510 and 511.
        assertEquals(0xAA55, le(mbr, 510, 2));
        // First table entry: type 0x0B at offset 4, start LBA at 8, sector count at 12.
        assertEquals(0x0B, mbr[0x1BE + 4] & 0xFF);
        assertEquals(2048, le(mbr, 0x1BE + 8, 4));
        long sectors = le(mbr, 0x1BE + 12, 4);
        // The volume is rounded down to whole 2048-sector units: a disk of 81000 sectors leaves
        // 78952, which rounds down to 77824.
        assertEquals((image.length() / 512 - 2048) / 2048 * 2048, sectors);
        byte[] boot = read(2048, 1);
        // Root directory sector: volume start plus the reserved sectors (two bytes at 0x0E) plus
        // two FATs of the FAT32 sectors-per-FAT field (four bytes at 0x24), taking the root to
        // start the data area.
        byte[] root = read(2048 + le(boot, 0x0E, 2) + 2 * le(boot, 0x24, 4), 1);
        assertEquals("NEWDISK", new String(root, 0, 7, "US-ASCII")); // the label entry of the root directory
        // The entry's attribute byte 0x08 marks it as the volume label.
        assertEquals(0x08, root[11]);
        assertFsckAccepts(2048, sectors);

        // Plugged in again, the stick mounts in the app with the new, empty volume.
        UsbHost.unplug(stick);
        // Waits for the scan the unplug starts, then for the one the replug starts.
        assertTrue(UsbHost.idleWhile(this::scanning, 60000));
        stick = UsbHost.plug(image);
        assertTrue(UsbHost.idleWhile(this::scanning, 60000));
        jp.co.calvero.usbmounter.DeviceManager.DeviceEntry entry = null;
        for (Object o : main.deviceList) {
            // The USB entry of the device list; if several matched, the last would be taken.
            if (DeviceTool.isUsbPath(((jp.co.calvero.usbmounter.DeviceManager.DeviceEntry) o).getPath())) {
                entry = (jp.co.calvero.usbmounter.DeviceManager.DeviceEntry) o;
            }
        }
        assertNotNull(entry);
        // The new volume is empty when mounted through the app.
        assertEquals(0, new app.welranex.MountedFile(entry.getPath()).listNames().length);
        assertEquals("FAT32", entry.getFsName());
    }

    @Test
    public void gptTableIsWrittenWithValidCrcsAndABackup() throws Exception {
        FormatExecActivity screen = runFormat(formatIntent(FormatType.GPT_FAT32, "GPTDISK"));
        assertEquals(screen.getString(R.string.fmt_done), result(screen));
        // The image's last LBA, where the backup header belongs.
        long last = image.length() / 512 - 1;

        assertEquals(0xEE, read(0, 1)[0x1BE + 4] & 0xFF); // protective MBR
        byte[] header = read(1, 1);
        byte[] backup = read(last, 1);
        // The entry array: 32 sectors from LBA 2, that is 128 entries of 128 bytes.
        byte[] entries = read(2, 32);
        assertEquals("EFI PART", new String(header, 0, 8, "US-ASCII"));
        for (byte[] h : new byte[][] {header, backup}) {
            // The header CRC covers 92 bytes with its own field at 16 zeroed, so the field is
            // saved and cleared before recomputing.
            long stored = le(h, 16, 4);
            h[16] = h[17] = h[18] = h[19] = 0;
            assertEquals(stored, crc(h, 0, 92));
            // Both headers carry the CRC of the entry array at 0x58.
            assertEquals(crc(entries, 0, 128 * 128), le(h, 0x58, 4));
        }
        // The primary header names itself at LBA 1 and the backup at last; the backup header names
        // last as its own.
        assertEquals(1, le(header, 0x18, 8));
        assertEquals(last, le(header, 0x20, 8));
        assertEquals(last, le(backup, 0x18, 8));
        assertEquals(last - 32, le(backup, 0x48, 8)); // the backup entries sit before the backup header
        // The backup entry array is byte for byte the same as the primary one.
        assertEquals(crc(entries, 0, 128 * 128), crc(read(last - 32, 32), 0, 128 * 128));
        long first = le(entries, 0x20, 8);
        // First and last LBA of the first entry; the last is inclusive, so the volume spans end +
        // 1 - first sectors.
        long end = le(entries, 0x28, 8);
        assertEquals(2048, first);
        // First four bytes of the entry's type GUID, read little-endian.
        assertEquals(0xEBD0A0A2L, le(entries, 0, 4)); // basic data partition
        assertFsckAccepts(first, end + 1 - first);
    }

    @Test
    public void deviceErrorAnswersReachTheFormatterAndStopCancels() throws Exception {
        Intent exec = formatIntent(FormatType.MBR_FAT16, "ERRDISK");
        UsbStick usbStick = UsbHost.stick(stick);
        usbStick.writeProtected = true; // the stick now refuses every write
        FormatExecActivity screen = runFormat(exec);

        // The first write fails and the formatter waits on the error dialog.
        Dialog error = waitForErrorDialog();
        error.findViewById(R.id.errorRetryButton).performClick(); // retry: the formatter writes again
        Dialog again = waitForErrorDialog();
        // Each retry that fails again shows a new dialog.
        assertTrue(again != error);

        usbStick.writeProtected = false;
        // With writes allowed again, this retry lets the format finish.
        again.findViewById(R.id.errorRetryButton).performClick();
        assertEquals(screen.getString(R.string.fmt_done), result(screen));
        // FAT16 gets type 0x06 in the first table entry.
        assertEquals(0x06, read(0, 1)[0x1BE + 4] & 0xFF);

        // A second run stopped while it waits for an answer ends as stopped.
        usbStick.writeProtected = true;
        // The second run walks all screens again; the stick still refuses writes.
        screen = runFormat(formatIntent(FormatType.MBR_FAT16, "ERRDISK"));
        waitForErrorDialog();
        screen.findViewById(R.id.fmt_stop).performClick();
        assertEquals(screen.getString(R.string.fmt_stopped), result(screen));
        // A stopped run leaves its stop button disabled.
        assertFalse(screen.findViewById(R.id.fmt_stop).isEnabled());
        usbStick.writeProtected = false;
    }

    /** Unplugs the stick, lays out a new 40 MiB image with the shell commands (on $IMG) and plugs it in again. */
    private void replug(String commands) throws Exception {
        UsbHost.unplug(stick);
        assertTrue(UsbHost.idleWhile(this::scanning, 60000));
        // -e ends the script at the first failing command; the old image is removed and truncated
        // to a fresh 40M before the layout commands run.
        ProcessBuilder sh = new ProcessBuilder("sh", "-ec", "rm -f $IMG; truncate -s 40M $IMG; " + commands).inheritIO();
        // The image path reaches the commands through $IMG.
        sh.environment().put("IMG", image.getPath());
        assertEquals(0, sh.start().waitFor());
        stick = UsbHost.plug(image);
        assertTrue(UsbHost.idleWhile(this::scanning, 60000));
    }

    /** The extended partition (one unformatted logical) in the first table slot, the FAT in a primary after it. */
    @Test
    public void primaryAfterTheExtendedEntryIsOffered() throws Exception {
        // Entry 1 is the extended partition at 2048, entry 2 a type 6 primary at 10240, and the
        // logical at 4096 is left unformatted; mkfs.fat formats only the primary, 10240 one-KiB
        // blocks from sector 10240.
        replug("printf 'label: dos\\nstart=2048,size=8192,type=5\\nstart=10240,size=20480,type=6\\nstart=4096,size=4096,type=83\\n'"
                + " | sfdisk -q $IMG; mkfs.fat -F 16 -s 1 --offset 10240 $IMG 10240 > /dev/null");
        String key = "PartitionsSingleSelectActivityBase";
        // The partition list loaded from the device screen's parameters holds only the FAT
        // primary.
        PartitionInfo[] parts = PartitionInfo.loadPartitions(pickDevice().getBundleExtra(key + ".Parameters"), key);
        assertNotNull(parts);
        assertEquals(1, parts.length);
        assertEquals(10240, parts[0].startSector);
    }

    /** A FAT on the whole stick, no table: its volume, chosen as the partition, gets an MBR at LBA 0. */
    @Test
    public void volumeWithoutTableChosenAsPartitionGetsItsMbrAtLba0() throws Exception {
        // A FAT32 volume over the whole image, with no partition table.
        replug("mkfs.fat -F 32 $IMG > /dev/null");
        BillingInfo.setPurchasedForTest(BillingInfo.DiskUtility.class, true);
        FormatPartitionSelectActivity screen = Robolectric.buildActivity(FormatPartitionSelectActivity.class,
                pickDevice()).setup().windowFocusChanged(true).get();
        ((RadioGroup) screen.findViewById(NPFog.d(2136090071))).check(R.id.usePartitionOne);
        ListView list = screen.findViewById(R.id.partitions);
        assertEquals(1, list.getAdapter().getCount()); // the whole-device volume
        // Checks the only row, which enables OK.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.findViewById(OK_BUTTON).performClick();
        FormatOptionsActivity options = Robolectric.buildActivity(FormatOptionsActivity.class,
                next(screen, FormatOptionsActivity.class)).setup().get();
        // Confirms MBR_FAT32 on the volume chosen as a partition.
        FormatExecActivity run = runFormat(confirmOptions(options, FormatType.MBR_FAT32, "NEWDISK"));
        assertEquals(run.getString(R.string.fmt_done), result(run));
        byte[] mbr = read(0, 1);
        // The format writes a new MBR at LBA 0 with a FAT32 entry from 2048, which fsck.fat then
        // checks.
        assertEquals(0x0B, mbr[0x1BE + 4] & 0xFF);
        assertEquals(2048, le(mbr, 0x1BE + 8, 4));
        assertFsckAccepts(2048, le(mbr, 0x1BE + 12, 4));
    }

    // Polls the latest dialog until one is showing with a retry button; no earlier dialog is
    // excluded, so callers that need a new dialog compare identities themselves.
    private static Dialog waitForErrorDialog() throws Exception {
        Dialog[] shown = new Dialog[1];
        UsbHost.idleWhile(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.errorRetryButton) != null) {
                shown[0] = d;
                return false;
            }
            return true;
        }, 30000);
        // The idleWhile result is not checked; a missing dialog fails here instead.
        assertNotNull("no error dialog", shown[0]);
        return shown[0];
    }
}
