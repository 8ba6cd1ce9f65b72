// Stand-in for plugging a USB stick into the Android device (host stand-in, compiled with the tests and
// the start): plug() builds the UsbDevice of a UsbStick fed by a disk-image file, adds it to the
// UsbManager (with the permission already granted, or without it so that the app asks), and sends
// USB_DEVICE_ATTACHED as Android does; unplug() takes it away and sends USB_DEVICE_DETACHED.
// Needs the shadows StickConnectionShadow, HostUsbManagerShadow and UsbBotDevNativeShadow.
package jp.co.calvero.usbmounter.host;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbManager;

public final class UsbHost {
    /** The user's answer in the USB permission dialog. */
    public static volatile boolean userAllows = true;

    private static final Map<String, UsbStick> sticks = new ConcurrentHashMap<>();
    private static final List<UsbDevice> plugged = new ArrayList<>();
    private static int nextAddress = 2;

    private UsbHost() {}

    static UsbStick stick(String deviceName) {
        return sticks.get(deviceName);
    }

    public static UsbStick stick(UsbDevice device) {
        return sticks.get(device.getDeviceName());
    }

    public static UsbDevice plug(File image) throws IOException {
        return plug(image, 0x1234, 0x5678, true);
    }

    public static UsbDevice plug(File image, int vendorId, int productId) throws IOException {
        return plug(image, vendorId, productId, true);
    }

    public static UsbDevice plug(File image, int vendorId, int productId, boolean permitted) throws IOException {
        return plug(new UsbStick(image, vendorId, productId), permitted);
    }

    /** Plugs a ready-made device (a UsbStick or a subclass such as the optical drive). */
    public static synchronized UsbDevice plug(UsbStick stick, boolean permitted) {
        // The bus is always 001 and addresses only count up from 2, are never reused and have no
        // cap at 127, unlike a Linux host, which hands out addresses 1 to 127 on each bus and
        // wraps round to reuse them.
        String name = String.format("/dev/bus/usb/001/%03d", nextAddress++);
        UsbEndpoint out = new UsbEndpoint(UsbStick.EP_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint in = new UsbEndpoint(UsbStick.EP_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface intf = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_MASS_STORAGE, 6, 0x50);
        intf.setEndpoints(new Parcelable[] {out, in});
        UsbConfiguration cfg = new UsbConfiguration(1, null, 0x80, 50);
        cfg.setInterfaces(new Parcelable[] {intf});
        UsbDevice device = new UsbDevice.Builder(name, stick.vendorId, stick.productId, 0, 0, 0, stick.vendor,
                stick.product, "1.00", new UsbConfiguration[] {cfg}, stick.serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        // packageName is ignored and the serial is always returned, while
                        // Android's serial reader throws SecurityException to an app that targets
                        // API 29 or later and has no permission for the device.
                        return stick.serial;
                    }
                });
        sticks.put(name, stick);
        plugged.add(device);
        manager().addOrUpdateUsbDevice(device, permitted);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
        return device;
    }

    /** Unplugs the stick plugged last; does nothing when none is plugged. */
    public static synchronized void unplug() {
        if (!plugged.isEmpty()) unplug(plugged.get(plugged.size() - 1));
    }

    public static synchronized void unplug(UsbDevice device) {
        UsbStick stick = sticks.remove(device.getDeviceName());
        if (stick == null) return;
        plugged.remove(device);
        stick.detach();
        manager().removeUsbDevice(device);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    }

    /**
     * Runs the main looper while busy says so (the app's scans run on worker threads and post back),
     * until busy has stayed false for a second or timeoutMs have passed; false on the timeout.
     */
    public static boolean idleWhile(BooleanSupplier busy, long timeoutMs) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (busy.getAsBoolean()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static ShadowUsbManager manager() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
    }

    private static void broadcast(String action, UsbDevice device) {
        Intent intent = new Intent(action);
        intent.putExtra(UsbManager.EXTRA_DEVICE, device);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
