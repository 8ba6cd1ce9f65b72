/*
 * Shared helpers for the file-system tests: sh and rc run bash scripts with a fixed PATH, pattern
 * builds data whose misplaced blocks are detectable, mount installs parsers the way the app does
 * and returns the volume paths, and read pulls a whole file through MountedFileInputStream.
 * Writable wraps a FileImageDevice and reports the image writable by editing MODE SENSE replies.
 * The mounts are static MountedFile state, so callers close them with ClosableRegistry.closeAll.
 */
package jp.co.calvero.filesystem;

import static org.junit.Assert.assertEquals;

import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test helper: disk images made with Debian's tools, and mounting them through MountedFile. */
final class FsImages {
    private FsImages() {
    }

    /** Runs a bash script in dir (set -e); fails the test with its output when it fails. */
    static String sh(File dir, String script) throws Exception {
        // -e stops the script at the first failing command, and stderr is merged so tool errors
        // end up in the failure message.
        ProcessBuilder pb = new ProcessBuilder("bash", "-ec", script).directory(dir).redirectErrorStream(true);
        // Tells mtools to skip its sanity checks on the image's geometry.
        pb.environment().put("MTOOLS_SKIP_CHECK", "1");
        // Fixed so that mkfs.fat, mkntfs and sfdisk in the sbin directories are found whatever the
        // caller's PATH.
        pb.environment().put("PATH", "/usr/sbin:/sbin:/usr/bin:/bin");
        Process p = pb.start();
        // The output is read to its end before waitFor, so a full pipe cannot block the process.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(script + "\n" + out, 0, p.waitFor());
        return out;
    }

    /** Exit code of a command, output dropped. */
    static int rc(File dir, String script) throws Exception {
        // Without -e the script runs to its end, and the status is that of its last command.
        ProcessBuilder pb = new ProcessBuilder("bash", "-c", script).directory(dir).redirectErrorStream(true);
        pb.environment().put("PATH", "/usr/sbin:/sbin:/usr/bin:/bin");
        Process p = pb.start();
        // The output is drained so the process cannot stall on a full pipe.
        p.getInputStream().readAllBytes();
        return p.waitFor();
    }

    /** n bytes of a repeating pattern, so misplaced clusters show. */
    static byte[] pattern(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // The i/251 term shifts the 256-byte cycle of i*7. With seed 1, b[0] is 1 but b[256]
            // is (1792+1+1)&0xff = 2, so blocks that are 256, 512 or more bytes out of place
            // differ.
            b[i] = (byte) (i * 7 + i / 251 + seed);
        }
        return b;
    }

    /** Mounts the parsers as the app does (setupMounts, volume names with their FS type). */
    static String[] mount(Parser... parsers) {
        // Replaces the static mount table, so the returned paths describe only these parsers.
        MountedFile.setupMounts(parsers, null, false, "", true);
        return MountedFile.getVolumePaths();
    }

    static byte[] read(String path) throws Exception {
        try (InputStream in = new MountedFileInputStream(new MountedFile(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[3000]; // not a multiple of any sector size
            // Stops when read returns -1 at end of file (or 0).
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** An image-file disk whose MODE SENSE reports it writable (FileImageDevice always says write-protected). */
    static final class Writable implements Parser {
        final FileImageDevice image;

        Writable(File file) {
            image = new FileImageDevice(file.getAbsolutePath(), 512);
        }

        public int getSize() {
            return image.getSize();
        }

        public boolean accept(CommandBlock cb) {
            boolean ok = image.accept(cb);
            // 0x5a is the MODE SENSE(10) opcode. Byte 3 of its reply header is the device-specific
            // parameter, whose top bit is write-protect, so clearing it reports the image
            // writable. The length check ensures byte 3 was returned.
            if (cb.cdb[0] == 0x5a && cb.status == 0 && cb.responseLength > 3) {
                cb.data[3] &= 0x7f;
            }
            return ok;
        }
    }
}
