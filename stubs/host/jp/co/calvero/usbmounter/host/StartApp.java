// The start (host stand-in, compiled with the tests; not a test): runs the app inside Robolectric the way
// Android starts it. The stand-in USB stick is plugged in from the disk-image file given by -Dusb.image
// (or as the first argument), without permission, so the app asks for it. The launcher activity
// TvActivity is started, then the activity it starts (MainActivity); a first start's purchase prompt
// is answered as a user who buys nothing would answer it; the main looper runs until the scan has
// ended (and stayed ended for a second). Prints the texts that the screen shows (the main window,
// then any dialog on top) and saves a picture of the main window to target/screen.png (-Dscreen.png).
//   mvn -q test-compile exec:java -Dusb.image=target/stick.img   (image: sh stubs/host/make-image.sh target/stick.img)
// (-Dexec.args would also reach the aapt execution of exec-maven-plugin, hence the system property.)
package jp.co.calvero.usbmounter.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class StartApp {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("usb.image", args[0]);
        }
        if (System.getProperty("usb.image") == null) {
            System.err.println("usage: mvn -q test-compile exec:java -Dusb.image=<disk image>"
                    + "   (make one with: sh stubs/host/make-image.sh <disk image>)");
            System.exit(2);
        }
        // The run goes through JUnitCore so that RobolectricTestRunner sets up the Android
        // environment and the shadows named in Run's @Config, which a plain main could not get.
        org.junit.runner.Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // the app's media pollers are non-daemon timer threads
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land", shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class,
            UsbBotDevNativeShadow.class, UsbDeviceIdShadow.class})
    public static class Run {
        @Test
        public void start() throws Exception {
            File image = new File(System.getProperty("usb.image"));
            UsbHost.plug(image, 0x1234, 0x5678, false);
            System.out.println("plugged " + image + " (" + image.length() + " bytes)");

            Activity launcher = Robolectric.buildActivity(Class.forName("jp.co.calvero.usbmounter.TvActivity")
                    .asSubclass(Activity.class)).setup().get();
            // Robolectric only records the intent that TvActivity starts and launches nothing. So
            // the next activity is built here by hand from that intent's component, and it is
            // given the intent itself.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            answerStartPrompt(main);
            waitForScan(main);

            System.out.println("---- " + main.getClass().getSimpleName() + " shows:");
            printTexts(main.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("---- dialog on top shows:");
                printTexts(dialog.getWindow().getDecorView());
            }
            View decor = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("screen.png", "target/screen.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- saved " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        }

        // A first start asks to look at the features that need a purchase: the user presses its button,
        // and leaves the purchase screen it opens without buying, which goes on with the start.
        private static void answerStartPrompt(Activity main) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                return;
            }
            System.out.println("---- start-up prompt shows:");
            printTexts(dialog.getWindow().getDecorView());
            Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button == null || button.getVisibility() != View.VISIBLE) {
                return;
            }
            System.out.println("  (pressed \"" + button.getText() + "\")");
            button.performClick();
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult started;
            // Every recorded start-for-result is drained, but only one aimed at
            // InAppBillingInfoActivity gets an answer. That screen is never really launched here,
            // so receiveResult hands main the cancelled result that Android would deliver when the
            // user backs out.
            while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (started.intent.getComponent() != null
                        && started.intent.getComponent().getClassName().endsWith(".InAppBillingInfoActivity")) {
                    System.out.println("  (the purchase screen opened; left without buying)");
                    shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                    ShadowLooper.idleMainLooper();
                }
            }
        }

        // A scan that waits for the permission answer goes on when it comes, so the scan must stay ended
        // for a while.
        private static void waitForScan(Activity main) throws InterruptedException {
            Object deviceManager = ReflectionHelpers.getField(main, "deviceManager");
            if (!UsbHost.idleWhile(() -> deviceManager != null
                    && (Boolean) ReflectionHelpers.getField(deviceManager, "scanning"), 60000)) {
                System.out.println("(the scan did not end within 60 s)");
            }
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    System.out.println("  " + text.toString().replace('\n', ' '));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
