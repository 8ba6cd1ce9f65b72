// Stand-in for the platform's USB permission dialog (host stand-in, compiled with the tests and the start):
// Robolectric's UsbManager shadow plus requestPermission(UsbDevice, PendingIntent), which it lacks.
// As on Android, a package that holds the permission gets the answer at once; otherwise the user
// answers the dialog (UsbHost.userAllows, yes unless a test says no), the grant is recorded and the
// PendingIntent is sent with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED.
package jp.co.calvero.usbmounter.host;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * No dialog is shown: the answer comes from UsbHost.userAllows, and a yes grants the permission
 * before the PendingIntent is sent, where Android waits for the user.
 */
@Implements(UsbManager.class)
public class HostUsbManagerShadow extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        boolean granted = hasPermission(device);
        if (!granted && UsbHost.userAllows) {
            grantPermission(device);
            granted = true;
        }
        Intent answer = new Intent();
        answer.putExtra(UsbManager.EXTRA_DEVICE, device);
        answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException ignored) {
            // the caller cancelled its PendingIntent: nobody hears the answer
        }
    }
}
