package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.hardware.usb.UsbDevice;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.UsbBotDev;
import jp.co.calvero.usbmounter.host.OpticalDrive;
import jp.co.calvero.usbmounter.host.UsbHost;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the disc-writing tests: the drive connection, source files, the app's dialogs and reading a disc back. */
final class DiscTestSupport {
    static final int CD_R = 0x09, DVD_R = 0x11, DVD_RW = 0x14, BD_R = 0x41, BD_RE = 0x43;

    private DiscTestSupport() {
    }

    /** Plugs the drive in, with the USB permission granted. */
    static UsbDevice plug(OpticalDrive drive) {
        return UsbHost.plug(drive, true);
    }

    /** The drive's USB connection as the app opens it. */
    static Parser connect(UsbDevice device) {
        return new UsbBotDev(RuntimeEnvironment.getApplication(), device);
    }

    static byte[] randomBytes(int length, long seed) {
        byte[] data = new byte[length];
        new Random(seed).nextBytes(data);
        return data;
    }

    static File file(File dir, String path, byte[] data) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** Mounts a disc image the way the app opens an ISO file; returns the volume's root path. */
    static String mount(File image) {
        MountedFile.removeRamdisk();
        MountedFile.addRamdisk(image.getPath());
        return MountedFile.isoRoot;
    }

    static String[] names(String dir) {
        String[] names = new MountedFile(dir).listNames();
        Arrays.sort(names);
        return names;
    }

    static byte[] read(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new MountedFileInputStream(new MountedFile(path))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf, 0, buf.length)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    static byte[] sector(File image, long lba) throws IOException {
        byte[] data = new byte[2048];
        try (RandomAccessFile f = new RandomAccessFile(image, "r")) {
            f.seek(lba * 2048);
            f.read(data); // past the end: zeros
        }
        return data;
    }

    /** The volume identifier of the primary (lba 16) or Joliet (lba 17) descriptor. */
    static String volumeLabel(File image, int lba) throws IOException {
        byte[] d = sector(image, lba);
        assertEquals("CD001", new String(d, 1, 5, StandardCharsets.US_ASCII));
        return lba == 16 ? new String(d, 40, 32, StandardCharsets.US_ASCII).trim()
                : new String(d, 40, 32, StandardCharsets.UTF_16BE).trim();
    }

    static String message(Dialog d) {
        CharSequence m = shadowOf((AlertDialog) d).getMessage();
        return m == null ? "" : m.toString();
    }

    /** Whether some live thread is inside the named method (e.g. a writer's consumer left waiting). */
    static boolean threadIn(String method) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getMethodName().equals(method)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper until a dialog not in seen is showing and matches; adds it to seen. */
    static AlertDialog await(Set<Dialog> seen, Predicate<AlertDialog> wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (!seen.contains(d) && d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
                        && wanted.test((AlertDialog) d)) {
                    seen.add(d);
                    return (AlertDialog) d;
                }
            }
            Thread.sleep(20);
        }
        StringBuilder shown = new StringBuilder("no such dialog; shown:");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) shown.append(" [").append(message(d)).append(']');
        }
        throw new AssertionError(shown.toString());
    }
}
