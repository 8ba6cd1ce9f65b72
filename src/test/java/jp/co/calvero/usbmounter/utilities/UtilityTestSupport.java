/*
 * Helpers that drive the app's start under Robolectric and follow the activities it launches, for
 * the disk utilities' tests. startMain builds the launcher, hands its next started Intent to
 * MainActivity, answers a newly shown purchase prompt by cancelling the billing screen, and then
 * waits for the device scan to settle. next pulls Intents off an activity's started-activity queue
 * until one names the wanted class. Both rely on Robolectric's shadows keeping those queues and
 * the latest dialog between calls.
 */
package jp.co.calvero.usbmounter.utilities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import jp.co.calvero.usbmounter.InAppBillingInfoActivity;
import jp.co.calvero.usbmounter.MainActivity;
import jp.co.calvero.usbmounter.TvActivity;
import jp.co.calvero.usbmounter.host.UsbHost;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the disk utilities' tests: the app's start and the screens it opens. */
public final class UtilityTestSupport {

    private UtilityTestSupport() {
    }

    /** Android's start: the launcher, the main screen, its first-start purchase prompt closed, the scan. */
    public static MainActivity startMain() throws Exception {
        // Taken before the launch, so that a dialog left over from an earlier start in the same
        // test is not mistaken for this start's prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Activity launcher = Robolectric.buildActivity(TvActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt != before && prompt.isShowing()
                && prompt.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == android.view.View.VISIBLE) { // the first-start purchase prompt
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The positive button starts the billing screen; feeding RESULT_CANCELED back to
            // MainActivity returns it to its normal start without a purchase.
            shadowOf(main).receiveResult(next(main, InAppBillingInfoActivity.class), Activity.RESULT_CANCELED, null);
        }
        // Reads both private flags by reflection and idles for up to 60000 ms until the device
        // manager is no longer scanning and the first scan is done; assertTrue requires idleWhile
        // to report that the wait ended in time.
        assertTrue(UsbHost.idleWhile(() -> (Boolean) ReflectionHelpers.getField(main.deviceManager, "scanning")
                || !(Boolean) ReflectionHelpers.getField(main, "firstScanDone"), 60000));
        return main;
    }

    /** The next activity started by that one which is of the expected class (others are skipped). */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent intent;
        do {
            // Each call takes one Intent off the queue, so the Intents skipped here are consumed
            // and later calls never see them; a null means the queue ran dry, and the test fails
            // with a message naming both classes.
            intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(expected.getSimpleName() + " not started by " + activity.getClass().getSimpleName(), intent);
        } while (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
