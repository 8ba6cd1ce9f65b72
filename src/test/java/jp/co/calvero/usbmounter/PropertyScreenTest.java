/*
 * Opens the Properties screen from the main screen's file command and checks the folder size it
 * counts in the background. It also checks MediaItem's size filter directly. The first test builds
 * PropertyActivity from the intent the command started. It tells that a count has finished by
 * waiting for the action button to be enabled again, and clicking that button starts a recount.
 * The second test builds MediaItem with a MediaFilter to show which files count toward a folder's
 * size.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import app.welranex.MountedFile;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Properties": a folder's details, its size counted in the background, and counting again. */
@RunWith(RobolectricTestRunner.class)
public class PropertyScreenTest {

    @Test
    public void folderPropertiesCountItsSizeInTheBackgroundAndCountAgain() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File dir = new File(ext, "Docs");
        assertTrue(new File(dir, "sub").mkdirs());
        java.nio.file.Files.write(new File(dir, "a.bin").toPath(), new byte[1500]);
        java.nio.file.Files.write(new File(dir, "sub/b.bin").toPath(), new byte[500]);
        // Opens the main screen at external storage, so Docs is listed in pane 0.
        MainActivity main = FileCommandsTest.showPath(FileCommandsTest.launch(), ext.getAbsolutePath());

        FileCommandsTest.command(main, main.panes[0], "Docs", FileOperations.PROPERTIES);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PropertyActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the exact intent the command started, so it gets the extras the
        // app sends.
        PropertyActivity screen = Robolectric.buildActivity(PropertyActivity.class, intent).setup().get();
        assertEquals("Docs", FileCommandsTest.text(screen, R.id.property_name));
        assertEquals(main.getString(R.string.property_kind_folder), FileCommandsTest.text(screen, R.id.property_kind));

        // The action button stays disabled while counting, so waiting for it to be enabled waits
        // for the count to end.
        FileCommandsTest.idleUntil(() -> screen.actionButton.isEnabled());
        // 1500 + 500 = 2000 bytes, with the nested sub/b.bin included.
        assertEquals(main.getString(R.string.property_size, MediaItem.formatSize(2000)), FileCommandsTest.text(screen, R.id.property_size));
        assertEquals(main.getString(R.string.property_items, 2), FileCommandsTest.text(screen, R.id.property_items));

        // A 1000-byte file added after the first count shows the click recounts rather than
        // reusing the old total: 3000.
        java.nio.file.Files.write(new File(dir, "c.bin").toPath(), new byte[1000]);
        screen.actionButton.performClick();
        // Right after the click the count is running: the button is off and the item count is
        // hidden.
        assertFalse(screen.actionButton.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.property_items).getVisibility());
        FileCommandsTest.idleUntil(() -> screen.actionButton.isEnabled());
        assertEquals(main.getString(R.string.property_size, MediaItem.formatSize(3000)), FileCommandsTest.text(screen, R.id.property_size));
    }

    @Test
    public void customFilterCountsOnlyFilesWithinItsSizeAndDateLimits() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
        assertTrue(dir.mkdirs());
        java.nio.file.Files.write(new File(dir, "a.bin").toPath(), new byte[1500]);
        File old = new File(dir, "b.bin");
        java.nio.file.Files.write(old.toPath(), new byte[500]);
        assertTrue(old.setLastModified(1000000000000L));
        MediaFilter filter = new MediaFilter();
        // maxSize 1000 leaves out a.bin (1500 bytes), so only b.bin's 500 bytes count.
        filter.maxSize = 1000;
        assertEquals(500, new MediaItem(new MountedFile(dir.getPath()), 4, false, filter).size);
        filter.maxSize = -1;
        // With maxSize -1, a.bin is no longer dropped for size. minDate lies above b.bin's
        // modification time and drops b.bin, which leaves a.bin's 1500 bytes.
        filter.minDate = 1500000000000L;
        assertEquals(1500, new MediaItem(new MountedFile(dir.getPath()), 4, false, filter).size);
    }
}
