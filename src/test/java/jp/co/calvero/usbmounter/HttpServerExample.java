package jp.co.calvero.usbmounter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.welranex.MountedFile;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;

/**
 * The README's example of the HTTP file server (not a test): the app starts inside Robolectric with the
 * stand-in stick plugged in from a disk image, FileHttpServer serves the mounted volumes on 127.0.0.1, and
 * one file of the stick is fetched whole and by a range. Prints what the server answered.
 *   sh stubs/host/make-image.sh target/stick.img 40 && mvn -q test-compile
 *   mvn -q dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
 *   java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/test-cp.txt)" \
 *        jp.co.calvero.usbmounter.HttpServerExample target/stick.img
 */
public class HttpServerExample {
    public static void main(String[] args) {
        // The command-line argument wins over an existing usb.image property, and target/stick.img
        // is the last fallback. Run reads the property because a JUnit test takes no arguments.
        System.setProperty("usb.image", args.length > 0 ? args[0] : System.getProperty("usb.image", "target/stick.img"));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
            UsbDeviceIdShadow.class})
    public static class Run {
        @Test
        public void serveAFileOfTheStick() throws Exception {
            // Plugs the image in with vendor id 0x1234, product id 0x5678 and the USB permission
            // granted.
            UsbHost.plug(new File(System.getProperty("usb.image")), 0x1234, 0x5678, true);
            MainActivity main = MainScreenTest.launch();
            // Waits up to 30 seconds for the scan; unlike the tests, the returned flag is not
            // checked.
            UsbHost.idleWhile(() -> main.deviceManager.scanning, 30000);
            String file = null;
            // If several USB volumes are listed, the last one's readme.txt is used.
            for (Object entry : main.deviceList) {
                String root = ((DeviceManager.DeviceEntry) entry).volume.getAbsolutePath();
                if (DeviceTool.isUsbPath(root)) {
                    file = new MountedFile(root, "readme.txt").getAbsolutePath();
                }
            }
            FileHttpServer server = new FileHttpServer("127.0.0.1", 0);
            server.start();
            try {
                // URLEncoder encodes for forms, so slashes are restored and plus signs turned into
                // %20. For example, "/a b/readme.txt" becomes "%2Fa+b%2Freadme.txt" and then
                // "/a%20b/readme.txt".
                String url = "http://127.0.0.1:" + server.getListeningPort()
                        + URLEncoder.encode(file, "UTF-8").replace("%2F", "/").replace("+", "%20");
                fetch(url, null);
                fetch(url, "bytes=0-4");
            } finally {
                // Stopped in finally so the port is released even when a fetch throws.
                server.stop();
            }
        }

        static void fetch(String url, String range) throws Exception {
            // Opens a new connection for each fetch; a null range sends a plain GET.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            System.out.println("GET " + url + (range != null ? "  Range: " + range : ""));
            // getResponseCode sends the request. Content-Range is printed only for the range
            // request, whose body is the file's first five bytes.
            System.out.println("  " + connection.getResponseCode() + " " + connection.getResponseMessage()
                    + ", Content-Length " + connection.getContentLengthLong()
                    + (range != null ? ", Content-Range " + connection.getHeaderField("Content-Range") : "")
                    + ", ETag " + connection.getHeaderField("ETag"));
            try (InputStream in = connection.getInputStream()) {
                // The body is decoded as UTF-8 and trimmed so the trailing newline does not split
                // the printed line.
                System.out.println("  body: " + new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            }
        }
    }
}
