/*
 * Reads and writes app settings in the default shared preferences. These are the theme mode, a
 * pending theme mode that can become the active one, boolean flags for service and SMB warnings,
 * and SMB device entries stored by index. Theme mode strings are "system", "dark" or "light", and
 * "system" is the fallback whenever a theme key is missing. Device keys are built from an index,
 * so entries are read by number.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Locale;

public abstract class ThemePreferences {
    public static boolean getBoolPref(Context context, String key) {
        // A missing key reads as false.
        return getBoolPrefWithDefault(context, key, false);
    }

    public static boolean getBoolPrefWithDefault(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static String getThemeMode(Context context) {
        return getPrefs(context)
                .getString(PREF_THEME_MODE, PREF_THEME_MODE_SYSTEM);
    }

    public static String getPendingThemeMode(Context context) {
        return getPrefs(context)
                .getString(PREF_THEME_MODE_PENDING, PREF_THEME_MODE_SYSTEM);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in this process already sees the value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setThemeMode(Context context, String mode) {
        getPrefs(context)
                .edit()
                .putString(PREF_THEME_MODE, mode)
                .apply();
    }

    /**
     * The pending key is never cleared. If it was never written, the stored mode is left as it is.
     */
    public static void applyPendingThemeMode(Context context) {
        String pending = getPendingThemeMode(context);

        // The contains check is needed because a missing pending key reads as "system"; with
        // "dark" stored and no pending value, dropping it would reset the mode to "system". The
        // equality test avoids rewriting an identical value.
        if (getPrefs(context).contains(PREF_THEME_MODE_PENDING)
                && !pending.equals(getThemeMode(context))) {
            setThemeMode(context, pending);
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static final String PREF_THEME_MODE = "key_theme_mode";
    public static final String PREF_THEME_MODE_PENDING = "key_theme_mode_pending";
    public static final String PREF_THEME_MODE_SYSTEM = "system";
    public static final String PREF_THEME_MODE_DARK = "dark";
    public static final String PREF_THEME_MODE_LIGHT = "light";

    public static abstract class ServicePrefs {
        /**
         * Every flag here is false when it has never been set.
         */
        public static boolean isStoragePollingEnabled(Context context) {
            return getBoolPref(context, "key_enable_storage_polling");
        }

        public static boolean isFgServiceWarningHidden(Context context) {
            // Reads the same default preferences as getPrefs, so this getter and the setter below
            // share one key.
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("key_nanohttpd_fgservice_warning_do_not_show_again", false);
        }


        public static boolean isDiskUtilityAutoResume(Context context) {
            return getBoolPref(context, "key_enable_disk_utility_auto_resume");
        }

        public static void setFgServiceWarningHidden(Context context, boolean hidden) {
            setBoolPref(context, "key_nanohttpd_fgservice_warning_do_not_show_again", hidden);
        }
    }

    public static abstract class SmbDevicePrefs {
        public static boolean isOsVersionWarningHidden(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("key_smb_osversion_warning_notification_do_not_show_again", false);
        }
        public static void setOsVersionWarningHidden(Context context, boolean hidden) {
            setBoolPref(context, "key_smb_osversion_warning_notification_do_not_show_again", hidden);
        }

        /**
         * The caller passes in the SharedPreferences; a missing entry reads as an empty string.
         */
        public static String getDeviceName(SharedPreferences sp, int index) {
            return sp.getString(nameKey(index), "");
        }

        public static String getDeviceAddress(SharedPreferences sp, int index) {
            return sp.getString(addressKey(index), "");
        }

        public static String getDeviceUsername(SharedPreferences sp, int index) {
            return sp.getString(usernameKey(index), "");
        }

        public static String getDevicePassword(SharedPreferences sp, int index) {
            return sp.getString(passwordKey(index), "");
        }

        public static String nameKey(int index) {
            // Locale.US keeps the index in ASCII digits whatever the device locale. Index 3 gives
            // "key_smbmanager_device3_name", and a negative index keeps its minus sign.
            return String.format(Locale.US, "%s%d_%s", "key_smbmanager_device", Integer.valueOf(index), "name");
        }

        public static String addressKey(int index) {
            return String.format(Locale.US, "%s%d_%s", "key_smbmanager_device", Integer.valueOf(index), "address");
        }

        public static String usernameKey(int index) {
            return String.format(Locale.US, "%s%d_%s", "key_smbmanager_device", Integer.valueOf(index), "username");
        }

        public static String passwordKey(int index) {
            return String.format(Locale.US, "%s%d_%s", "key_smbmanager_device", Integer.valueOf(index), "password");
        }
    }
}
