/*
 * Presents one file-like API over four kinds of storage: plain java.io.File paths, a document tree
 * reached through DocumentFile, a remote session root served by SessionHolder, and volumes from
 * USB partitions, WebDAV mounts and a file-image ramdisk. setupMounts (or loadAndSetup) must run
 * first, because it fills the shared static tables volumes/volumePaths, the SCSI tables and the
 * disk tables, and recomputes the root prefixes under baseDir. Each constructor then calls
 * resolveLocation or splitPath, which matches the path against those tables, splits it into
 * relativePath, parentPath and fileName, and walks the directory tree to cache head and
 * parentDirectory. Every query then branches on usesJavaFile, documentMode, volume.isRoot,
 * hasMount or isLocalDisk. Mutating calls open the parent with loadEntry before editing, then call
 * exists() again to refresh the cached entry.
 */
package app.welranex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;

import androidx.documentfile.provider.DocumentFile;

import jp.co.calvero.filesystem.CachedStream;
import jp.co.calvero.filesystem.CancelRegistry;
import jp.co.calvero.filesystem.ClosableRegistry;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.DirEntryInfo;
import jp.co.calvero.filesystem.Directory;
import jp.co.calvero.filesystem.FatDirectory;
import jp.co.calvero.filesystem.FatFileSystem;
import jp.co.calvero.filesystem.FileImageDevice;
import jp.co.calvero.filesystem.FsResult;
import jp.co.calvero.filesystem.MediaListener;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.PartitionDetector;
import jp.co.calvero.filesystem.SeekableStream;
import jp.co.calvero.filesystem.UsbBotDev;
import jp.co.calvero.filesystem.WebDavService;
import jp.co.calvero.usbmounter.SessionHolder;
import jp.co.calvero.usbmounter.SmbManager;

import lombok.SneakyThrows;

import remote.RemoteEntry;
import remote.RemoteFile;

public class MountedFile {
    /**
     * Cleared to null when resolveLocation maps the path onto a volume, and also for the volume
     * constructors; it stays non-null for plain and document-tree paths, which the Java-file
     * branches dereference.
     */
    public File file;
    protected String relativePath; //親ボリューム内パス
    protected String parentPath; //ボリューム内の親ディレクトリパス
    protected String fileName; //ボリューム内のファイル名
    /**
     * A null volume sends every query to the java.io.File branch, or to the DocumentFile branch
     * when documentMode is set.
     */
    public Volume volume = null; //null扱いのときはfileにある
    /**
     * Set only by resolveLocation, or copied from the parent in the child constructor;
     * MountedFile(Volume, String) leaves it null, so those paths are reported relative to the
     * volume.
     */
    protected String volumeRoot; //USB#、SMB、WEB、ISOのルートパス
    /**
     * Reset to 0 and then set by createNewFile to the plugin's error code when the remote create
     * fails with the auth exception class; getCount returns it.
     */
    public int errorInfo;
    private int mark = 0;
    public final static String SEPARATOR = File.separator;
    public final static char SEPARATOR_CHAR = File.separatorChar;
    public final static String PATH_SEPARATOR = File.pathSeparator;
    public final static char PATH_SEPARATOR_CHAR = File.pathSeparatorChar;
    /**
     * These roots start out as "/USB#" and the like because baseDir is empty until setupMounts
     * replaces baseDir and rebuilds all four.
     */
    public static String baseDir = "";
    public static String usbRoot = baseDir + SEPARATOR + "USB#";
    public static String smbRoot = baseDir + SEPARATOR + "SMB";
    public static String isoRoot = baseDir + SEPARATOR + "ISO";
    public static String webRoot = baseDir + SEPARATOR + "WEB";
    /**
     * Read by volumeName on every call, so toggling it changes the names that resolvePath,
     * findVolume and resolveLocation match against.
     */
    public static boolean showFsType = false;
    private String label = null;
    protected Directory baseDirectory; //このエントリを開いたディレクトリ
    protected SeekableStream baseFile; //このエントリを開いたファイル
	/**
	 * Null when the last path component was not found, or when the path is the volume root, where
	 * only baseDirectory is set.
	 */
	protected DirEntryInfo head; //親ディレクトリ内の自分のエントリ情報
    /**
     * The directory in which openFsEntry looked up head; loadEntry opens head through it, so the
     * two must come from the same lookup.
     */
    protected Directory parentDirectory;
    /**
     * Compared against the current date in setupMounts, and only when expired is true.
     */
    private static int expireYear = 2015; //expiredのときの使用期限
    private static int expireMonth = 12;
    private static int expireDay = 31;
    private static String libraryName = "libNTFS-3G.so";
    String guest = "guest";
    String empty = "";
    /**
     * volumes and volumePaths are parallel arrays: volumePaths[i] is volumeName(volumes[i]), and
     * every method that rebuilds one also rebuilds the other.
     */
    protected static Volume[] volumes = {};
    protected static String[] volumePaths = {};
    /**
     * Parallel arrays: scsiPaths[j] is the name "SCSICMD#j" that resolvePath maps to the UsbBotDev
     * parser in scsiDevices[j].
     */
    protected static String[] scsiPaths = {};
    protected static Parser[] scsiDevices = {};
    /**
     * Stored by setupMounts; loadAndSetup passes the stored value back in, so a reload keeps the
     * last WebDAV service list.
     */
    protected static WebDavService[] webDavServices = null;
    public static String[] getVolumePaths() {
        return  volumePaths;
    }

    /**
     * Only FatFileSystem sources are acted on, by rerunning their dirent check; other sources, and
     * null ones from WebDAV or remote volumes, fail the instanceof test and are skipped.
     */
    public static void flushAll() {
        if (volumes != null) {
            for (Volume volume: volumes) {
                CachedStream device = volume.getSource();
                closeDevice(device);
            }
        }
    }

    public static void setDiskInfos(DiskInfo[] infos) {
        diskInfos = infos;
    }

    /**
     * dexDir holds the native library that loadAndSetup looks for and is also the output directory
     * given to the DexClassLoader; dexFile is the dex that getPluginClassLoader loads, so this
     * must run before any plugin class is requested.
     */
    public static void setDirs(File dir, File optdir) {
        dexDir = dir;
        optimizedDir = optdir;
        dexFile = new File(optdir, "jcifsx.dex");
    }

    protected static MountedFile rootFile = null;
    private static String documentRootPath = null;
    private static DocumentFile documentRoot = null;
    private static Activity activity = null;
    /**
     * Once a root is set, resolveLocation puts every absolute path that begins with rootPath into
     * document mode; activity supplies the ContentResolver for openOutputStream. Instances built
     * before this call are unaffected.
     */
    public static void setDocumentRoot(Activity owner, String rootPath, DocumentFile root) {
        activity = owner;
        documentRootPath = rootPath;
        documentRoot = root;
    }
    public static void setWritable(boolean writable) {
        FatFileSystem.setForceDirentCheck(writable);
    }
    public static void setReadOnly(boolean checkOnly) {
        FatFileSystem.setCheckOnly(checkOnly);
    }
    /**
     * Parallel arrays built by setupMounts: diskPaths[j] is "SCSIDISK#j", and disks[j] is the
     * partition reference it resolves to.
     */
    protected static String[] diskPaths = {};
    protected static VolumeRef[] disks = {};
    protected static DiskInfo[] diskInfos = null;
    protected static FileImageDevice ramdisk = null;
    public static VolumeRef resolveSequence(CharSequence str) {
        String sub = str.toString();
        return resolvePath(sub);
    }

    /**
     * Checks disk names first, then SCSI command names, then volume paths; a prefix counts only if
     * the string ends there or a separator follows it. For example, "SCSICMD#1" does not match
     * "SCSICMD#12" because charAt(9) is '2'. A volume match returns the first SCSI parser its
     * source uses, paired with the volume's group; if nothing matches, the result is
     * VolumeRef(null, -1).
     */
    public static VolumeRef resolvePath(String str) {
        if (str != null) {
            if (diskPaths.length > 0) {
                for (int i = 0; i < diskPaths.length; i++) {
                    int l = diskPaths[i].length();
                    if (str.startsWith(diskPaths[i])) {
                        if (str.length() <= l || str.charAt(l) == SEPARATOR_CHAR) {
                            return disks[i];
                        }
                    }
                }
            }
            if (scsiPaths.length > 0) {
                for (int i = 0; i < scsiPaths.length; i++) {
                    int l = scsiPaths[i].length();
                    if (str.startsWith(scsiPaths[i])) {
                        if (str.length() <= l || str.charAt(l) == SEPARATOR_CHAR) {
                            return new VolumeRef(scsiDevices[i], -1);
                        }
                    }
                }
            }
            if (volumePaths.length > 0) {
                Volume volume = null;
                for (int i = 0; i < volumePaths.length; i++) {
                    int l = volumePaths[i].length();
                    if (str.startsWith(volumePaths[i])) {
                        if (str.length() <= l || str.charAt(l) == SEPARATOR_CHAR) {
                            volume = volumes[i];
                            break;
                        }
                    }
                }
                if (volume != null) {
                    CachedStream device = volume.getSource();
                    if (device != null) {
                        for (Parser p : scsiDevices) {
                            if (device.usesTransport(p)) {
                                return new VolumeRef(p, volume.getGroup());
                            }
                        }
                    }
                }
            }
        }
        return new VolumeRef(null, -1);
    }

    /**
     * Tries a volume name first, expanding a bare device prefix through findVolumeByPart, and
     * returns its source's Device; otherwise it builds a Device from the raw parser reference, or
     * returns null.
     */
    public static Device getDevicePath(CharSequence str) {
        Volume v = findVolumeByPart(str);
        if (v != null) {
            CachedStream device = v.getSource();
            if (device != null) {
                return device.getDevice();
            }
        }
        VolumeRef ref = resolveSequence(str);
        if (ref.volume != null) {
            return new Device (ref.volume, ref.index);
        }
        return null;
    }

    public static void setAccessMode(int state) {
        PartitionDetector.excludedTypes = state;
    }
    /**
     * Remote and WebDAV volumes are excluded because only local partitions have a source whose
     * usesDevice can be queried.
     */
    public static String[] listVolumesFor(Device target) {
        ArrayList temp = new ArrayList();
        if (volumes != null) {
            for (int i = 0; i < volumes.length; i++) {
                if (!volumes[i].hasMount() && !volumes[i].isRoot()) {
                    if (volumes[i].getSource().usesDevice(target)) {
                        temp.add(volumePaths[i]);
                    }
                }
            }
        }
        String[] list = new String[temp.size()];
        list = (String[])temp.toArray(list);
        return list;
    }
    public static String[] getDiskPaths() {
        return  diskPaths;
    }

    /**
     * For a mounted volume this returns the listener of its source; for a raw disk or SCSI name it
     * builds a new PartitionDetector and returns it only if mountVolumes succeeds, otherwise null.
     */
    public static PartitionDetector getFsInfo(CharSequence str) {
        Volume v = findVolumeByPart(str);
        if (v != null) {
            CachedStream device = v.getSource();
            if (device != null) {
                return device.getListener();
            }
        }
        VolumeRef ref = resolveSequence(str);
        if (ref.volume != null) {
            Device d = new Device (ref.volume, ref.index);
            PartitionDetector detector = new PartitionDetector(d);
            if (detector.mountVolumes().isSuccess()) {
                return detector;
            }
        }
        return null;
    }

    public static void setPluginSupported() {
        pluginSupported = true;
    }

    public static boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * The native library is loaded at most once per process, guarded by ntfs3gEnabled. A load
     * failure only sets loadFailed, and the mount setup below still runs.
     */
    public static void loadAndSetup(Parser[] extfilters, boolean updateList, String base, boolean shortname) {
        if (dexDir != null) {
            new File("/storage/emulated/0", "libNTFS-3G.so");
            File file = new File(dexDir.getAbsolutePath(), libraryName);
            if (file.exists() && !PartitionDetector.ntfs3gEnabled) {
                try {
                    loadFailed = false;
                    System.load(file.getAbsolutePath());
                    PartitionDetector.ntfs3gEnabled = true;
                } catch (UnsatisfiedLinkError e) {
                    loadFailed = true;
                    e.printStackTrace();
                } catch (Exception e2) {
                    loadFailed = true;
                    e2.printStackTrace();
                }
            }
        }
        setupMounts(extfilters, webDavServices, updateList, base, shortname);
    }

    public static Parser[] noFilters = {};
    /**
     * Rebuilds all shared mount state in order: ramdisk append, root prefixes, expiry check,
     * registry reset, volume collection, SCSI tables, disk tables and finally rootFile. Instances
     * built earlier keep references to the old Volume objects.
     */
    public static void setupMounts(Parser[] extfilters, WebDavService[] webDavServices, boolean updateList, String base, boolean shortname) {
        MountedFile.webDavServices = webDavServices;
        // noFilters is compared by identity, so passing that exact array skips the ramdisk append,
        // the registry reset and the SCSI rebuild; a different empty array does not. A null list
        // becomes [ramdisk].
        if (extfilters != noFilters && ramdisk != null) {
            if (extfilters == null) {
                extfilters = new Parser[1];
                extfilters[0] = ramdisk;
            } else {
                Parser[] plus = new Parser[extfilters.length + 1];
                System.arraycopy(extfilters, 0, plus, 0, extfilters.length);
                plus[extfilters.length] = ramdisk;
                extfilters = plus;
            }
        }
        baseDir = base;
        usbRoot = baseDir + SEPARATOR + "USB#";
        smbRoot = baseDir + SEPARATOR + "SMB";
        isoRoot = baseDir + SEPARATOR + "ISO";
        webRoot = baseDir + SEPARATOR + "WEB";
        showFsType = shortname;
        // After the expiry date the filter list becomes null, so collectVolumes receives no
        // parsers and the SCSI tables are cleared below.
        if (expired) {
            Date date = new Date();
            int year = date.getYear() + 1900;
            int month = date.getMonth() + 1;
            int day = date.getDate();
            if (year > expireYear) {
                extfilters = null;
            }  else if (year == expireYear) {
                if (month > expireMonth || (month == expireMonth && day > expireDay)) {
                    extfilters = null;
                }
            }
        }
        if (extfilters != noFilters) {
            ClosableRegistry.closeMatching(false);
            PartitionDetector.incomplete = false;
        }
        // Plugin-driven list updates are requested only if setPluginSupported was called earlier.
        volumes = Volume.collectVolumes(extfilters, webDavServices, updateList && pluginSupported);
        volumePaths = new String[volumes.length];
        for (int j = 0; j < volumes.length; j++) {
            volumePaths[j] = volumeName(volumes[j]);
        }
        // Counts the UsbBotDev parsers first so that both arrays can be sized exactly. Given
        // [usbA, other, usbB], it produces scsiPaths ["SCSICMD#0", "SCSICMD#1"] and scsiDevices
        // [usbA, usbB]; with noFilters the previous tables are kept.
        if (extfilters != noFilters) {
            if (extfilters != null) {
                int found = 0;
                for (Parser p : extfilters) {
                    if (p != null) {
                        if (p instanceof UsbBotDev) {
                            ++found;
                        }
                    }
                }
                if (found > 0) {
                    scsiPaths = new String[found];
                    scsiDevices = new Parser[found];
                    int j = 0;
                    for (Parser p : extfilters) {
                        if (p != null) {
                            if (p instanceof UsbBotDev) {
                                scsiDevices[j] = p;
                                scsiPaths[j] = "SCSICMD#" + j;
                                ++j;
                            }
                        }
                    }
                }
            } else {
                scsiPaths = new String[0];
                scsiDevices = new Parser[0];
            }
        }
        // A null result from getPartitions resets both disk tables to empty, so resolvePath never
        // reads stale partition references.
        VolumeRef[] partitions = Volume.getPartitions();
        if (partitions != null) {
            disks = partitions;
            diskPaths = new String[disks.length];
            for (int j = 0; j < disks.length; j++) {
                diskPaths[j] = "SCSIDISK#" + j;
            }
        } else {
            disks = new VolumeRef[] {};
            diskPaths = new String[] {};
        }
        // Built last so that its resolution sees the new roots and volume tables.
        rootFile = new MountedFile(SEPARATOR);
    }

    public static void closeDevice(CachedStream device) {
        if (device instanceof FatFileSystem) {
            FatFileSystem fat = (FatFileSystem)device;
            fat.rerunDirentCheck();
        }
    }

    /**
     * Despite the name, this only aborts the pending check on FAT sources through flushDevice;
     * nothing is detached.
     */
    public static void unmountAll() {
        if (volumes != null) {
            for (Volume volume: volumes) {
                CachedStream device = volume.getSource();
                flushDevice(device);
            }
        }
    }

    public static void flushDevice(CachedStream device) {
        if (device instanceof FatFileSystem) {
            FatFileSystem fat = (FatFileSystem)device;
            fat.abortCheck();
        }
    }

    /**
     * The first call creates the image device and appends its volumes to the existing tables, or
     * builds fresh tables if none exist. Later calls reuse the device: they point it at the new
     * path and refresh the data of each local volume that uses it, but only when the inquiry
     * status is 0.
     */
    public static void addRamdisk(String str) {
        if (ramdisk == null) {
            ramdisk = new FileImageDevice(str, 2048);
            if (volumes == null || volumes.length == 0) {
                volumes = Volume.collectVolumes(new Parser[] {ramdisk}, null, false);
                volumePaths = new String[volumes.length];
                for (int j = 0; j < volumes.length; j++) {
                    volumePaths[j] = volumeName(volumes[j]);
                }
            } else {
                // The old entries keep their order and the ramdisk volumes are placed after them,
                // so indices held for earlier volumes stay valid.
                Volume[] plus = Volume.collectVolumes(new Parser[] {ramdisk}, null, false);
                if (plus != null && plus.length > 0) {
                    Volume[] temp = volumes;
                    volumes = new Volume[temp.length + plus.length];
                    for (int j = 0; j < temp.length; j++) {
                        volumes[j] = temp[j];
                    }
                    for (int j = 0; j < plus.length; j++) {
                        volumes[temp.length + j] = plus[j];
                    }
                    volumePaths = new String[volumes.length];
                    for (int j = 0; j < temp.length; j++) {
                        volumePaths[j] = volumeName(temp[j]);
                    }
                    for (int j = 0; j < plus.length; j++) {
                        volumePaths[temp.length + j] = volumeName(plus[j]);
                    }
                }
            }
        } else {
            ramdisk.setPath(str);
            if (volumes != null) {
                for (Volume volume: volumes) {
                    if (!volume.hasMount() && !volume.isRoot()) {
                        if (volume.getSource().usesTransport(ramdisk)) {
                            byte[] data = new byte[36];
                            if (volume.getSource().inquire(data).toInt() == 0) {
                                volume.setData(data);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Removes only the first local volume that uses the ramdisk and shifts the later entries down:
     * [A, R, B] with i = 1 becomes [A, B]. ramdisk is cleared only when a matching volume was
     * found.
     */
    public static void removeRamdisk() {
        int i = -1;
        if (ramdisk == null) return;
        if (volumes == null) return;
        for (int j = 0; j < volumes.length; j++) {
            if (!volumes[j].hasMount() && !volumes[j].isRoot()) {
                if (volumes[j].getSource().usesTransport(ramdisk)) {
                    i = j;
                    break;
                }
            }
        }
        if (i != -1) {
            if (volumes.length == 1) {
                volumes = new Volume[] {};
                volumePaths = new String[] {};
            } else {
                Volume[] temp = volumes;
                volumes = new Volume[temp.length - 1];
                for (int j = 0; j < temp.length; j++) {
                    if (j < i) {
                        volumes[j] = temp[j];
                    } else if (j > i) {
                        volumes[j - 1] = temp[j];
                    }
                }
                volumePaths = new String[volumes.length];
                for (int j = 0; j < volumes.length; j++) {
                    volumePaths[j] = volumeName(volumes[j]);
                }
            }
            ramdisk = null;
        }
    }

    /**
     * Reports false as soon as any FAT source has a check state at or above statusChecking;
     * non-FAT sources always count as up to date.
     */
    public static boolean allUpToDate() {
        if (volumes != null) {
            for (Volume volume: volumes) {
                CachedStream device = volume.getSource();
                if (!MountedFile.isUpToDate(device)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isUpToDate(CachedStream device) {
        if (device instanceof FatFileSystem) {
            FatFileSystem fat = (FatFileSystem)device;
            if (fat.getCheckState() < FatFileSystem.statusChecking) {
                return true;
            }
            return false;
        }
        return true;
    }
    public static void releaseLibrary() {
        ClosableRegistry.closeAll();
    }
    public static void cancelAll() {
        CancelRegistry.cancelAll();
    }

    public static boolean allReady() {
        if (volumes != null) {
            for (Volume volume: volumes) {
                CachedStream device = volume.getSource();
                if (!MountedFile.isReady(device)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when any FAT source reports that it needs a reload; other source types never do.
     */
    public static boolean anyNeedsFlush() {
        if (volumes != null) {
            for (Volume volume: volumes) {
                CachedStream device = volume.getSource();
                if (MountedFile.needsFlush(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Non-FAT sources count as ready at once, because only FatFileSystem runs the background
     * dirent check.
     */
    public static boolean isReady(CachedStream device) {
        if (device instanceof FatFileSystem) {
            FatFileSystem fat = (FatFileSystem)device;
            return fat.isCheckDoneFlagSet();
        }
        return true;
    }

    /**
     * Returns PartitionDetector.incomplete, which setupMounts resets to false whenever it
     * processes a real filter list.
     */
    public static boolean isReadyFlag() {
        return PartitionDetector.incomplete;
    }

    public static boolean needsFlush(CachedStream device) {
        if (device instanceof FatFileSystem) {
            FatFileSystem fat = (FatFileSystem)device;
            return fat.isNeedsReload();
        }
        return false;
    }

    /**
     * For each local volume on the device this re-runs partition detection and replaces the
     * volume's source with the first stream found. If detection yields no streams, the old source
     * is kept; the mountVolumes result itself is not checked.
     */
    public static void refreshDevice(Device device) {
        if (volumes != null) {
            for (int i = 0; i < volumes.length; i++) {
                if (!volumes[i].hasMount() && !volumes[i].isRoot() && volumes[i].getSource().usesDevice(device)) {
                    PartitionDetector detector = volumes[i].getSource().getListener();
                    if (detector != null) {
                        detector.mountVolumes();
                        CachedStream[] streams = detector.getVolumes();
                        if (streams.length > 0) {
                            volumes[i].setSource(streams[0]);
                        }
                    }
                }
            }
        }
    }

    public static void setMediaListener(MediaListener listener, Void v) {
        Volume.setHandlers(listener, v);
    }

    /**
     * Each path constructor builds the java.io.File first and then lets resolveLocation decide
     * whether the path belongs to a volume or document tree.
     */
    private MountedFile(File file) {
        super();
        this.file = file;
        resolveLocation();
        return;
    }

    public MountedFile(String str) {
        super();
        file = new File(str);
        resolveLocation();
        return;
    }

    public MountedFile(String str, String str2) {
        super();
        file = new File(str, str2);
        resolveLocation();
        return;
    }

    /**
     * A child of a plain path is resolved again from scratch, so a child of baseDir can land on a
     * volume root. A child of a volume entry inherits volume and volumeRoot and joins the relative
     * paths without any lookup against the tables.
     */
    public MountedFile(MountedFile file, String str) {
        super();
        if (file.volume == null) {
            this.volume = null;
            this.file = new File(file.file, str);
            resolveLocation();
            return;
        }
        this.volume = file.volume;
        this.volumeRoot = file.volumeRoot;
        this.file = null;
        setPath(file.relativePath, str);
        splitPath();
        return;
    }

    /**
     * Joins a volume path and a child name into a path with a single leading separator. For
     * example, (null, "a/") gives "/a", ("/", "b") gives "/b", and ("/x/", "y") gives "/x/y".
     */
    private void setPath(String a, String b) {
        if (a == null) {
            relativePath = SEPARATOR + trimSlashes(b);
        } else {
            String base = SEPARATOR + trimSlashes(a);
            if (base.length() > 1) {
                relativePath = base + SEPARATOR + trimSlashes(b);
            } else {
                relativePath = base + trimSlashes(b);
            }
        }
    }

    /**
     * With a null volume this behaves like the String constructor. Otherwise volumeRoot stays
     * null, so getPathString and getParentFile stay relative to vol.
     */
    public MountedFile(Volume vol, String str) {
        super();
        if (vol == null) {
            this.volume = null;
            this.file = new File(str);
            resolveLocation();
            return;
        }
        this.volume = vol;
        this.file = null;
        setPath(null, str);
        splitPath();
        return;
    }

    /**
     * Only '/' is stripped, not SEPARATOR_CHAR. For example, "//a/b/" becomes "a/b" and "///"
     * becomes the empty string.
     */
    private String trimSlashes(String str) { //先頭と末尾の'/'を取り除く
        int l = str.length();
        int f = 0;
        if (l > 0) {
            while (f < l && str.charAt(f) == '/') { f++; }//leading
            int e = l;
            while (e > f && str.charAt(e - 1) == '/') { e--; }//trailing
            if (e - f < l) {
                str = str.substring(f, e);
            }
        }
        return str;
    }

    /**
     * Derives parentPath and fileName from the normalized relativePath. "/a/b" gives parent "/a"
     * and name "b"; "/a" gives parent "/" and name "a"; "/" gives parent null and name "/". A path
     * that ends in a separator after the first character gets a null fileName, and a path without
     * a leading separator sets relativePath to null.
     */
    private void splitPath() {
        int lst;
        char[] cs;
        relativePath = FatDirectory.normalizePath(relativePath);
        if (relativePath != null) {
            int len = relativePath.length();
            if (len != 0) {
                if (relativePath.charAt(0) != SEPARATOR_CHAR) {
                    relativePath = null;
                    return;
                }
                lst = relativePath.lastIndexOf(SEPARATOR_CHAR);
                if (lst == 0) {
                    if (len == 1) {
                        parentPath = null;
                        fileName = SEPARATOR;
                        return;
                    }
                    parentPath = SEPARATOR;
                } else {
                    cs = new char[lst];
                    relativePath.getChars(0, lst, cs, 0);
                    parentPath = new String(cs);
                }
                len = len - lst - 1;
                if (len == 0) {
                    fileName = null;
                } else {
                    cs = new char[len];
                    relativePath.getChars(lst + 1, lst + 1 + len, cs, 0);
                    fileName = new String(cs);
                }
                return;
            }
        }
        return;
    }

    private static Class dirClass = null;
    /**
     * Cached on first lookup by getAuthExceptionClass; it stays null if the plugin class cannot be
     * loaded.
     */
    private static Class authExceptionClass = null;
    private static Class smbFileClass = null;
    private static Constructor authCtor = null;
    private static Constructor fileCtor = null;
    private static Constructor dirCtor = null;
    private static Constructor streamCtor = null;
    private static Object authObject = null;
    private static Object fileObject = null;
    private static RemoteEntry[] sessions = null;

    /**
     * Loads and instantiates the plugin helper on every call and lets it map the exception to a
     * code; any failure in loading or mapping yields 0.
     */
    private int getAuthErrorCode(Object e) {
        try {
            RemoteEntry entry = (RemoteEntry) getPluginClassLoader().loadClass("jcifsx.SmbAuthExceptionCG").newInstance();
            return entry.getErrorCode(e);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
    }

    /**
     * Created lazily once and shared by all instances; it needs setDirs to have run first. Its
     * parent is this class's loader, so the casts to RemoteEntry and RemoteFile refer to the same
     * interface types.
     */
    private ClassLoader getPluginClassLoader() {
        if (classLoader == null) {
            classLoader = new DexClassLoader(dexFile.getAbsolutePath(), dexDir.getAbsolutePath(), null, getClass().getClassLoader());
        }
        return classLoader;
    }

    private Class getAuthExceptionClass() {
        try {
            if (authExceptionClass == null) {
                authExceptionClass = getPluginClassLoader().loadClass("jcifs.smb.SmbAuthException");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authExceptionClass;
    }
    /**
     * Read-only queries use this form, which is true for document-mode paths too, so they go
     * through java.io.File on the same path.
     */
    protected boolean usesJavaFile() {
        return usesJavaFileFor(false);
	}
    /**
     * Mutating calls pass true, which sends document-mode paths to the DocumentFile branches
     * instead of java.io.File.
     */
    protected boolean usesJavaFileFor(boolean assumeRemoteBase) {
        return volume == null && !(assumeRemoteBase && documentMode);
	}
    protected boolean isDocumentReference() {
        return documentMode;
	}
    public boolean usesJavaFileNow() {
        return usesJavaFile();
	}

    /**
     * For a volume path, readability is just existence, because the volume sources expose no
     * permission data.
     */
    public boolean canRead() {
        if (usesJavaFile()) { return file.canRead(); }
        if (volume.isRoot()) {
            return SessionHolder.getSession().pathExists(relativePath);
        }
        return exists();
    }
    /**
     * Re-runs the lookup through openFsEntry on every call, so the answer reflects the medium's
     * current state and head, baseDirectory and cache are refreshed as a side effect. Other
     * methods call it just for that refresh. A volume that is neither remote, WebDAV nor a local
     * disk is reported missing.
     */
    public boolean exists() {
        if (usesJavaFile()) { return file.exists(); }
        if (volume.isRoot()) {
            return SessionHolder.getSession().pathExists(relativePath);
        }
        openFsEntry();
        if (volume.hasMount()) {
            return cache != null;
        }
        if (volume.isLocalDisk()) {
            return head != null || baseDirectory != null;
        }
        return false;
    }
    /**
     * Joins volumeRoot with relativePath, except at the volume root. For example,
     * "<usbRoot>0.L0.Part1" plus "/d" gives "<usbRoot>0.L0.Part1/d", and "/" gives just the root.
     */
    public String getPathString() {
        if (usesJavaFile()) { return file.getPath(); }
        String str;
        if (volumeRoot != null) {
            if (relativePath.equals(SEPARATOR)) {
                str = volumeRoot;
            } else {
                str = volumeRoot + relativePath;
            }
        } else {
            str = relativePath;
        }
        return str;
    }
    public String getAbsolutePath() {
        if (usesJavaFile()) { return file.getAbsolutePath(); }
        return getPathString();
    }
    /**
     * A path under a volume root is rebuilt from its full string so it resolves again; a
     * volume-relative path keeps its volume.
     */
    public MountedFile getAbsoluteFile() {
        if (usesJavaFile()) { return new MountedFile(file.getAbsoluteFile()); }
        if (volumeRoot != null) {
            return new MountedFile(getAbsolutePath());
        }
        return new MountedFile(volume, getAbsolutePath());
    }
    public String getCanonicalPath() throws IOException {
        if (usesJavaFile()) { return file.getCanonicalPath(); }
        return getPathString();
    }
    /**
     * Builds the parent the same way getAbsoluteFile does; a volume-relative path at the root,
     * where parentPath is null, has no parent and yields null.
     */
    public MountedFile getParentFile() {
        if (usesJavaFile()) { return new MountedFile(file.getParentFile()); }
        String parent = getParentPath();
        if (parent != null) {
            if (volumeRoot != null) {
                return new MountedFile(parent);
            } else {
                return new MountedFile(volume, parent);
            }
        }
        return null;
    }
    /**
     * A parentPath of "/" maps to volumeRoot itself, so the parent of "<root>/a" is printed as
     * "<root>" and not as "<root>/".
     */
    public String getParentPath() {
        if (usesJavaFile()) { return file.getParent(); }
        String res;
        if (volumeRoot != null) {
            if (parentPath == null || parentPath.equals(SEPARATOR)) {
                res = volumeRoot;
            } else {
                res = volumeRoot + parentPath;
            }
        } else {
            res = parentPath;
        }
        return res;
    }
    /**
     * At a volume root the name is volumeRoot without the leading baseDir and separator: with
     * baseDir "/m", "/m/SMB" gives "SMB".
     */
    public String getName() {
        if (usesJavaFile()) { return file.getName(); }
        if (volumeRoot != null) {
            if (relativePath.equals(SEPARATOR)) {
                return volumeRoot.substring(baseDir.length() + 1);
            }
        }
        return fileName;
    }
    public int getCount() {
        return errorInfo;
    }
    /**
     * Only local partitions can be removable; the question is passed to their source.
     */
    public boolean isRemovable() {
        if (usesJavaFile()) return false;
        if (volume.hasMount()) return false;
        if (volume.isRoot()) return false;
        return volume.getSource().isRemovable();
    }
    /**
     * The low byte of the readiness status is masked off and the rest is compared with one fixed
     * status value; WebDAV, remote and plain paths never report an absent medium.
     */
    public boolean isMediumAbsent() {
        if (usesJavaFile()) return false;
        if (volume.hasMount()) return false;
        if (volume.isRoot()) return false;
        int status = volume.getSource().testReady().toInt();
        if ((status & 0xffffff00) == 33700352) {
            return true;
        }
        return false;
    }
    /**
     * Only a status of exactly 0 counts as ready; paths without a local source are always ready.
     */
    public boolean isMediumReady() {
        if (usesJavaFile()) return true;
        if (volume.hasMount()) return true;
        if (volume.isRoot()) return true;
        int status = volume.getSource().testReady().toInt();
        if (status == 0) {
            return true;
        }
        return false;
    }
    /**
     * Only local-disk entries carry an attribute: the entry's own head, or for a directory root
     * the directory's own entry info when it has one. Everything else reports writable.
     */
    public boolean isReadOnly() {
        if (usesJavaFile()) return false;
        if (exists()) {
            if (volume.hasMount()) return false;
            if (volume.isRoot()) return false;
            if (volume.isLocalDisk()) {
                if (head != null) {
                    return head.isReadOnly();
                } else if (baseDirectory != null) {
                    if (baseDirectory.getDirEntryInfo() != null) {
                        return baseDirectory.getDirEntryInfo().isReadOnly();
                    }
                }
            }
        }
        return false;
    }
    /**
     * A local entry found only as a directory, with a null head, is not a file, and volume-label
     * entries are excluded too.
     */
    public boolean isFile() {
        if (usesJavaFile()) return file.isFile();
        if (volume.isRoot()) {
            return SessionHolder.getSession().isFile(relativePath);
        }
        if (exists()) {
            if (volume.hasMount()) {
                return !cache.isCollection;
            } else if (volume.isLocalDisk()) {
                if (head != null) {
                    return !head.isDirectory() && !head.isVolumeLabel();
                }
            }
        }
        return false;
    }
    public boolean isDirectory() {
        if (usesJavaFile()) return file.isDirectory();
        if (volume.isRoot()) {
            return SessionHolder.getSession().isDirectory(relativePath);
        }
        if (exists()) {
            if (volume.hasMount()) {
                return cache.isCollection;
            } else if (volume.isLocalDisk()) {
                if (head != null) {
                    return head.isDirectory();
                } else if (baseDirectory != null) {
                    if (baseDirectory.getDirEntryInfo() != null) {
                        return baseDirectory.getDirEntryInfo().isDirectory();
                    }
                }
            }
        }
        return false;
    }
    public boolean isHidden() {
        if (usesJavaFile()) return file.isHidden();
        if (volume.isRoot()) {
            return SessionHolder.getSession().isHidden(relativePath);
        }
        if (exists()) {
            if (volume.hasMount()) {
                return cache.isHidden;
            } else if (volume.isLocalDisk()) {
                if (head != null) {
                    return head.isHidden();
                } else if (baseDirectory != null) {
                    if (baseDirectory.getDirEntryInfo() != null) {
                        return baseDirectory.getDirEntryInfo().isHidden();
                    }
                }
            }
        }
        return false;
    }
    /**
     * Only a status of -1 is an error, which keeps it distinct from isMediumReady (0) and
     * isMediumAbsent.
     */
    public boolean isStatusError() {
        if (usesJavaFile()) return false;
        if (volume.hasMount()) return false;
        if (volume.isRoot()) return false;
        int status = volume.getSource().testReady().toInt();
        if (status == -1) {
            return true;
        }
        return false;
    }
    /**
     * Write protection on the source overrides the entry's read-only bit. Document-mode paths ask
     * the DocumentFile, and an unresolvable path cannot be written.
     */
    public boolean canWrite() {
        if (usesJavaFileFor(true)) return file.canWrite();
        if (isDocumentReference()) {
            DocumentFile node = resolveRemote(false);
            if (node != null) {
                return node.canWrite();
            }
            return false;
        }
        if (volume.isRoot()) {
            return SessionHolder.getSession().isWritable(relativePath);
        }
        if (exists()) {
            if (volume.hasMount()) return true;
            if (volume.isLocalDisk()) {
                if (volume.getSource().isWriteProtected()) return false;
                if (head != null) {
                    return !head.isReadOnly();
                } else if (baseDirectory != null) {
                    if (baseDirectory.getDirEntryInfo() != null) {
                        return !baseDirectory.getDirEntryInfo().isReadOnly();
                    }
                }
            }
        }
        return false;
    }
    /**
     * The checks run in a fixed order and the first one that holds wins, so a WebDAV mount gives
     * 10 regardless of the others. The isIdle, isPaused and isReady predicates give 2 to 4, but
     * only for system volumes; they are the same predicates volumeName labels FAT12, FAT16 and
     * FAT32. 1 is the fallback.
     */
    public int getFsType() {
        if (usesJavaFile()) return 0;
        if (volume.hasMount()) return 10;
        if (volume.isRoot()) return 7;
        if (volume.isBootable()) return 6;
        if (volume.isMounted()) return 9;
        if (volume.isReadable()) return 8;
        if (volume.isEnabled()) return 5;
        if (volume.isSystem()) {
            if (volume.getSource().isIdle()) return 2;
            if (volume.getSource().isPaused()) return 3;
            if (volume.getSource().isReady()) return 4;
        }
        return 1;
    }
    /**
     * Returns the volume's stored data, which addRamdisk refreshes from an inquiry; plain paths
     * have none.
     */
    public byte[] getBootSector() {
        if (usesJavaFile()) return null;
        return volume.getData();
    }
    public void refreshMount() {
        if (!usesJavaFile() && volume.hasMount()) {
            volume.getMount().refresh();
        }
    }

    /**
     * Works only on WebDAV volumes. An existing resource uploads from dstfile's path through its
     * cache entry; otherwise the mount uploads that path to this relativePath.
     */
    public boolean copyInto(MountedFile dstfile, WebDavService.ProgressListener progressObj) {
        if (usesJavaFile()) {
            return false;
        }
        if (!volume.hasMount()) {
            return false;
        }
        if (exists()) {
            return cache.uploadFrom(dstfile.getAbsolutePath(), progressObj);
        }
        return volume.getMount().uploadFile(relativePath, dstfile.getAbsolutePath(), progressObj);
    }

    /**
     * Walks documentRoot one path component at a time, skipping empty components. For "/a/b/c",
     * false walks a, b and c; true stops at b and sets fileName to "c" for the caller to create.
     * The result is null as soon as any component is missing.
     */
    protected DocumentFile resolveRemote(boolean assumeNew) { //assumeNewのときは最後の要素をfileNameとする
        DocumentFile node = documentRoot;
        String[] paths = relativePath.split("/");
        for (int j = 0; j < paths.length - (assumeNew? 1 : 0); j++) {
            if (paths[j].length() == 0) {
            } else {
                node = node.findFile(paths[j]);
                if (node == null) {
                    break;
                }
            }
        }
        if (node != null && assumeNew) {
            fileName = paths[paths.length - 1];
        }
        return node;
    }

    /**
     * Both paths must share the same volume object, so renames never cross volumes. A
     * document-mode rename changes only the name within the same folder. An existing destination
     * is allowed only when it is the same path ignoring case, which permits case-only renames.
     */
    public boolean renameTo(MountedFile dstfile) {
        if (volume != dstfile.volume) {
            return false;
        }
        if (usesJavaFileFor(true)) {
            return file.renameTo(dstfile.file);
        }
        if (!exists()) {
            return false;
        }
        if (isDocumentReference()) {
            if (dstfile.exists()) return false;
            DocumentFile node = resolveRemote(false);
            if (node != null) {
                return node.renameTo(dstfile.getName());
            }
            return false;
        }
        if (dstfile.exists()) {
            if (relativePath.equalsIgnoreCase(dstfile.relativePath)) {
            } else {
                return false;
            }
        }
        if (volume.hasMount()) {
            return cache.moveTo(dstfile.relativePath);
        }
        if (volume.isRoot()) {
            try {
                return SessionHolder.getSession().renamePath(relativePath, dstfile.relativePath);
            } catch (IOException e) {
                Log.e(TAG, "SMB mkdir failed. path=" + relativePath, e);
                return false;
            }
        }
        if (volume.isLocalDisk()) {
            if (head == null) {
                return false;
            }
        }
        // Both parents must exist as directories and be opened with loadEntry so that their
        // baseDirectory can be used by moveEntry.
        MountedFile parentfile = getParentFile();
        if (parentfile.exists() && parentfile.isDirectory()) {
        } else {
            return false;
        }
        parentfile.loadEntry();
        MountedFile dstparentfile = dstfile.getParentFile();
        if (dstparentfile.exists() && dstparentfile.isDirectory()) {
        } else {
            return false;
        }
        dstparentfile.loadEntry();
        FsResult result = new FsResult(1);
        try {
            // Within one directory, a null target directory means an in-place rename, and an
            // identical name is refused. Across directories the entry is moved into the
            // destination's directory. acquire and release bracket the parent directory during the
            // move.
            if (parentfile.relativePath.equalsIgnoreCase(dstparentfile.relativePath)) {
                if (fileName.equals(dstfile.fileName)) {
                    return false;
                } else if (volume.isLocalDisk()) {
                    parentfile.baseDirectory.acquire();
                    result = parentfile.baseDirectory.moveEntry(fileName, null, dstfile.fileName);
                    parentfile.baseDirectory.release();
                }
            } else {
                if (volume.isLocalDisk()) {
                    parentfile.baseDirectory.acquire();
                    result = parentfile.baseDirectory.moveEntry(fileName, dstparentfile.baseDirectory, dstfile.fileName);
                    parentfile.baseDirectory.release();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Refreshes head and the related fields so this object reflects the entry after the move.
        exists();
        return result.isSuccess();
    }

    /**
     * For a local disk, success is judged by calling exists() again after the directory update,
     * and directories are removed with deleteSubDirectory. WebDAV and remote deletes return their
     * own result.
     */
    public boolean delete() {
        if (usesJavaFileFor(true)) {
            return file.delete();
        }
        if (isDocumentReference()) {
            DocumentFile node = resolveRemote(false);
            if (node != null) {
                return node.delete();
            }
            return false;
        }
        if (!exists()) {
            return false;
        }
        MountedFile parentfile = getParentFile();
        if (parentfile != null && parentfile.exists()) {
            parentfile.loadEntry();
            if (volume.hasMount()) {
                return cache.delete();
            }
            if (volume.isRoot()) {
                try {
                    return SessionHolder.getSession().deleteFile(relativePath);
                } catch (IOException e) {
                    Log.e(TAG, "SMB delete failed. path=" + relativePath, e);
                    return false;
                }
            }
            if (volume.isLocalDisk()) {
                if (parentfile.baseDirectory == null) {
                    return false;
                }
                FsResult result;
                if (isDirectory()) {
                    result = parentfile.baseDirectory.deleteSubDirectory(fileName);
                } else {
                    result = parentfile.baseDirectory.deleteFile(fileName);
                }
                if (!result.isSuccess()) {
                    return false;
                }
            }
            return !exists();
        }
        return false;
    }

    /**
     * An existing path is refused first. In document mode the parent folder is resolved and the
     * last component is created in it. On a local disk, success requires that the new entry can be
     * looked up and opened as a directory afterwards.
     */
    public boolean mkdir() {
        if (usesJavaFileFor(true)) {
            return file.mkdir();
        }
        if (exists()) {
            return false;
        }
        if (isDocumentReference()) {
            DocumentFile node = resolveRemote(true);
            return node != null && node.createDirectory(fileName) != null;
        }
        MountedFile parentfile = getParentFile();
        if (parentfile != null && parentfile.exists()) {
            parentfile.loadEntry();
            if (volume.hasMount()) {
                volume.getMount().makeDirectory(relativePath);
                return exists();
            }
            if (volume.isRoot()) {
                try {
                    return SessionHolder.getSession().makeDirectory(relativePath);
                } catch (IOException e) {
                    Log.e(TAG, "SMB mkdir failed. path=" + relativePath, e);
                    return false;
                }
            }
            if (volume.isLocalDisk()) {
                if (parentfile.baseDirectory == null) {
                    return false;
                }
                FsResult result = parentfile.baseDirectory.createSubDirectory(fileName, false, false, false);
                if (!result.isSuccess()) {
                    return false;
                }
                exists();
                loadEntry();
                if (baseDirectory != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @SneakyThrows
    protected OutputStream openOutputStream() {
        DocumentFile node = resolveRemote(true);
        if (node != null) {
            DocumentFile child = node.findFile(fileName);
            if (child == null) {
                child = node.createFile("*/*", fileName);
            }
            if (child != null) {
                return activity.getContentResolver().openOutputStream(child.getUri());
            }
        }
        return null;
    }

    /**
     * Returns a new plugin instance on each call, or null if the plugin cannot be loaded.
     */
    protected RemoteFile newSmbFile() {
        try {
            return (RemoteFile) getPluginClassLoader().loadClass("jcifsx.SmbFileCG").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A local disk creates an empty entry and confirms it by opening it as a file. WebDAV volumes,
     * which are neither remote roots nor local disks, return false. A remote root creates the file
     * by opening and closing an output stream.
     */
    @SneakyThrows
    public boolean createNewFile() {
        if (usesJavaFileFor(true)) {
            return file.createNewFile();
        }
        if (exists()) {
            return false;
        }
        if (isDocumentReference()) {
            DocumentFile node = resolveRemote(true);
            return node != null && node.createFile("*/*", fileName) != null;
        }
        MountedFile parentfile = getParentFile();
        if (parentfile != null && parentfile.exists()) {
            parentfile.loadEntry();
            if (!volume.isRoot()) {
                if (volume.isLocalDisk()) {
                    if (parentfile.baseDirectory == null) {
                        return false;
                    }
                    FsResult result = parentfile.baseDirectory.createFile(fileName, 0L, false, false, false, false);
                    if (!result.isSuccess()) {
                        return false;
                    }
                    exists();
                    loadEntry();
                    if (baseFile != null) {
                        return true;
                    }
                }
                return false;
            }
            errorInfo = 0;
            try {
                OutputStream out = SessionHolder.getSession().openOutputStream(relativePath);
                if (out != null) {
                    out.close();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception's class is compared exactly, so subclasses of the auth exception
                // leave errorInfo at 0.
                if (e.getClass() == getAuthExceptionClass()) {
                    errorInfo = getAuthErrorCode(e);
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when no timestamp is known, including local entries whose date field is null;
     * local times are converted with getJavaTime.
     */
    public long lastModified() {
        if (usesJavaFile()) return file.lastModified();
        if (volume.isRoot()) {
            return SessionHolder.getSession().getLastModified(relativePath);
        }
        if (exists()) {
            if (volume.hasMount()) {
                return cache.lastModified;
            } else if (volume.isLocalDisk()) {
                if (head != null) {
                    if (head.getDateTimeLastModified() != null) {
                        return head.getDateTimeLastModified().getJavaTime();
                    }
                } else if (baseDirectory != null && baseDirectory.getDirEntryInfo() != null
                        && baseDirectory.getDirEntryInfo().getDateTimeLastModified() != null) {
                    return baseDirectory.getDirEntryInfo().getDateTimeLastModified().getJavaTime();
                }
            }
        }
        return 0L;
    }

    /**
     * Directories and missing entries report 0; isFile already refreshes the entry, so the size is
     * current.
     */
    public long length() {
        if (usesJavaFile()) return file.length();
        if (volume.isRoot()) {
            return SessionHolder.getSession().getFileSize(relativePath);
        }
        if (isFile()) {
            if (volume.hasMount()) {
                return cache.size;
            } else if (volume.isLocalDisk()) {
                if (head != null) {
                    return head.getFileSize();
                }
            }
        }
        return 0L;
    }

    // allocation unit (cluster) size of the volume, in bytes
    public int getBlockSize() {
        return volume.getSource().getSectorSize();
    }

    public MountedFile[] listChildren() {
        return listFiles(null, null);
    }
    public String[] listNames() {
        return listInternal(null, null);
    }

    /**
     * Listing baseDir also appends the last path component of each volume path, so the volumes
     * appear as its children. An entry is kept if either filter accepts it. Local directories skip
     * volume labels and dot entries while the directory is held. The result is null when the path
     * is missing or is not a listable directory.
     */
    private String[] listInternal(PathFilter pathFilter, EntryFilter fileFilter) {
        if (usesJavaFile()) {
            String[] res = file.list();
            if (res == null) return null;
            if (volumes != null) {
                if (file.getAbsolutePath().equals(baseDir)) {
                    String[] tmp = new String[res.length + volumePaths.length];
                    System.arraycopy(res, 0, tmp, 0, res.length);
                    for (int i = 0; i < volumePaths.length; i++) {
                        File f = new File(volumePaths[i]);
                        tmp[res.length + i] = f.getName();
                    }
                    res = tmp;
                }
            }
            ArrayList files = new ArrayList();
            for (String fn: res) {
                if (pathFilter == null && fileFilter == null) {
                    files.add(fn);
                } else {
                    if (pathFilter != null && pathFilter.accept(this, fn)) {
                        files.add(fn);
                    } else if (fileFilter != null && fileFilter.accept(new MountedFile(fn))) {
                        files.add(fn);
                    }
                }
            }
            res = new String[files.size()];
            res = (String[])files.toArray(res);
            return res;
        }
        if (volume.isRoot()) {
            SmbManager smbManager = SessionHolder.getSession();
            if (smbManager != null) {
                return smbManager.listFiles(relativePath);
            }
            return null;
        }
        if (exists()) {
            loadEntry();
            if (volume.hasMount()) {
                String[] res = cache.listChildren();
                ArrayList files = new ArrayList();
                for (String fn: res) {
                    if (pathFilter == null && fileFilter == null) {
                        files.add(fn);
                    } else {
                        if (pathFilter != null && pathFilter.accept(this, fn)) {
                            files.add(fn);
                        } else if (fileFilter != null && fileFilter.accept(new MountedFile(fn))) {
                            files.add(fn);
                        }
                    }
                }
                res = new String[files.size()];
                res = (String[])files.toArray(res);
                return res;
            } else if (volume.isLocalDisk() && baseDirectory != null) {
                ArrayList files = new ArrayList();
                try {
                    baseDirectory.acquire();
                    DirEntryInfo info = baseDirectory.getHead();
                    while (info != null) {
                        if (!info.isVolumeLabel()) {
                            if (!info.isDotOnly()) {
                                if (pathFilter == null && fileFilter == null) {
                                    files.add(info.getName());
                                } else {
                                    if (pathFilter != null && pathFilter.accept(this, info.getName())) {
                                        files.add(info.getName());
                                    } else if (fileFilter != null && fileFilter.accept(new MountedFile(this, info.getName()))) {
                                        files.add(info.getName());
                                    }
                                }
                            }
                        }
                        info = baseDirectory.getNext(info);
                    }
                    baseDirectory.release();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String[] array = new String[files.size()];
                array = (String[])files.toArray(array);
                return array;
            }
        }
        return null;
    }

    /**
     * Each name becomes a child built with the child constructor, so entries inherit this object's
     * volume and root.
     */
    private MountedFile[] listFiles(PathFilter pathFilter, EntryFilter fileFilter) {
        String[] res = listInternal(pathFilter, fileFilter);
        if (res != null) {
            MountedFile[] files = new MountedFile[res.length];
            int j = 0;
            for (String fn: res) {
                files[j] = new MountedFile(this, fn);
                j++;
            }
            return files;
        }
        return null;
    }

    /**
     * 自分のエントリをディレクトリもしくはファイルとして開く
     */
    protected void loadEntry() {
        // Depends on a prior exists() or openFsEntry having set head and parentDirectory. A
        // subdirectory is opened into baseDirectory and a file into baseFile; at the volume root,
        // where head is null, the baseDirectory set by openFsEntry is kept.
        if (!volume.hasMount() && !volume.isRoot() && volume.isLocalDisk()) {
            if (head != null) {
                if (head.isDirectory()) {
                    FsResult result = parentDirectory.getSubDirectory(head);
                    if (result.isSuccess()) {
                        baseDirectory = result.getBaseDirectory();
                    }
                } else {
                    FsResult result = parentDirectory.openFile(head);
                    if (result.isSuccess()) {
                        baseFile = result.getBaseFile();
                    }
                }
            }
        }
    }

    /**
     * volume, relativePath, parentPath, fileNameを決定する
     */
    private void resolveLocation() {
        // The document-tree prefix is checked first and takes priority. Other paths are matched
        // only if they fall under one of the four volume roots, and a match needs a '/' or the end
        // of the string after the volume path. For example, "<root>/d/f" gives relativePath
        // "/d/f", and the root itself gives "/".
        if (volumes == null) {
            return;
        }
        String str = file.getAbsolutePath();
        if (documentRoot != null && str.startsWith(documentRootPath)) {
            documentMode = true;
            relativePath = str.substring(documentRootPath.length());
            return;
        }
        if (!(str.startsWith(usbRoot) || str.startsWith(smbRoot) || str.startsWith(isoRoot) || str.startsWith(webRoot))) {
            return;
        }
        if (volumePaths.length > 0) {
            for (int i = 0; i < volumePaths.length; i++) {
                int l = volumePaths[i].length();
                if (str.startsWith(volumePaths[i])) {
                    if (str.length() <= l || str.charAt(l) == '/') {
                        volume = volumes[i];
                        relativePath = str.substring(volumePaths[i].length());
                        if (relativePath.length() == 0) {
                            relativePath = SEPARATOR;
                        }
                        volumeRoot = volumePaths[i];
                        file = null;
                        splitPath();
                        openFsEntry();
                        break;
                    }
                }
            }
        }
    }

    /**
     * In document mode each missing folder is created along the path. On a volume the walk starts
     * at the volume root and creates each missing component with mkdir, failing on the first
     * component that cannot be created or that exists but is not a directory. The existence check
     * above means an existing path returns false.
     */
    public boolean mkdirs() {
        if (usesJavaFileFor(true)) {
            return file.mkdirs();
        }
        if (exists()) {
            return false;
        }
        if (isDocumentReference()) {
            DocumentFile node = documentRoot;
            String[] paths = relativePath.split("/");
            for (int j = 0; j < paths.length; j++) {
                if (paths[j].length() == 0) {
                } else {
                    DocumentFile child = node.findFile(paths[j]);
                    if (child == null) {
                        node = node.createDirectory(paths[j]);
                    } else {
                        node = child;
                    }
                    if (node == null) {
                        break;
                    }
                }
            }
            return node != null;
        }
        MountedFile result = new MountedFile(volume, SEPARATOR);
        if (!result.exists()) return false;
        String[] paths = relativePath.split(SEPARATOR.equals("\\")? "\\\\" : SEPARATOR);
        if (paths != null) {
            for (int j = 0; j < paths.length; j++) {
                if (paths[j].length() == 0) {
                } else {
                    result = new MountedFile(result, paths[j]);
                    if (!result.exists()) {
                        if (!result.mkdir()) {
                            return false;
                        }
                    }
                    else if (!result.isDirectory()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The WebDAV resource looked up by openFsEntry; null means the path does not exist on the
     * mount.
     */
    public WebDavService.RemoteResource cache;

    /**
     * For a local disk this clears the cached entry and then walks each intermediate component
     * with getSubDirectory. The last component is found by a case-insensitive linear scan while
     * the directory is held. "/" splits to no components and maps to the root directory. For
     * "/a/b", "a" is opened and "b" is searched in it. A missing intermediate directory returns
     * with head null.
     */
    private void openFsEntry() {
        if (volume.hasMount()) {
            cache = volume.getMount().getItem(relativePath);
        } else if (volume.isRoot()) {
            String[] paths = relativePath.split(SEPARATOR);
        } else if (volume.isLocalDisk()) {
            Directory directory = volume.getSource().getRootDirectory();
            head = null;
            baseFile = null;
            baseDirectory = null;
            String[] paths = relativePath.split(SEPARATOR.equals("\\")? "\\\\" : SEPARATOR);
            if (paths.length == 0) {
                baseDirectory = directory;
                return;
            }
            try {
                int j = 0;
                if (paths[0].length() == 0) {
                    j = 1;
                }
                for (; j < paths.length - 1; j++) {
                    FsResult result = directory.getSubDirectory(paths[j]);
                    if (result.isSuccess()) {
                        directory = result.getBaseDirectory();
                    } else {
                        return;
                    }
                }
                directory.acquire();
                DirEntryInfo head0 = directory.getHead();
                while (head0 != null && !head0.getName().equalsIgnoreCase(paths[j])) {
                    head0 = directory.getNext(head0);
                }
                head = head0;
                parentDirectory = directory;
                directory.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected int getVolumeType() {
        return volume.getType();
    }

    @Override
    public String toString() {
        if (usesJavaFile()) {
            return file.toString();
        }
        return getAbsolutePath();
    }

	/**
	 * Pairs a parser with an index; -1 is used where no partition group applies. sameVolume
	 * compares the parser by identity.
	 */
	public static class VolumeRef {
        public Parser volume;
        public int index;

        public VolumeRef(Parser volume, int index) {
            this.volume = volume;
            this.index = index;
        }

        public boolean sameVolume(VolumeRef dev) {
            if (dev.volume == volume && dev.index == index) {
                return true;
            }
            return false;
        }
    }

    public static class StringPair {
        String first;
        String second;
        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Compares against freshly computed names, so the result depends on the current showFsType and
     * root prefixes.
     */
    public static Volume findVolume(CharSequence name) {
        for (Volume volume: volumes) {
            if (volumeName(volume).contentEquals(name)) {
                return volume;
            }
        }
        return null;
    }
    /**
     * A name that already contains ".Part" must match exactly. Otherwise the first volume whose
     * name starts with name + ".Part" is taken: "<usbRoot>0.L1" matches "<usbRoot>0.L1.Part2".
     */
    private static Volume findVolumeByPart(CharSequence name) {
        if (name.toString().indexOf(".Part") > 0) {
            return findVolume(name);
        }
        String str = name + ".Part";
        for (Volume volume: volumes) {
            String volumeName = volumeName(volume);
            if (volumeName.startsWith(str)) {
                return volume;
            }
        }
        return null;
    }
    /**
     * WebDAV volumes are named by the web root plus their index, the remote root and the ramdisk
     * volume get fixed names, and local partitions get "<usbRoot>index.Lgroup.PartsubIndex". For
     * example, index 0, group 1 and subIndex 2 give "<usbRoot>0.L1.Part2", with "(FAT32)" appended
     * when showFsType is on and isReady holds.
     */
    private static String volumeName(Volume volume) {
        if (showFsType) {
            if (volume.hasMount()) {
                return webRoot + volume.getIndex();
            }
            if (volume.isRoot()) {
                return smbRoot;
            }
            if (volume.getSource().usesTransport(ramdisk)) {
                return isoRoot;
            }
            String fsType = "";
            if (volume.getSource().isIdle()) {
                fsType = "(FAT12)";
            } else if (volume.getSource().isPaused()) {
                fsType = "(FAT16)";
            } else if (volume.getSource().isReady()) {
                fsType = "(FAT32)";
            } else if (volume.getSource().isDone()) {
                fsType = "(EXFAT)";
            } else if (volume.getSource().isBusy()) {
                fsType = "(NTFS)";
            } else if (volume.getSource().isSeeking()) {
                fsType = "(UDF)";
            } else {
                fsType = "(UNKNOWN)";
            }
            return usbRoot + volume.getIndex() +".L" +  volume.getGroup() + ".Part" + volume.getSubIndex() + fsType;
        }
        if (volume.hasMount()) {
            return webRoot + volume.getIndex();
        }
        if (volume.isRoot()) {
            return smbRoot;
        }
        if (volume.getSource().usesTransport(ramdisk)) {
            return isoRoot;
        }
        return usbRoot + volume.getIndex() +".L" +  volume.getGroup() + ".Part" + volume.getSubIndex();
    }
    /**
     * Launches the plugin's request activity for a result only when the library is not yet
     * installed. It returns true only if the launch did not throw.
     */
    public static boolean requestPlugin(Activity activity, int resultid) {
        if (!isPluginInstalled(activity)) {
            Intent intent = new Intent();
            intent.putExtra("en64",true);
            intent.setClassName("jp.co.calvero.ntfs3gplugin", "jp.co.calvero.ntfs3gplugin" + ".RequestPluginActivity");
            try {
                activity.startActivityForResult(intent, resultid);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static File getDexFile() {
        return dexFile;
    }

    /**
     * The files-dir path lies outside the volume roots, so unless a document root covers it, this
     * resolves as a plain java.io.File.
     */
    public static boolean isPluginInstalled(Activity activity) {
        MountedFile file = new MountedFile(activity.getFilesDir().getAbsolutePath(), libraryName);
        return file.exists();
    }

    /**
     * The bytes are written to a temporary file and then renamed, so the library name appears only
     * after the whole write has finished. A missing extra or a write error returns false.
     */
    public static boolean installPlugin(Activity activity, Intent intent) {
        byte[] array = intent.getByteArrayExtra("ntfs3g");
        if (array != null) {
            MountedFile fi = new MountedFile(activity.getFilesDir().getAbsolutePath(), "libNTFS-3G.tmp");
            MountedFile libraryFile = new MountedFile(activity.getFilesDir().getAbsolutePath(), libraryName);
            try {
                BufferedFsOutputStream out = new BufferedFsOutputStream(fi);
                out.write(array);
                out.flush();
                out.close();
                fi.renameTo(libraryFile);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }
    private static final String TAG = "MLIO.File";
    /**
     * Set only by resolveLocation when the path falls under the document root.
     */
    protected boolean documentMode;
    private static File dexFile = null;
    private static File dexDir = null;
    private static File optimizedDir = null;
    private static boolean pluginSupported = false;
    private static boolean loadFailed = false;
    private static boolean expired = false;
    private static Activity pluginActivity = null;
    private static ClassLoader classLoader = null;
    static SmbManager smbManager = null;
}
