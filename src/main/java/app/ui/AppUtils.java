/*
 * Static helpers shared by the UI classes. They cover UI-thread execution tied to an activity's
 * lifetime, a blocking read that fills a buffer from a stream, device and platform checks, and the
 * system-bar and night-mode appearance. The theme helper reads the mode saved through
 * ThemePreferences and maps it onto AppCompat's default night mode.
 */
package app.ui;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.io.IOException;
import java.io.InputStream;

public abstract class AppUtils {
    // Debug logging is a no-op
    public static void logDebug(String tag, String message) {}

    /**
     * A null activity or runnable is dropped silently. The alive check waits until the posted task
     * executes, so the task is skipped if the activity finishes while it is queued.
     */
    public static void runOnUiThreadIfAlive(Activity activity, Runnable r) {
        if (activity != null && r != null) {
            // Record a reference to the activity and check for it before executing the runnable
            activity.runOnUiThread(new ActivityRunnable(activity, r));
        }
    }

    public static void runIfActivityAlive(Activity activity, Runnable r) {
        // The activity must be non-null here, because isActivityAlive calls it directly.
        if (!isActivityAlive(activity)) return;
        r.run();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /* Reads until 'length' bytes are filled or the stream ends. Returns the number of
     * bytes read, or -1 if the stream ended before any byte could be read.
     */
    public static int readFully(InputStream in, byte[] buffer, int offset, int length)
            throws IOException
    {
        if (in == null) {
            throw new NullPointerException("in == null");
        }
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        // OR-ing the two ints gives a negative number if either one is negative. Comparing against
        // buffer.length - offset rather than offset + length avoids int overflow; for example, a
        // 10-byte buffer with offset 2 accepts length 8 but rejects 9.
        if ((offset | length) < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }

        int result = 0;
        // Example: asking for 8 bytes from a stream holding 5, the first read returns 5, the next
        // returns -1, and the loop breaks and returns 5.
        while (result < length) {
            int position = offset + result;
            int read = in.read(buffer, position, length - result);
            if (read != -1) {
                // A zero-length read falls back to reading a single byte
                if (read == 0) {
                    int single = in.read();
                    if (single == -1) {
                        // Running out on the single-byte read behaves like the -1 branch below: it
                        // returns -1 only if nothing was read yet, otherwise the partial count.
                        if (result == 0) {
                            return -1;
                        }
                        return result;
                    }
                    buffer[position] = (byte) single;
                    read = 1;
                }
                result += read;
            } else if (result == 0) {
                return -1;
            } else {
                break; // return as much as could be read
            }
        }
        return result;
    }

    public static boolean isTelevision(Context context) {
        final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // True only for the television mode type; every other mode type gives false.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isAndroid15OrLater() {
        // VANILLA_ICE_CREAM is API level 35.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static void applySystemBarStyle(android.content.Context context, android.view.Window window) {
        final WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller == null)
            return;

        // Only the night bits of uiMode are compared, so other flags in the same field do not
        // change the result.
        boolean isNightMode =
                (context.getResources().getConfiguration().uiMode
                        & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                        == android.content.res.Configuration.UI_MODE_NIGHT_YES;

        // A light bar appearance means dark icons, so icons are dark in day mode and light in
        // night mode.
        controller.setAppearanceLightStatusBars(!isNightMode);
        controller.setAppearanceLightNavigationBars(!isNightMode);
    }

    /**
     * Checks whether the device has an activity that can handle ACTION_OPEN_DOCUMENT_TREE.
     */
    public static boolean isDocumentTreeAvailable(android.content.Context ctx) {
        android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE);
        return i.resolveActivity(ctx.getPackageManager()) != null;
    }

    public static void applyStoredThemeMode(Context context) {
        String mode = ThemePreferences.getThemeMode(context);
        switch (mode) {
            case ThemePreferences.PREF_THEME_MODE_DARK: {
                androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);
                break;
            }
            case ThemePreferences.PREF_THEME_MODE_LIGHT: {
                androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
                break;
            }
            // Any value other than dark or light, including "system" and unrecognised strings,
            // follows the system setting.
            default: {
                androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        }
    }

    public static boolean hasAllFilesAccess() {
        // The short-circuit keeps isManageStorageGranted, whose Environment call exists only from
        // API 30, from running on older releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && StorageAccess.isManageStorageGranted();
    }
}
