// Stand-in for the framework's native USB device-id functions (host stand-in, compiled with the tests and
// the start): as libusbhost does, a device named /dev/bus/usb/BBB/DDD has the id BBB * 1000 + DDD.
// Without it every UsbDevice in Robolectric has the id 0.
package jp.co.calvero.usbmounter.host;

import android.hardware.usb.UsbDevice;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UsbDevice.class)
public class UsbDeviceIdShadow {

    @Implementation
    protected static int native_get_device_id(String name) {
        String[] parts = name.split("/");
        try {
            return Integer.parseInt(parts[parts.length - 2]) * 1000 + Integer.parseInt(parts[parts.length - 1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected static String native_get_device_name(int id) {
        return String.format("/dev/bus/usb/%03d/%03d", id / 1000, id % 1000);
    }
}
