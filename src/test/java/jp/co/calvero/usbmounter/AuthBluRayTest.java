/*
 * Drives the Blu-ray authoring flow end to end from the main screen: source checks, trial and
 * licence prompts, disc probe, erase and format, burning, retry and cleanup. start plugs an
 * OpticalDrive of a given disc profile, launches the main screen and makes sure the drive is
 * listed. Each test then opens the authoring dialog and clicks through the dialogs in order,
 * waiting for each through DiscTestSupport.await with the set of dialogs already seen. The last
 * tests bypass the screens to check AuthBluRay's flags, frame-rate grouping and path rules, and
 * AuthBluRayIsoImageWriter's status codes. tearDown unplugs the drive and clears the purchase
 * flag, so each test starts on the trial.
 */
package jp.co.calvero.usbmounter;

import static jp.co.calvero.usbmounter.DiscTestSupport.BD_R;
import static jp.co.calvero.usbmounter.DiscTestSupport.BD_RE;
import static jp.co.calvero.usbmounter.DiscTestSupport.DVD_R;
import static jp.co.calvero.usbmounter.DiscTestSupport.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;
import app.bluray.auth.AuthBluRayIsoImageWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.OpticalDrive;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.TsMuxerShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import np.NPFog;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The jobs of Blu-ray authoring, from the main screen's entry, on the optical-drive stand-in with tsMuxer's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class, TsMuxerShadow.class})
public class AuthBluRayTest {
    // The size given to every disc the tests put in the drive.
    private static final int BD_SIZE = 12219392;
    // Raw view ids, passed through NPFog.d. They find the dialog's status text, its Erase button,
    // the settings dialog's two check boxes and the warning's don't-ask box.
    private static final int STATUS = 2136090390, ERASE = 2136090393, OPTION1 = 2136090392, OPTION2 = 2136090374,
            DONT_ASK = 2136090593;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity main;
    private OpticalDrive drive;
    // The profile of the blank disc; ensureDriveListed puts a blank disc of this profile back
    // after showing the recorded one.
    private int profile;
    // A small zeroed image the drive can read, used to get a drive that holds only a blank disc
    // listed by the scan.
    private File recorded;
    private File out;
    // Dialogs shown before the one a test waits for. start fills it with those already up, and
    // every wait passes it to DiscTestSupport.await.
    private final Set<Dialog> seen = new HashSet<>();

    @After
    public void tearDown() {
        // Clearing the purchase here keeps a licensed test from turning the trial prompt off for
        // the tests after it.
        UsbHost.unplug();
        BillingInfo.setPurchasedForTest(BillingInfo.AuthBluray.class, false);
    }

    /**
     * The main screen with the drive listed (the scan lists it from a recorded disc), then a blank disc of
     * the given profile put in; out is a folder on the phone's storage.
     */
    private void start(int profile) throws Exception {
        this.profile = profile;
        recorded = tmp.newFile();
        // 40 zeroed sectors of 2048 bytes, enough for the drive to report a readable disc.
        Files.write(recorded.toPath(), new byte[40 * 2048]);
        drive = new OpticalDrive(tmp.newFile(), profile, BD_SIZE);
        DiscTestSupport.plug(drive);
        main = MainScreenTest.launch();
        ensureDriveListed();
        // the phone's storage: 200 GB, 100 GB of it free (4096-byte blocks)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 50000000, 25000000, 25000000);
        out = Environment.getExternalStorageDirectory();
        // Installed before any sample is written, so the authoring checks can read the sample
        // files' codecs and rates.
        Mp4Samples.installDecoder();
        // Dialogs from launching and scanning are marked seen, so a later wait cannot match one of
        // them.
        seen.addAll(ShadowDialog.getShownDialogs());
    }

    /**
     * Waits for the main screen's scan, which lists the optical drive only while it holds a disc that it can
     * read (an open point of the scan): if the drive is not listed, it is shown a recorded disc for a scan,
     * then gets its blank disc back.
     */
    private void ensureDriveListed() throws Exception {
        // Waits up to 60 seconds for the current scan to end; failing here means the scan hung.
        assertTrue(UsbHost.idleWhile(() -> main.deviceManager.scanning, 60000));
        if (main.deviceManager.findOddDeviceIndex() >= 0) return;
        // Shows the recorded disc and rescans so the drive gets listed, then swaps the blank disc
        // back in. The listing stays after the swap because no new scan runs.
        drive.insertRecorded(recorded, profile, BD_SIZE);
        main.startScan(3, MainActivity.SCAN_REFRESH);
        assertTrue(UsbHost.idleWhile(() -> main.deviceManager.scanning, 60000));
        assertTrue(main.deviceManager.findOddDeviceIndex() >= 0);
        drive.insert(tmp.newFile(), profile, BD_SIZE);
    }

    // The accepted format: H.264 video at 1920x1080 with AAC audio at 48000 Hz. Only the frame
    // rate varies, which the frame-rate warnings need.
    private File mp4(String name, double fps) throws Exception {
        return Mp4Samples.write(new File(out, name), "avc1", 1920, 1080, fps, "mp4a", 48000);
    }

    private String text(int id) {
        return main.getString(NPFog.d(id));
    }

    private AlertDialog await(Predicate<AlertDialog> wanted) throws InterruptedException {
        return DiscTestSupport.await(seen, wanted);
    }

    // Matches on the start of the message, because some messages add details after a fixed text.
    private AlertDialog awaitMessage(String start) throws InterruptedException {
        return await(d -> message(d).startsWith(start));
    }

    // Idles the main looper every 20 ms, for up to 60 seconds, until no progress dialog is
    // showing. The do-while runs at least one idle, so a spinner posted but not yet shown gets its
    // chance to appear first.
    private void awaitNoSpinner() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (spinnerShowing() && System.currentTimeMillis() < end);
        assertFalse(spinnerShowing());
    }

    // True if any ProgressDialog ever shown is still showing.
    private static boolean spinnerShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private static void click(AlertDialog d, int button) {
        // A disabled button would ignore the click and the test would time out later; asserting
        // first makes the failure point here.
        assertTrue(d.getButton(button).isEnabled());
        d.getButton(button).performClick();
        // Runs the click's handlers and whatever they post before the test looks for the next
        // dialog.
        ShadowLooper.idleMainLooper();
    }

    /** The authoring dialog for the sources (through the trial unless purchased), with its disc probe ended. */
    private AlertDialog authoringDialog(File... sources) throws Exception {
        ensureDriveListed();
        return openAuthoring(sources);
    }

    /** The same, opened at once, whatever the scan is doing. */
    private AlertDialog openAuthoring(File... sources) throws Exception {
        String[] paths = new String[sources.length];
        for (int i = 0; i < sources.length; i++) paths[i] = sources[i].getPath();
        main.authorBluRay(paths, out.getPath());
        // Without the purchase, the trial prompt appears first; its neutral button goes on with
        // the trial.
        if (!BillingInfo.AuthBluray.isPurchased(main)) {
            click(awaitMessage(main.getString(2131821106)), AlertDialog.BUTTON_NEUTRAL);
        }
        // The authoring dialog is told apart from other dialogs by its status view; the spinner
        // wait then lets the disc probe finish filling it.
        AlertDialog dialog = await(d -> d.findViewById(NPFog.d(STATUS)) != null);
        awaitNoSpinner();
        return dialog;
    }

    /** The authoring dialog as the main screen opens it: the file's row in the pane, its menu's Blu-ray command. */
    private AlertDialog authoringDialogFromRowMenu(File source) throws Exception {
        ensureDriveListed();
        // Opens the output folder in the active pane and waits until the sample's row is listed
        // before using the row's menu.
        FileCommandsTest.showPath(main, out.getPath());
        MainActivity.ListRow row = main.panes[main.activePane];
        FileCommandsTest.idleUntil(() -> FileCommandsTest.position(row, source.getName()) >= 0);
        FileCommandsTest.command(main, row, source.getName(), FileOperations.AUTHOR_BLURAY);
        // No purchase check here, because every test that comes this way runs on the trial.
        click(awaitMessage(main.getString(2131821106)), AlertDialog.BUTTON_NEUTRAL); // the trial
        AlertDialog dialog = await(d -> d.findViewById(NPFog.d(STATUS)) != null);
        awaitNoSpinner();
        return dialog;
    }

    /** Start pressed: the result of the whole authoring and burning (success text, error or prompt). */
    private AlertDialog startAndAwait(AlertDialog dialog, Predicate<AlertDialog> result) throws Exception {
        // Start must be enabled, since click asserts it; every dialog that follows is left to the
        // caller's predicate.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return await(result);
    }

    /** The summary after a burn (mode 0): rate, size and time, then the hint that Retry burns another copy. */
    private boolean isSuccess(AlertDialog d) {
        // Each success summary ends with this hint after a blank line, while error and prompt
        // messages do not.
        return message(d).endsWith("\n\n" + text(2135565993));
    }

    private static byte[] concat(File... files) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (File f : files) all.write(Files.readAllBytes(f.toPath()));
        return all.toByteArray();
    }

    @Test
    public void authorsAnMp4FromTheRowMenuBurnsTheImageAndRetryBurnsAnotherCopy() throws Exception {
        start(BD_R);
        File a = mp4("a.mp4", 29.97);
        AlertDialog dialog = authoringDialogFromRowMenu(a);
        // A blank BD-R shows its type, the size and a second state text.
        assertEquals(text(2135566024) + "(25GB)(" + text(2135566030) + ")", status(dialog));

        AlertDialog done = startAndAwait(dialog, this::isSuccess);
        File first = drive.discImage();
        // Mounts the burnt disc image so its BDMV tree can be read like any volume.
        String root = DiscTestSupport.mount(first);
        byte[] stream = DiscTestSupport.read(root + "/BDMV/STREAM/00000.M2TS");
        // each .m2ts holds its source and its audio as WAV: RIFF header, then 4 PCM bytes an AAC byte
        File wav = new File(main.authBluRay.workFile.getAbsolutePath(), "a.mp4.wav");
        // The stream starts with the source's bytes and the WAV's RIFF header follows them. So the
        // header's offset equals the mp4's size, such as a source of N bytes putting RIFF at index
        // N.
        assertEquals(Files.size(a.toPath()), indexOf(stream, "RIFF".getBytes()));
        assertTrue(new File(out, "BDMV.iso").isFile());

        // Retry needs a blank disc; the burnt one would be refused.
        drive.insert(tmp.newFile(), BD_R, BD_SIZE); // a new blank disc for the copy
        click(done, AlertDialog.BUTTON_POSITIVE); // Retry
        AlertDialog again = await(this::isSuccess);
        // The retried burn reuses the authored image, so both discs must hold the same bytes.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(drive.discImage().toPath()));
        click(again, AlertDialog.BUTTON_NEGATIVE);
        click(awaitDeletePrompt(), AlertDialog.BUTTON_POSITIVE); // delete the authored image
        awaitBackAtMainScreen();
        // Deleting the authored image also removes the work file.
        assertFalse(new File(out, "BDMV.iso").exists());
        assertFalse(wav.exists());
    }

    private File mp4(String name, String video, int width, int height, double fps, String audio, int rate)
            throws Exception {
        return Mp4Samples.write(new File(out, name), video, width, height, fps, audio, rate);
    }

    // Reads whether Start is enabled for these sources, then cancels so the next call can open a
    // fresh dialog.
    private boolean startEnabled(File... sources) throws Exception {
        AlertDialog dialog = authoringDialog(sources);
        boolean enabled = dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        return enabled;
    }

    /** At the end of an authoring run: the prompt whose positive button deletes the authored image. */
    private AlertDialog awaitDeletePrompt() throws InterruptedException {
        // The prompt is matched by its whole message, the string title_driver_disconnected.
        return await(d -> message(d).equals(main.getString(R.string.title_driver_disconnected)));
    }

    /** The worker has ended and the main screen is usable again (no disc operation running). */
    private void awaitBackAtMainScreen() throws InterruptedException {
        // Polls discBusy for up to 10 seconds while idling the main looper, so the worker's last
        // posts to the UI can run.
        for (long end = System.currentTimeMillis() + 10000; main.discBusy && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(main.discBusy);
    }

    private String status(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(NPFog.d(STATUS))).getText().toString();
    }

    @Test
    public void buyUnlocksNothingTheTrialTakesOneToThreeSmallMp4sAndIsoOnlyNeedsTheLicence() throws Exception {
        start(BD_R);
        File a = mp4("a.mp4", 30);
        main.authorBluRay(new String[] {a.getPath()}, out.getPath());
        // Buy fails in tests, which shows the billing toast and leaves the licence unpurchased.
        click(awaitMessage(main.getString(2131821106)), AlertDialog.BUTTON_POSITIVE); // Buy
        assertEquals(BillingInfo.PURCHASE_UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertFalse(BillingInfo.AuthBluray.isPurchased(main));
        main.authorBluRay(new String[] {a.getPath()}, out.getPath());
        // Cancelling the trial prompt must not start any disc work.
        click(awaitMessage(main.getString(2131821106)), AlertDialog.BUTTON_NEGATIVE); // Cancel
        assertFalse(main.discBusy);

        File big = new File(out, "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 104857601 bytes, one byte over 100 MiB, so this file alone disables Start on the
            // trial.
            f.setLength(100L * 1024 * 1024 + 1);
        }
        File image = new File(out, "movie.iso");
        Files.write(image.toPath(), DiscTestSupport.randomBytes(300 * 1024, 9));
        // The trial takes one to three accepted MP4s; a fourth, an oversized file, a folder, or an
        // ISO image each disable Start.
        assertTrue(startEnabled(a, a, a));
        assertFalse(startEnabled(a, a, a, a));
        assertFalse(startEnabled(a, big));
        assertFalse(startEnabled(a, out));
        assertFalse(startEnabled(image));

        // With the licence, the ISO is burnt as it is; the summary has four space-separated
        // fields, the last two numbers.
        BillingInfo.setPurchasedForTest(BillingInfo.AuthBluray.class, true);
        AlertDialog licensed = authoringDialog(image); // no purchase prompt
        AlertDialog done = startAndAwait(licensed, d -> message(d).matches("\\S+ \\S+ \\d+ \\d+"));
        byte[] disc = Files.readAllBytes(drive.discImage().toPath());
        // The disc must begin with the image's 300 KiB unchanged.
        assertArrayEquals(Files.readAllBytes(image.toPath()), java.util.Arrays.copyOf(disc, 300 * 1024));
        click(done, AlertDialog.BUTTON_POSITIVE);
        awaitBackAtMainScreen();
        // A source image is not offered for deletion, unlike an authored one.
        assertTrue(image.exists());
    }

    @Test
    public void probeShowsTheBdDiscOnlyBdIsAcceptedAndEraseFormatsABdRe() throws Exception {
        start(DVD_R);
        File a = mp4("a.mp4", 30);
        AlertDialog dvd = authoringDialog(a);
        // A DVD-R in the drive gets its own status text, and Erase stays disabled because only BD
        // discs can be used.
        assertEquals(text(2135566028), status(dvd));
        assertFalse(dvd.findViewById(NPFog.d(ERASE)).isEnabled());
        click(dvd, AlertDialog.BUTTON_NEGATIVE); // Cancel starts a scan, which empties the device manager's list
        assertTrue(main.deviceManager.findOddDeviceIndex() < 0);
        AlertDialog reopened = openAuthoring(a); // at once: the drive is still offered
        assertEquals(text(2135566028), status(reopened));
        click(reopened, AlertDialog.BUTTON_NEGATIVE);

        // 64 random sectors, so erasing can be seen as the first and last of them turning to
        // zeros.
        File old = DiscTestSupport.file(tmp.getRoot(), "old.img", DiscTestSupport.randomBytes(64 * 2048, 5));
        drive.insertRecorded(old, BD_RE, BD_SIZE);
        AlertDialog dialog = authoringDialog(a);
        assertEquals(text(2135566025) + "(25GB)", status(dialog));
        dialog.findViewById(NPFog.d(ERASE)).performClick();
        // Confirms the erase, then accepts the message that follows it.
        click(awaitMessage(main.getString(2131820918)), AlertDialog.BUTTON_POSITIVE);
        click(awaitMessage(main.getString(R.string.title_unknown_hardware_error)), AlertDialog.BUTTON_POSITIVE);
        awaitNoSpinner();
        assertArrayEquals(new byte[2048], DiscTestSupport.sector(old, 0));
        assertArrayEquals(new byte[2048], DiscTestSupport.sector(old, 63));
        // After erasing, the status shows the same blank-disc suffix as a new BD-R.
        assertEquals(text(2135566025) + "(25GB)(" + text(2135566030) + ")", status(dialog));
    }

    @Test
    public void anUnformattedBdReIsFormattedWhenAskedThenBurnt() throws Exception {
        start(BD_RE);
        File a = mp4("a.mp4", 30);
        AlertDialog dialog = authoringDialog(a);
        // An unformatted BD-RE carries a different suffix, and Start leads to the format question
        // instead of burning.
        assertEquals(text(2135566025) + "(25GB)(" + text(2135566031) + ")", status(dialog));
        AlertDialog ask = startAndAwait(dialog, d -> message(d).equals(main.getString(R.string.FORMAT_CONFIRM_TEXT)));
        click(ask, AlertDialog.BUTTON_POSITIVE); // Format
        click(await(this::isSuccess), AlertDialog.BUTTON_NEGATIVE);
        // Keeps the authored image, so it can be compared with the start of the disc below.
        click(awaitDeletePrompt(), AlertDialog.BUTTON_NEGATIVE);
        awaitBackAtMainScreen();
        byte[] iso = Files.readAllBytes(new File(out, "BDMV.iso").toPath());
        assertArrayEquals(iso, java.util.Arrays.copyOf(Files.readAllBytes(drive.discImage().toPath()), iso.length));
    }

    @Test
    public void settingsDialogStoresTheTwoWarnings() throws Exception {
        start(BD_R);
        // Both warnings are turned on first, so the settings dialog must show both boxes checked.
        Settings.setBdOption1(main, true);
        Settings.setBdOption2(main, true);
        AlertDialog dialog = authoringDialog(mp4("a.mp4", 30));
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog settings = await(d -> d.findViewById(NPFog.d(OPTION1)) != null);
        CheckBox one = settings.findViewById(NPFog.d(OPTION1));
        CheckBox two = settings.findViewById(NPFog.d(OPTION2));
        assertTrue(one.isChecked() && two.isChecked());
        two.setChecked(false);
        // Saving must close the dialog and store each box on its own: the first stays on, the
        // second goes off.
        click(settings, AlertDialog.BUTTON_POSITIVE);
        assertFalse(settings.isShowing());
        assertTrue(Settings.getBdOption1(main));
        assertFalse(Settings.getBdOption2(main));
    }

    @Test
    public void sourceChecksRejectOtherCodecsSizesAndRatesWithTheirMessages() throws Exception {
        start(BD_R);
        // Each file differs from the accepted format in one property: the video codec, the audio
        // codec, the frame size or the sample rate.
        File[] bad = {
                mp4("v.mp4", "mp4v", 1920, 1080, 30, "mp4a", 48000),
                mp4("c.mp4", "avc1", 1920, 1080, 30, "ac-3", 48000),
                mp4("s.mp4", "avc1", 1280, 720, 30, "mp4a", 48000),
                mp4("r.mp4", "avc1", 1920, 1080, 30, "mp4a", 44100)};
        String[] expected = {
                text(2135566020),
                String.format(text(2135566021), text(2135565853)) + "\n\n" + main.getString(2131820957),
                text(2135566022),
                text(2135566016) + "(44100Hz)"};
        for (int i = 0; i < bad.length; i++) {
            String name = bad[i].getName();
            // Every rejection message starts with the file's name and a blank line, followed by
            // the reason; the loop waits for that before comparing the whole text.
            AlertDialog error = startAndAwait(authoringDialog(bad[i]), d -> message(d).startsWith(name + "\n\n"));
            assertEquals(name + "\n\n" + expected[i], message(error));
            click(error, AlertDialog.BUTTON_POSITIVE);
            // Each rejection must end the run, so the next file's dialog can open.
            awaitBackAtMainScreen();
        }
    }

    @Test
    public void frameRateWarningsAskAndDontAskAgainTurnsThemOff() throws Exception {
        start(BD_R);
        Settings.setBdOption1(main, true); // both warnings on
        Settings.setBdOption2(main, true);
        File slow = mp4("slow.mp4", 25);
        // A single 25 fps source brings up the first warning, naming its rate.
        AlertDialog warning = startAndAwait(authoringDialog(slow), d -> d.findViewById(NPFog.d(DONT_ASK)) != null);
        assertTrue(((TextView) warning.findViewById(NPFog.d(2136090594))).getText().toString()
                .contains(String.format(text(2135566040), "25.0")));
        // No returns to the main screen without burning.
        click(warning, AlertDialog.BUTTON_NEGATIVE); // No: back
        awaitBackAtMainScreen();

        warning = startAndAwait(authoringDialog(slow), d -> d.findViewById(NPFog.d(DONT_ASK)) != null);
        ((CheckBox) warning.findViewById(NPFog.d(DONT_ASK))).setChecked(true);
        click(warning, AlertDialog.BUTTON_POSITIVE); // Yes, and don't ask again
        click(await(this::isSuccess), AlertDialog.BUTTON_NEGATIVE);
        click(awaitDeletePrompt(), AlertDialog.BUTTON_NEGATIVE); // keep the image
        // Checking don't-ask and going on turns the first warning's setting off.
        assertFalse(Settings.getBdOption1(main));

        drive.insert(tmp.newFile(), BD_R, BD_SIZE);
        File a = mp4("a.mp4", 30);
        File b = mp4("b.mp4", 29.97);
        // Sources of 30 and 29.97 fps bring up the second warning, which lists each file with its
        // rate in source order.
        warning = startAndAwait(authoringDialog(a, b), d -> d.findViewById(NPFog.d(DONT_ASK)) != null);
        assertTrue(((TextView) warning.findViewById(NPFog.d(2136090594))).getText().toString()
                .startsWith(String.format(text(2135566041), "a.mp4", "30.0", "b.mp4", "29.97")));
        click(warning, AlertDialog.BUTTON_NEGATIVE);
    }

    @Test
    public void noDiscAndCancelReachTheirDialogsAndLeaveTheAppUsable() throws Exception {
        start(BD_R);
        File a = mp4("a.mp4", 30);
        AlertDialog dialog = authoringDialog(a);
        drive.removeDisc();
        // With no disc, Start leads to this message, whose positive button retries the run.
        AlertDialog noDisc = startAndAwait(dialog, d -> message(d).equals(main.getString(R.string.title_try_with_100mode)));
        drive.insert(tmp.newFile(), BD_R, BD_SIZE);
        click(noDisc, AlertDialog.BUTTON_POSITIVE); // Retry with the disc in
        click(await(this::isSuccess), AlertDialog.BUTTON_NEGATIVE);
        click(awaitDeletePrompt(), AlertDialog.BUTTON_POSITIVE);

        drive.insert(tmp.newFile(), BD_R, BD_SIZE);
        dialog = authoringDialog(a);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        main.authBluRay.confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Cancel
        click(awaitMessage(text(2135566001)), AlertDialog.BUTTON_POSITIVE);
        // cancelled once the image was made: asked whether to delete it
        String delete = main.getString(R.string.title_driver_disconnected);
        // While the worker runs, this clicks No on the delete prompt whenever it shows, for up to
        // 5 seconds. The list is copied because clicking can show new dialogs while it is read.
        for (long end = System.currentTimeMillis() + 5000; main.discBusy && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d.isShowing() && d instanceof AlertDialog && message(d).equals(delete)) {
                    click((AlertDialog) d, AlertDialog.BUTTON_NEGATIVE);
                }
            }
            Thread.sleep(20);
        }
        awaitBackAtMainScreen();
        // Once the run ends, the confirm dialog is cleared.
        assertNull(main.authBluRay.confirmDialog);
    }

    @Test
    public void flagsTellSuccessCancelAndFailureApartAndFrameRatesMatchInTheirGroups() throws Exception {
        start(BD_R);
        // A fresh AuthBluRay, separate from the main screen's, so its flags start clear.
        AuthBluRay auth = new AuthBluRay(main);
        auth.setIsoFlag();
        assertTrue(auth.isIsoFlagOnly()); // a good burn: the summary, Retry offered
        auth.clearFlags();
        auth.setVideoFlag(); // Cancel: stop and tell it was cancelled
        assertTrue(auth.hasIsoFlag() && auth.hasVideoFlag() && !auth.isIsoFlagOnly());
        auth.clearFlags();
        auth.setAudioFlag(); // the write failed: stop, error text with its prefix
        assertTrue(auth.hasIsoFlag() && auth.hasAudioFlag() && !auth.hasVideoFlag() && !auth.isIsoFlagOnly());
        auth.clearFlags();
        auth.setMp4Flag(); // preparing the disc failed
        assertTrue(auth.hasIsoFlag() && auth.hasMp4Flag() && !auth.hasAudioFlag());
        auth.clearFlags();
        auth.setLargeFlag();
        auth.setEraseFlag();
        // Large and erase together keep the iso flag but set none of the three failure flags.
        assertTrue(auth.hasIsoFlag() && !auth.hasVideoFlag() && !auth.hasMp4Flag() && !auth.hasAudioFlag());

        // 29.99 and 30 group together and so do two 29.97s, but 30 and 29.97 do not, nor do 23.97
        // and 24.
        assertTrue(auth.isSameFrameRate(info(auth, 29.99f), info(auth, 30f)));
        assertTrue(auth.isSameFrameRate(info(auth, 29.97f), info(auth, 29.97f)));
        assertFalse(auth.isSameFrameRate(info(auth, 30f), info(auth, 29.97f)));
        assertTrue(auth.isSameFrameRate(info(auth, 25f), info(auth, 25f)));
        assertFalse(auth.isSameFrameRate(info(auth, 23.97f), info(auth, 24f)));
        // Paths with a double or single quote are refused; a plain name passes.
        assertFalse(auth.isValidPath(out + "/a\"b.iso"));
        assertFalse(auth.isValidPath(out + "/a'b.iso"));
        assertTrue(auth.isValidPath(out + "/BDMV.iso"));
    }

    /** The image writer on the drive, with an image added; the burn's status code once it has ended. */
    private int burn(boolean imageGone) throws Exception {
        AuthBluRayIsoImageWriter writer = new AuthBluRayIsoImageWriter(DiscTestSupport.connect(DiscTestSupport.plug(drive)));
        // Polls until disc info is loaded, and while it is not, the status must stay 7.
        while (writer.loadDiscInfo() == null) {
            assertEquals(7, writer.getStatusSnapshot().statusCode);
            Thread.sleep(100);
        }
        // A 3000-byte random image, added to the write session under the name BDMV.iso.
        File image = DiscTestSupport.file(tmp.getRoot(), "BDMV.iso", DiscTestSupport.randomBytes(3000, 5));
        assertTrue(writer.getWriteSession().addFile(new String[] {"BDMV.iso"}, image.getPath()));
        // When imageGone is set, the file is deleted after it was added, so the burn finds it
        // missing.
        assertTrue(!imageGone || image.delete());
        assertTrue(writer.startWrite());
        while (writer.isRunning()) {
            Thread.sleep(20);
        }
        // The status code once the writer has stopped, for the caller to compare.
        return writer.getStatusSnapshot().statusCode;
    }

    @Test
    public void anImageGoneAtTheBurnEndsItWithAnErrorAndNoThreadLeftWaiting() throws Exception {
        drive = new OpticalDrive(tmp.newFile(), BD_R, BD_SIZE);
        // A missing image must end the burn with status 12, and no thread may stay waiting in
        // takeFilled.
        assertEquals(12, burn(true));
        assertFalse(DiscTestSupport.threadIn("takeFilled"));
    }

    @Test
    public void aWriteRefusedAfterTheImageWasReadIsAFailureNotASuccess() throws Exception {
        drive = new OpticalDrive(tmp.newFile(), BD_RE, BD_SIZE);
        // Inserting the disc's own image as recorded makes the BD-RE count as formatted, so the
        // burn reaches the write.
        drive.insertRecorded(drive.discImage(), BD_RE, BD_SIZE); // formatted
        drive.setWriteProtected(true);
        // The write-protect refusal comes after the image was read, and it must give status 3, not
        // a success.
        assertEquals(3, burn(false));
    }

    private static AuthBluRay.MediaInfo info(AuthBluRay auth, float fps) {
        // MediaInfo is an inner class, so it is built on this AuthBluRay instance; only the video
        // frame rate is set, as isSameFrameRate needs.
        AuthBluRay.MediaInfo info = auth.new MediaInfo();
        info.video.fps = fps;
        return info;
    }

    // A plain byte search giving the first offset of what in data, or -1. The loop bound keeps the
    // inner loop inside data, and an empty what matches at 0.
    private static int indexOf(byte[] data, byte[] what) {
        outer:
        for (int i = 0; i + what.length <= data.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
