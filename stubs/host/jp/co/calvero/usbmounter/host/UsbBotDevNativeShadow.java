// Stand-in for libUSB.so, the native library of UsbBotDev (host stand-in, compiled with the tests and
// the start): a Robolectric shadow of UsbBotDev's JNI methods, doing what the library does on a device
// through the Java USB API of the connection behind the file descriptor. The library is not loaded.
// The stand-in stick is a USB 2.0 device, so it has no SuperSpeed bulk streams: allocating or freeing
// streams fails as the kernel refuses it, and the UAS exchange (which needs streams) fails.
package jp.co.calvero.usbmounter.host;

import android.hardware.usb.UsbDeviceConnection;
import jp.co.calvero.filesystem.UsbBotDev;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UsbBotDev.class)
public class UsbBotDevNativeShadow {

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("USB") is what this class stands in for
    }

    /** USBDEVFS_CLEAR_HALT: CLEAR_FEATURE(ENDPOINT_HALT) to the endpoint; 0 on success. */
    @Implementation
    protected static int nativeClearHalt(int descriptor, int endpointAddress) {
        UsbDeviceConnection c = StickConnectionShadow.byFd(descriptor);
        if (c == null) return -1;
        // Only the CLEAR_FEATURE request is sent, with a fixed 1000 ms timeout; the kernel's
        // USBDEVFS_CLEAR_HALT also resets the host's data toggle for that endpoint, which neither
        // this call nor UsbStick models.
        return c.controlTransfer(0x02, 0x01, 0, endpointAddress, null, 0, 1000) < 0 ? -1 : 0;
    }

    @Implementation
    protected static int nativeAllocStreams(int descriptor, byte[] address, int maxAddress, int maxAddress2) {
        return -1;
    }

    @Implementation
    protected static int nativeFreeStreams(int descriptor, byte[] address, int maxAddress) {
        return -1;
    }

    @Implementation
    protected static boolean nativeUASProtocol(int deviceFileDescriptor, int commandEndpointAddress,
            byte[] commandBuffer, int statusEndpointAddress, byte[] responseBuffer, int dataEndpointAddress,
            byte[] dataBuffer, int dataLength, int[] responseLengthHolder, int streamTag, int timeoutMs) {
        return false;
    }
}
