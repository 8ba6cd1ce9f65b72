/*
 * Manages SMB servers for the file browser: it finds them on the local network, stores up to
 * N_SMB_DEVICE of them in preference slots, and serves file operations on paths of the form
 * /<service(user)>/<share>/<path>. Discovery runs JmDNS on a single-thread executor and collects
 * hits through DiscoveryListener. A Handler timer ends the scan and opens the wizard, where a
 * server is picked and registered. Registered devices sit in the devices list, rebuilt from
 * preferences by reloadDevices, and findDevice matches a path's first segment against a device's
 * displayName. File operations go through getSmbSession, which keeps one smbj connection per
 * device and one cached DiskShare per share name; share enumeration uses jcifs instead, and write
 * features are gated by the NasWrite purchase check.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import javax.crypto.spec.SecretKeySpec;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.common.SMBRuntimeException;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.Directory;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import app.codec.Base64Codec;
import app.codec.CodecException;
import app.welranex.MountedFile;
import app.ui.AppUtils;
import app.ui.ThemePreferences;
import jp.co.calvero.billinglibrary.BillingInfo;

import np.NPFog;

public class SmbManager {

    // 16-byte AES key placeholder
    byte[] aesKey = { 'Y', 'O', 'U', 'R', '_', 'A', 'E', 'S', '_', 'K', 'E', 'Y', '_', '1', '6', 'B' };
    /**
     * Shared by saveDevice and loadDevice to encrypt and decrypt stored passwords, so both must
     * use the same key for a saved password to load back.
     */
    SecretKeySpec secretKey = new SecretKeySpec(aesKey, "AES");

    MainActivity activity;
    Semaphore semaphore;
    /**
     * Registered devices in slot order; reloadDevices clears and refills this same list rather
     * than replacing it.
     */
    ArrayList devices;

    /**
     * Taken in runDiscovery so the Wi-Fi interface passes multicast packets to JmDNS; released by
     * stopDiscovery, or when discovery setup fails.
     */
    private WifiManager.MulticastLock multicastLock;
    private JmDNS jmDns;
    private ServiceListener serviceListener;
    private Handler handler;
    /**
     * The runnable that ends the current scan. At most one is posted at a time; it is cleared when
     * it fires, in startScan, or when a scan is stopped with cancelPending.
     */
    private Runnable pendingRefresh;

    /**
     * Gates DiscoveryListener, whose callbacks do nothing while this is false. restartScan sets
     * it; stopDiscovery and startScan clear it.
     */
    private boolean scanning = false; // IP検索中
    /**
     * Set by chooseSlot together with pendingSlot; selectingDevice is cleared again when that
     * dialog is cancelled.
     */
    private boolean selectingDevice = false;

    int pendingSlot;

    /**
     * One worker thread runs runDiscovery and stopDiscovery in the order they are submitted, and
     * keeps JmDNS start and shutdown off the handler's thread.
     */
    private ExecutorService executor;

    /**
     * One registered or discovered server: its credentials and, once connected, its smbj client,
     * connection, session and per-share cache. slot is the preference slot it was loaded from, and
     * displayName has the service(user) form that findDevice matches.
     */
    public class SmbDevice {
        String host = ""; // IP address
        String serviceName = ""; // device name
        String userName = "";
        String password = "";
        String displayName = ""; // device label
        int slot = 0;

        /**
         * These three fields are set together by connectDevice, only after authentication
         * succeeds, and nulled together by closeDevice, so a null smbSession means the device is
         * not connected.
         */
        SMBClient cifsClient;
        Connection cifsSession;
        Session smbSession;
        /**
         * Maps a share name to its CachedSession. getSmbSession fills it and closeDevice empties
         * it.
         */
        Map sessionCache = new HashMap<>();

        SmbDevice() {
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getUserName() {
            return userName;
        }

        String getHostAddress() {
            return host;
        }
    }

    /**
     * Cache entry for one connected share; key is the share name it is stored under.
     */
    class CachedSession {
        String key;
        DiskShare share;

        void closeSession() {
            try {
                if (share != null) {
                    logDebug("diskShare.close()");
                    share.close();
                }
            } catch (Exception e) {
            }
            // Nulling share makes getSmbSession treat the entry as empty, even if close threw.
            share = null;
        }
    }

    /**
     * Expects the context to be a MainActivity. The no-argument Handler binds to the looper of the
     * calling thread, and that thread later runs the scan-ending timers and the wizard.
     */
    public SmbManager(Context context) {
        int i;
        activity = (MainActivity) context;
        semaphore = new Semaphore(0);
        handler = new Handler();

        // 登録済みSMBデバイスを読み込む
        devices = new ArrayList();
        // Devices are loaded here so that findDevice can resolve paths as soon as the manager
        // exists.
        reloadDevices();

        ArrayList<MountedFile.StringPair> smbDevices= new ArrayList();
        for (i = 0; i < devices.size(); i++) {
            SmbDevice device = (SmbDevice) devices.get(i);
            smbDevices.add(new MountedFile.StringPair(device.host, device.serviceName));
        }
        MountedFile.setPluginSupported();

        // single thread executor for SMB scan
        executor = Executors.newSingleThreadExecutor();
    }

    // IP address scan結果の後処理
    private void processScanResults(ArrayList devices) {
        // Runs as the end of a scan, through startScan. It builds one "host / serviceName" label
        // per found device and hands devices and labels to the wizard.
        Set deviceNames;
        List deviceList;
        logDebug("scanSmbIPAddressFinished");

        // deviceNamesに重複なく登録
        logDebug("Collections.synchronizedSet");
        // The set drops identical labels; two devices both described as "hostA / NAS" give a
        // single entry.
        deviceNames = Collections.synchronizedSet(new HashSet<>());
        for (int i = 0; i < devices.size(); i++) {
            deviceNames.add(describeDevice((SmbDevice) devices.get(i)));
        }

        // deviceNamesを sortedDeviceNamesにコピー
        int index = deviceNames.size();
        // The array is sized from the set, then filled and copied to the list in the HashSet's
        // iteration order.
        String[] sortedDeviceNames = new String[index];
        Iterator i = deviceNames.iterator();
        index = 0;
        while (i.hasNext()) {
            sortedDeviceNames[index] = (String) i.next();
            index++;
        }

        // convert sortedDeviceNames --> deviceList
        deviceList = new ArrayList();
        for (index = 0; index < sortedDeviceNames.length; index++) {
            deviceList.add(sortedDeviceNames[index]);
        }

        // The wizard receives the raw device list together with the label list built above.
        showDeviceSelection(devices, deviceList);

        // サーチインジケータ無効化
        showProgress(false);
    }

    /**
     * Opens the wizard at its list step. A successful connection registers the device in the first
     * free slot and reloads the list; cancelling starts a fresh scan.
     */
    private void showDeviceSelection(ArrayList devices, List deviceList) {
        SmbWizardDialog wizardDialog = new SmbWizardDialog(activity, new SmbWizardDialog.DialogListener() {
            @Override
            public void onConnected(SmbManager.SmbDevice device) {
                // マネージャ一覧に追加
                device.displayName = formatDeviceKey(device.getServiceName(), device.getUserName());
                String msg = String.format("%s %s", activity.getString(NPFog.d(2135564894)), device.getDisplayName());
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // When every slot is full, saveToFreeSlot shows a message and stores nothing, but
                // the reload and menu updates below still run.
                saveToFreeSlot(device);
                // 登録済みSMBデバイスを読み込み
                reloadDevices();
                activity.setMenuItemEnabled(0, true);
                activity.setMenuItemEnabled(1, true);
            }

            @Override
            public void onCancelled() {
                // Cancelling throws away the old result list and scans again from an empty one.
                restartScan();
            }
        });
        wizardDialog.setProfiles(devices, deviceList);
        wizardDialog.showListStep();
    }

    /**
     * scanning is cleared first so callbacks still arriving do nothing. startScan passes false
     * because it runs as the timer, which has already fired and whose reference startScan clears
     * itself.
     */
    private void stopDiscovery(boolean cancelPending) {
        scanning = false;
        if (cancelPending && handler != null && pendingRefresh != null) {
            handler.removeCallbacks(pendingRefresh);
            pendingRefresh = null;
        }
        // Listener removal and JmDNS close each have their own try, so a failure in one still lets
        // the other run and the multicast lock be released.
        if (jmDns != null) {
            try {
                if (serviceListener != null) {
                    jmDns.removeServiceListener("_smb._tcp.local.", serviceListener);
                }
            } catch (Exception e) {
                logDebug("removeServiceListener failed: " + e.getMessage());
            }
            try {
                jmDns.close();
            } catch (Exception e) {
                logDebug("JmDNS close failed: " + e.getMessage());
            }
            // With jmDns null, DiscoveryListener's null check stops any further resolution
            // requests.
            jmDns = null;
        }
        serviceListener = null;
        releaseMulticastLock();
    }

    /**
     * Turns an exception into user text by matching substrings of its lowercased message. A null
     * error gives the generic failure text alone.
     */
    private String describeError(Context context, Exception error) {
        String failed = context.getString(NPFog.d(2135564876));
        if (error == null) {
            return failed;
        }
        String message = error.getMessage();
        if (message == null) {
            message = "";
        }
        message = message.toLowerCase();
        // Authentication failures return a dedicated text without the generic prefix; a message
        // containing "STATUS_LOGON_FAILURE" matches here once lowercased.
        if (message.contains("logon failure") || message.contains("status_logon_failure")
                || message.contains("access denied") || message.contains("status_access_denied")) {
            return context.getString(NPFog.d(2135564868));
        }
        // Network failures get the generic text plus a hint on a second line. Any other non-empty
        // message is appended unchanged on a second line.
        if (message.contains("unknown host") || message.contains("failed to connect")
                || message.contains("connection refused") || message.contains("timed out")
                || message.contains("timeout")) {
            return failed + "\n" + context.getString(NPFog.d(2135564874));
        }
        if (message.length() > 0) {
            return failed + "\n" + error.getMessage();
        }
        return failed;
    }

    /**
     * Returns the first IPv4 address on an interface that is up, not loopback and not virtual,
     * skipping link-local addresses such as 169.254.x.x. Null means none was found or enumeration
     * threw.
     */
    private InetAddress findLocalIpv4Address() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback() || networkInterface.isVirtual()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Drops the first segment and returns the rest, e.g. "/NAS(bob)/docs/a.txt" gives
     * "docs/a.txt", and applying it again gives "a.txt". Only one leading slash is removed.
     */
    public static String getPathRemainder(String path) {
        if (path == null || path.length() == 0) return "";

        // 先頭の '/' を飛ばす（ループしない）
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        int p = path.indexOf('/');
        if (p < 0) {
            // 例: "/host" のような入力は空扱い
            return "";
        }
        return path.substring(p + 1);
    }

    /**
     * Example: "NAS(bob)" gives "NAS", while a string that does not end in ")" comes back
     * unchanged.
     */
    private static String stripLabelSuffix(String s) {	// 末尾の "(selector)" を除去した先頭部分
        if (s == null) return "";
        int li = s.lastIndexOf('(');
        if (li >= 0 && s.endsWith(")")) return s.substring(0, li);
        return s;
    }

    private SmbFile createSmbFile(SmbDevice device) {
        Properties props = new Properties();
        // Names resolve through DNS only. Guest fallback is allowed and IPC signing is not
        // enforced, so share listing also works on servers with those settings.
        props.setProperty("jcifs.resolveOrder", "DNS");
        props.setProperty("jcifs.smb.client.allowGuestFallback", "true");
        props.setProperty("jcifs.smb.client.ipcSigningEnforced", "false");

        try {
            PropertyConfiguration config = new PropertyConfiguration(props);

            // device 内の認証情報を利用
            NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator("", device.userName, device.password);

            CIFSContext cifsContext = new BaseContext(config).withCredentials(auth);

            // host名指定 → URL化
            String url = String.format("smb://%s/", device.host);

            return new SmbFile(url, cifsContext);
        } catch (CIFSException | MalformedURLException e) {
            logDebug("exception: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Accepts a host segment or a whole path, since only the first segment counts. That segment
     * needs the name(selector) form with both parts non-empty and must equal a displayName
     * exactly: "/NAS(bob)/docs" matches "NAS(bob)", while "NAS()" or "NAS" return null.
     */
    private SmbDevice findDevice(String host) {
        String h = getFirstPathSegment(host);
        String stripped = stripLabelSuffix(h);
        String selector = getLabelContent(h);
        if (stripped.isEmpty()) return null;
        if (selector.isEmpty()) return null;

        // 主キー(displayName)一致で探す
        for (int i = 0; i < devices.size(); i++) {
            SmbDevice d = (SmbDevice) devices.get(i);
            // The match is exact and case-sensitive.
            if (d.getDisplayName().equals(h)) return d;
        }

        return null;
    }

    // "/<host>/<share>/<path>" -> "<host>"
    public static String getFirstPathSegment(String path) {
        // Unlike getPathRemainder, this skips any number of leading slashes, so "//NAS(bob)/docs"
        // gives "NAS(bob)". Empty input, or input made only of slashes, gives "".
        if (path == null || path.length() == 0) return "";

        // 先頭のスラッシュを全部飛ばす
        int i = 0;
        while (i < path.length() && path.charAt(i) == '/') {
            i++;
        }

        if (i >= path.length()) {
            return ""; // "/..." だけ等
        }

        int end = path.indexOf('/', i);
        return (end < 0) ? path.substring(i) : path.substring(i, end);
    }

    /**
     * Example: "NAS(bob)" gives "bob", and both "NAS()" and "NAS" give "".
     */
    private static String getLabelContent(String s) { // 末尾の "(selector)" の中身のみ
        if (s == null) return "";
        int open  = s.lastIndexOf('(');
        int close = s.length() - 1;
        if (open >= 0 && s.endsWith(")") && open < close) return s.substring(open + 1, close);
        return "";
    }

    /**
     * Null names and every name ending in '$', IPC$ and ADMIN$ included, are left out of the share
     * list.
     */
    private boolean isHiddenShare(String name) {
        if (name == null) return true;
        if ("IPC$".equalsIgnoreCase(name)) return true;
        if ("ADMIN$".equalsIgnoreCase(name)) return true;
        return name.endsWith("$"); // それ以外の $ 終端も非表示
    }

    /**
     * Null counts as empty, and both values are trimmed and compared ignoring case, so " nas "
     * equals "NAS".
     */
    private boolean sameDevice(String host1, String serviceName1, String host2, String serviceName2) {
        String hostA = trimOrEmpty(host1);
        String hostB = trimOrEmpty(host2);
        String serviceA = trimOrEmptyValue(serviceName1);
        String serviceB = trimOrEmptyValue(serviceName2);
        return hostA.equalsIgnoreCase(hostB) && serviceA.equalsIgnoreCase(serviceB);
    }

    /**
     * DiscoveryListener uses this to skip servers it has already found. A case-sensitive match on
     * host alone or on service name alone is enough. A null list or null entries never match.
     */
    private boolean hasDevice(ArrayList devices, String host, String serviceName) {
        if (devices == null) {
            return false;
        }
        for (Object entry : devices) {
            SmbDevice device = (SmbDevice) entry;
            if (device == null) {
                continue;
            }
            if (host != null && host.equals(device.host)) {
                return true;
            }
            if (serviceName != null && serviceName.equals(device.serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reference counted, so each acquire needs a matching release. Each call replaces the field
     * with a new lock object.
     */
    private void acquireMulticastLock() {
        WifiManager wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiMan.createMulticastLock("jmdns-lock");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    private void releaseMulticastLock() {
        // isHeld keeps this from releasing a lock that is not held, which a reference-counted lock
        // rejects with an exception.
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    /**
     * Runs on the executor. Binds JmDNS to the local IPv4 address, arms a ten-second fallback
     * timer, then listens for _smb._tcp.local. services. Failure feedback is posted to the
     * activity's UI thread.
     */
    private void runDiscovery(MainActivity activity, ArrayList devices) {
        InetAddress address;

        try {
            logDebug("START JmDNS for IP address search");
            address = findLocalIpv4Address();
            // Without a usable IPv4 address no JmDNS is started; the busy indicator is hidden and
            // a message is shown.
            if (address == null) {
                logDebug("!getLocalIpAddress");
                AppUtils.runOnUiThreadIfAlive(activity, () -> {
                    showProgress(false);
                    Toast.makeText(activity, 2131821861, Toast.LENGTH_SHORT).show();
                });
                return;
            }

            logDebug("Local IP: " + address.getHostAddress());
            acquireMulticastLock();
            jmDns = JmDNS.create(address);

            serviceListener = new DiscoveryListener(this, devices);
            // Ends the search also when no service resolves; DiscoveryListener replaces it with its own 5 s timer.
            pendingRefresh = createScanRunnable(devices);
            // The timer is posted before the listener is added, so even the earliest resolution
            // finds it and can cancel it.
            handler.postDelayed(pendingRefresh, 10000);
            jmDns.addServiceListener("_smb._tcp.local.", serviceListener);
        } catch (Exception e) {
            // On any setup failure the multicast lock is released and the error is reported on the
            // UI thread.
            releaseMulticastLock();
            AppUtils.runOnUiThreadIfAlive(activity, () -> {
                showProgress(false);
                Toast.makeText(activity, 2131821865, Toast.LENGTH_SHORT).show();
            });
        }
    }

    // IP address検索終了処理
    private void startScan(ArrayList devices) {
        // Body of the timer built by createScanRunnable. JmDNS shutdown is queued on the executor,
        // while the results are processed and the wizard shown on the handler's thread.
        try {
            scanning = false;
            executor.execute(() -> stopDiscovery(false));
            processScanResults(devices);
        } finally {
            // Cleared in finally, so even when processScanResults throws, no stale timer reference
            // is left.
            pendingRefresh = null;
        }
    }

    /**
     * Each call makes a new instance, so removeCallbacks only works with the exact instance stored
     * in pendingRefresh.
     */
    private Runnable createScanRunnable(ArrayList devices) {
        return () -> startScan(devices);
    }

    // ファイル名リスト取得
    public String[] listFiles(String path) {
        logDebug("list : " + path);
        String smbPath;
        String shareName;
        List<FileIdBothDirectoryInformation> list;
        ArrayList names;
        ArrayList entries;

        // For "/NAS(bob)/docs/sub" the share is "docs" and smbPath is "sub"; at a share root
        // smbPath is "".
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));
        names = new ArrayList();
        entries = new ArrayList();

        try {
            // findDevice receives the whole path, which works because it reads only the first
            // segment. An unknown device or any error returns null rather than an empty array.
            SmbDevice device = findDevice(path);
            if (device == null) return null;
            DiskShare diskShare = getSmbSession(device, shareName);
            list = diskShare.list(smbPath);

            // Sorted with String.compareTo, so the order is case-sensitive, with uppercase before
            // lowercase.
            Collections.sort(list, (first, second) -> first.getFileName().compareTo(second.getFileName()));

            for (FileIdBothDirectoryInformation fe : list) {
                // The "." and ".." entries in the server listing are skipped.
                if (fe.getFileName().equals(".") || fe.getFileName().equals("..")) {
                    continue;
                }
                entries.add(fe);
                if ((fe.getFileAttributes() & FileAttributes.FILE_ATTRIBUTE_DIRECTORY.getValue()) != 0L) {
                    logDebug("dir: " + fe.getFileName());
                } else {
                    logDebug("file: " + fe.getFileName());
                }
                names.add(fe.getFileName());
            }
        } catch (Exception exception) {
            logDebug("exception: " + exception.getLocalizedMessage());
            return null;
        }

        // list(ArrayList) -> array
        String[] nameList = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
            nameList[i] = (String) names.get(i);
        }
        return nameList;
    }

    // 日付
    public long getLastModified(String path) {
        String host;
        String smbPath;
        String shareName;

        // A result of 0 covers unknown paths, missing devices and any SMB error alike; otherwise
        // this is the last write time in epoch milliseconds.
        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return 0;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));

        SmbDevice device = findDevice(host);
        if (device == null) return 0;

        try {
            DiskShare diskShare = getSmbSession(device, shareName);
            return diskShare.getFileInformation(smbPath).getBasicInformation().getLastWriteTime().toEpochMillis();
        } catch (Exception e) {
        }

        return 0;
    }

    // return true if path is a directory
    public boolean isDirectory(String path) {
        String host;
        String smbPath;
        String shareName;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return false;

        // デバイス名の下に共有フォルダ名
        int level = getSmbDeviceLevel("/SMB", path);
        // The root, server and share levels count as directories without contacting the server;
        // "/NAS(bob)/docs" splits into three parts and is a share.
        if (level == SMB_DEVICE_LEVEL_SMB_ROOT ||
                level == SMB_DEVICE_LEVEL_SMB_SERVER ||
                level == SMB_DEVICE_LEVEL_SMB_SHARED_FOLDERS) {
            return true;
        }

        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));
        SmbDevice device = findDevice(host);
        if (device == null) return false;

        try {
            DiskShare diskShare = getSmbSession(device, shareName);
            // Any failure, a missing path included, reports false.
            boolean attribDir = (diskShare.getFileInformation(smbPath).getBasicInformation().getFileAttributes() &
                    FileAttributes.FILE_ATTRIBUTE_DIRECTORY.getValue()) != 0;
            logDebug(smbPath + ": attribDir: " + attribDir);
            return attribDir;
        } catch (Exception exception) {
        }
        return false;
    }

    // hidden属性を取得（hiddenならtrue）
    public boolean isHidden(String path) {
        String host;
        String smbPath;
        String shareName;
        boolean hidden;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return false;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));
        SmbDevice device = findDevice(host);
        if (device == null) return false;

        // Unknown devices and errors both report not hidden.
        try {
            DiskShare diskShare = getSmbSession(device, shareName);
            hidden = (diskShare.getFileInformation(smbPath).getBasicInformation().getFileAttributes()
                    & FileAttributes.FILE_ATTRIBUTE_HIDDEN.getValue()) != 0;
            logDebug(smbPath + ": hidden: " + hidden);
            return hidden;
        } catch (Exception exception) {
        }

        return false;
    }

    // return true if path is a file
    public boolean isFile(String path) {
        String host;
        String smbPath;
        String shareName;
        boolean attribDir;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return false;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));
        SmbDevice device = findDevice(host);
        if (device == null) return false;

        try {
            DiskShare diskShare = getSmbSession(device, shareName);
            attribDir = (diskShare.getFileInformation(smbPath).getBasicInformation().getFileAttributes() &
                    FileAttributes.FILE_ATTRIBUTE_DIRECTORY.getValue()) != 0;
            logDebug("attribDir: " + attribDir);
        } catch (Exception exception) {
            // Failure reports false, so a path that cannot be read counts as neither a file nor a
            // directory.
            return false;
        }

        return !attribDir;
    }

    // return true if path is writable
    public boolean isWritable(String path) {
        String host;
        String smbPath;
        String shareName;
        boolean attribReadOnly;

        // Defaults to true. Only a READONLY attribute that was actually read gives false; an empty
        // host, an unknown device or an error all report writable.
        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return true;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));

        SmbDevice device = findDevice(host);
        if (device == null) return true;

        try {
            DiskShare diskShare = getSmbSession(device, shareName);
            attribReadOnly = (diskShare.getFileInformation(smbPath).getBasicInformation().getFileAttributes() &
                    FileAttributes.FILE_ATTRIBUTE_READONLY.getValue()) != 0;
            logDebug(smbPath + ": readOnly: " + attribReadOnly);
            if (attribReadOnly)
                return false;
        } catch (Exception exception) {
        }
        return true;
    }

    // return true if path exists
    public boolean pathExists(String path) {
        String host;
        String smbPath;
        String shareName;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return false;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));

        SmbDevice device = findDevice(host);
        if (device == null) return false;

        try {
            DiskShare diskShare = getSmbSession(device, shareName);

            // Existence means getFileInformation succeeded. With an empty smbPath this tests the
            // share root itself, which listShares relies on.
            diskShare.getFileInformation(smbPath);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    // return file size
    public long getFileSize(String path) {
        String host;
        String smbPath;
        String shareName;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return 0;

        // デバイス名の下に共有フォルダ名を含むパス
        int level = getSmbDeviceLevel("/SMB", path);
        // The virtual levels have no size and return 0, as errors do.
        if (level == SMB_DEVICE_LEVEL_SMB_ROOT ||
                level == SMB_DEVICE_LEVEL_SMB_SERVER ||
                level == SMB_DEVICE_LEVEL_SMB_SHARED_FOLDERS) {
            return 0;
        }

        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));
        SmbDevice device = findDevice(host);
        if (device == null) return 0;

        try {
            DiskShare diskShare = getSmbSession(device, shareName);
            // The end-of-file value from the standard information is the file's length in bytes.
            return diskShare.getFileInformation(smbPath).getStandardInformation().getEndOfFile();
        } catch (Exception exception) {
        }

        return 0;
    }

    // CREATE
    public boolean makeDirectory(String path)
            throws IOException {
        String host;
        String smbPath;
        String shareName;

        // Returns false without creating anything when the host is empty, the device is unknown or
        // the folder already exists. Library SMB errors are rethrown as IOException carrying the
        // path.
        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return false;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));

        SmbDevice device = findDevice(host);
        if (device == null) return false;

        DiskShare diskShare;
        try {
            diskShare = getSmbSession(device, shareName);
            boolean exists;
            exists = diskShare.folderExists(smbPath);
            if (exists) {
                return false;
            }
            diskShare.mkdir(smbPath);
            return true;
        } catch (SMBApiException exception) {
            throw new IOException("SMB mkdir failed: " + path, exception);
        } catch (SMBRuntimeException exception) {
            throw new IOException("SMB mkdir failed: " + path, exception);
        }
    }

    // DELETE
    public boolean deleteFile(String path)
            throws IOException {
        String host;
        String smbPath;
        String shareName;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return false;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));
        // Share roots and device entries are never deleted here: both a share name and a path
        // inside the share are required.
        if (shareName.isEmpty() || smbPath.isEmpty()) {
            return false;
        }

        SmbDevice device = findDevice(host);
        if (device == null) return false;

        DiskShare diskShare;
        try {
            diskShare = getSmbSession(device, shareName);
            // SMB paths use backslashes, so "a/b.txt" becomes "a\b.txt".
            String cifsPath = smbPath.replace("/", "\\");
            if (diskShare.fileExists(cifsPath)) {
                diskShare.rm(cifsPath);
                return true;
            }
            if (diskShare.folderExists(cifsPath)) {
                // Non-recursive, so a folder that is not empty makes the server call fail, and
                // that surfaces as IOException.
                diskShare.rmdir(cifsPath, false);
                return true;
            }
            return false;
        } catch (SMBApiException exception) {
            throw new IOException("SMB delete failed: " + path, exception);
        } catch (SMBRuntimeException exception) {
            throw new IOException("SMB delete failed: " + path, exception);
        }
    }

    // RENAME
    public boolean renamePath(String path1, String path2)
            throws IOException {
        String host1;
        String smbPath1;
        String shareName1;
        String host2;
        String smbPath2;
        String shareName2;

        host1 = getFirstPathSegment(path1);
        if (host1.isEmpty())
            return false;
        shareName1 = SmbManager.getFirstPathSegment(getPathRemainder(path1));
        smbPath1 = SmbManager.getPathRemainder(getPathRemainder(path1));
        if (shareName1.isEmpty() || smbPath1.isEmpty()) {
            return false;
        }

        host2 = getFirstPathSegment(path2);
        if (host2.isEmpty())
            return false;
        shareName2 = SmbManager.getFirstPathSegment(getPathRemainder(path2));
        smbPath2 = SmbManager.getPathRemainder(getPathRemainder(path2));
        if (shareName2.isEmpty() || smbPath2.isEmpty()) {
            return false;
        }
        // Renames stay within one device and one share; moving across them returns false.
        if (!host1.equals(host2) || !shareName1.equals(shareName2)) {
            return false;
        }

        SmbDevice device = findDevice(host1);
        if (device == null) return false;

        DiskShare diskShare;
        try {
            diskShare = getSmbSession(device, shareName1);
            String cifsPath1 = smbPath1.replace("/", "\\");
            String cifsPath2 = smbPath2.replace("/", "\\");
            // An existing target refuses the rename rather than replacing it; the false passed to
            // rename below also asks the server not to replace.
            if (diskShare.folderExists(cifsPath2) || diskShare.fileExists(cifsPath2)) {
                return false;
            }
            if (diskShare.folderExists(cifsPath1)) {
                // The directory handle is opened with DELETE access, which the rename requires.
                // Try-with-resources closes it once the rename is done.
                try (Directory dir = diskShare.openDirectory(
                        cifsPath1,
                        EnumSet.of(AccessMask.DELETE, AccessMask.FILE_WRITE_ATTRIBUTES, AccessMask.FILE_READ_ATTRIBUTES),
                        null,
                        EnumSet.of(SMB2ShareAccess.FILE_SHARE_DELETE, SMB2ShareAccess.FILE_SHARE_READ, SMB2ShareAccess.FILE_SHARE_WRITE),
                        SMB2CreateDisposition.FILE_OPEN,
                        EnumSet.of(SMB2CreateOptions.FILE_DIRECTORY_FILE))) {
                    dir.rename(cifsPath2, false);
                }
                return true;
            }
            if (diskShare.fileExists(cifsPath1)) {
                try (File file = diskShare.openFile(
                        cifsPath1,
                        EnumSet.of(AccessMask.DELETE),
                        null,
                        EnumSet.of(SMB2ShareAccess.FILE_SHARE_DELETE, SMB2ShareAccess.FILE_SHARE_READ, SMB2ShareAccess.FILE_SHARE_WRITE),
                        SMB2CreateDisposition.FILE_OPEN,
                        EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE))) {
                    file.rename(cifsPath2, false);
                }
                return true;
            }
            return false;
        } catch (SMBApiException exception) {
            throw new IOException("SMB rename failed: " + path1 + " -> " + path2, exception);
        } catch (SMBRuntimeException exception) {
            throw new IOException("SMB rename failed: " + path1 + " -> " + path2, exception);
        }
    }

    // UPLOAD / DOWNLOAD
    public InputStream openInputStream(String path) throws IOException {
        String host;
        String smbPath;
        String shareName;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return null;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));

        SmbDevice device = findDevice(host);
        if (device == null) return null;

        // Opens an existing file for reading only, sharing all access with other clients. Errors
        // from getSmbSession and openFile propagate as they are.
        DiskShare diskShare = getSmbSession(device, shareName);
        File file = diskShare.openFile(
                smbPath,
                EnumSet.of(AccessMask.FILE_READ_DATA, AccessMask.FILE_READ_ATTRIBUTES),
                null,
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN,
                null
        );

        final File finalFile = file;
        try {
            final InputStream baseIn = finalFile.getInputStream();
            // The wrapper owns the smbj File: closing the stream closes both, only once. The first
            // error is thrown, and a failure closing the file is wrapped as IOException.
            return new FilterInputStream(baseIn) {
                private boolean closed = false;

                @Override
                public void close() throws IOException {
                    if (closed) {
                        return;
                    }
                    closed = true;
                    IOException closeError = null;
                    try {
                        super.close();
                    } catch (IOException exception) {
                        closeError = exception;
                    }
                    try {
                        finalFile.close();
                    } catch (Exception exception) {
                        if (closeError == null) {
                            closeError = new IOException(exception);
                        }
                    }
                    if (closeError != null) {
                        throw closeError;
                    }
                }
            };
        } catch (Throwable error) {
            // If getting the stream fails, the handle is closed here so it does not leak, and the
            // original error is rethrown.
            try {
                finalFile.close();
            } catch (Exception closeError) {
                // Original open/stream failure takes precedence.
            }
            throw error;
        }
    }

    public OutputStream openOutputStream(String path) throws IOException {
        String host;
        String smbPath;
        String shareName;

        host = getFirstPathSegment(path);
        if (host.isEmpty())
            return null;
        shareName = SmbManager.getFirstPathSegment(getPathRemainder(path));
        smbPath = SmbManager.getPathRemainder(getPathRemainder(path));

        SmbDevice device = findDevice(host);
        if (device == null) return null;

        DiskShare diskShare = getSmbSession(device, shareName);
        // FILE_OVERWRITE_IF creates the file or truncates an existing one, so the written bytes
        // replace the whole content.
        File file= diskShare.openFile(
                smbPath,
                EnumSet.of(AccessMask.FILE_WRITE_DATA, AccessMask.FILE_WRITE_ATTRIBUTES, AccessMask.FILE_READ_ATTRIBUTES),
                null,
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OVERWRITE_IF,
                null
        );

        final File finalFile = file;
        try {
            final OutputStream baseOut = finalFile.getOutputStream();
            return new FilterOutputStream(baseOut) {
                private boolean closed = false;

                @Override
                public void close() throws IOException {
                    if (closed) {
                        return;
                    }
                    closed = true;
                    IOException closeError = null;
                    try {
                        super.close();
                    } catch (IOException exception) {
                        closeError = exception;
                    }
                    try {
                        finalFile.close();
                    } catch (Exception exception) {
                        if (closeError == null) {
                            closeError = new IOException(exception);
                        }
                    }
                    if (closeError != null) {
                        throw closeError;
                    }
                }
            };
        } catch (Throwable error) {
            try {
                finalFile.close();
            } catch (Exception closeError) {
                // Original open/stream failure takes precedence.
            }
            throw error;
        }
    }

    // デバイス削除
    void removeDevices(String files[]) {
        SmbDevice device;
        for (int i = 0; i < files.length; i++) {
            // Entries that name no registered device are skipped; for a match, all preference keys
            // of its slot are removed.
            device = findDevice(files[i]);
            if (device != null) {
                // remove device from pref
                saveDevice(activity, null, device.slot);
            }
        }
        // 登録済みSMBデバイスを読み込み
        reloadDevices();
    }

    // IP address検索再開
    public void restartScan() {
        MainActivity activity = this.activity;
        // The previous discovery is stopped on this thread and its timer cancelled. A fresh one
        // then starts on the executor with an empty result list.
        stopDiscovery(true);
        scanning = true;
        ArrayList devices = new ArrayList();  // discard previous scan result
        showProgress(true);
        executor.execute(() -> runDiscovery(activity, devices));
    }

    // Wi-Fiネットワークチェック（IP address検索前）
    public void showWifiWarning(Runnable action) {
        // Shows a notice that cannot be cancelled, quoting the Android release. OK runs the
        // action, and with the checkbox ticked it also stores a flag so runIfWifiOk skips the
        // notice from then on.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) activity.findViewById(NPFog.d(2136090273));

        // ダイアログのレイアウトを作成・取得
        View dialogView = inflater.inflate(NPFog.d(2136418215), root, false);
        TextView msgText = (TextView) dialogView.findViewById(NPFog.d(2136090010));
        final CheckBox chkNoUse  = (CheckBox)dialogView.findViewById(NPFog.d(2136090009));

        // ダイアログを作成・表示
        AlertDialog.Builder cDialog = new AlertDialog.Builder(activity);
        cDialog.setTitle(R.string.smb_add);
        cDialog.setView(dialogView);
        cDialog.setCancelable(false);
        cDialog.setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(chkNoUse.isChecked()){
                    // WarningDialogを非表示にする
                    ThemePreferences.SmbDevicePrefs.setOsVersionWarningHidden(activity, true);
                }
                if (action != null) {
                    action.run();
                }
            };
        });

        // OSバージョン表示
        String msg1 = Build.VERSION.RELEASE;
        msg1 = "Android " + msg1;
        msgText.setText(activity.getString(2131821886, msg1));
        cDialog.show();
    }

    /**
     * Every path ends in running the action; the notice only holds it back until OK is pressed.
     */
    public void runIfWifiOk(Runnable action) {
        // Android 8.0未満では警告を表示（非表示設定時を除く）
        if (Build.VERSION.SDK_INT >= 26 || ThemePreferences.SmbDevicePrefs.isOsVersionWarningHidden(activity) ) {
            if (action != null) {
                action.run();
            }
        } else {
            showWifiWarning(action);
        }
    }

    void showProgress(boolean doProgress) {
        if (doProgress) {
            activity.showBusyIndicator();
        } else {
            activity.hideBusyIndicator();
        }
    }

    // 登録済みSMBデバイスの設定を編集
    public void addDeviceToSlot(final int slot, final String path) {
        // Opens the wizard at the detail step of an existing device. Saving writes back into that
        // device's own slot and refreshes the given pane. Nothing is shown if the path names no
        // registered device.
        SmbWizardDialog wizardDialog = new SmbWizardDialog(this.activity, new SmbWizardDialog.ProfileCallback() {
            @Override
            public void onSaved(SmbManager.SmbDevice profile) {
                String msg = String.format("%s %s", activity.getString(NPFog.d(2135564914)), profile.getDisplayName());
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                saveDeviceAtIndex(profile);
                // 登録済みSMBデバイスをリロード
                reloadDevices();
                activity.reloadPane(slot);
                activity.refreshPane(slot);
                activity.setMenuItemEnabled(0, true);
                activity.setMenuItemEnabled(1, true);
            }
        });
        // getPathRemainder drops the first segment, so for "/SMB/NAS(bob)" findDevice sees
        // "NAS(bob)".
        SmbDevice profile = findDevice(getPathRemainder(path));
        if (profile != null) {
            wizardDialog.setProfile(profile);
            wizardDialog.showDetailStep();
        }
    }

    // SMBデバイス情報をスロットへ保存（deviceがnullなら削除）
    void saveDevice(Context context, SmbDevice device, int deviceNo) {
        // Each slot uses four preference keys. apply writes them asynchronously.
        SharedPreferences prefs = ThemePreferences.getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        String keyDeviceAddress = ThemePreferences.SmbDevicePrefs.addressKey(deviceNo);
        String keyDeviceName    = ThemePreferences.SmbDevicePrefs.nameKey(deviceNo);
        String keyDeviceUserName = ThemePreferences.SmbDevicePrefs.usernameKey(deviceNo);
        String keyDevicePassword = ThemePreferences.SmbDevicePrefs.passwordKey(deviceNo);

        if (device == null) {
            editor.remove(keyDeviceAddress);
            editor.remove(keyDeviceName);
            editor.remove(keyDeviceUserName);
            editor.remove(keyDevicePassword);
        } else {
            editor.putString(keyDeviceAddress, device.host);
            editor.putString(keyDeviceName,    device.serviceName);
            editor.putString(keyDeviceUserName, device.userName);
            String dummy;
            // A non-empty password is stored AES-encrypted and Base64-encoded. An empty one is
            // stored as an empty string, which loadDevice reads back as no password.
            if (!device.password.isEmpty()) {
                byte[] data = DeviceTool.encryptAes(secretKey, device.password);
                dummy = Base64Codec.encode(data);
                editor.putString(keyDevicePassword, dummy);
            } else {
                editor.putString(keyDevicePassword, device.password);
            }
        }
        editor.apply();
    }

    SmbDevice loadDevice(Context context, int deviceNo) {
        String dummy;
        SmbDevice device = new SmbDevice();
        SharedPreferences prefs = ThemePreferences.getPrefs(context);
        dummy = ThemePreferences.SmbDevicePrefs.getDeviceAddress(prefs, deviceNo);
        // An empty address marks a free slot; findFreeSlot and reloadDevices depend on this null.
        if (dummy.isEmpty()) {
            return null;
        }
        device.host = dummy;
        device.serviceName = ThemePreferences.SmbDevicePrefs.getDeviceName(prefs, deviceNo);
        device.userName = ThemePreferences.SmbDevicePrefs.getDeviceUsername(prefs, deviceNo);
        // displayName is not stored; it is rebuilt from the service name and the user name.
        device.displayName = formatDeviceKey(device.getServiceName(), device.getUserName());
        device.slot = deviceNo;

        dummy = ThemePreferences.SmbDevicePrefs.getDevicePassword(prefs, deviceNo);
        if (!dummy.isEmpty()) {
            byte[] decoded;
            try {
                decoded = Base64Codec.decode(dummy);
            } catch (CodecException e) {
                decoded = null;
            }
            byte[] data = DeviceTool.decryptAes(secretKey, decoded);
            // The decrypted bytes are turned into text with the platform default charset.
            device.password = new String(data);
        } else {
            device.password = dummy;
        }
        return device;
    }

    void reloadDevices() {
        // 登録済みSMBデバイスを読み込み
        devices.clear();
        // Slots 0 to N_SMB_DEVICE-1 are read in order and empty ones skipped, so a list position
        // need not equal a slot number; each device keeps its own slot field.
        for (int i = 0; i < N_SMB_DEVICE; i++) {
            SmbDevice device = loadDevice(activity, i);
            if (device != null)
                devices.add(device);
        }
    }

    // SMBデバイスcache のセッションをすべて解放
    public void closeAllDevices() {
        // Closes the connections of every registered device; the device entries themselves stay in
        // the list.
        for (Object entry : devices) {
            SmbDevice device = (SmbDevice) entry;
            closeDevice(device);
        }
    }

    // 指定パスのSMBデバイスcache のセッションを解放
    public void closeDeviceAt(String path) {
        SmbDevice device = findDevice(path);
        if (device != null) {
            closeDevice(device);
        }
    }

    /**
     * Tears down from the inside out: cached shares first, then the session, the connection and
     * the client. Every close error is ignored and each field nulled, so the next getSmbSession
     * connects again.
     */
    private void closeDevice(SmbDevice device) {
        if (device == null) return;
        for (Object entry : device.sessionCache.values()) {
            CachedSession cache = (CachedSession) entry;
            if (cache != null) {
                try { cache.closeSession();
                } catch (Throwable error) { /* ignore */ }
            }
        }
        device.sessionCache.clear();

        try {
            if (device.smbSession != null) {
                device.smbSession.close();
            }
        } catch (Throwable error) { /* ignore */ }
        device.smbSession = null;

        try {
            if (device.cifsSession != null) {
                device.cifsSession.close();
            }
        } catch (Throwable error) { /* ignore */ }
        device.cifsSession = null;

        try {
            if (device.cifsClient != null) {
                device.cifsClient.close();
            }
        } catch (Throwable error) { /* ignore */ }
        device.cifsClient = null;
    }

    public void dispose() {
        closeAllDevices();
    }

    private SMBClient newSmbClient() {
        return new SMBClient();
    }

    /**
     * Connects and authenticates with an empty domain. Device fields are set only after both steps
     * succeed; on failure the partial connection and the client are closed before the error is
     * rethrown.
     */
    private void connectDevice(SmbDevice device) throws IOException {
        SMBClient smbClient = new SMBClient();
        Connection cifsSession = null;
        try {
            cifsSession = smbClient.connect(device.host);
            AuthenticationContext creds = new AuthenticationContext(device.userName, device.password.toCharArray(), "");
            Session smbSession = cifsSession.authenticate(creds);
            device.cifsClient = smbClient;
            device.cifsSession = cifsSession;
            device.smbSession = smbSession;
        } catch (IOException | RuntimeException error) {
            if (cifsSession != null) {
                try { cifsSession.close();
                } catch (Exception closeError) { /* ignore */ }
            }
            try { smbClient.close();
            } catch (Exception closeError) { /* ignore */ }
            throw error;
        }
    }

    /**
     * Synchronized, so concurrent file operations share one connection per device and one
     * DiskShare per share name.
     */
    public synchronized DiskShare getSmbSession(SmbDevice device, String shareName) throws IOException {
        CachedSession cache = (CachedSession) device.sessionCache.get(shareName);
        if (cache != null && cache.share != null) {
            // A cached share that lost its connection triggers closeDevice, which drops every
            // share and the session of that device, so the code below reconnects fully.
            if (cache.share.isConnected()) {
                return cache.share;
            }
            closeDevice(device); // smbj closed the share when its connection broke: connect again
        }

        if (device.smbSession == null) {
            connectDevice(device);
        }
        // The result is cast to DiskShare; errors from connectShare propagate to the caller.
        DiskShare diskShare = (DiskShare) device.smbSession.connectShare(shareName);

        cache = new CachedSession();
        cache.key = shareName;
        cache.share = diskShare;
        device.sessionCache.put(shareName, cache);

        return diskShare;
    }

    /**
     * Outcome of connectServer: success with no message, or failure with a text for the user.
     */
    public static class ConnectResult {
        private final boolean success;
        private final String message;

        private ConnectResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public static ConnectResult successResult() {
            return new ConnectResult(true, null);
        }

        public static ConnectResult failure(String message) {
            return new ConnectResult(false, message);
        }
    }

    /**
     * Tests credentials without keeping anything: it connects, authenticates once, and always
     * closes the connection and the client in finally.
     */
    public ConnectResult connectServer(String host, String username, String password) {
        if (TextUtils.isEmpty(host)) {
            // Host and user name are required, while a null password is sent as an empty one.
            return ConnectResult.failure(activity.getString(NPFog.d(2135564867)));
        }
        if (TextUtils.isEmpty(username)) {
            return ConnectResult.failure(activity.getString(NPFog.d(2135564864)));
        }
        String pass = (password == null) ? "" : password;
        SMBClient smbClient = null;
        Connection cifsSession = null;

        try {
            smbClient = newSmbClient();
            cifsSession = smbClient.connect(host);

            AuthenticationContext creds = new AuthenticationContext(username, pass.toCharArray(), "");
            cifsSession.authenticate(creds);

            return ConnectResult.successResult();
        } catch (Exception exception) {
            Log.w("SMBManager", "connectAndRegisterServer failed", exception);
            // Failures come back as user text from describeError instead of being thrown.
            return ConnectResult.failure(describeError(activity, exception));
        } finally {
            if (cifsSession != null) {
                try {
                    cifsSession.close();
                } catch (Exception closeException) {
                    Log.w("SMBManager", "Failed to close SMB connection", closeException);
                }
            }
            if (smbClient != null) {
                try {
                    smbClient.close();
                } catch (Exception closeException) {
                    Log.w("SMBManager", "Failed to close SMB client", closeException);
                }
            }
        }
    }

    void chooseSlot(int deviceNo) {
        int freeSlot;

        // The free-slot check comes before the scan is offered, so a full list never starts
        // discovery.
        freeSlot = findFreeSlot();
        if (freeSlot == -1) { // no more space for SMB device register
            DeviceTool.showMessage(activity, 2131821863);
            return;
        }

        // pendingSlot and selectingDevice record this request; cancelling the dialog clears
        // selectingDevice.
        pendingSlot = deviceNo;
        selectingDevice = true;

        // 空きがあれば wizard開始
        String[] items = {
                activity.getString(NPFog.d(2135564880))
        };
        AlertDialog.Builder cDialog = new AlertDialog.Builder(activity);
        cDialog.setTitle(R.string.label_add_smb_device);
        // The dialog has a single item, which starts a new scan.
        cDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartScan();
            }
        });
         cDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectingDevice = false;
            }
        });
        cDialog.show();
    }

    // OK: save|NG: not touch
    int saveToFreeSlot(SmbDevice device) {
        int freeSlot;

        // Returns the slot written, or -1 after the full-list message has been shown.
        freeSlot = findFreeSlot();
        if (freeSlot == -1) { // no more space for SMB device register
            DeviceTool.showMessage(activity, 2131821863);
            return freeSlot;
        }
        saveDevice(activity, device, freeSlot);
        return freeSlot;
    }

    int findFreeSlot() {
        // Loads each slot from preferences, decrypting passwords on the way, so the lowest free
        // slot is reused first, including one freed by saveDevice with a null device.
        for (int i = 0; i < N_SMB_DEVICE; i++) {
            if (loadDevice(activity, i) == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth of a path under the /SMB root, as computed by getSmbDeviceLevel; NON_SMB marks any
     * other root.
     */
    static final int SMB_DEVICE_LEVEL_NON_SMB                    = -1;
    static final int SMB_DEVICE_LEVEL_SMB_ROOT                    = 0;
    static final int SMB_DEVICE_LEVEL_SMB_SERVER                  = 1;
    static final int SMB_DEVICE_LEVEL_SMB_SHARED_FOLDERS          = 2;
    static final int SMB_DEVICE_LEVEL_SMB_FILES_AND_FOLDERS       = 3;

    public boolean canSelectRow(MainActivity.ListRow row) {
        // Rows whose kind is not 40 pass directly, as do rows at the SMB root or outside /SMB. For
        // all others the NasWrite purchase decides, and the purchase dialog appears when it is
        // missing.
        return (row.kind != 40)
                || getSmbDeviceLevel(row.rootDir, row.path) < SMB_DEVICE_LEVEL_SMB_SERVER
                || checkWritePermissionFor(R.string.label_purchase_description_smb_shared_folder);
    }

    public boolean canMoveRow(MainActivity.ListRow row, MediaItem item, int isListMode) {
        // Adds two more exemptions to canSelectRow's: pinned items, and isListMode below 1.
        return (row.kind != 40)
                || getSmbDeviceLevel(row.rootDir, row.path) < SMB_DEVICE_LEVEL_SMB_SERVER
                || item.isPinned
                || isListMode < 1
                || checkWritePermissionFor(R.string.label_purchase_description_smb_shared_folder);
    }

    /**
     * Returns false at once when the purchase is missing; the dialog only offers the purchase and
     * does not change this call's result.
     */
    public boolean checkWritePermission() {
        // write permission check
        if(!BillingInfo.NasWrite.isPurchased(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.dialog_error_cant_create_patch_simple);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    BillingInfo.NasWrite.purchase(activity);
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Same as checkWritePermission, but the dialog shows the caller's message resource.
     */
    public boolean checkWritePermissionFor(int msg) {
        // write permission check
        if(!BillingInfo.NasWrite.isPurchased(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    BillingInfo.NasWrite.purchase(activity);
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.show();
            return false;
        }
        return true;
    }

    public boolean updateRowVisibility(MainActivity.ListRow row, int listMode, int state) {
        // At the root, states 0 and 1 return true. At the server level, state 2 returns false and
        // states 0 and 1 return true. Other states at these two levels also return true, and every
        // other level returns false without touching the row.
        switch (getSmbDeviceLevel(row.rootDir, row.path)) {
            case SMB_DEVICE_LEVEL_SMB_ROOT:
                switch(state) {
                    case 1:
                        row.buttonBar.setVisibility(View.VISIBLE);
                        row.editButton.setVisibility(View.VISIBLE);
                        row.editButton.setEnabled(true);
                        row.makeDirButton.setVisibility(View.VISIBLE);
                        row.makeDirButton.setEnabled(true);
                        activity.updateActionButtons(listMode);
                        return true;
                    case 0: // hide button row
                        row.buttonBar.setVisibility(View.INVISIBLE);
                        return true;
                }
                break;
            case SMB_DEVICE_LEVEL_SMB_SERVER:
                switch(state) {
                    case 2:
                        row.buttonBar.setVisibility(View.VISIBLE);
                        row.insertIcon.setVisibility(View.VISIBLE);
                        row.insertSharedFolderButton.setVisibility(View.VISIBLE);
                        activity.updateActionButtons(listMode);
                        return false;
                    case 1:
                        row.buttonBar.setVisibility(View.VISIBLE);
                        row.removeIcon.setVisibility(View.VISIBLE);
                        row.removeSharedFolderButton.setVisibility(View.VISIBLE);
                        activity.updateActionButtons(listMode);
                        // break leads on to the final return true, after the remove controls are
                        // shown.
                        break;
                    case 0: // hide button row
                        row.buttonBar.setVisibility(View.INVISIBLE);
                        return true;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public void updateButtons(MainActivity.ListRow row, int state) {
        // States other than 0 and 1 keep directory creation enabled but disable editing.
        switch(state) {
            default:
                row.editButton.setEnabled(false);
                row.makeDirButton.setEnabled(true);
                break;
            case 1:
                row.editButton.setEnabled(true);
                row.makeDirButton.setEnabled(true);
                break;
            case 0:
                row.editButton.setEnabled(false);
                row.makeDirButton.setEnabled(false);
                break;
        }
    }

    /**
     * Number of preference slots; it bounds reloadDevices, findFreeSlot and hasDuplicateDevice.
     */
    public static final int N_SMB_DEVICE = 20;

    void saveDeviceAtIndex(SmbDevice device) {
        // Writes back into the device's own slot, as set by loadDevice.
        saveDevice(activity, device, device.slot);
    }

    int getSmbDeviceLevel(String directory, String path) {
        String[] parts;

        // /SMB 以外ならNON_SMBを返して終了
        logDebug("getSMBDeviceLabel");
        // Any root other than exactly "/SMB" is NON_SMB.
        if (!directory.equals("/SMB")) {
            logDebug("SMB_DEVICE_LEVEL_NON_SMB");
            return SMB_DEVICE_LEVEL_NON_SMB;
        }

        // split drops trailing empty strings: "/" gives 0 parts and "" gives 1, both ROOT.
        // "/NAS(bob)" gives 2, the server level, and "/NAS(bob)/docs" gives 3, the share level.
        // Deeper paths are files and folders, and a trailing slash adds no level.
        parts = path.split("/");
        if (parts.length <= 1) {
            logDebug("SMB_DEVICE_LEVEL_SMB_ROOT");
            return SMB_DEVICE_LEVEL_SMB_ROOT;
        }
        if (parts.length == 2) {
            logDebug("SMB_DEVICE_LEVEL_SMB_SERVER");
            return SMB_DEVICE_LEVEL_SMB_SERVER;
        }
        if (parts.length == 3) {
            logDebug("SMB_DEVICE_LEVEL_SMB_SHARED_FOLDERS");
            return SMB_DEVICE_LEVEL_SMB_SHARED_FOLDERS;
        }
        logDebug("SMB_DEVICE_LEVEL_SMB_FILES_AND_FOLDERS");
        return SMB_DEVICE_LEVEL_SMB_FILES_AND_FOLDERS;
    }

    public String getDeviceName(String method) {
        // Returns the stored host of the device named by the path's first segment, or "" when
        // there is none.
        SmbDevice device = findDevice(method);
        return (device == null) ? "" : device.host;
    }

    void logDebug(String message) {
        Log.d("SMBManager", message);
    }

    String formatDeviceKey(String serviceName, String userName) {
        // Builds the service(user) key, so "NAS" and "bob" give "NAS(bob)"; stripLabelSuffix and
        // getLabelContent split it back apart.
        return String.format("%s(%s)", serviceName, userName);
    }

    String describeDevice(SmbDevice device) {
        // Label shown in the scan results, e.g. "hostA / NAS".
        return String.format("%s / %s", device.getHostAddress(), device.getServiceName());
    }

    int getDeviceCount() {
        return devices.size();
    }

    MountedFile[] getSmbRoots() {
        // Builds one virtual root per registered device at /SMB/service(user), in the order of the
        // devices list.
        int nbDevices = this.getDeviceCount();
        MountedFile[] results = new MountedFile[nbDevices];
        for (int i = 0; i < nbDevices; i++) {
            String filePath = String.format("%s/%s", "/SMB", formatDeviceKey(((SmbDevice) devices.get(i)).serviceName, ((SmbDevice) devices.get(i)).userName));
            results[i] = new MountedFile(filePath);
        }
        return results;
    }

    MountedFile[] listShares(String child) {
        // Lists shares through jcifs, then keeps only those that pathExists can open through smbj
        // with the stored credentials. Returns null when the listing fails, and an empty array for
        // an unknown device or a null jcifs handle.
        SmbDevice device = findDevice(child);
        if (device != null) {
            SmbFile smbRoot = createSmbFile(device);
            if (smbRoot != null) {
                SmbFile[] shares;
                try {
                    shares = smbRoot.listFiles();
                } catch (SmbException error) {
                    return null;
                }
                ArrayList list = new ArrayList();
                for (int j = 0; j < shares.length; j++) {
                    // jcifs share names end in "/", which is removed here.
                    String name = shares[j].getName().replaceAll("/$", "");
                    logDebug("name: " + name);
                    if (isHiddenShare(name)) {
                        continue;
                    }
                    String smbPath = String.format("%s/%s", child, name);
                    // Each share checked here opens a share connection, which getSmbSession then
                    // keeps in the device's cache.
                    if (pathExists(smbPath)) {
                        list.add(name);
                    }
                }
                MountedFile[] results = new MountedFile[list.size()];
                for (int j = 0; j < list.size(); j++) {
                    String filePath = String.format("%s/%s/%s", "/SMB", child, list.get(j));
                    results[j] = new MountedFile(filePath);
                }
                return results;
            }
        }
        return new MountedFile[0];
    }

    boolean hasDuplicateDevice(String serviceName, String userName) {
        // Reads every stored slot directly, so the result does not depend on devices having been
        // reloaded. The comparison goes through sameDevice, trimmed and ignoring case.
        for (int j = 0; j < N_SMB_DEVICE; j++) {
            final SmbDevice existingDevice = loadDevice(activity, j);
            if (existingDevice != null) {
                if (sameDevice(serviceName, userName, existingDevice.serviceName, existingDevice.userName)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean isShareRoot(MainActivity.ListRow row) {
        // True only for the "/" path under a root that DeviceTool accepts as an SMB directory.
        return DeviceTool.isSmbDirectory(row.rootDir) && row.path.equals("/");
    }

    private String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    private String trimOrEmptyValue(String value) {
        return value == null ? "" : value.trim();
    }

    // DiscoveryListener からのアクセス用
    static boolean isScanningOf(SmbManager manager) {
        // These static accessors let DiscoveryListener read and replace the scan state; they are
        // called from JmDNS callback threads.
        return manager.scanning;
    }

    static JmDNS getJmDnsOf(SmbManager manager) {
        return manager.jmDns;
    }

    static Runnable getPendingRefreshOf(SmbManager manager) {
        return manager.pendingRefresh;
    }

    static void setPendingRefreshOf(SmbManager manager, Runnable runnable) {
        manager.pendingRefresh = runnable;
    }

    static Handler getHandlerOf(SmbManager manager) {
        return manager.handler;
    }

    static boolean hasDeviceOf(SmbManager manager, ArrayList devices, String host, String serviceName) {
        return manager.hasDevice(devices, host, serviceName);
    }

    static Runnable createScanRunnableOf(SmbManager manager, ArrayList devices) {
        return manager.createScanRunnable(devices);
    }
}
