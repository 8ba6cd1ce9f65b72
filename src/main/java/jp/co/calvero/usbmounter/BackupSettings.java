/*
 * Stores the auto-backup options in the app's default SharedPreferences and shows them as a
 * preference screen. The fragment loads the preference list, and switching auto backup on asks the
 * activity for the media permissions. Every option the screen saves is read back through the
 * static getters under the same keys, each with its own default while nothing is stored. Setters
 * write with apply(), so a read right after sees the new value in memory while the disk write
 * happens later.
 */
package jp.co.calvero.usbmounter;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.Collections;
import java.util.Set;

/**
 * The auto-backup settings screen and the static accessors AutoBackupManager reads them through
 * (the default shared preferences). Empty strings mean "none yet".
 */
public class BackupSettings extends PreferenceBaseActivity {

    /**
     * Keys shared by the XML screen and the accessors below; renaming one loses the value stored
     * under the old key.
     */
    static final String KEY_AUTO_BACKUP = "key_autobackup_enabled";
    static final String KEY_LAST_BACKUP_TIME = "key_autobackup_last_time";
    static final String KEY_INTERVAL_HOURS = "key_autobackup_interval_hours";
    static final String KEY_LAST_FOLDER = "key_autobackup_last_folder";
    static final String KEY_LAST_DATE = "key_autobackup_last_date";
    static final String KEY_LOG_FILE = "key_autobackup_log_file";
    static final String KEY_RESTORE_TARGET = "key_autobackup_restore_target";
    static final String KEY_SERIAL_NUMBER_MODE = "key_autobackup_serial_number_mode";
    static final String KEY_PICTURE = "key_autobackup_picture";
    static final String KEY_VIDEO = "key_autobackup_video";
    static final String KEY_MUSIC = "key_autobackup_music";

    @Override
    protected int getContentViewId() {
        return R.id.fragment_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.backup_settings_title);
        setContentView(R.layout.activity_settings);
        // Only on first creation: after recreation the framework restores the fragment that was
        // already shown, together with its state.
        if (savedInstanceState == null) {
            replaceFragment(new BackupSettingsFragment());
        }
    }

    /** The preference list of the screen (res/xml/backup_preferences.xml, the keys above). */
    public static class BackupSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.backup_preferences);
            findPreference(KEY_AUTO_BACKUP).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object enabled) {
                    // Only switching on asks for permissions. Returning true saves the new value
                    // whatever the permission answer is, so the switch can stay on without media
                    // access.
                    if ((Boolean) enabled) {
                        ((BackupSettings) getActivity()).requestMediaPermissions();
                    }
                    return true;
                }
            });
        }
    }

    /** The backup reads the phone's pictures, videos and music: ask for them when it is turned on. */
    void requestMediaPermissions() {
        // From API 33 media access is split into images, video and audio; earlier versions use the
        // single storage-read permission.
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[] { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO }
                : new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
        // One missing permission is enough to request the whole set at once, with request code 1;
        // when all are granted nothing is shown.
        for (String permission : permissions) {
            if (PermissionCheckHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequestHelper.requestPermissions(this, permissions, 1);
                return;
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isAutoBackupEnabled(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_BACKUP, false);
    }

    public static void setAutoBackupEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_AUTO_BACKUP, enabled).apply();
    }

    /** The drawer's backup row is offered once auto backup is turned on. */
    public static boolean isBackupAvailable(Context context) {
        return isAutoBackupEnabled(context);
    }

    /** Milliseconds since the epoch; 0 when no backup ran yet. */
    public static long getLastBackupTime(Context context) {
        return prefs(context).getLong(KEY_LAST_BACKUP_TIME, 0);
    }

    public static void setLastBackupTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_BACKUP_TIME, time).apply();
    }

    /**
     * Long, so that the caller's conversion to milliseconds cannot overflow. Kept as text, as the
     * screen's list stores it.
     */
    public static long getBackupIntervalHours(Context context) {
        // The default of 24 applies while nothing is stored; stored text that is not a number
        // makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(prefs(context).getString(KEY_INTERVAL_HOURS, "24"));
    }

    public static String getLastBackupFolder(Context context) {
        return prefs(context).getString(KEY_LAST_FOLDER, "");
    }

    public static void setLastBackupFolder(Context context, String folder) {
        prefs(context).edit().putString(KEY_LAST_FOLDER, folder).apply();
    }

    public static String getLastBackupDate(Context context) {
        return prefs(context).getString(KEY_LAST_DATE, "");
    }

    public static void setLastBackupDate(Context context, String date) {
        prefs(context).edit().putString(KEY_LAST_DATE, date).apply();
    }

    public static String getLogFileName(Context context) {
        return prefs(context).getString(KEY_LOG_FILE, "");
    }

    public static void setLogFileName(Context context, String name) {
        prefs(context).edit().putString(KEY_LOG_FILE, name).apply();
    }

    /**
     * Bits 0x01 last backup, 0x02 other backups of this device, 0x04 the rest. A target of 0 asks
     * for the stored choice (the last backup unless changed), which the screen keeps as the set of
     * the chosen bits in text.
     */
    public static int getRestoreTargetMask(Context context, int target) {
        // A non-zero target is taken as given, e.g. 3 means the last backup plus the other backups
        // of this device.
        if (target != 0) {
            return target;
        }
        int mask = 0;
        // Each stored string is one bit's decimal value, and OR-ing them builds the mask:
        // {"1","4"} gives 5, the default {"1"} gives 1, and an empty stored set gives 0.
        Set<String> bits = prefs(context).getStringSet(KEY_RESTORE_TARGET, Collections.singleton("1"));
        for (String bit : bits) {
            mask |= Integer.parseInt(bit);
        }
        return mask;
    }

    public static boolean isSerialNumberMode(Context context) {
        return prefs(context).getBoolean(KEY_SERIAL_NUMBER_MODE, false);
    }

    /**
     * Picture, video and music default to true, unlike the other switches, so each media kind is
     * backed up until it is turned off.
     */
    public static boolean isPictureBackupEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PICTURE, true);
    }

    public static boolean isVideoBackupEnabled(Context context) {
        return prefs(context).getBoolean(KEY_VIDEO, true);
    }

    public static boolean isMusicBackupEnabled(Context context) {
        return prefs(context).getBoolean(KEY_MUSIC, true);
    }
}
