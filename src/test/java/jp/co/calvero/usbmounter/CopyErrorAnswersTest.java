/*
 * Runs CopyWorker over three files, the first two of which collide with files already in the
 * target, and checks how each answer on FileCopyErrorActivity steers the rest of the run.
 * FileCommandsTest's helpers launch MainActivity, wait for the error screen or the next started
 * activity, and poll until the static CopyWorker.running is cleared, which marks the worker's end.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import app.welranex.MountedFile;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the copy worker does with each answer of the copy-error screen. */
@RunWith(RobolectricTestRunner.class)
public class CopyErrorAnswersTest {

    /** Three files a, b, c in src; a and b also exist in dst, so copying them fails. */
    private static List<MountedFile> setUp(File src, File dst) throws Exception {
        // mkdirs returns false for a folder that already exists, so leftovers from another run
        // fail the setup here.
        assertTrue(src.mkdirs() && dst.mkdirs());
        List<MountedFile> sources = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c")) {
            // Each file holds its own name, so reading "c" in dst proves that c was copied.
            java.nio.file.Files.write(new File(src, name).toPath(), name.getBytes());
            sources.add(new MountedFile(new File(src, name).getAbsolutePath()));
        }
        // "old" marks a file already in the target; if it is still there, the target was not
        // overwritten.
        java.nio.file.Files.write(new File(dst, "a").toPath(), "old".getBytes());
        java.nio.file.Files.write(new File(dst, "b").toPath(), "old".getBytes());
        return sources;
    }

    @Test
    public void skipAllSkipsTheLaterFailuresWithoutAskingAndReportsThem() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File src = new File(ext, "src"), dst = new File(ext, "dst");
        List<MountedFile> sources = setUp(src, dst);
        MainActivity main = FileCommandsTest.launch();
        CopyWorker worker = new CopyWorker(main, sources, new MountedFile(dst.getAbsolutePath()), CopyWorker.COPY);
        worker.start();

        FileCopyErrorActivity error = FileCommandsTest.errorScreen(main);
        // Answers the first failure, on a, with skip all.
        error.findViewById(R.id.copy_error_skip_all).performClick();
        Intent report = FileCommandsTest.nextStarted(main); // b fails too, but nobody is asked again
        // The report lists every skipped source, a then b, one per line.
        assertTrue(report.getBooleanExtra(FileCopyErrorActivity.EXTRA_REPORT, false));
        assertEquals(new File(src, "a").getAbsolutePath() + "\n" + new File(src, "b").getAbsolutePath(),
                report.getStringExtra(FileCopyErrorActivity.EXTRA_FILE));
        assertEquals("c", new String(java.nio.file.Files.readAllBytes(new File(dst, "c").toPath())));
        // b was skipped, not overwritten.
        assertEquals("old", new String(java.nio.file.Files.readAllBytes(new File(dst, "b").toPath())));
    }

    @Test
    public void cancelOnTheScreenOrInTheProgressStopsTheRestAndClosesTheScreen() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File src = new File(ext, "src"), dst = new File(ext, "dst");
        List<MountedFile> sources = setUp(src, dst);
        MainActivity main = FileCommandsTest.launch();

        // MOVE mode: after the cancel, c must be neither in dst nor gone from src.
        CopyWorker worker = new CopyWorker(main, sources, new MountedFile(dst.getAbsolutePath()), CopyWorker.MOVE);
        worker.start();
        FileCommandsTest.errorScreen(main).findViewById(R.id.copy_error_cancel).performClick();
        FileCommandsTest.idleUntil(() -> CopyWorker.running == null);
        assertFalse(new File(dst, "c").exists());
        assertTrue(new File(src, "c").exists());
        assertNull(shadowOf(main).getNextStartedActivity()); // a cancelled copy has no report

        // The first run was cancelled before anything moved, so a and b still collide and the
        // screen appears again.
        worker = new CopyWorker(main, sources, new MountedFile(dst.getAbsolutePath()), CopyWorker.MOVE);
        worker.start();
        FileCopyErrorActivity waiting = FileCommandsTest.errorScreen(main);
        // Cancelling from the progress dialog while the error screen is waiting also closes that
        // screen.
        worker.progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FileCommandsTest.idleUntil(() -> CopyWorker.running == null);
        assertTrue(waiting.isFinishing());
        assertFalse(new File(dst, "c").exists());
    }
}
