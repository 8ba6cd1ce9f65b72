/*
 * Keeps track of USB mass-storage devices across mount passes. requestMount sorts the attached
 * devices: those with permission go into pendingList, the rest get a permission request, and open
 * devices that vanished go into detachedDevices. mountAll then closes the vanished devices, opens
 * the pending ones and passes the open list to MountedFile.loadAndSetup. The permission receiver
 * is registered when the first request of a batch goes out and unregistered once every awaited
 * device has answered. All state-changing methods lock the monitor, so the receiver and the mount
 * passes see the same sets.
 */
package jp.co.calvero.usbmounter;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.welranex.MountedFile;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.UsbBotDev;

/**
 * Finds the USB mass-storage devices through UsbManager, asks USB permission for them, opens each
 * one with UsbBotDev and hands the open devices to the file-system library (MountedFile). The
 * permission answer is a broadcast to the PendingIntent given by setPermissionTarget (its action is
 * ACTION_USB_PERMISSION). A scan that asked stays in progress until every answer is in; then the
 * mounting is entered again (DeviceManager.mountUsbDevices), now with the devices permitted.
 */
public class UsbMonitor {
    /**
     * Action of the permission broadcast; the receiver's filter and the default PendingIntent in
     * getPermissionTarget both use it, so the two must stay equal.
     */
    static final String ACTION_USB_PERMISSION = "jp.co.calvero.usbmounter.USB_PERMISSION";

    /** True while devices opened by the last mount pass are held. */
    public boolean ready = false;
    /** Set by a mount pass; DeviceManager.isFsReady consumes it once the volumes are checked. */
    public boolean rescanNeeded = false;
    /** The open UsbBotDev of each device; a released device leaves a null slot. */
    public List connectedBots = new ArrayList();
    /** Attached devices with permission, to be held by the next mountAll. */
    public List pendingList = new ArrayList();
    /** Open UsbBotDevs whose device is gone, to be dropped by the next mountAll. */
    public List detachedDevices = new ArrayList();

    /**
     * Used to register the receiver on its application context and, when it is the MainActivity,
     * to reach the DeviceManager after the last answer.
     */
    private final Context context;
    private final UsbManager usbManager;
    /**
     * Null until setPermissionTarget sets it or getPermissionTarget builds the default one.
     */
    private PendingIntent permissionTarget;
    // devices asked once already: a refused device is not asked again until it is plugged anew
    private final Set<Integer> askedIds = new HashSet<>();
    // devices whose permission answer has not come yet
    private final Set<Integer> awaitedIds = new HashSet<>();
    // the parser list last handed to MountedFile
    private Parser[] mountedParsers = null;

    /**
     * Plain snapshot filled by collectDevices; deviceId is the UsbManager id that findBot and
     * requestMount match on.
     */
    public static class DeviceInfo {
        public int deviceId;
        public int vendorId;
        public int productId;
        public String serial;
    }

    /**
     * Returned by requestMount and mountAll; requestMount sets only pending and mountAll sets only
     * mounted.
     */
    public static class Result {
        /** A permission request is waiting for the user's answer. */
        public boolean pending = false;
        /** Devices were handed to the file-system library. */
        public boolean mounted = false;
    }

    /**
     * Runs once per permission answer; the device extra tells which awaited id is settled.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A broadcast without the device extra settles no id, but it still checks whether the
            // wait is over.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            synchronized (UsbMonitor.this) {
                if (device != null) {
                    awaitedIds.remove(device.getDeviceId());
                }
                // Each earlier answer only shrinks the set; only the last one unregisters and
                // re-enters the scan. With two devices asked, the first answer leaves one id and
                // returns, and the second empties the set.
                if (!awaitedIds.isEmpty()) {
                    return;
                }
                // Unregistering here pairs with requestMount, which registers only while
                // awaitedIds is empty, so the receiver is never registered twice.
                context.getApplicationContext().unregisterReceiver(this);
            }
            // This runs after the lock is released. Only a MainActivity context can re-enter the
            // mounting, and a scan that is no longer in progress is not restarted, so otherwise
            // the answers are only recorded.
            if (context instanceof MainActivity) {
                DeviceManager deviceManager = ((MainActivity) context).deviceManager;
                if (deviceManager != null && deviceManager.isScanInProgress()) {
                    deviceManager.mountUsbDevices();
                }
            }
        }
    };

    /**
     * usbManager may be null; attachedDevices then reports no devices, so no method reaches
     * usbManager.
     */
    public UsbMonitor(Context context, UsbManager usbManager) {
        this.context = context;
        this.usbManager = usbManager;
    }

    /**
     * Takes effect only for requests made after this call; without it getPermissionTarget builds
     * its own target.
     */
    public void setPermissionTarget(PendingIntent target) {
        permissionTarget = target;
    }

    // A bulk-only mass-storage interface (class 8, protocol 0x50) is what UsbBotDev drives; without
    // botOnly, any mass-storage-class interface counts.
    private static boolean isStorage(UsbDevice device, boolean botOnly) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            // One matching interface is enough, so a composite device with a storage interface
            // counts.
            if (intf.getInterfaceClass() == 8 && (!botOnly || intf.getInterfaceProtocol() == 0x50)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of connectedBots that skips the slots nulled by releaseDevices; returns the
     * open UsbBotDev for the id, or null.
     */
    private UsbBotDev findBot(int deviceId) {
        for (Object o : connectedBots) {
            if (o != null && ((UsbBotDev) o).getDevice().getDeviceId() == deviceId) {
                return (UsbBotDev) o;
            }
        }
        return null;
    }

    /**
     * Snapshot of UsbManager.getDeviceList filtered by isStorage; it is empty when there is no
     * UsbManager.
     */
    private List<UsbDevice> attachedDevices(boolean botOnly) {
        List<UsbDevice> list = new ArrayList<>();
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (isStorage(device, botOnly)) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    /**
     * Adds a DeviceInfo for each attached mass-storage device to list: only those with permission
     * when permittedOnly, and only those no open UsbBotDev holds when newOnly.
     */
    public synchronized void collectDevices(ArrayList list, boolean permittedOnly, boolean botOnly, boolean newOnly) {
        for (UsbDevice device : attachedDevices(botOnly)) {
            boolean permitted = usbManager.hasPermission(device);
            // newOnly skips devices that are already open, so after a mount only newly plugged
            // devices are reported.
            if ((permittedOnly && !permitted) || (newOnly && findBot(device.getDeviceId()) != null)) {
                continue;
            }
            DeviceInfo info = new DeviceInfo();
            info.deviceId = device.getDeviceId();
            info.vendorId = device.getVendorId();
            info.productId = device.getProductId();
            // the serial number may only be read with permission
            info.serial = permitted ? device.getSerialNumber() : null;
            list.add(info);
        }
    }

    /**
     * Fills pendingList with the attached devices that have permission and detachedDevices with the
     * open devices that are gone. With askPermission, permission is asked once for each device
     * without it; pending tells that an answer is awaited.
     */
    public synchronized Result requestMount(boolean askPermission, boolean botOnly) {
        Result result = new Result();
        // pendingList is rebuilt on each pass, so any devices that mountAll has not taken since
        // the last call are discarded.
        pendingList.clear();
        List<UsbDevice> attached = attachedDevices(botOnly);
        for (UsbDevice device : attached) {
            if (usbManager.hasPermission(device)) {
                pendingList.add(device);
            } else if (askPermission && askedIds.add(device.getDeviceId())) {
                // Registers the receiver only when no answer is outstanding; while one is, the
                // receiver is already registered and new requests join the same batch.
                if (awaitedIds.isEmpty()) {
                    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                    // The overload with an export flag exists from API 33; the receiver stays
                    // unexported, and the answer arrives through this package's own PendingIntent.
                    if (Build.VERSION.SDK_INT >= 33) {
                        context.getApplicationContext().registerReceiver(permissionReceiver, filter,
                                Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.getApplicationContext().registerReceiver(permissionReceiver, filter);
                    }
                }
                // Added after the registration check, so the first request of a batch still sees
                // the empty set.
                awaitedIds.add(device.getDeviceId());
                usbManager.requestPermission(device, getPermissionTarget());
            }
        }
        // pending also stays true for requests from earlier calls that are still unanswered.
        result.pending = !awaitedIds.isEmpty();
        // Marks as gone each open device whose id is absent from this pass's attached list; null
        // slots and devices already marked are skipped, so no device is listed twice.
        for (Object o : connectedBots) {
            if (o == null || detachedDevices.contains(o)) {
                continue;
            }
            int id = ((UsbBotDev) o).getDevice().getDeviceId();
            boolean present = false;
            for (UsbDevice device : attached) {
                present |= device.getDeviceId() == id;
            }
            if (!present) {
                detachedDevices.add(o);
            }
        }
        return result;
    }

    public Result requestPermissions(boolean botOnly) {
        return requestMount(true, botOnly);
    }

    /**
     * Builds the default target once: a broadcast with ACTION_USB_PERMISSION limited to this
     * package, with request code 0. FLAG_MUTABLE lets UsbManager add the device and grant extras
     * that the receiver reads.
     */
    private PendingIntent getPermissionTarget() {
        if (permissionTarget == null) {
            Intent intent = new Intent(ACTION_USB_PERMISSION);
            intent.setPackage(context.getPackageName());
            permissionTarget = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        }
        return permissionTarget;
    }

    /**
     * Drops the devices that are gone, opens each pending device with UsbBotDev (a device already
     * open keeps its UsbBotDev, and reopen opens every device anew) and hands the open devices to
     * MountedFile.loadAndSetup. mounted is false when no device is open.
     */
    public synchronized Result mountAll(boolean shortName, boolean reopen, boolean updateList) {
        Result result = new Result();
        // reopen or any detached device already forces a new parser list; a null slot left by
        // releaseDevices also forces one, in the loop below.
        boolean changed = reopen || !detachedDevices.isEmpty();
        List kept = new ArrayList();
        // kept collects the UsbBotDevs that stay open; closed devices and null slots are dropped,
        // so connectedBots comes out compacted.
        for (Object o : connectedBots) {
            if (o == null) {
                changed = true;
            } else if (reopen || detachedDevices.contains(o)) {
                ((UsbBotDev) o).close();
            } else {
                kept.add(o);
            }
        }
        detachedDevices.clear();
        for (Object o : pendingList) {
            UsbDevice device = (UsbDevice) o;
            // A device that stayed open is not opened twice; with reopen, kept starts empty, so
            // every pending device is opened anew.
            if (findIn(kept, device.getDeviceId())) {
                continue;
            }
            UsbBotDev bot = new UsbBotDev(context, device);
            // A device that fails to open (nonzero getError) is left out and is not in pendingList
            // after this pass, so only a later requestMount can offer it again.
            if (bot.getError() == 0) {
                kept.add(bot);
                changed = true;
            }
        }
        pendingList.clear();
        connectedBots = kept;
        // unchanged devices keep their mounted volumes (noFilters); a new list mounts them anew
        Parser[] parsers = MountedFile.noFilters;
        if (changed || mountedParsers == null) {
            // Each open UsbBotDev is one Parser entry; one kept device plus one new device give a
            // two-element array, and an empty kept gives null, which makes ready false.
            mountedParsers = kept.isEmpty() ? null : (Parser[]) kept.toArray(new Parser[kept.size()]);
            parsers = mountedParsers;
        }
        // Called on every pass, even when nothing changed; in that case it gets noFilters.
        MountedFile.loadAndSetup(parsers, updateList, "", shortName);
        ready = mountedParsers != null;
        result.mounted = ready;
        // Each pass that ends with open devices asks for a later volume check through
        // rescanNeeded.
        rescanNeeded = result.mounted;
        return result;
    }

    /**
     * Like findBot, but over a list without null slots, and it returns only whether the id is
     * present.
     */
    private static boolean findIn(List bots, int deviceId) {
        for (Object o : bots) {
            if (((UsbBotDev) o).getDevice().getDeviceId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    /** Closes every open device and takes its volumes out of the library. */
    public synchronized void releaseDevices() {
        // The library is emptied first, so it no longer holds parsers while their devices are
        // closed below.
        MountedFile.loadAndSetup(null, true, "", false);
        mountedParsers = null;
        // Slots are set to null rather than removed; the next mountAll sees them and rebuilds the
        // parser list.
        for (int i = 0; i < connectedBots.size(); i++) {
            if (connectedBots.get(i) != null) {
                ((UsbBotDev) connectedBots.get(i)).close();
                connectedBots.set(i, null);
            }
        }
        pendingList.clear();
        detachedDevices.clear();
        ready = false;
    }
}
