/*
 * Builds and keeps the list of storage volumes the app offers: the root, primary external storage,
 * SD-like and USB paths the system reports, volumes opened through the MountedFile library, and
 * the fixed /SMB and /WEB entries. scanDevices starts a rescan. It moves the current entries into
 * previousDevices, clears deviceList and reloads the system volumes, then adds library volumes at
 * once or asks UsbMonitor to mount USB devices. Mounting runs on a worker thread that ends in
 * scanStorage. scanStorage rebuilds deviceList, probes each path into fileStates and posts a
 * message that MessageHandler handles on the thread that built the manager, where it shows dialogs
 * and calls restoreOnUi. Document-tree mounts picked by the user are kept in savedMounts and
 * stored as JSON through Settings.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.documentfile.provider.DocumentFile;
import app.welranex.DiskInfo;
import app.welranex.MountedFile;
import app.welranex.Volume;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.FsResult;
import jp.co.calvero.filesystem.UsbBotDev;

import np.NPFog;

/**
 * Every list here is a raw List holding DeviceEntry, DeviceCandidate, MountEntry or String items,
 * so reads cast on each access and the annotation silences the resulting warnings.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DeviceManager {

    // The body is empty, so every log(...) call in this class only builds its string and then
    // drops it.
    void log(String str) {}

    // One row of deviceList. addDeviceEntry sets label and type from the path and boot sector: 1
    // SD-like, 2 USB or unrecognised, 3 a path whose fsNameOf contains "smb", 4 boot-sector low
    // bits equal to 5, 5 "iso", 6 external or emulated storage, 7 the root, 8 the WEB entry.
    public class DeviceEntry {
        public MountedFile volume;
        public String label;
        FileState fileState = null;
        /**
         * Marked volatile so that values written by one thread are seen by readers on another
         * thread without further locking.
         */
        public volatile long totalBytes = 0;
        public volatile long freeBytes = 0;
        public int priority = 0;
        public int type = 0;
        /**
         * Two per-entry slots that scanDevices logs when it moves entries into previousDevices.
         * The entry objects themselves are moved, not copied, so these values stay reachable after
         * the rescan.
         */
        public String[] dirs = new String[2];
        MountedFile.VolumeRef busInfo = null;
        boolean usbBot = false;

        /**
         * Picks one of three results. A removable volume whose medium is not ready gets a fixed
         * resource string. A known total gets either the total alone (removable with fs type 8) or
         * a formatted "free / total" string. A total of 0 returns null, so callers must handle a
         * missing size text.
         */
        public String getSizeText(Context context) {
            if ( volume.isRemovable() && (!volume.isMediumReady()) ) {
                return context.getResources().getString(NPFog.d(2135565274));
            } else if ( totalBytes != 0 ) {
                if ( volume.isRemovable() && volume.getFsType() == 8 ) {
                    return MediaItem.formatSize(totalBytes);
                }
                return String.format(context.getResources()
                        .getString(NPFog.d(2135565290)), MediaItem.formatSize(freeBytes), MediaItem.formatSize(totalBytes));
            }
            return null;
        }

        /**
         * Takes bytes 8..15 and 16..31 of the boot sector, turns any byte outside 0x20..126 into a
         * space, trims each half and joins them with one space. Example: "ABC" plus five zero
         * bytes, then "DISK" plus twelve spaces, gives "ABC DISK". The sector must hold at least
         * 32 bytes or the indexing throws.
         */
        public String getVolumeLabel() {
            byte[] sector = volume.getBootSector();
            if ( sector != null ) {
                // 半角文字のみ表示
                String vendor = new String();
                String product = new String();
                int i;
                for ( i = 0 ; i < 8 ; i++ ) {
                    // Java bytes are signed, so any value 0x80 or above is negative and fails this
                    // range test. Such bytes become spaces too.
                    if ( sector[8+i] >= 0x20 && sector[8+i] <= 126 ) {
                        vendor += (char)sector[8+i];
                    } else {
                        vendor += " ";
                    }
                }
                for ( i = 0 ; i < 16 ; i++ ) {
                    if ( sector[16+i] >= 0x20 && sector[16+i] <= 126 ) {
                        product += (char)sector[16+i];
                    } else {
                        product += " ";
                    }
                }
                // When both halves are blank, the joined " " trims to empty and the method returns
                // null instead of an empty label.
                String label = vendor.trim() + " " + product.trim();
                label = label.trim();
                if ( label.length() != 0 ) {
                    return label;
                }
            }
            return null;
        }

        public String getPath() { return volume.getAbsolutePath(); }
        public String getName() { return label; }
        public int getType() { return volume.getFsType(); }

        // Get the filesystem name for the device
        public String getFsName() {
            // Uses the volume already attached to the MountedFile, and looks one up by path only
            // when none is attached.
            Volume volume2 = volume.volume;
            if ( volume2 == null ) {
                volume2 = MountedFile.findVolume(volume.getAbsolutePath());
            }
            FsResult fs = volume2.getSource().getFileSystemName();
            // A failed file-system query returns an empty string rather than null, so callers can
            // concatenate the result directly.
            if ( !fs.isSuccess() ) {
                return "";
            }
            return fs.getString();
        }
    }

    // One document-tree mount chosen by the user: a path prefix, the tree URI and its
    // DocumentFile. Constructing an entry also registers the root with MountedFile, so the outer
    // activity field must already be set and must be a MainActivity.
    public class MountEntry {
        public String rootDir;
        public Uri uri;
        public DocumentFile fsHandle;
        public MountEntry(String rootDir, Uri uri, DocumentFile fsHandle) {
            this.rootDir = rootDir;
            this.uri = uri;
            this.fsHandle = fsHandle;
            MountedFile.setDocumentRoot((MainActivity) activity, rootDir, fsHandle);
        }
    }
    // Orders MountedFile items by name, ignoring case, so listStorageDevices walks /storage and
    // /Removable children in one merged alphabetical order.
    static class NameComparator implements Comparator {
        public int compareNames(MountedFile a, MountedFile b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
        @Override public int compare(Object lhs, Object rhs) {
            return compareNames((MountedFile)lhs, (MountedFile)rhs);
        }
    }
    // A path found while enumerating storage. priority is 1 only for vfat mounts in the
    // mount-command fallback. type is 2 when the path contains "usb", 1 when it looks SD-like, and
    // otherwise stays 0.
    public class DeviceCandidate {
        String path;
        int priority = 0;
        int type = 0;
    }

    // Cached state of each device
    public static class FileState {
        MountedFile f;
        /**
         * ready, statusError and mediumAbsent are set from the testUnitReady status in buildFileStates.
         */
        boolean ready;
        boolean statusError;
        boolean mediumAbsent;
        FileState(MountedFile f, boolean ready, boolean statusError, boolean mediumAbsent) {
            this.f = f;
            this.ready = ready;
            this.statusError = statusError;
            this.mediumAbsent = mediumAbsent;
        }
    }
    // The probe results for one scan. ready stays false until buildFileStates has filled the list,
    // and findFileState returns null while it is false.
    static final class FileStates {
        boolean ready = false;
        List states = new ArrayList();
    }

    private MessageHandler uiHandler;
    private MountedFile externalStorage = null;
    public List deviceList = new ArrayList();
    // Holds only volume paths and is rebuilt by each hasDeviceListChanged call.
    private List tempDeviceList = new ArrayList();  // for change detection
    // The entries deviceList held just before the latest scanDevices call. They are the same
    // objects, not copies.
    public List previousDevices = new ArrayList();
    // When its devices flag is set, storage enumeration and the directory getters answer from this
    // snapshot instead of querying the system.
    private ScanCache scanCache = new ScanCache();
    // Replaced as a whole by setFileStates, never edited in place after it is built, so a reader
    // sees either the previous set or the complete new one.
    FileStates fileStates = new FileStates();
    List pendingMounts = new ArrayList();
    // Set to true only on the mount-request path of mountUsbDevices when scanFlags has bit 4. Each
    // USB-checking scanDevices call sets it back to false.
    boolean needsRefresh = false;
    Thread scanThread;
    private ProgressDialog progressDialog;
    public boolean autoMountEnabled = false;
    public boolean showDialogOnMount = false;
    // The last presence state checkUsbMassStorage saw, kept so that it reports changes only on
    // transitions.
    boolean usbPresent = false;
    public List savedMounts = new ArrayList();
    boolean useStorageManager = false;
    boolean supportsRemovableCheck = false;
    boolean usesScopedStorage = false;
    boolean scanning = false;
    int scanMode = 0;
    int scanFlags = 0;
    // When true, USB labels get a running number from usbCount, or from usbCount plus usbCountAlt
    // for entries added in sequence mode.
    boolean numberUsbDevices = false;
    int usbCount = 0;
    int usbCountAlt = 0;
    public boolean usbChecked = false;
    boolean quickScan = false;
    Context activity;
    boolean legacyStorage = false;
    // True from showScanProgress until the user confirms the dialog that showUnmountDialog shows.
    boolean waitingForScan = false;
    // Set by the cancel button of the mount progress dialog and polled by scanStorage's wait loop.
    // It is separate from userCancelled, which the flush dialog uses.
    boolean cancelRequested = false;
    boolean userCancelled = false;
    final int pollLimit = 100;
    public List usbDevices = new ArrayList();
    public UsbMonitor usbMonitor;

    // The order of steps matters. The Handler binds to the Looper of the thread running this
    // constructor, so the manager must be built on the UI thread for worker-thread messages to
    // land there. activity must be assigned before loadSavedMounts, because each MountEntry it
    // creates reads activity.
    public DeviceManager(Context context, boolean type, boolean sdprom)
    {
        uiHandler = new MessageHandler(DeviceManager.this);
        this.activity = context;
        externalStorage = new MountedFile(Environment.getExternalStorageDirectory().getAbsolutePath());
        DeviceTool.logDebug("DeviceManager", "mExtStorage:" + externalStorage);
        legacyStorage = false;

        int version = Build.VERSION.SDK_INT;
        UsbManager mUsbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);

        usbMonitor = new UsbMonitor(activity, mUsbManager);

        // legacyStorage is true whenever DeviceTool.isUsbNotMounted() returns false. It is later
        // handed to UsbMonitor.collectDevices.
        if ( !DeviceTool.isUsbNotMounted() ) {
            legacyStorage = true;
        }
        if ( type )
            this.autoMountEnabled = true;
        if ( sdprom )
            this.showDialogOnMount = true;

        // As constructed, useStorageManager is always true. On API 30 and later usesScopedStorage
        // still wins in listStorageDevices, and below API 30 the /storage listing is used.
        this.useStorageManager = true;
        if ( version >= 23 ) {
            this.supportsRemovableCheck = true;
        }

        loadSavedMounts();

        if ( version >= 30 ) {
            this.usesScopedStorage = true;
        }

        MountedFile.setDiskInfos(new DiskInfo[] { new DiskInfo("", "", "", "") });
        // Loads the file-system library before any scan and copies its failure flag into the
        // activity, so the UI can react before the first scan.
        MountedFile.loadAndSetup(null, true, "", false);
        if ( MountedFile.isLoadFailed() ) {
            ((MainActivity)activity).fsLoadFailed = true;
        } else {
            ((MainActivity)activity).fsLoadFailed = false;
        }
    }

    private void clearCacheFile() {
        scanCache.cacheDir = null;
    }
    private void clearCacheList() {
        ScanCache.getDevicesList(scanCache).clear();
    }

    private String getExternalFilesDirPath() {
        File dir = activity.getExternalFilesDir(null);
        if ( dir == null ) return null;
        return dir.getAbsolutePath();
    }

    private File getExternalCacheDir() {
        return activity.getExternalCacheDir();
    }

    // Collect candidate storage device paths
    private List listStorageDevices()
    {
        if ( usesScopedStorage ) {
            return listCachedDevices();
        }
        if ( useStorageManager ) {
            List candidates = new ArrayList();
            // The children of both roots go into one array, so one sort and one filter pass cover
            // them together. A missing root counts as zero children.
            MountedFile[] storageDirs = new MountedFile("/storage").listChildren();
            int length;
            if ( storageDirs != null ) {
                length = storageDirs.length;
            } else {
                length = 0;
            }
            MountedFile[] removableDirs = new MountedFile("/Removable").listChildren();
            if ( removableDirs != null ) {
                length += removableDirs.length;
            }
            if ( length != 0 ) {
                MountedFile[] allDirs = new MountedFile[length];
                int offset = 0;
                if ( storageDirs != null ) {
                    for ( int i = 0 ; i < storageDirs.length ; i++ ) {
                        allDirs[i] = storageDirs[i];
                    }
                    offset = storageDirs.length;
                }
                if ( removableDirs != null ) {
                    for ( int i = 0 ; i < removableDirs.length ; i++ ) {
                        allDirs[offset + i] = removableDirs[i];
                    }
                }
                Arrays.sort(allDirs, new NameComparator());
                for ( int i = 0 ; i < length ; i++ ) {
                    log("deviceList:" + allDirs[i].getName());
                    String canonical;
                    try {
                        // A path whose canonical form cannot be read is dropped instead of
                        // aborting the scan.
                        canonical = allDirs[i].getCanonicalPath();
                    } catch (IOException e) {
                        continue;
                    }
                    // skip symbolic links
                    if ( allDirs[i].toString().compareToIgnoreCase(canonical) == 0 ) {
                        String name = allDirs[i].getName().toLowerCase();
                        // The usb test looks at the whole path and the sd test only at the last
                        // segment. Example: "/storage/usbdisk1" gives type 2. On API 23 and later,
                        // "/storage/1234-abcd" passes isSdCardId and gives type 1.
                        // "/storage/emulated" matches neither and is skipped.
                        boolean isUsb = allDirs[i].getAbsolutePath().toLowerCase().matches(".*usb.*");
                        boolean isSd = name.matches(".*sd.*");
                        if ( supportsRemovableCheck && isSdCardId(name) ) {
                            isSd = true;
                        }
                        if ( isUsb || isSd ) {
                            DeviceCandidate cache = new DeviceCandidate();
                            cache.path = allDirs[i].getAbsolutePath();
                            cache.priority = 0;
                            if ( isUsb ) {
                                cache.type = 2;
                            } else {
                                cache.type = 1;
                            }
                            candidates.add(cache);
                        }
                    }
                }
            }
            return candidates;
        }
        // Fallback parser for mount output in the form "device mountpoint fstype ...". Only
        // vold-backed devices count, and /mnt/secure/ mount points are skipped. Example:
        // "/dev/block/vold/179:1 /mnt/sdcard vfat rw" yields path /mnt/sdcard with priority 1 and
        // type 1. Each matching line needs at least three space-separated fields or the indexing
        // throws.
        String mount = "/system/bin/mount";
        String[] args = new String[1];
        args[0] = mount;
        MountedFile file = new MountedFile(mount);
        if(!file.exists())
            return null;
        List list = DeviceTool.execCommand(args);
        if(list == null || list.size() == 0)
            return null;
        List deviceList = new ArrayList();
        int count = list.size();
        for(int i = 0; i < count; i++)
        {
            String str = (String)list.get(i);
            String splitStr[] = str.split(" ");
            if(splitStr[0].startsWith("/dev/block/vold/") || splitStr[0].startsWith("/dev/block/svold/"))
            {
                if(splitStr[1].startsWith("/mnt/secure/") !=true)
                {
                    DeviceCandidate cache= new DeviceCandidate();
                    cache.path = splitStr[1];
                    if(splitStr[2].equals("vfat") == true)
                        cache.priority = 1;
                    MountedFile f = new MountedFile(splitStr[1]);
                    String name = f.getName().toLowerCase();
                    boolean isUsb = f.getAbsolutePath().toLowerCase().matches(".*usb.*");
                    boolean isSd = name.matches(".*sd.*");
                    if ( isUsb ) {
                        cache.type = 2;
                    } else if ( isSd ) {
                        cache.type = 1;
                    }
                    deviceList.add(cache);
                }
            }
        }
        return deviceList;
    }
    // Returns null when the name is null or the file is missing, and an empty list when it cannot
    // be opened. Otherwise it collects the third token of each dev_mount or edev_mount line whose
    // path exists and is readable. Example: "dev_mount sdcard /mnt/sdcard auto" adds /mnt/sdcard.
    private List readFstabDevices(String fstab)
    {
        List deviceList = new ArrayList();
        if(fstab == null)
            return null;
        MountedFile file = new MountedFile(fstab);
        if(file.exists() != true)
            return null;
        FileReader reader;
        BufferedReader in;
        try
        {
            File fCon = new File(file.getAbsolutePath());
            reader = new FileReader(fCon);
            in = new BufferedReader(reader);
        }
        catch(FileNotFoundException e)
        {
            return deviceList;
        }
        try
        {
            // An IOException part way through ends the loop and returns whatever was collected
            // until then.
            while(true)
            {
                String str = in.readLine();
                if (str == null) break;
                String text[] = str.split(" ");
                if(text[0].equals("dev_mount") || text[0].equals("edev_mount"))
                {
                    MountedFile f = new MountedFile(text[2]);
                    if(f.exists())
                    {
                        if(f.canRead() )
                        {
                            deviceList.add(text[2]);
                        }
                    }
                }
            }
            in.close();
            reader.close();
        }
        catch (IOException e)
        {
        }
        return deviceList;
    }

    // return cached results or enumerate removable storage
    private List listCachedDevices() {
        if ( scanCache.devices ) {
            return getCachedDevices();
        }
        return listRemovableStorage();
    }

    // enumerate removable storage via Context.getExternalFilesDirs()
    private List listRemovableStorage() {
        List candidates = new ArrayList();
        Context context = this.activity;
        File[] paths = context.getExternalFilesDirs(null);
        String external = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();
        for ( File p : paths ) {
            // getExternalFilesDirs can hold null slots for volumes that are not available, so
            // those are skipped.
            if ( p != null ) {
                String path = p.getPath().split("/Android")[0];
                if ( !path.toLowerCase().startsWith(external) ) {
                    try {
                        if ( !Environment.isExternalStorageRemovable(p) ) {
                            continue;
                        }
                    } catch ( IllegalArgumentException | SecurityException e ) {
                        continue;
                    }
                    DeviceCandidate cache = new DeviceCandidate();
                    cache.path = path;
                    cache.priority = 0;
                    cache.type = 1;
                    candidates.add(cache);
                }
            }
        }
        return candidates;
    }

    // ---- helpers ----

    static Context contextOf(DeviceManager m) {
        return m.activity;
    }

    static ProgressDialog progressDialogOf(DeviceManager m) {
        return m.progressDialog;
    }

    static void setProgressDialogOf(DeviceManager m, ProgressDialog v) {
        m.progressDialog = v;
    }

    private void addStorage(MountedFile f) {
        addStorageOptional(f, true);
    }

    // Every add method ends in addDeviceEntry with an initial type of 0. Passing updateCache false
    // skips the shouldAddStorage filter, which is how /SMB and /WEB bypass the readiness checks.
    private void addStorageOptional(MountedFile f, boolean updateCache) {
        addStorageFull(f, updateCache, 0, false);
    }

    private void addStorageWithType(MountedFile f, int priority) {
        addStorageFull(f, true, priority, false);
    }

    private void addUsbStorage(MountedFile f, int priority, boolean sequence) {
        addStorageFull(f, true, priority, sequence);
    }

    // Skips the path when an entry with the same path, ignoring case, already exists, so the first
    // add wins and keeps its label, type and priority. A new path must also pass shouldAddStorage
    // unless updateCache is false. Then the entry is classified and appended.
    private void addDeviceEntry(MountedFile f, boolean updateCache, int priority, int type, boolean sequence) {
        int i = 0;
        do {
            if ( i >= deviceList.size() ) {
                if ( !updateCache || shouldAddStorage(f) ) {
                    break;
                }
                return;
            }
            if ( ((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath().compareToIgnoreCase(f.getAbsolutePath()) == 0 ) {
                return;
            }
            i++;
        } while (true);
        DeviceEntry deviceEntry = new DeviceEntry();
        deviceEntry.volume = f;
        deviceEntry.priority = priority;
        deviceEntry.type = type;
        String nameLower = f.getName().toLowerCase();
        String fsName = fsNameOf(f).toLowerCase();
        Resources resources = activity.getResources();
        byte[] boot;
        // Anything under /storage/emulated is labelled as external storage with type 6, before the
        // boot sector or file-system name is looked at.
        if ( isEmulatedPath(f.getAbsolutePath()) ) {
            deviceEntry.label = resources.getString(R.string.ext_storage);
            deviceEntry.type = 6;
        } else {
            boolean useOddLabel = false;
            boot = f.getBootSector();
            if ( boot != null ) {
                log("DATA0:" + boot[0]);
                // Only the low five bits of the first boot-sector byte are tested. Example: 0x05
                // and 0x25 both give 5 and select type 4. A volume without a boot sector skips
                // this test.
                int magic = boot[0] & 31;
                if ( magic == 5 ) {
                    log("ODD");
                    deviceEntry.label = resources.getString(NPFog.d(2135565395));
                    deviceEntry.type = 4;
                    useOddLabel = true;
                }
            }
            if ( !useOddLabel ) {
                // fsName comes from fsNameOf, so a special path whose first segment contains
                // "usb", or a system path on a mount whose type contains "usb", gets type 2.
                if ( fsName.matches(".*usb.*") ) {
                    // Sequence mode numbers from usbCount plus usbCountAlt and advances only
                    // usbCountAlt. Other entries use usbCount and advance it. Example: with both
                    // at 0, two plain entries get 0 and 1, and the next two sequence entries get 2
                    // and 3.
                    if ( numberUsbDevices ) {
                        if ( sequence ) {
                            int count = usbCount + usbCountAlt;
                            deviceEntry.label = resources.getString(R.string.usb_device) + count;
                            ++usbCountAlt;
                        } else {
                            deviceEntry.label = resources.getString(R.string.usb_device) + usbCount;
                            ++usbCount;
                        }
                    } else {
                        deviceEntry.label = resources.getString(R.string.usb_device);
                    }
                    deviceEntry.type = 2;
                } else if ( nameLower.matches(".*sd.*") || (supportsRemovableCheck && deviceEntry.type == 1) ) {
                    // An SD-like volume at the path of primary external storage is
                    // labelled as external storage (type 6) rather than SD.
                    if ( f.getAbsolutePath().equalsIgnoreCase(externalStorage.getAbsolutePath()) ) {
                        deviceEntry.label = resources.getString(R.string.ext_storage);
                        deviceEntry.type = 6;
                    } else {
                        deviceEntry.label = resources.getString(NPFog.d(2135565406));
                        deviceEntry.type = 1;
                    }
                } else if ( !f.toString().equals(" ") && !f.toString().equals("/") ) {
                    if ( fsName.matches(".*smb.*") ) {
                        deviceEntry.label = resources.getString(NPFog.d(2135565407));
                        deviceEntry.type = 3;
                    } else if ( f.getName().equals("WEB") ) {
                        deviceEntry.label = resources.getString(NPFog.d(2135565396));
                        deviceEntry.type = 8;
                    } else if ( fsName.matches(".*iso.*") ) {
                        deviceEntry.label = resources.getString(NPFog.d(2135565400));
                        deviceEntry.type = 5;
                    } else {
                        if ( numberUsbDevices ) {
                            if ( sequence ) {
                                int count = usbCount + usbCountAlt;
                                deviceEntry.label = resources.getString(R.string.usb_device) + count;
                                ++usbCountAlt;
                            } else {
                                deviceEntry.label = resources.getString(R.string.usb_device) + usbCount;
                                ++usbCount;
                            }
                        } else {
                            deviceEntry.label = resources.getString(R.string.usb_device);
                        }
                        deviceEntry.type = 2;
                    }
                } else {
                    // Only "/" (or " ") reaches this branch, giving the root entry type 7.
                    deviceEntry.label = resources.getString(NPFog.d(2135565403));
                    deviceEntry.type = 7;
                }
            }
        }
        // busInfo holds the USB descriptor for any USB path. usbBot is set only when the device
        // matches isTargetUsbDevice, and changeBatteryModeAll and hasUsbMassStorage address only
        // those entries.
        MountedFile.VolumeRef ref = getUsbBotDevice(deviceEntry.volume.getAbsolutePath(), false);
        deviceEntry.busInfo = ref;
        if ( ref != null ) {
            UsbDevice usbDevice = ((UsbBotDev)ref.volume).getDevice();
            if ( isTargetUsbDevice(usbDevice) ) {
                deviceEntry.usbBot = true;
            }
        }
        // Entries are kept in the order they are added. getDeviceDescription and getDeviceBot
        // index into this order, and the path lookups take the first prefix match in it.
        deviceList.add(deviceEntry);
    }

    // The file system behind a path: for the app's own volumes (USB#, SMB, WEB, ISO) the first
    // path segment, for system paths the type of the mount in /proc/mounts that holds them.
    static String fsNameOf(MountedFile f) {
        String path = f.getAbsolutePath();
        if ( DeviceTool.isSpecialPath(path) ) {
            return path.split("/")[1];
        }
        String type = "";
        int best = -1;
        // The longest mount point that holds the path wins. Example: for /storage/ABCD/x with "/
        // rootfs" and "/storage/ABCD vfat" in the table, the lengths are 1 and 13, so the result
        // is vfat. The "/" line always holds, so it serves as the fallback. Lines with fewer than
        // three fields are ignored.
        try ( BufferedReader in = new BufferedReader(new FileReader("/proc/mounts")) ) {
            String line;
            while ( (line = in.readLine()) != null ) {
                String[] fields = line.split(" ");
                if ( fields.length < 3 ) continue;
                String mountPoint = fields[1];
                boolean holds = path.equals(mountPoint) || mountPoint.equals("/")
                        || path.startsWith(mountPoint + "/");
                if ( holds && mountPoint.length() > best ) {
                    best = mountPoint.length();
                    type = fields[2];
                }
            }
        } catch ( IOException e ) {
            // no mount table: the type stays unknown
        }
        return type;
    }

    private void addStorageFull(MountedFile f, boolean updateCache, int priority, boolean sequence) {
        addDeviceEntry(f, updateCache, priority, 0, sequence);
    }
    // Add MountedFile entries from a List<String> of mount paths
    private void addStoragePaths(List paths)
    {
        Iterator iterator = paths.iterator();
        while(iterator.hasNext())
        {
            addStorage(new MountedFile((String)iterator.next()));
        }
    }
    // Add MountedFile entries from a List<DeviceCandidate>
    private void addCandidates(List candidates2)
    {
        for(int i = 0; i < candidates2.size(); i++) {
            DeviceCandidate dCch = (DeviceCandidate)candidates2.get(i);
            if ( supportsRemovableCheck ) {
                addDeviceEntry(new MountedFile(dCch.path), true, dCch.priority, dCch.type, false);
            } else {
                addStorageWithType(new MountedFile(dCch.path), dCch.priority);
            }
        }
    }
    // Add MountedFile entries to temp list (for change detection)
    private void addTempStorage(MountedFile f) {
        addTempDeviceEntry(f, true);
    }
    // Applies the same case-insensitive duplicate check and shouldAddStorage filter as
    // addDeviceEntry, but stores only the volume. hasDeviceListChanged compares nothing but paths.
    private void addTempDeviceEntry(MountedFile f, boolean updateCache) {
        int i = 0;
        do {
            if ( i >= tempDeviceList.size() ) {
                if ( !updateCache || shouldAddStorage(f) ) {
                    break;
                }
                return;
            }
            if ( ((DeviceEntry)tempDeviceList.get(i)).volume.getAbsolutePath().compareToIgnoreCase(f.getAbsolutePath()) == 0 ) {
                return;
            }
            i++;
        } while (true);
        DeviceEntry deviceEntry = new DeviceEntry();
        deviceEntry.volume = f;
        tempDeviceList.add(deviceEntry);
    }
    private void addTempPaths(List paths) {
        Iterator iterator = paths.iterator();
        while(iterator.hasNext())
        {
            addTempStorage(new MountedFile((String)iterator.next()));
        }
    }
    private void addTempCandidates(List candidates2) {
        for(int i = 0; i < candidates2.size(); i++)
        {
            DeviceCandidate dCch = (DeviceCandidate)candidates2.get(i);
            addTempStorage(new MountedFile(dCch.path));
        }
    }

    // Splitting "/storage/emulated/0" gives "", "storage", "emulated", "0", which is true.
    // "/storage" gives only two parts, which is false. The case of both segments is ignored.
    private boolean isEmulatedPath(String path) {
        String[] arr = path.split("/");
        if ( arr.length < 3 )
            return false;
        if ( arr[1].compareToIgnoreCase("storage") != 0 )
            return false;
        if ( arr[2].compareToIgnoreCase("emulated") != 0 )
            return false;
        return true;
    }

    // true for a volume id like "1234-ABCD"
    private boolean isSdCardId(String pName)
    {
        // Example: "1234-abcd" has length 9 and a hyphen at index 4, and both halves parse as base
        // 16, so it passes. "sdcard1" fails the length test.
        if((pName.length() != 9))
            return false;
        if((pName.substring(4, 5).equals("-") != true))
            return false;
        String id1_s = pName.substring(0, 4);
        String id2_s = pName.substring(5, 9);
        try
        {
            int id1 = Integer.parseInt(id1_s,16);
            int id2 = Integer.parseInt(id2_s,16);
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }

    private void clearCacheName() {
        scanCache.mountPath = null;
    }

    // Exact match against the activity's hidden paths, ignoring case. A path below a hidden root
    // is not treated as hidden.
    private boolean isHiddenDevice(MountedFile file)
    {
        int count;
        int i;
        count = ((MainActivity)activity).hiddenDevicePaths.size();
        for(i = 0; i < count; i++)
        {
            String name = (String)((MainActivity)activity).hiddenDevicePaths.get(i);
            if (name.equalsIgnoreCase(file.getAbsolutePath()))
                return true;
        }
        return false;
    }

    // ---- package-private helpers ----

    public void resetScanState() {
        scanCache.devices = false;
        clearCacheList();
        clearCacheName();
        clearCacheFile();
    }

    // Marks the cached probes as not ready, so isStatusError, isMediumAbsent and isMediumReady ask
    // the volume directly until new states are set.
    public void resetFileStates() {
        FileStates states = fileStates;
        states.ready = false;
        states.states.clear();
    }

    // ---- UI dialogs ----

    private static class MessageHandler extends Handler
    {
        private final WeakReference owner;

        public MessageHandler( DeviceManager owner )
        {
            this.owner = new WeakReference( owner );
        }

        @Override public void handleMessage( Message msg )
        {
            DeviceManager outer = ( DeviceManager ) owner.get( );

            if( outer != null )
            {
                if ( msg.arg1 == 1 )
                    outer.showNotAvailableDialog();
                else if ( msg.arg1 == 2 ) {
                    // arg2 is 1 only when scanStorage waited for mounts, which means a mount
                    // progress dialog from initFsLibraryThread is still showing. It is closed and
                    // forgotten here, before the optional unmanaged-USB notice.
                    if ( msg.arg2 == 1 ) {
                        DeviceTool.dismissSafely(progressDialogOf(outer));
                        setProgressDialogOf(outer, null);
                        if ( outer.usbMonitor.ready ) {
                            if ( Settings.isUsbCheckEnabled(contextOf(outer)) )
                            {
                                if ( outer.hasUsbSdCard() )
                                {
                                    if ( !((MainActivity)contextOf(outer)).systemUsbMode )
                                    {
                                        AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(contextOf(outer));
                                        builder.setCancelable(false);
                                        builder.setTitle(2131821790);
                                        builder.setMessage(R.string.unmanaged_usb_msg);
                                        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                                            {
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            }
                        }
                    }
                    // Every arg1 2 message ends the scan through restoreOnUi, whichever branch ran
                    // before it.
                    outer.restoreOnUi();
                }
                else if ( msg.arg1 == 3) {
                    outer.showDeviceBusyDialog();
                } else if ( msg.arg1 == 4) {
                    outer.showWaitMessage();
                } else if ( msg.arg1 == 5) {
                    outer.showUnmountDialog();
                }
            }
        }
    }

    // Needs the mount progress dialog to be showing. It swaps in a wait message and shows the
    // cancel button that initFsLibraryThread hid. scanStorage posts it after 100 polls of 100 ms,
    // about ten seconds.
    void showWaitMessage() {
        progressDialog.setMessage(activity.getResources().getString(NPFog.d(2135565270)));
        progressDialog.getButton(-1).setVisibility(View.VISIBLE);
    }

    // The message depends first on whether the user cancelled the flush, then on
    // MountedFile.allReady. userCancelled is cleared here so the next flush starts clean, and
    // waitingForScan is cleared only when the user presses OK.
    void showUnmountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.alert_title);
        if ( userCancelled ) {
            builder.setMessage(R.string.overwrite_unmount_complete_msg);
        } else if ( MountedFile.allReady() ) {
            builder.setMessage(R.string.need_restart_msg);
        } else {
            builder.setMessage(R.string.need_restart_msg2);
        }
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                waitingForScan = false;
            }
        });
        builder.show();
        userCancelled = false;
    }

    void showDeviceBusyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.f_title);
        builder.setMessage(2131821676);
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
            }
        });
        builder.show();
    }

    // Walks backwards so that removing an item does not shift entries not yet checked. All roots
    // equal to rootDir, ignoring case, are removed, and settings are written only when something
    // was removed.
    void removeSavedMount(String rootDir) {
        boolean removed = false;
        for ( int i = savedMounts.size() - 1 ; i >= 0 ; i-- ) {
            if ( ((MountEntry)savedMounts.get(i)).rootDir.equalsIgnoreCase(rootDir) ) {
                savedMounts.remove(i);
                removed = true;
            }
        }
        if ( removed ) {
            saveMounts();
        }
    }

    void showNotAvailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.f_title);
        builder.setMessage(R.string.sdcard_not_available);
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) { }
        });
        builder.show();
    }

    // show progress dialog while flushing all volumes
    public void showScanProgress() {
        // Style 0 is the spinner style. The cancel button (-1, the positive button) sets
        // userCancelled, and the dialog closes on that click.
        waitingForScan = true;
        userCancelled = false;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.alert_title);
        progressDialog.setMessage(activity.getResources().getString(NPFog.d(2135565225)));
        progressDialog.setProgressStyle(0);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(-1, activity.getResources().getText(R.string.request_cansel), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                userCancelled = true;
            }
        });
        progressDialog.show();
        // The worker flushes every volume and polls every 100 ms until all are up to date. The
        // first time it sees a cancel it unmounts everything, only once. It then waits 500 ms,
        // closes the dialog and posts message 5 for the result dialog.
        scanThread = new Thread(new Runnable() {
            @Override public void run() {
                MountedFile.flushAll();
                boolean unmounted = false;
                while ( !MountedFile.allUpToDate() ) {
                    if ( (userCancelled && !unmounted) ) {
                        MountedFile.unmountAll();
                        unmounted = true;
                    }
                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {}
                }
                try {
                    Thread.sleep(500, 0);
                }
                catch (InterruptedException e) {}
                progressDialogOf(DeviceManager.this).dismiss();
                Message msg = new Message();
                msg.arg1 = 5;
                uiHandler.sendMessage(msg);
            }
        });
        scanThread.start();
    }

    // pre-compute accessibility for a set of device paths
    FileStates buildFileStates(Set paths) {
        FileStates states = new FileStates();
        Iterator iter = paths.iterator();
        while ( iter.hasNext() ) {
            MountedFile f = new MountedFile((String)iter.next());
            boolean ready = true;
            boolean statusError = false;
            boolean mediumAbsent = false;
            // Only volumes that are not USB roots, not already mounted and not root are probed.
            // For all others the state stays ready = true, statusError = false, mediumAbsent = false.
            if ( !f.usesJavaFileNow() && !f.volume.hasMount() && !f.volume.isRoot() ) {
                int result = f.volume.getSource().testReady().toInt();
                ready = ( result == 0 );
                statusError = ( result == -1 );
                // Only the upper 24 bits of the status are compared. For example, 0x02023A05 &
                // 0xFFFFFF00 = 0x02023A00, which sets mediumAbsent.
                if ( (result & 0xFFFFFF00) == 0x02023A00 ) {
                    mediumAbsent = true;
                }
            }
            states.states.add(new FileState(f, ready, statusError, mediumAbsent));
        }
        states.ready = true;
        return states;
    }

    // ---- package-private helpers ----

    void restoreOnUi() {
        scanning = false;
        ((MainActivity)activity).onScanFinished(scanMode);
    }

    // lookup file state for a given file (returns null if states not ready)
    public DeviceManager.FileState findFileState(MountedFile file) {
        if ( !fileStates.ready ) {
            return null;
        }
        int i = 0;
        while ( i < fileStates.states.size() ) {
            DeviceManager.FileState state = (DeviceManager.FileState)fileStates.states.get(i);
            if ( file.getAbsolutePath().equals(state.f.getAbsolutePath()) ) {
                return state;
            }
            i++;
        }
        return null;
    }

    // flags bit 1 reloads system volumes. Bit 2 takes the checked USB mount path, and without it
    // the volumes the library already knows are added at once. Bit 4 is read later by
    // mountUsbDevices. The return is true when dialogs or a mount thread will finish the scan
    // through scanStorage, and false when the list was completed here with the built-in entries
    // added.
    public boolean scanDevices(int flags, int mode, boolean quick) {
        log("scanDevice");
        scanMode = mode;
        scanFlags = flags;
        boolean started = true;
        scanning = true;
        quickScan = quick;
        previousDevices.clear();
        for ( int i = 0 ; i < deviceList.size() ; i++ ) {
            log("org curDir1:" + ((DeviceEntry)deviceList.get(i)).dirs[0]);
            log("org curDir2:" + ((DeviceEntry)deviceList.get(i)).dirs[1]);
            previousDevices.add((DeviceEntry)deviceList.get(i));
            log("save curDir1:" + ((DeviceEntry)previousDevices.get(i)).dirs[0]);
            log("save curDir2:" + ((DeviceEntry)previousDevices.get(i)).dirs[1]);
        }
        // deviceList is cleared only after previousDevices holds the old entries, so callers can
        // still reach each old entry's dirs.
        deviceList.clear();
        if ( (flags & 1) != 0 ) {
            loadDeviceList();
        }
        if ( (flags & 2) != 0 ) {
            needsRefresh = false;
            if ( autoMountEnabled || showDialogOnMount ) {
                usbChecked = false;
                // A readable USB path visible to the system triggers the checks below. In system
                // USB mode, auto-mount is switched off and saved, devices are released, and the
                // list is rebuilt without waiting. Otherwise the user is asked whether to mount
                // through the app.
                if ( Settings.isUsbCheckEnabled(activity) ) {
                    if ( hasUsbSdCard() ) {
                        usbChecked = true;
                        Context context = activity;
                        if ( ((MainActivity)context).systemUsbMode ) {
                            autoMountEnabled = false;
                            Settings.setAutoMount(context, false);
                            Settings.setSystemUsbMode(activity, true);
                            if ( showDialogOnMount ) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setCancelable(false);
                                builder.setTitle(2131821792);
                                builder.setMessage(2131821791);
                                builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        usbMonitor.releaseDevices();
                                        scanStorage(false, false);
                                    }
                                });
                                builder.show();
                                // scanning stays true on every early return. It is cleared only
                                // when scanStorage's message 2 reaches restoreOnUi.
                                return true;
                            }
                            usbMonitor.releaseDevices();
                            scanStorage(false, false);
                            return true;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setTitle(2131821794);
                        builder.setMessage(2131821793);
                        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                mountUsbDevices();
                            }
                        });
                        builder.setNegativeButton(2131821745, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                usbMonitor.releaseDevices();
                                AlertDialog.Builder notice = new AlertDialog.Builder(contextOf(DeviceManager.this));
                                notice.setCancelable(false);
                                notice.setTitle(2131821790);
                                notice.setMessage(R.string.unmanaged_usb_msg);
                                notice.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        scanStorage(false, false);
                                    }
                                });
                                notice.show();
                            }
                        });
                        builder.show();
                        return true;
                    }
                    usbChecked = false;
                }
                mountUsbDevices();
            } else {
                // With neither auto-mount nor dialog-on-mount, no USB volumes are added at all,
                // and the list holds only what bit 1 loaded plus the built-in entries.
                started = false;
            }
        } else {
            // The argument decides whether USB paths are included. When it is false, only non-USB
            // volumes, plus volumes that pass isOddDevice while showDialogOnMount is set, are
            // added.
            addUsbStorages(autoMountEnabled);
            started = false;
        }
        if ( !started ) {
            addBuiltinStorages();
            scanning = false;
        }
        return started;
    }

    // With bit 4, mounting is requested directly and needsRefresh is set. Otherwise a permission
    // request is made first, and while it is pending this returns without starting initFsLibrary.
    void mountUsbDevices() {
        if ( (scanFlags & 4) != 0 ) {
            needsRefresh = true;
            usbMonitor.requestMount(false, true);
            initFsLibrary();
            return;
        }
        usbMonitor.setPermissionTarget(((MainActivity)activity).usbPermissionTarget);
        if ( usbMonitor.requestPermissions(true).pending ) {
            return;
        }
        initFsLibrary();
    }

    // re-enumerate storage devices
    void loadDeviceList() {
        usbCount = 0;
        if ( Settings.isRootVisible(contextOf(this)) ) {
            addStorage(new MountedFile("/"));
        }
        MountedFile ext = externalStorage;
        if ( ext.canRead() ) {
            addStorage(ext);
        }
        List pathList = listStorageDevices();
        if ( pathList != null ) {
            addCandidates(pathList);
            return;
        }
        addStoragePaths(readFstabDevices("/etc/svold.fstab"));
        addStoragePaths(readFstabDevices("/etc/vold.fstab"));
    }

    // An index past the end gives "". A valid index can still give null when the entry's boot
    // sector yields no label.
    String getDeviceDescription(int index) {
        if ( index >= deviceList.size() ) {
            return "";
        }
        return ((DeviceEntry)deviceList.get(index)).getVolumeLabel();
    }

    // save mount list as JSON to Settings
    void saveMounts() {
        String saved="";
        if (savedMounts.size() == 0) {
            Settings.putSavedMounts(contextOf(this), saved);
        }
        List gsonList = new ArrayList();
        Gson gson = new Gson();
        for (int i = 0 ; i < savedMounts.size() ; i++) {
            gsonList.add(new SavedMount(((MountEntry)savedMounts.get(i)).rootDir, ((MountEntry)savedMounts.get(i)).uri.toString()));
        }
        String json;
        try {
            String result = gson.toJson(gsonList);
            json = result != null ? result : saved;
        } catch (JsonIOException e) {
            return;
        }
        Settings.putSavedMounts(contextOf(this), json);
    }

    // field names are part of the stored JSON
    public class SavedMount {
        public String a;
        public String b;
        public SavedMount(String rootDir, String uriString) {
            this.a = rootDir;
            this.b = uriString;
        }
    }

    void setFileStates(FileStates states) {
        fileStates = states;
    }

    // Returns the type of the first entry whose path is a case-insensitive prefix of the argument,
    // or 0 when none matches. When the root entry is present it comes first and matches every
    // absolute path.
    int getTypeForPath(String path) {
        String upper = path.toUpperCase();
        for ( int i = 0 ; i < deviceList.size() ; i++ ) {
            if ( upper.startsWith(((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath().toUpperCase()) ) {
                return ((DeviceEntry)deviceList.get(i)).type;
            }
        }
        return 0;
    }

    void setScanCache(ScanCache cache) {
        scanCache = cache;
    }

    String getExternalStoragePath() {
        MountedFile ext = externalStorage;
        if ( ext == null ) {
            return null;
        }
        return ext.getAbsolutePath();
    }

    // Uses the snapshot's cache directory when one is installed, and otherwise asks the context.
    File getCurrentCacheDir() {
        if ( scanCache.devices ) {
            return getCacheDir();
        }
        return getExternalCacheDir();
    }

    public File getCacheDir() {
        return scanCache.cacheDir;
    }

    int getPriorityForPath(String path) {
        String upper = path.toUpperCase();
        for ( int i = 0 ; i < deviceList.size() ; i++ ) {
            if ( upper.startsWith(((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath().toUpperCase()) ) {
                return ((DeviceEntry)deviceList.get(i)).priority;
            }
        }
        return 0;
    }

    // Returns the index of the first entry with type 4, or -1 when there is none.
    int findOddDeviceIndex() {
        for ( int i = 0 ; i < deviceList.size() ; i++ ) {
            DeviceEntry entry = (DeviceEntry)deviceList.get(i);
            log("DeviceList path:" + entry.getPath());
            log("DeviceList type:" + entry.type);
            if ( entry.type == 4 ) {
                return i;
            }
        }
        return -1;
    }

    // remove USB devices from the device list
    public void refreshDevices() {
        for ( int i = deviceList.size() - 1 ; i > -1 ; i-- ) {
            String path = ((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath();
            if ( DeviceTool.isUsbPath(path) ) {
                deviceList.remove(i);
            }
        }
        MountedFile.loadAndSetup(null, true, "", false);
        usbMonitor.connectedBots.clear();
    }

    // Walks every volume path the library reports, skipping network paths. The library's fs type
    // becomes the entry priority: 2, 3 and 4 give 1, 5 gives 2, 6 gives 3, 8 gives 4, 9 gives 5,
    // and any other gives 0. Entries are added in sequence mode, so numbered labels continue after
    // the system-found USB entries.
    void addUsbStorages(boolean type) {
        int vidx = 0;
        while ( vidx < MountedFile.getVolumePaths().length ) {
            MountedFile vol = new MountedFile(MountedFile.getVolumePaths()[vidx]);
            String vpath = vol.getAbsolutePath();
            if ( !DeviceTool.isNetworkPath(vpath) && (type || !DeviceTool.isUsbPath(vpath) || (showDialogOnMount && isOddDevice(vol)) ) ) {
                int mapped;
                switch ( vol.getFsType() ) {
                    case 2:
                    case 3:
                    case 4:
                        mapped = 1;
                        break;
                    case 5:
                        mapped = 2;
                        break;
                    case 6:
                        mapped = 3;
                        break;
                    case 8:
                        mapped = 4;
                        break;
                    case 9:
                        mapped = 5;
                        break;
                    default:
                        mapped = 0;
                        break;
                }
                addUsbStorage(vol, mapped, true);
            }
            vidx++;
        }
    }

    // An index past the end gives null. Otherwise the descriptor is built from the entry's path
    // through the library.
    MountedFile.VolumeRef getDeviceBot(int index) {
        if ( index >= deviceList.size() ) {
            return null;
        }
        return MountedFile.getDevicePath(((DeviceEntry)deviceList.get(index)).getPath()).createDescriptor();
    }

    // initialize filesystem library and mount USB devices
    void initFsLibrary() {
        initFsLibraryThread(true);
    }

    // initialize filesystem library in background thread
    void initFsLibraryThread(boolean flag) {
        DeviceTool.logDebug("DeviceManager", "initFSLibraryAtThead");
        if ( (usbMonitor.pendingList.size() == 0 && usbMonitor.detachedDevices.size() == 0) ) {
            MountedFile.loadAndSetup(null, true, "", false);
            if ( MountedFile.isLoadFailed() ) {
                ((MainActivity)activity).fsLoadFailed = true;
            } else {
                ((MainActivity)activity).fsLoadFailed = false;
            }
            finishScan(false);
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.no_connect_usb_dialog);
        progressDialog.setMessage(activity.getResources().getString(NPFog.d(2135564853)));
        progressDialog.setProgressStyle(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // A null listener is passed first because getButton only returns the button once the
        // dialog is shown. Setting the view's own click listener afterwards keeps the dialog open
        // on click: the click only sets cancelRequested and disables the button.
        progressDialog.setButton(-1, activity.getResources().getText(R.string.request_cansel), (DialogInterface.OnClickListener)null);
        progressDialog.show();
        View cancelBtn = progressDialog.getButton(-1);
        cancelBtn.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View paramAnonymousView) {
                cancelRequested = true;
                paramAnonymousView.setEnabled(false);
            }
        });
        scanThread = new Thread(new Runnable() {
            @Override public void run() {
                MainActivity mainActivity = (MainActivity)contextOf(DeviceManager.this);
                // Any running background task is asked to stop and polled every 100 ms, and
                // mounting begins only after it has finished.
                if ( mainActivity.backgroundTask.isRunning() ) {
                    mainActivity.backgroundTask.requestStop();
                    while ( mainActivity.backgroundTask.isRunning() ) {
                        try {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e) {
                        }
                    }
                }
                // On success the dialog stays open, and scanStorage waits for the mounts and
                // reports arg2 1 so the handler closes it. On failure the dialog is closed here
                // and the list is rebuilt without waiting.
                if ( usbMonitor.mountAll(false, false, flag).mounted ) {
                    finishScan(true);
                } else {
                    progressDialogOf(DeviceManager.this).dismiss();
                    finishScan(false);
                }
            }
        });
        scanThread.start();
    }

    void finishScan(boolean updateCache) {
        scanStorage(updateCache, true);
    }

    // add non-USB built-in storage devices (SMB, WEB)
    void addBuiltinStorages() {
        if ( ((MainActivity)activity).smbEnabled ) {
            addStorageOptional(new MountedFile("/SMB"), false);
        }
        if ( !((MainActivity)activity).webHidden ) {
            addStorageOptional(new MountedFile("/WEB"), false);
        }
    }

    // When waitForMount is true this runs on a worker thread and blocks. It polls every 100 ms
    // until all volumes are up to date, posts the wait message once at exactly 100 polls, and
    // unmounts everything only once when a cancel is seen. It then flushes, reports a busy state
    // and pauses 600 ms for a quick scan or 2000 ms otherwise, before rebuilding.
    void scanStorage(boolean waitForMount, boolean showProgress) {
        if ( waitForMount ) {
            cancelRequested = false;
            int counter = 0;
            boolean cancelled = false;
            while ( !MountedFile.allUpToDate() ) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e0){}
                counter++;
                if ( counter == 100 ) {
                    Message msg = new Message();
                    msg.arg1 = 4;
                    uiHandler.sendMessage(msg);
                }
                if ( ((cancelRequested) && (!cancelled)) ) {
                    MountedFile.unmountAll();
                    // After a cancel the monitor's rescan flag is cleared, so isFsReady does not
                    // report the cancelled mounts.
                    usbMonitor.rescanNeeded = false;
                    cancelled = true;
                }
            }

            // flushAll runs only when the wait was not cancelled and anyNeedsFlush reports false.
            if ( (!cancelRequested) && (!MountedFile.anyNeedsFlush()) ) {
                MountedFile.flushAll();
            }
            if ( MountedFile.isReadyFlag() ) {
                Message msg = new Message();
                msg.arg1 = 3;
                uiHandler.sendMessage(msg);
            }
            try {
                if ( quickScan ) {
                    Thread.sleep(600);
                }
                else {
                    Thread.sleep(2000);
                }
            }
            catch (InterruptedException e1) {}
        }

        // The rebuild order sets both the display order and which entry wins a duplicate path:
        // root, external, system candidates or fstab paths, every library volume including USB,
        // then SMB and WEB.
        deviceList.clear();
        loadDeviceList();
        addUsbStorages(true);
        addBuiltinStorages();

        FileStates states = null;
        // States are probed before message 2 is posted, so the handler and the activity see ready
        // file states once the scan finishes.
        states = buildFileStates(collectPaths(deviceList));
        setFileStates(states);

        Message msg = new Message();
        msg.arg1 = 2;
        if ( waitForMount ) {
            msg.arg2 = 1;
        }
        else {
            msg.arg2 = 0;
        }
        uiHandler.sendMessage(msg);
    }

    // A hidden device is rejected even if its path is special. Special paths skip all other
    // checks. Removable volumes are rejected when isStatusError holds, and others must be
    // readable and isMediumReady.
    boolean shouldAddStorage(MountedFile f) {
        if ( isHiddenDevice(f) ) {
            return false;
        }
        if ( DeviceTool.isSpecialPath(f.getAbsolutePath()) ) {
            return true;
        }
        if ( f.isRemovable() ) {
            if ( f.isStatusError() ) {
                return false;
            }
        } else {
            if ( !f.canRead() ) {
                return false;
            }
            if ( !f.isMediumReady() ) {
                return false;
            }
        }
        return true;
    }

    // return whether there are new USB devices connected
    public boolean isUsbAddPending() {
        log("isAddUsbFSLibDeviceConnection");
        if ( !autoMountEnabled && !showDialogOnMount ) {
            return false;
        }
        if ( usbMonitor == null ) {
            return false;
        }
        ArrayList newDevices = new ArrayList();
        usbMonitor.collectDevices(newDevices, false, legacyStorage, false);
        if ( newDevices.size() == 0 ) {
            return false;
        }
        if ( usbMonitor.connectedBots.size() < newDevices.size() ) {
            return true;
        }
        for ( int j = 0 ; j < newDevices.size() ; j++ ) {
            int k;
            // find the connected bot with the same device id
            for ( k = 0 ; (k < usbMonitor.connectedBots.size() && (usbMonitor.connectedBots.get(k) == null || ((UsbMonitor.DeviceInfo)newDevices.get(j)).deviceId != ((UsbBotDev)usbMonitor.connectedBots.get(k)).getDevice().getDeviceId())) ; k++ ) {
            }
            if ( k == usbMonitor.connectedBots.size() ) {
                return true;
            }
        }
        return false;
    }

    // ---- public query methods for external callers ----

    public boolean isScanning() {
        // True while a storage snapshot is installed or the file states are ready, which is
        // unrelated to the scanning flag that isScanInProgress reads.
        if ( scanCache.devices || fileStates.ready ) {
            return true;
        }
        return false;
    }

    boolean isTargetUsbDevice(UsbDevice usbDevice) {
        // Both ids must match exactly. Any other device is not marked usbBot and is dropped by
        // getUsbBotDevice when checkVidPid is true.
        return ( (usbDevice.getVendorId() == 2395) && (usbDevice.getProductId() == 24576) );
    }

    Set collectPaths(List checkDeviceList) {
        // A LinkedHashSet keeps the list order and drops exact duplicate paths. Paths that differ
        // only in case stay separate, and each is probed.
        Set paths = new LinkedHashSet();
        int i = 0;
        while ( i < checkDeviceList.size() ) {
            paths.add(((DeviceEntry)checkDeviceList.get(i)).volume.getAbsolutePath());
            i++;
        }
        return paths;
    }

    // check if device list has changed
    public boolean hasDeviceListChanged() {
        tempDeviceList.clear();
        if ( Settings.isRootVisible(contextOf(this)) ) {
            addTempStorage(new MountedFile("/"));
        }
        MountedFile ext = externalStorage;
        if ( ext.canRead() ) {
            addTempStorage(ext);
        }
        List pathList = null;
        pathList = listStorageDevices();
        if ( pathList != null ) {
            addTempCandidates(pathList);
        } else {
            addTempPaths(readFstabDevices("/etc/svold.fstab"));
            addTempPaths(readFstabDevices("/etc/vold.fstab"));
        }
        log("mDeviceList");
        int i = 0;
        while ( i < deviceList.size() ) {
            log(((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath());
            i++;
        }
        log("mTempDeviceList");
        i = 0;
        while ( i < tempDeviceList.size() ) {
            log(((DeviceEntry)tempDeviceList.get(i)).volume.getAbsolutePath());
            i++;
        }

        List deviceListCopy = new ArrayList();
        i = 0;
        while ( i < deviceList.size() ) {
            String dpath = ((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath();
            if ( !DeviceTool.isSpecialPath(dpath) ) {
                DeviceEntry entry = new DeviceEntry();
                entry.volume = ((DeviceEntry)deviceList.get(i)).volume;
                deviceListCopy.add(entry);
            }
            i++;
        }
        if ( deviceListCopy.size() != tempDeviceList.size() ) {
            return true;
        }
        i = 0;
        while ( i < deviceListCopy.size() ) {
            if ( !((DeviceEntry)deviceListCopy.get(i)).volume.getAbsolutePath().equals(((DeviceEntry)tempDeviceList.get(i)).volume.getAbsolutePath()) ) {
                log("diff deviceListCopy:" + ((DeviceEntry)deviceListCopy.get(i)).volume.getAbsolutePath() + " / mTempDeviceList:" + ((DeviceEntry)tempDeviceList.get(i)).volume.getAbsolutePath());
                return true;
            }
            i++;
        }
        return false;
    }

    // Any USB entry that now reports isStatusError counts as a change before the ids are looked
    // at.
    public boolean hasUsbDeviceChanged(boolean compareIds) {
        log("isChangeUsbFSLibDeviceConnection");
        if ( !autoMountEnabled && !showDialogOnMount ) {
            return false;
        }
        if ( usbMonitor == null ) {
            return false;
        }
        for ( int i = 0 ; i < deviceList.size() ; i++ ) {
            if ( DeviceTool.isUsbPath(((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath()) && ((DeviceEntry)deviceList.get(i)).volume.isStatusError() ) {
                return true;
            }
        }
        if ( compareIds ) {
            ArrayList devices = new ArrayList();
            usbMonitor.collectDevices(devices, false, legacyStorage, false);
            int botCount = 0;
            for ( int j = 0 ; j < usbMonitor.connectedBots.size() ; j++ ) {
                if ( usbMonitor.connectedBots.get(j) != null ) {
                    log("oldusbbot id:" + ((UsbBotDev)usbMonitor.connectedBots.get(j)).getDevice().getDeviceId());
                    botCount++;
                }
            }
            if ( botCount != devices.size() ) {
                return true;
            }
            if ( devices.size() == 0 ) {
                return false;
            }
            for ( int j = 0 ; j < devices.size() ; j++ ) {
                int k;
                // find the connected bot with the same device id
                for ( k = 0 ; (k < usbMonitor.connectedBots.size() && (usbMonitor.connectedBots.get(k) == null || ((UsbMonitor.DeviceInfo)devices.get(j)).deviceId != ((UsbBotDev)usbMonitor.connectedBots.get(k)).getDevice().getDeviceId())) ; k++ ) {
                }
                if ( k == usbMonitor.connectedBots.size() ) {
                    return true;
                }
            }
            return false;
        }
        ArrayList devices = new ArrayList();
        usbMonitor.collectDevices(devices, false, legacyStorage, compareIds);
        log("isChangeUsbDeviceConnection usbDeviceInfo");
        for ( int i = 0 ; i < devices.size() ; i++ ) {
            log("USB VID:" + ((UsbMonitor.DeviceInfo)devices.get(i)).vendorId);
            log("USB PID:" + ((UsbMonitor.DeviceInfo)devices.get(i)).productId);
            log("USB Serial:" + ((UsbMonitor.DeviceInfo)devices.get(i)).serial);
        }
        return devices.size() != 0;
    }

    // Sends a fixed 12-byte command block with no data phase to the bot's sub-device index and
    // returns whether the volume accepted it.
    boolean changeBatteryMode(MountedFile.VolumeRef botPort) {
        CommandBlock commandBlock = new CommandBlock();
        commandBlock.setCdb12(251, 36, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        commandBlock.setSubCommand(botPort.index);
        commandBlock.setDataLength(0);
        boolean r = botPort.volume.accept(commandBlock);
        log("exec changeBatteryChargeMode ExitTimer0000:" + commandBlock.status);
        return r;
    }

    public boolean isWaitingForScan() {
        return waitingForScan;
    }

    // Only entries marked usbBot are addressed, and each call's result is ignored.
    void changeBatteryModeAll() {
        int v = 0;
        while ( v < deviceList.size() ) {
            if ( ((DeviceEntry)deviceList.get(v)).usbBot  ) {
                changeBatteryMode(((DeviceEntry)deviceList.get(v)).busInfo );
            }
            v++;
        }
    }

    // Reads 128 bytes from each usbBot entry and tests the high nibble of byte 0x27. Example: 0x5A
    // & 0xF0 = 0x50 returns true, and 0x35 gives 0x30, which does not. Entries whose command fails
    // are skipped.
    boolean hasUsbMassStorage() {
        int v = 0;
        while ( v < deviceList.size() ) {
            if ( ((DeviceEntry)deviceList.get(v)).usbBot  ) {
                byte[] inquiryBuf = new byte[128];
                if ( sendUsbCommand(((DeviceEntry)deviceList.get(v)).busInfo, inquiryBuf) ) {
                    int devType = inquiryBuf[0x27] & 0xF0;
                    if ( devType == 0x50 || devType == 0x90 ) {
                        return true;
                    }
                }
            }
            v++;
        }
        return false;
    }

    public class UsbCheckResult {
        public boolean changed = false;
        public boolean found = false;
    }
    // found reports the current state, and changed is set only on a transition of usbPresent.
    // Example: the first call with a device gives changed and found, the next call gives found
    // only, and a call after unplugging gives changed only. A null monitor leaves both false and
    // usbPresent as it was.
    public UsbCheckResult checkUsbMassStorage() {
        log("checkExistUsbMassStorageDevice");
        UsbCheckResult result = new UsbCheckResult();
        if ( usbMonitor != null ) {
            ArrayList matched = new ArrayList();
            usbMonitor.collectDevices(matched, false, true, false);
            log("isChangeUsbDeviceConnection usbDeviceInfo");
            for(int i = 0 ; i < matched.size() ; i++)
            {
                log("USB VID:" + ((UsbMonitor.DeviceInfo)matched.get(i)).vendorId);
                log("USB PID:" + ((UsbMonitor.DeviceInfo)matched.get(i)).productId);
                log("USB Serial:" + ((UsbMonitor.DeviceInfo)matched.get(i)).serial);
            }
            if ( matched.size() != 0 ) {
                if ( !usbPresent ) {
                    usbPresent = true;
                    result.changed = true;
                }
                result.found = true;
            }
            else {
                if ( usbPresent ) {
                    usbPresent = false;
                    result.changed = true;
                }
            }
        }
        return result;
    }

    // ---- internal helpers ----

    // read 128 bytes of device information
    boolean sendUsbCommand(MountedFile.VolumeRef volRef, byte[] data) {
        // data must hold at least 128 bytes. The write flag false makes the transfer flow from the
        // device into the buffer.
        CommandBlock cmd = new CommandBlock();
        cmd.setCdb12(251, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        cmd.setSubCommand(volRef.index);
        cmd.setDataLength(128);
        cmd.setWriteFlag(false);
        cmd.setData(data, 128);
        return volRef.volume.accept(cmd);
    }

    // Needs the rescan flag set and all volumes up to date. When both hold, the flag is consumed,
    // so repeated calls return false until the monitor sets it again. The result is then
    // anyNeedsFlush.
    public boolean isFsReady() {
        if ( (!usbMonitor.rescanNeeded) || !MountedFile.allUpToDate() ) {
            return false;
        }
        usbMonitor.rescanNeeded = false;
        if ( MountedFile.anyNeedsFlush() ) {
            return true;
        }
        return false;
    }

    // return true if a USB storage is visible in candidate list
    public boolean hasUsbSdCard() {
        // Candidates are checked in order and only type 2 counts. The first such candidate that is
        // hidden ends the search with false, the first readable one gives true, and unreadable
        // ones are passed over.
        List candidates = listStorageDevices();
        if ( candidates != null ) {
            for ( int i = 0 ; i < candidates.size() ; i++ ) {
                if ( ((DeviceCandidate)candidates.get(i)).type == 2 ) {
                    MountedFile file = new MountedFile(((DeviceCandidate)candidates.get(i)).path);
                    if ( isHiddenDevice(file) ) {
                        return false;
                    }
                    if ( file.canRead() ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void resetAll() {
        resetScanState();
        resetFileStates();
    }

    // True from scanDevices until restoreOnUi runs, or until scanDevices finishes synchronously.
    boolean isScanInProgress() {
        return scanning;
    }

    void addSavedMount(String rootDir, Uri uri, DocumentFile fsHandle) {
        // The entry registers its root with MountedFile as it is built, and the whole list is then
        // written to settings. No duplicate check is made, and findMountFor returns the earliest
        // matching root.
        MountEntry entry = new MountEntry(rootDir, uri, fsHandle);
        savedMounts.add(entry);
        saveMounts();
    }

    // Answers from the probe done at scan time when one exists for this exact path, and otherwise
    // asks the volume directly. isMediumAbsent and isMediumReady follow the same pattern.
    boolean isStatusError(MountedFile file) {
        DeviceManager.FileState state = findFileState(file);
        if ( state != null ) {
            return state.statusError;
        }
        return file.isStatusError();
    }

    boolean isMediumAbsent(MountedFile file) {
        DeviceManager.FileState state = findFileState(file);
        if ( state != null ) {
            return state.mediumAbsent;
        }
        return file.isMediumAbsent();
    }

    // return true if the file is on an optical disc drive
    boolean isOddDevice(MountedFile file) {
        // Non-USB paths always give false. USB paths use the same low-five-bit boot-sector test
        // that addDeviceEntry uses to assign type 4.
        if ( !DeviceTool.isUsbPath(file.getAbsolutePath()) ) {
            return false;
        }
        // peripheral device type 0x05
        byte[] sector = file.getBootSector();
        if ( sector != null ) {
            log("DATA0:" + sector[0]);
            if (( (sector[0] & 31) == 5)) {
                log("ODD");
                return true;
            }
        }
        return false;
    }

    boolean isEntryReady(DeviceEntry entry) {
        // Uses the entry's cached readiness flag ready when present, and falls back to isMediumReady
        // otherwise.
        DeviceManager.FileState state = entry.fileState;
        if ( state != null ) {
            return state.ready;
        }
        return entry.volume.isMediumReady();
    }

    boolean isMediumReady(MountedFile file) {
        DeviceManager.FileState state = findFileState(file);
        if ( state != null ) {
            return state.ready;
        }
        return file.isMediumReady();
    }

    // find mount root corresponding to a given path
    DocumentFile findMountFor(String path) {
        int i = 0;
        while ( i < savedMounts.size() ) {
            if ( path.startsWith(((MountEntry)savedMounts.get(i)).rootDir) ) {
                return ((MountEntry)savedMounts.get(i)).fsHandle;
            }
            i++;
        }
        return null;
    }

    // A snapshot of the removable roots, the app files path and the cache directory. devices
    // switches on its use in listCachedDevices, getCurrentDirPath and getCurrentCacheDir.
    static final class ScanCache {
        boolean devices = false;
        private List devicesList = new ArrayList();
        String mountPath = null;
        File cacheDir = null;

        static List getDevicesList(ScanCache cache) {
            return cache.devicesList;
        }

        static void setDevicesList(ScanCache cache, List list) {
            cache.devicesList = list;
        }
    }

    // Builds a complete snapshot but does not install it. Callers pass it to setScanCache, which
    // swaps in the whole object at once.
    ScanCache buildScanCache() {
        ScanCache cache = new ScanCache();
        List pathList = listRemovableStorage();
        String mountPath = getExternalFilesDirPath();
        File cacheDir = getExternalCacheDir();
        ScanCache.setDevicesList(cache, pathList);
        cache.mountPath = mountPath;
        cache.cacheDir = cacheDir;
        cache.devices = true;
        return cache;
    }

    String getCurrentDirPath() {
        if ( scanCache.devices ) {
            return getCacheName();
        }
        return getExternalFilesDirPath();
    }

    public String getCacheName() {
        return scanCache.mountPath;
    }

    // load mount list from Settings as JSON
    void loadSavedMounts() {
        savedMounts.clear();
        List gsonList =new ArrayList();
        Gson gson = new Gson();
        String mMount = Settings.getSavedMounts(contextOf(this));
        log("loadStr:" + mMount);
        if ( mMount.length() != 0 ) {
            Type SavedMountList = new TypeToken<List<SavedMount>>() {}.getType();
            try {
                gsonList = gson.fromJson(mMount, SavedMountList);
            } catch (JsonSyntaxException e) {
                log("JsonSyntaxException");
                return;
            }
            if ( gsonList != null ) {
                for (int i = 0 ; i < gsonList.size() ; i++) {
                    String rootDir = ((SavedMount)gsonList.get(i)).a;
                    if ( rootDir == null || rootDir.length() == 0 ) {
                        continue;
                    }
                    String uriString = ((SavedMount)gsonList.get(i)).b;
                    if ( uriString == null || uriString.length() == 0 ) {
                        continue;
                    }
                    log("rootDir:" + rootDir);
                    log("uriString:" + uriString);
                    Uri uri = Uri.parse(uriString);
                    DocumentFile welraNex = DocumentFile.fromTreeUri(contextOf(this), uri);
                    MountEntry mountEntry = new MountEntry(rootDir, uri, welraNex);
                    savedMounts.add(mountEntry);
                }
            }
        }
    }

    public List getCachedDevices() {
        return ScanCache.getDevicesList(scanCache);
    }

    // root of the SD card containing the path
    String getRemovableRoot(String path) {
        int i = 0;
        while ( i < deviceList.size() ) {
            if ( ((DeviceEntry)deviceList.get(i)).type == 1 ) {
                if ( path.startsWith(((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath()) ) {
                    return ((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath() + "/";
                }
            }
            i++;
        }
        return null;
    }

    // roots of all SD cards
    String[] getRemovableRoots() {
        int i = 0;

        int rootCount = 0;
        while ( i < deviceList.size() ) {
            if ( (((DeviceEntry)deviceList.get(i)).type == 1) ) {
                rootCount++;
            }
            i++;
        }
        if ( rootCount == 0 ) {
            return null;
        }

        String[] roots = new String[rootCount];

        int count = 0;
        i = 0;
        while ( i < deviceList.size() ) {
            if ( (((DeviceEntry)deviceList.get(i)).type == 1) ) {
                roots[count++] = ((DeviceEntry)deviceList.get(i)).volume.getAbsolutePath() + "/";
            }
            i++;
        }

        return roots;
    }

    // get the VolumeRef for a given device path
    MountedFile.VolumeRef getUsbBotDevice(String path, boolean checkVidPid) {
        MountedFile.VolumeRef bot = null;
        if ( DeviceTool.isUsbPath(path) ) {
            Device device = MountedFile.getDevicePath(path);
            if ( device != null ) {
                bot = device.createDescriptor();
                if ( bot != null ) {
                    UsbDevice usbDevice = ((UsbBotDev)bot.volume).getDevice();
                    log("VID:" + usbDevice.getVendorId());
                    log("PID:" + usbDevice.getProductId());
                    if ( checkVidPid && !isTargetUsbDevice(usbDevice) ) {
                        bot = null;
                    }
                }
            }
        }
        return bot;
    }

}
