// Stand-in for the USB host's device connection (host stand-in, compiled with the tests and the start):
// a Robolectric shadow of UsbDeviceConnection that carries bulk and control transfers to the plugged
// UsbStick of the connection's device, in both directions. Robolectric's own shadow returns no device
// data on IN transfers. Each connection gets its own file descriptor number, so that the native
// libUSB stand-in (UsbBotDevNativeShadow) can find the connection behind a descriptor.
package jp.co.calvero.usbmounter.host;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class StickConnectionShadow extends ShadowUsbDeviceConnection {
    private static final AtomicInteger nextFd = new AtomicInteger(40);
    private static final Map<Integer, UsbDeviceConnection> open = new ConcurrentHashMap<>();

    @RealObject private UsbDeviceConnection real;
    private int fd = -1;

    /** The open connection behind a file descriptor, or null. */
    public static UsbDeviceConnection byFd(int fd) {
        return open.get(fd);
    }

    private UsbStick stick() {
        UsbDevice device = ReflectionHelpers.getField(real, "mDevice");
        UsbStick stick = UsbHost.stick(device.getDeviceName());
        return stick != null && stick.isAttached() ? stick : null;
    }

    @Implementation
    protected synchronized int getFileDescriptor() {
        if (fd < 0) {
            fd = nextFd.getAndIncrement();
            open.put(fd, real);
        }
        return fd;
    }

    @Implementation
    protected void close() {
        if (fd >= 0) open.remove(fd);
    }

    @Implementation
    protected String getSerial() {
        UsbStick stick = stick();
        return stick == null ? null : stick.serial;
    }

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return stick() != null;
    }

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        return stick() != null;
    }

    @Implementation
    @Override
    protected boolean setInterface(UsbInterface intf) {
        return stick() != null;
    }

    /**
     * The timeout is ignored here and in the bulk transfers, unlike Android, which fails a
     * transfer that overruns it. Each call returns at once with what the stick gives, or -1 when
     * no attached stick is found.
     */
    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        UsbStick stick = stick();
        return stick == null ? -1 : stick.control(requestType, request, value, index, buffer, length);
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length, int timeout) {
        byte[] b = buffer == null ? null : new byte[length];
        if (b != null) System.arraycopy(buffer, offset, b, 0, length);
        int n = controlTransfer(requestType, request, value, index, b, length, timeout);
        if (b != null && n > 0) System.arraycopy(b, 0, buffer, offset, n);
        return n;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbStick stick = stick();
        return stick == null ? -1 : stick.bulk(endpoint.getAddress(), buffer, offset, length);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
