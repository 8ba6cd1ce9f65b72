/*
 * Checks what MainActivity shows on its first start after an upgrade. Before each test, the
 * package manager reports versionCode 30 while Settings still holds 21. startAndReadNotes() then
 * launches the activity, confirms the release-notes dialog and reports any dialog that follows it.
 * Whether a purchase prompt follows depends on the seen-feature flags stored before launch.
 * Confirming the prompt must open the billing screen for a result.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** After an upgrade the release notes show; only paid features not seen before bring the purchase prompt. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseNotesPromptTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @SuppressWarnings("deprecation")
    public void upgradeFrom21To30() {
        // The installed version comes from Robolectric's mutable package info, so this version
        // code, and not the build's, is what MainActivity compares with the stored 21.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 30;
        Settings.setLastVersionCode(context, 21);
    }

    /** Starts, reads the notes and answers them with OK; returns the dialog showing then. */
    private AlertDialog startAndReadNotes(int seenFlags) {
        Settings.setSeenFeatureFlags(context, seenFlags);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notes.isShowing());
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the notes stores the current version, so the notes will not show again on the
        // next start.
        assertEquals(30, Settings.getLastVersionCode(context));
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        // When no new dialog has opened, the latest dialog is still the notes, and null then means
        // "no purchase prompt".
        return after == notes ? null : after;
    }

    @Test
    public void allFeaturesSeenMeansNoPurchasePrompt() {
        assertEquals(null, startAndReadNotes(0x1FFB));
        // Even with no prompt, finishing the notes must still leave MainActivity's receivers
        // registered.
        assertTrue(MainActivity.instance.receiversRegistered);
    }

    @Test
    public void unseenFeatureBitsBringThePromptOnceAndItOpensTheBillingScreen() {
        AlertDialog prompt = startAndReadNotes(0xF);
        // Once the prompt has shown, the seen flags hold the value the first test starts with,
        // under which no prompt shows, so the prompt comes only once.
        assertEquals(0x1FFB, Settings.getSeenFeatureFlags(context));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MainActivity main = MainActivity.instance;
        assertSame(main, InAppBillingInfoActivity.callerActivity);
        // The billing screen records the calling MainActivity and is started for a result with
        // request code 8.
        assertEquals(8, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }
}
