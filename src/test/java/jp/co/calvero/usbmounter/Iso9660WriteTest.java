/*
 * Runs the data-disc writer's dialogs end to end under Robolectric, against an OpticalDrive whose
 * disc is a temporary file. start() plugs the drive, builds MainActivity and lets its device scan
 * finish. It then keeps the Parser the app opened for that drive and builds an Iso9660WriteHelper
 * on the activity; every test must call start() first, because main, parser and helper stay null
 * until then. Tests open the label dialog and click through the dialogs that follow. They check
 * the result by mounting the disc image, reading raw sectors or reading the helper's status text,
 * and tearDown unplugs the drive and drops the test purchase.
 */
package jp.co.calvero.usbmounter;

import static jp.co.calvero.usbmounter.DiscTestSupport.BD_RE;
import static jp.co.calvero.usbmounter.DiscTestSupport.CD_R;
import static jp.co.calvero.usbmounter.DiscTestSupport.DVD_R;
import static jp.co.calvero.usbmounter.DiscTestSupport.DVD_RW;
import static jp.co.calvero.usbmounter.DiscTestSupport.file;
import static jp.co.calvero.usbmounter.DiscTestSupport.message;
import static jp.co.calvero.usbmounter.DiscTestSupport.mount;
import static jp.co.calvero.usbmounter.DiscTestSupport.names;
import static jp.co.calvero.usbmounter.DiscTestSupport.randomBytes;
import static jp.co.calvero.usbmounter.DiscTestSupport.read;
import static jp.co.calvero.usbmounter.DiscTestSupport.sector;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.hardware.usb.UsbDevice;
import android.widget.EditText;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.UsbBotDev;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.OpticalDrive;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import np.NPFog;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the ISO9660 data-disc writer, from the helper the main screen opens, on the optical-drive stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class})
public class Iso9660WriteTest {
    // Raw view ids; every use passes them through NPFog.d before findViewById.
    private static final int LABEL_EDIT = 2136090280, ERASE_BUTTON = 2136090164, REFRESH_BUTTON = 2136089967,
            MODE0_RADIO = 2136089994;

    // Holds the disc image files and the source trees; JUnit deletes it after each test, so one
    // test's images never reach another.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // All four are set by start() and are null before it runs.
    private MainActivity main;
    private OpticalDrive drive;
    private Parser parser;
    private Iso9660WriteHelper helper;
    // Filled with the dialogs already shown when start() returns, and handed to
    // DiscTestSupport.await with every predicate.
    private final Set<Dialog> seen = new HashSet<>();

    @After
    public void tearDown() {
        // Runs after every test, pass or fail. The purchase flag is reset because labelDialog sets
        // it, and the first test expects to begin unpurchased.
        UsbHost.unplug();
        BillingInfo.setPurchasedForTest(BillingInfo.ISO9660Write.class, false);
    }

    /** The main screen with the drive plugged in; the drive's connection is the one the app opened. */
    private void start(int profile, int blocks) throws Exception {
        // The disc is backed by a fresh temporary file, with the given profile constant and a size
        // in 2048-byte blocks.
        drive = new OpticalDrive(tmp.newFile(), profile, blocks);
        UsbDevice device = DiscTestSupport.plug(drive);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the task the attach posted, which starts the device scan. It then waits up to 60
        // seconds for deviceManager.scanning to turn false, and fails the test if it never does.
        MainActivity.handlePostedTask(main, true); // the scan a USB attach starts
        assertTrue(UsbHost.idleWhile(() -> main.deviceManager.scanning, 60000));
        // connectedBots may hold null slots. The entry for this drive is found by comparing USB
        // device names; if several match, the last one wins.
        for (Object bot : main.deviceManager.usbMonitor.connectedBots) {
            if (bot != null && ((UsbBotDev) bot).getDevice().getDeviceName().equals(device.getDeviceName())) {
                parser = (Parser) bot;
            }
        }
        assertNotNull("the app opened the drive", parser);
        helper = new Iso9660WriteHelper(main);
        seen.addAll(ShadowDialog.getShownDialogs());
    }

    // Looks up a string whose id is given raw, passing it through NPFog.d; used where no R.string
    // constant is referenced.
    private String text(int id) {
        return main.getString(NPFog.d(id));
    }

    private AlertDialog await(Predicate<AlertDialog> wanted) throws InterruptedException {
        return DiscTestSupport.await(seen, wanted);
    }

    // Matches the whole message exactly, so a message with other text around it does not count.
    private AlertDialog awaitMessage(String text) throws InterruptedException {
        return await(d -> message(d).equals(text));
    }

    /** Waits until no progress spinner shows (the disc probe or erase has ended). */
    private void awaitNoSpinner() throws InterruptedException {
        // Polls for at most 60 seconds: each round runs the main looper's queued work, then sleeps
        // 20 ms so background threads can progress. The do-while runs the looper at least once
        // even when no spinner shows yet, and the final assert fails the test if a spinner is
        // still up at the deadline.
        long end = System.currentTimeMillis() + 60000;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (spinnerShowing() && System.currentTimeMillis() < end);
        assertFalse(spinnerShowing());
    }

    // Scans every dialog Robolectric has seen shown; a ProgressDialog counts only while
    // isShowing() is true, so a dismissed one does not hold up the wait.
    private static boolean spinnerShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    // Asserting that the button is enabled turns a disabled button into a test failure rather than
    // a silent click. Idling the looper afterwards runs what the click posted before the caller's
    // next check.
    private static void click(AlertDialog d, int button) {
        assertTrue(d.getButton(button).isEnabled());
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The licensed label dialog for the sources, probed, with the label typed in. */
    private AlertDialog labelDialog(String base, String[] sources, String label) throws Exception {
        // Marks the write feature purchased so the dialog comes up licensed, and tearDown clears
        // it. The label is typed only after the probe's spinner is gone.
        BillingInfo.setPurchasedForTest(BillingInfo.ISO9660Write.class, true);
        helper.showLabelDialog(parser, "info", base, sources, 0, true);
        AlertDialog dialog = await(d -> d.findViewById(NPFog.d(LABEL_EDIT)) != null);
        awaitNoSpinner();
        ((EditText) dialog.findViewById(NPFog.d(LABEL_EDIT))).setText(label);
        return dialog;
    }

    private void assertSummary(AlertDialog finish) {
        // Turns the summary format string into a regex. The whole text is quoted, then each
        // indexed placeholder %n$s or %n$d becomes \E.+\Q, which closes the quote, matches any
        // non-empty text and reopens it. For "%1$d files" the pattern becomes \Q\E.+\Q files\E,
        // which matches "3 files"; placeholders without an index stay literal.
        String pattern = Pattern.quote(text(2135565143)).replaceAll("%\\d\\$[sd]", "\\\\E.+\\\\Q");
        assertTrue(message(finish), message(finish).matches(pattern));
    }

    // The buy prompt from the pane menu leaves the feature unpurchased. The trial (neutral button)
    // then opens the label dialog with its write button disabled for two files, and enabled for a
    // single 100-byte file.
    @Test
    public void buyUnlocksNothingAndTheTrialTakesOnlyOneSmallFile() throws Exception {
        start(CD_R, 4000);
        String base = tmp.newFolder("src").getPath();
        String small = file(new File(base), "small.txt", new byte[100]).getPath();
        String other = file(new File(base), "other.txt", new byte[100]).getPath();

        main.writeToDisc(new String[] {small, other}, base); // the pane menu's "Write to disc"
        // Presses the buy prompt's positive button; the purchase is still not recorded afterwards.
        click(awaitMessage(main.getString(R.string.BUY_ISO9660WRITE_CONFIRM)), AlertDialog.BUTTON_POSITIVE);
        assertFalse(BillingInfo.ISO9660Write.isPurchased(main));

        helper.showWriteConfirm(parser, "info", base, new String[] {small, other}, 0);
        click(awaitMessage(main.getString(R.string.BUY_ISO9660WRITE_CONFIRM)), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog two = await(d -> d.findViewById(NPFog.d(LABEL_EDIT)) != null);
        awaitNoSpinner();
        // Two files are more than the trial takes, so writing stays disabled; Cancel closes this
        // dialog before the next try.
        assertFalse(two.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(two, AlertDialog.BUTTON_NEGATIVE);

        helper.showWriteConfirm(parser, "info", base, new String[] {small}, 0);
        click(awaitMessage(main.getString(R.string.BUY_ISO9660WRITE_CONFIRM)), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog one = await(d -> d.findViewById(NPFog.d(LABEL_EDIT)) != null);
        awaitNoSpinner();
        assertTrue(one.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    // The status line is the type text, the capacity in parentheses, then the state text. 2295104
    // blocks × 2048 bytes = 4,700,372,992 bytes, shown as 4.7GB; the BD-RE's 12219392 × 2048 =
    // 25,025,314,816 bytes shows as 25GB.
    @Test
    public void probeShowsTypeCapacityAndStateAndRefreshReadsTheNewDisc() throws Exception {
        start(DVD_RW, 2295104);
        String base = tmp.newFolder("src").getPath();
        AlertDialog dialog = labelDialog(base, new String[] {file(new File(base), "a.txt", new byte[10]).getPath()}, "X");
        assertEquals(text(2135565111) + "(4.7GB)(" + text(2135565065) + ")", helper.statusText.getText().toString());
        assertTrue(helper.eraseButton.isEnabled());

        // Swaps the disc under the open dialog; Refresh makes the helper probe again, and the
        // status then names the new disc.
        drive.insert(tmp.newFile(), BD_RE, 12219392);
        dialog.findViewById(NPFog.d(REFRESH_BUTTON)).performClick();
        awaitNoSpinner();
        assertEquals(text(2135565109) + "(25GB)(" + text(2135565066) + ")", helper.statusText.getText().toString());
    }

    // A recorded BD-RE with 64 sectors of random data is erased from the label dialog, after the
    // erase confirm and the not-ready notice are accepted. Sectors 0 and 63, the first and last of
    // the old data, must then be zero, and the status shows the same state text a fresh DVD-RW
    // gets in the probe test.
    @Test
    public void eraseFormatsABdReAndZeroesItsStart() throws Exception {
        start(CD_R, 4000);
        File old = file(tmp.getRoot(), "old.img", randomBytes(64 * 2048, 5));
        // The drive starts with a blank CD-R and is then given the recorded BD-RE, so the probe in
        // labelDialog sees the BD-RE.
        drive.insertRecorded(old, BD_RE, 12219392);
        String base = tmp.newFolder("src").getPath();
        AlertDialog dialog = labelDialog(base, new String[] {file(new File(base), "a.txt", new byte[10]).getPath()}, "X");

        dialog.findViewById(NPFog.d(ERASE_BUTTON)).performClick();
        click(awaitMessage(main.getString(R.string.ERASE_CONFIRM_TEXT)), AlertDialog.BUTTON_POSITIVE);
        click(awaitMessage(main.getString(R.string.DISC_NOT_READY)), AlertDialog.BUTTON_POSITIVE);
        awaitNoSpinner();
        assertArrayEquals(new byte[2048], sector(old, 0));
        assertArrayEquals(new byte[2048], sector(old, 63));
        assertEquals(text(2135565109) + "(25GB)(" + text(2135565065) + ")", helper.statusText.getText().toString());
    }

    // The sources are the docs folder and photo.jpg, so the disc root holds just those two names,
    // with docs keeping its subfolder. The label is read back from the descriptor at sector 17.
    @Test
    public void burnWritesTheTreeAndLabelAndShowsTheSummary() throws Exception {
        start(CD_R, 4000);
        File base = tmp.newFolder("src");
        byte[] readme = "read me".getBytes(), deep = randomBytes(100000, 6), photo = randomBytes(300000, 7);
        file(base, "docs/readme.txt", readme);
        file(base, "docs/sub/deep.bin", deep);
        file(base, "photo.jpg", photo);
        AlertDialog dialog = labelDialog(base.getPath(),
                new String[] {base + "/docs", base + "/photo.jpg"}, "MYDISC");

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The summary is the first new dialog with a non-empty message.
        assertSummary(await(d -> message(d).length() > 0));
        String root = mount(drive.discImage());
        assertArrayEquals(new String[] {"docs", "photo.jpg"}, names(root));
        assertArrayEquals(readme, read(root + "/docs/readme.txt"));
        assertArrayEquals(deep, read(root + "/docs/sub/deep.bin"));
        assertArrayEquals(photo, read(root + "/photo.jpg"));
        assertEquals("MYDISC", DiscTestSupport.volumeLabel(drive.discImage(), 17));
    }

    // A 1000-block CD-R holds 2,048,000 bytes, and each 800,000-byte file takes 391 sectors. part0
    // and part1 (782 sectors) fit, while part2 would pass 1000. The writer ejects the first disc,
    // asks for the next with the OPERATION_COMPLETE message, and labels the second disc SPAN1.
    @Test
    public void aFullDiscAsksForTheNextAndGoesOn() throws Exception {
        start(CD_R, 1000);
        File base = tmp.newFolder("src");
        byte[][] data = {randomBytes(800000, 8), randomBytes(800000, 9), randomBytes(800000, 10)};
        String[] sources = new String[3];
        for (int i = 0; i < 3; i++) {
            sources[i] = file(base, "part" + i + ".bin", data[i]).getPath();
        }
        // Taken before burning because insert() gives the drive a new image file; the first disc's
        // image stays reachable through this reference.
        File first = drive.discImage();
        click(labelDialog(base.getPath(), sources, "SPAN"), AlertDialog.BUTTON_POSITIVE);

        AlertDialog next = awaitMessage(main.getString(R.string.OPERATION_COMPLETE));
        assertFalse(drive.hasDisc());
        File second = tmp.newFile();
        drive.insert(second, CD_R, 1000);
        click(next, AlertDialog.BUTTON_POSITIVE);
        // The summary is told apart from the next-disc prompt by its message, since both are
        // non-empty.
        assertSummary(await(d -> message(d).length() > 0 && !message(d).equals(main.getString(R.string.OPERATION_COMPLETE))));

        String root = mount(first);
        assertArrayEquals(new String[] {"part0.bin", "part1.bin"}, names(root));
        assertArrayEquals(data[1], read(root + "/part1.bin"));
        assertEquals("SPAN", DiscTestSupport.volumeLabel(first, 17));
        root = mount(second);
        assertArrayEquals(new String[] {"part2.bin"}, names(root));
        assertArrayEquals(data[2], read(root + "/part2.bin"));
        assertEquals("SPAN1", DiscTestSupport.volumeLabel(second, 17));
    }

    // chunkLimit is a static field, so it is read, set to 100000 through reflection, and restored
    // in finally whether or not the test passes. 250000 bytes split at 100000 gives big.bin_0 and
    // big.bin_1 of 100000 bytes and big.bin_2 of 50000. Joining them in the listed order must give
    // back the original bytes.
    @Test
    public void filesOverTheChunkLimitAreSplitInParts() throws Exception {
        long limit = ReflectionHelpers.getStaticField(Iso9660WriteHelper.class, "chunkLimit");
        ReflectionHelpers.setStaticField(Iso9660WriteHelper.class, "chunkLimit", 100000L);
        try {
            start(CD_R, 4000);
            File base = tmp.newFolder("src");
            byte[] big = randomBytes(250000, 11);
            AlertDialog dialog = labelDialog(base.getPath(), new String[] {file(base, "dir/big.bin", big).getPath()}, "SPLIT");
            // Chooses the mode whose splitting this test checks, before writing.
            dialog.findViewById(NPFog.d(MODE0_RADIO)).performClick();
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertSummary(await(d -> message(d).length() > 0));

            String dir = mount(drive.discImage()) + "/dir";
            assertArrayEquals(new String[] {"big.bin_0", "big.bin_1", "big.bin_2"}, names(dir));
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (String part : names(dir)) {
                joined.write(read(dir + "/" + part));
            }
            assertArrayEquals(big, joined.toByteArray());
        } finally {
            ReflectionHelpers.setStaticField(Iso9660WriteHelper.class, "chunkLimit", limit);
        }
    }

    // A DVD-RW holds 700 sectors of random data, and answering the format prompt with Full must
    // blank all of it before writing. The new 5000-byte file needs only three data sectors, far
    // fewer than 600, so zeros at sector 600 come from the blanking; the new file must still read
    // back.
    @Test
    public void fullChoiceBlanksTheWholeRewritableDiscBeforeWriting() throws Exception {
        start(CD_R, 4000);
        byte[] old = randomBytes(700 * 2048, 12);
        File image = file(tmp.getRoot(), "old.img", old);
        drive.insertRecorded(image, DVD_RW, 4000);
        File base = tmp.newFolder("src");
        byte[] fresh = randomBytes(5000, 13);
        click(labelDialog(base.getPath(), new String[] {file(base, "new.bin", fresh).getPath()}, "FULL"),
                AlertDialog.BUTTON_POSITIVE);

        click(awaitMessage(main.getString(R.string.FORMAT_CONFIRM_TEXT)), AlertDialog.BUTTON_POSITIVE); // Full
        assertSummary(await(d -> message(d).length() > 0));
        assertArrayEquals(new byte[2048], sector(image, 600));
        assertArrayEquals(fresh, read(mount(image) + "/new.bin"));
    }

    // With the drive write-protected, the Quick format fails. The pass must end with the error
    // message, which carries the drive's code in parentheses, and leave no spinner showing.
    @Test
    public void aFailedFormatEndsThePassAndHidesTheSpinner() throws Exception {
        start(CD_R, 4000);
        drive.insertRecorded(file(tmp.getRoot(), "old.img", randomBytes(100 * 2048, 14)), DVD_RW, 4000);
        drive.setWriteProtected(true);
        File base = tmp.newFolder("src");
        click(labelDialog(base.getPath(), new String[] {file(base, "a.bin", new byte[10]).getPath()}, "X"),
                AlertDialog.BUTTON_POSITIVE);

        click(awaitMessage(main.getString(R.string.FORMAT_CONFIRM_TEXT)), AlertDialog.BUTTON_NEGATIVE); // Quick
        awaitMessage(text(2135565099) + "(02:07/27/00)");
        assertFalse(spinnerShowing());
    }

    // The disc needs 2500 ms to become ready. Polling TEST UNIT READY once a second sends about
    // three commands in that time. The bound of fewer than 20 allows slack but fails any loop
    // averaging a gap under 125 ms.
    @Test
    public void waitingForADiscThatSpinsUpPollsOnceASecond() throws Exception {
        start(CD_R, 4000);
        File base = tmp.newFolder("src");
        AlertDialog dialog = labelDialog(base.getPath(), new String[] {file(base, "a.bin", new byte[10]).getPath()}, "X");
        int before = drive.commandCount(0x00);
        drive.spinUp(2500);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertSummary(await(d -> message(d).length() > 0));
        assertTrue(drive.commandCount(0x00) - before < 20); // TEST UNIT READY
    }

    // Two 1,200,000-byte files need 586 sectors each, 1172 in all, which is more than the
    // 1000-block DVD-R holds. Files therefore remain when Cancel is pressed mid-burn, and the pass
    // must still end with the cancel message.
    @Test
    public void cancelEndsAPassWithFilesLeftWithoutHanging() throws Exception {
        start(DVD_R, 1000);
        File base = tmp.newFolder("src");
        String[] sources = {file(base, "a.bin", randomBytes(1200000, 15)).getPath(),
                file(base, "b.bin", randomBytes(1200000, 16)).getPath()};
        click(labelDialog(base.getPath(), sources, "CANCEL"), AlertDialog.BUTTON_POSITIVE);

        // The writing dialog is recognised by its positive button reading Cancel.
        AlertDialog writing = await(d -> d.getButton(AlertDialog.BUTTON_POSITIVE) != null
                && main.getString(R.string.CANCEL).contentEquals(d.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        // Runs the looper for about 2 seconds (50 rounds of 40 ms), so the burn is under way
        // before Cancel.
        for (int i = 0; i < 50; i++) { // into the burn (DVD-R over USB pauses after its first sectors)
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
        click(writing, AlertDialog.BUTTON_POSITIVE);
        awaitMessage(text(2135565105));
    }
}
