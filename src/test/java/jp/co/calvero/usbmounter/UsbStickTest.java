/*
 * Checks the app's USB stick handling against simulated sticks served through the host shadows.
 * The main screen scans, asks for permission, opens each stick and lists its files, and the
 * properties screen names each volume's file system. UsbBotDev closes its connection on close and
 * after a failed transfer, and reads interfaces from a raw configuration descriptor. Disk images
 * come from a shell script or from mkfs tools run on the host, so those tools must be present.
 * After each test every stick is unplugged and UsbHost.userAllows is reset, because both are
 * static in UsbHost.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.TextView;
import app.welranex.MountedFile;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.UsbBotDev;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import jp.co.calvero.usbmounter.host.UsbStick;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job "USB sticks": a plugged stick is found, asked for, opened and listed; unplugging updates the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class})
public class UsbStickTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void unplugAll() {
        UsbHost.unplug();
        UsbHost.userAllows = true;
    }

    // Builds the stick image with the host script in the temporary folder. A non-zero exit fails
    // the test here rather than at plugging.
    private File image() throws Exception {
        File image = new File(tmp.getRoot(), "stick.img");
        Process p = new ProcessBuilder("sh", "stubs/host/make-image.sh", image.getPath(), "40").inheritIO().start();
        assertEquals(0, p.waitFor());
        return image;
    }

    // Keeps only entries whose volume path DeviceTool counts as USB, so internal storage does not
    // affect the counts.
    private static List<String> usbPaths(MainActivity main) {
        List<String> paths = new ArrayList<>();
        for (Object entry : main.deviceList) {
            String path = ((DeviceManager.DeviceEntry) entry).volume.getAbsolutePath();
            if (DeviceTool.isUsbPath(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    @Test
    public void stickIsAskedForOpenedAndListedUntilUnplugged() throws Exception {
        // The assertion below expects the scan itself to ask for this stick's permission.
        // userAllows, true here, decides the answer.
        UsbDevice stick = UsbHost.plug(image(), 0x1234, 0x5678, false);
        MainActivity main = MainScreenTest.launch();
        // idleWhile gives the scan up to 30 s. A false result means the scan never ended.
        assertTrue("the scan ends", UsbHost.idleWhile(() -> main.deviceManager.scanning, 30000));

        UsbManager usbManager = (UsbManager) main.getSystemService(Context.USB_SERVICE);
        assertTrue("permission asked and granted", usbManager.hasPermission(stick));
        List<String> usb = usbPaths(main);
        assertEquals(1, usb.size());
        String[] names = new MountedFile(usb.get(0)).listNames();
        Arrays.sort(names);
        // Names are sorted first, since the listing order is not what is being tested.
        assertArrayEquals(new String[] {"Photos", "numbers.txt", "readme.txt"}, names);
        // A sub-folder lists its files without the "." and ".." slots.
        assertArrayEquals(new String[] {"holiday.jpg"}, new MountedFile(usb.get(0) + "/Photos").listNames());

        // Unplugging triggers another scan. Once it ends, no USB path may remain in deviceList.
        UsbHost.unplug(stick);
        assertTrue("the scan ends", UsbHost.idleWhile(() -> main.deviceManager.scanning, 30000));
        assertEquals(0, usbPaths(main).size());
    }

    @Test
    public void aVolumesPropertiesShowItsFileSystemNotItsLabel() throws Exception {
        // Each command makes an image in tmp with a different file system and a label unlike the
        // type name, so the check below can tell which one the screen shows.
        String[][] sticks = { { "fat.img", "mkfs.fat -F 32 -s 1 -n FATDISK -C fat.img 34000" },
                { "exfat.img", "truncate -s 4M exfat.img; mkfs.exfat -L EXDISK exfat.img" },
                { "ntfs.img", "truncate -s 8M ntfs.img; mkntfs -q -F -Q -L NTFSDISK ntfs.img" } };
        for (String[] stick : sticks) {
            // bash -e stops at the first failing command, and its non-zero exit fails the test.
            assertEquals(0, new ProcessBuilder("bash", "-ec", stick[1]).directory(tmp.getRoot()).inheritIO().start().waitFor());
            UsbHost.plug(new File(tmp.getRoot(), stick[0]));
        }
        MainActivity main = MainScreenTest.launch();
        assertTrue("the scan ends", UsbHost.idleWhile(() -> main.deviceManager.scanning, 30000));
        Set<String> shown = new HashSet<>();
        for (String path : usbPaths(main)) {
            PropertyActivity screen = Robolectric.buildActivity(PropertyActivity.class,
                    new Intent(main, PropertyActivity.class).putExtra(PropertyActivity.EXTRA_PATH, path)).setup().get();
            // Only the first line of property_volume is kept. Collecting into a set makes the
            // check independent of deviceList's order.
            shown.add(((TextView) screen.findViewById(R.id.property_volume)).getText().toString().split("\n")[0]);
        }
        Set<String> types = new HashSet<>();
        for (String type : new String[] { "FAT32", "exFAT", "NTFS" }) {
            // The expected lines are formatted with the same string resource the screen uses.
            types.add(main.getString(R.string.property_file_system, type));
        }
        assertEquals(types, shown);
    }

    /**
     * A transfer that fails because the stick is gone, and closing the device, close the device
     * connection instead of dropping it open.
     */
    @Test
    public void failedTransferAndCloseCloseTheConnection() throws Exception {
        UsbDevice stick = UsbHost.plug(image());
        UsbBotDev bot = new UsbBotDev(RuntimeEnvironment.getApplication(), stick);
        CommandBlock ready = new CommandBlock();
        ready.testUnitReady();
        // TEST UNIT READY must succeed, so the connection is live before it is closed.
        assertTrue(bot.accept(ready));
        // The fd is read before closing because the shadow is looked up by it afterwards, and it
        // must then report no open connection.
        int fd = bot.getProperty("fd");
        bot.close();
        assertNull(StickConnectionShadow.byFd(fd));

        bot = new UsbBotDev(RuntimeEnvironment.getApplication(), stick);
        assertTrue(bot.accept(ready));
        fd = bot.getProperty("fd");
        // Unplugging makes every transfer fail, so accept returns false. The failure alone must
        // close the connection.
        UsbHost.unplug(stick);
        assertFalse(bot.accept(ready));
        assertNull(StickConnectionShadow.byFd(fd));
    }

    /** The interface list read from the raw configuration descriptor, as for a device that lists no interface. */
    @Test
    public void rawConfigurationGivesEveryInterface() throws Exception {
        UsbDevice device = UsbHost.plug(image());
        // stick() gives the simulated stick behind the device. Its configuration field replaces
        // the configuration descriptor it answers.
        UsbStick stick = UsbHost.stick(device);
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // 128 bytes long: the BOT interface, then a vendor descriptor filling the rest
        stick.configuration = Arrays.copyOf(new byte[] {9, 2, (byte) 0x80, 0, 1, 1, 0, (byte) 0x80, 50, 9, 4, 0, 0, 2, 8, 6,
                0x50, 0, 7, 5, 2, 2, 0, 2, 0, 7, 5, (byte) 0x81, 2, 0, 2, 0, 96, (byte) 0xFF}, 128);
        // Arrays.copyOf above pads the descriptor set with zeros up to 128 bytes. The IN endpoint
        // 0x81 must come out as the first interface's second endpoint.
        UsbInterface[] interfaces = UsbBotDev.getUasInterfaces(usbManager, device);
        assertEquals(0x81, interfaces[0].getEndpoint(1).getAddress());
        // two interfaces, each with its endpoint
        stick.configuration = new byte[] {9, 2, 41, 0, 2, 1, 0, (byte) 0x80, 50, 9, 4, 0, 0, 1, 8, 6, 0x50, 0,
                7, 5, 2, 2, 0, 2, 0, 9, 4, 1, 0, 1, 8, 6, 0x50, 0, 7, 5, (byte) 0x81, 2, 0, 2, 0};
        // With two interfaces, the second one's first endpoint must be 0x81.
        assertEquals(0x81, UsbBotDev.getUasInterfaces(usbManager, device)[1].getEndpoint(0).getAddress());
        // SuperSpeed: a companion descriptor after each endpoint
        stick.configuration = new byte[] {9, 2, 60, 0, 2, 1, 0, (byte) 0x80, 50, 9, 4, 0, 0, 2, 8, 6, 0x50, 0,
                7, 5, 2, 2, 0, 4, 0, 6, 48, 0, 0, 0, 0, 7, 5, (byte) 0x81, 2, 0, 4, 0, 6, 48, 0, 0, 0, 0,
                9, 4, 1, 0, 1, 8, 6, 0x50, 0, 7, 5, 3, 2, 0, 4, 0};
        // Even with a companion descriptor after each endpoint, every endpoint must land on its
        // own interface.
        interfaces = UsbBotDev.getUasInterfaces(usbManager, device);
        assertEquals(0x81, interfaces[0].getEndpoint(1).getAddress());
        assertEquals(3, interfaces[1].getEndpoint(0).getAddress());
    }

    @Test
    public void refusedStickEndsTheScanWithoutAskingAgain() throws Exception {
        // Every permission request in this test is refused; unplugAll sets userAllows back
        // afterwards.
        UsbHost.userAllows = false;
        UsbDevice stick = UsbHost.plug(image(), 0x1234, 0x5678, false);
        MainActivity main = MainScreenTest.launch();
        // The scan must end even though the answer is a refusal, and no USB path may be listed.
        assertTrue("the scan waiting for the answer ends", UsbHost.idleWhile(() -> main.deviceManager.scanning, 30000));
        assertEquals(0, usbPaths(main).size());

        UsbMonitor monitor = main.deviceManager.usbMonitor;
        // requestPermissions(true) must not start a new request for the refused stick: pending is
        // false and no BOT connection is open.
        assertFalse("not asked again", monitor.requestPermissions(true).pending);
        assertEquals(0, monitor.connectedBots.size());
        assertFalse(((UsbManager) main.getSystemService(Context.USB_SERVICE)).hasPermission(stick));
    }

    @Test
    public void aCommandWithLongOutputReturnsAllItsLines() throws Exception {
        // A one-slot array lets the lambda hand its result back to the test.
        List[] out = new List[1];
        Thread run = new Thread(() -> out[0] = DeviceTool.execCommand(new String[] {"seq", "100000"}));
        // As a daemon, a command that never returns cannot keep the test JVM alive. join waits at
        // most 30 s.
        run.setDaemon(true);
        run.start();
        run.join(30000);
        // A null result counts as 0 lines, so a missing result shows up as a wrong count.
        assertEquals(100000, out[0] == null ? 0 : out[0].size());
    }
}
