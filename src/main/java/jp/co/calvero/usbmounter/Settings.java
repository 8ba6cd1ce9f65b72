/*
 * Hosts the settings fragment and holds every preference key, with typed getters and setters over
 * the default shared preferences. Each accessor reads or writes a single key and gives its own
 * default when the key is absent. Setters use apply, so the write is queued and the call returns
 * at once. Three list-style preferences open ChoiceDialog. The dialog keeps the pending choice in
 * a one-element array, and only OK makes choose store it and then recreate the screens.
 */
package jp.co.calvero.usbmounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.Arrays;

import app.ui.ThemePreferences;

/**
 * The app's settings screen and the static accessors the rest of the app reads its preferences
 * through (the default shared preferences, as ThemePreferences uses). Per-storage values (display
 * mode, sort type and order) are kept under a key that ends with the storage's path.
 */
public class Settings extends PreferenceBaseActivity {

    static final String KEY_USB_CHECK = "key_usb_check";
    static final String KEY_AUTO_MOUNT = "key_auto_mount";
    static final String KEY_SYSTEM_USB_MODE = "key_system_usb_mode";
    static final String KEY_ROOT_VISIBLE = "key_root_visible";
    static final String KEY_SAVED_MOUNTS = "key_saved_mounts";
    static final String KEY_LAST_VERSION_CODE = "key_last_version_code";
    static final String KEY_SEEN_FEATURE_FLAGS = "key_seen_feature_flags";
    static final String KEY_ADVANCED_MODE = "key_advanced_mode";
    static final String KEY_POWER_SAVE = "key_power_save";
    static final String KEY_SELECTED_INDEX = "key_selected_index";
    /**
     * These three are prefixes: storageKey appends the storage path, so each storage keeps its own
     * display mode and sort settings.
     */
    static final String KEY_DISPLAY_MODE = "key_display_mode_";
    static final String KEY_SORT_TYPE = "key_sort_type_";
    static final String KEY_SORT_ORDER = "key_sort_order_";
    static final String KEY_PERMISSION_SUPPRESSED = "key_permission_suppressed";
    static final String KEY_BD_OPTION1 = "key_bd_option1";
    static final String KEY_BD_OPTION2 = "key_bd_option2";
    static final String KEY_BILLING_SYNC_ENABLED = "key_billing_sync_enabled";
    static final String KEY_BILLING_SYNCED = "key_billing_synced";
    static final String KEY_CHARSET_NAME = "key_charset_name";
    static final String KEY_LANGUAGE = "key_language";

    @Override
    protected int getContentViewId() {
        // The fragment container id handed to PreferenceBaseActivity; ChoiceDialog also finds the
        // fragment through this id.
        return R.id.fragment_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        setContentView(R.layout.activity_settings);
        // Only on first creation. After a recreate (as choose triggers), the fragment manager
        // restores the existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(new SettingsFragment());
        }
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String storageKey(String prefix, String storage) {
        // A null storage gives the bare prefix; for example, KEY_SORT_TYPE with "/mnt/usb" becomes
        // "key_sort_type_/mnt/usb".
        return prefix + (storage == null ? "" : storage);
    }

    // ---- USB handling ----

    /** Whether to look for USB volumes that Android itself mounts (then offer to leave them). */
    public static boolean isUsbCheckEnabled(Context context) {
        // On unless the user turned it off.
        return prefs(context).getBoolean(KEY_USB_CHECK, true);
    }

    public static boolean isAutoMount(Context context) {
        // Defaults to on.
        return prefs(context).getBoolean(KEY_AUTO_MOUNT, true);
    }

    public static void setAutoMount(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_AUTO_MOUNT, enabled).apply();
    }

    /** True once the app found that Android mounts USB storage itself. */
    public static boolean isSystemUsbMode(Context context) {
        // Off until the app records otherwise through setSystemUsbMode.
        return prefs(context).getBoolean(KEY_SYSTEM_USB_MODE, false);
    }

    public static void setSystemUsbMode(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SYSTEM_USB_MODE, enabled).apply();
    }

    /** Whether "/" is listed as a storage. */
    public static boolean isRootVisible(Context context) {
        return prefs(context).getBoolean(KEY_ROOT_VISIBLE, false);
    }

    /** The document-tree grants as JSON; "" when there are none. */
    public static String getSavedMounts(Context context) {
        // An absent key reads as "", so callers need no null check.
        return prefs(context).getString(KEY_SAVED_MOUNTS, "");
    }

    public static void putSavedMounts(Context context, String json) {
        prefs(context).edit().putString(KEY_SAVED_MOUNTS, json).apply();
    }

    // ---- release notes ----

    /** The version code whose notes were last seen; -1 before the first start. */
    public static int getLastVersionCode(Context context) {
        // -1 can never be a real version code, so a caller can tell a first start from an upgrade.
        return prefs(context).getInt(KEY_LAST_VERSION_CODE, -1);
    }

    public static void setLastVersionCode(Context context, int versionCode) {
        prefs(context).edit().putInt(KEY_LAST_VERSION_CODE, versionCode).apply();
    }

    /** The paid-feature bits the user was already told about; none at first. */
    public static int getSeenFeatureFlags(Context context) {
        // Read as a bit mask; 0 means no feature bit has been shown yet.
        return prefs(context).getInt(KEY_SEEN_FEATURE_FLAGS, 0);
    }

    public static void setSeenFeatureFlags(Context context, int flags) {
        prefs(context).edit().putInt(KEY_SEEN_FEATURE_FLAGS, flags).apply();
    }

    // ---- drawer options ----

    public static boolean isAdvancedMode(Context context) {
        return prefs(context).getBoolean(KEY_ADVANCED_MODE, false);
    }

    public static void setAdvancedMode(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ADVANCED_MODE, enabled).apply();
    }

    public static boolean isPowerSaveEnabled(Context context) {
        return prefs(context).getBoolean(KEY_POWER_SAVE, false);
    }

    public static void setPowerSaveEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_POWER_SAVE, enabled).apply();
    }

    public static int getSelectedIndex(Context context) {
        // Defaults to the first entry when nothing is stored.
        return prefs(context).getInt(KEY_SELECTED_INDEX, 0);
    }

    /** 0 all files, 1 video, 2 image, 3 audio (MediaItem's levels). */
    public static int getDisplayMode(Context context, String storage) {
        // Each storage defaults to 0 (all files) until a mode is set for it.
        return prefs(context).getInt(storageKey(KEY_DISPLAY_MODE, storage), 0);
    }

    public static void setDisplayMode(Context context, String storage, int mode) {
        prefs(context).edit().putInt(storageKey(KEY_DISPLAY_MODE, storage), mode).apply();
    }

    /** 0 name, 1 date, 2 size, 3 type. */
    public static int getSortType(Context context, String storage) {
        // Defaults to 0 (name) per storage.
        return prefs(context).getInt(storageKey(KEY_SORT_TYPE, storage), 0);
    }

    public static void setSortType(Context context, String storage, int type) {
        prefs(context).edit().putInt(storageKey(KEY_SORT_TYPE, storage), type).apply();
    }

    /** 0 ascending, 1 descending. */
    public static int getSortOrder(Context context, String storage) {
        // Defaults to 0 (ascending) per storage.
        return prefs(context).getInt(storageKey(KEY_SORT_ORDER, storage), 0);
    }

    public static void setSortOrder(Context context, String storage, int order) {
        prefs(context).edit().putInt(storageKey(KEY_SORT_ORDER, storage), order).apply();
    }

    /** True when the user turned off the start-up permission requests. */
    public static boolean isPermissionSuppressed(Context context) {
        return prefs(context).getBoolean(KEY_PERMISSION_SUPPRESSED, false);
    }

    /** The UI language as a BCP 47 tag; "" follows the system. */
    public static String getLanguageTag(Context context) {
        // choose removes this key for the system choice, so an absent key and "" mean the same
        // thing here.
        return prefs(context).getString(KEY_LANGUAGE, "");
    }

    /** The file-name charset for FAT formatting; null means the platform default. */
    public static String getCharsetName(Context context) {
        // Unlike the language, an absent key yields null, because choose removes the key instead
        // of storing "".
        return prefs(context).getString(KEY_CHARSET_NAME, null);
    }

    // ---- billing ----

    public static boolean isBillingSyncEnabled(Context context) {
        // Off unless set elsewhere.
        return prefs(context).getBoolean(KEY_BILLING_SYNC_ENABLED, false);
    }

    public static boolean isBillingSynced(Context context) {
        return prefs(context).getBoolean(KEY_BILLING_SYNCED, false);
    }

    // ---- Blu-ray authoring: option 1 and 2 turn on the frame-rate and mismatch warnings (AuthBluRay.isSettingEnabled) ----

    public static boolean getBdOption1(Context context) {
        // Both warning options default to on.
        return prefs(context).getBoolean(KEY_BD_OPTION1, true);
    }

    public static void setBdOption1(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BD_OPTION1, enabled).apply();
    }

    public static boolean getBdOption2(Context context) {
        return prefs(context).getBoolean(KEY_BD_OPTION2, true);
    }

    public static void setBdOption2(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BD_OPTION2, enabled).apply();
    }

    public static void setFrameRateWarningEnabled(Context context, boolean enabled) {
        // Another name for option 1, so callers can name the warning rather than the option
        // number.
        setBdOption1(context, enabled);
    }

    public static void setFrameRateMismatchWarningEnabled(Context context, boolean enabled) {
        // Another name for option 2.
        setBdOption2(context, enabled);
    }

    /**
     * The preference list of the screen.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /** The preferences chosen from a list (ChoiceDialog). */
        static final String[] CHOICE_KEYS = { KEY_LANGUAGE, ThemePreferences.PREF_THEME_MODE, KEY_CHARSET_NAME };

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings_preferences);
            for (final String key : CHOICE_KEYS) {
                Preference preference = findPreference(key);
                // values and entries are parallel arrays: the summary shows the entry at the same
                // position as the current value.
                String[] values = getActivity().getResources().getStringArray(ChoiceDialog.valuesOf(key));
                String[] entries = getActivity().getResources().getStringArray(ChoiceDialog.entriesOf(key));
                // An unknown or missing stored value maps to position 0 through indexOf, so the
                // summary never indexes out of range.
                preference.setSummary(entries[ChoiceDialog.indexOf(values, ChoiceDialog.currentValue(getActivity(), key))]);
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The key is used as the fragment tag.
                        ChoiceDialog.newInstance(key).show(getActivity().getSupportFragmentManager(), key);
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ViewCompat.setOnApplyWindowInsetsListener(getListView(), new SettingsInsetsListener());
        }

        /** Pads the list by the system bars and the display cutout. */
        public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
            // Uses the union of system bars and cutout, so each side gets the larger of the two.
            // The padding replaces any padding the list already had.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned as they came, so other views still receive them.
            return insets;
        }

        /** A single-choice dialog: the click keeps the chosen position in choices[0]. */
        public static class ChoiceDialog extends DialogFragment {
            static final String ARG_KEY = "key";

            static ChoiceDialog newInstance(String key) {
                ChoiceDialog dialog = new ChoiceDialog();
                Bundle args = new Bundle();
                args.putString(ARG_KEY, key);
                dialog.setArguments(args);
                return dialog;
            }

            static int entriesOf(String key) {
                // Any key other than language or charset gets the theme arrays, so a new choice
                // key needs a branch here and in valuesOf.
                return key.equals(KEY_LANGUAGE) ? R.array.settings_language_entries
                        : key.equals(KEY_CHARSET_NAME) ? R.array.settings_charset_entries : R.array.settings_theme_entries;
            }

            static int valuesOf(String key) {
                return key.equals(KEY_LANGUAGE) ? R.array.settings_language_values
                        : key.equals(KEY_CHARSET_NAME) ? R.array.settings_charset_values : R.array.settings_theme_values;
            }

            static String currentValue(Context context, String key) {
                // The theme is read through ThemePreferences rather than straight from the shared
                // preferences.
                if (key.equals(ThemePreferences.PREF_THEME_MODE)) {
                    return ThemePreferences.getThemeMode(context);
                }
                // An absent key reads as "", the value that choose removes the key for, so the
                // dialog finds that entry again.
                return prefs(context).getString(key, "");
            }

            static int indexOf(String[] values, String value) {
                // indexOf gives -1 for an unknown value; it is clamped to 0 so the first entry is
                // checked instead of none.
                return Math.max(0, Arrays.asList(values).indexOf(value));
            }

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                // The key comes from the arguments, which the fragment keeps when it is
                // re-created, so the dialog survives rotation.
                final String key = getArguments().getString(ARG_KEY);
                final FragmentActivity activity = getActivity();
                final String[] values = activity.getResources().getStringArray(valuesOf(key));
                // A one-element array, because the listeners cannot reassign a captured local.
                // Clicks update choices[0], and OK reads its latest value.
                final int[] choices = { indexOf(values, currentValue(activity, key)) };
                // This relies on the settings fragment being in R.id.fragment_settings; its
                // preference supplies the dialog title.
                Preference preference = ((SettingsFragment) activity.getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_settings)).findPreference(key);
                return new AlertDialog.Builder(activity)
                        .setTitle(preference.getTitle())
                        .setSingleChoiceItems(entriesOf(key), choices[0], new ChoiceClickListener(choices))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the value at the last clicked position. Cancel has no
                                // listener, so it stores nothing.
                                choose(activity, key, values[choices[0]]);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }

            public static void onChoiceClicked(int[] choices, DialogInterface dialog, int which) {
                // which is the clicked row's position in the values and entries arrays.
                choices[0] = which;
            }

            /**
             * Stores the choice ("" removes the key: the system language, the default charset). The
             * screens are re-created so that a new language or theme takes effect.
             */
            static void choose(Activity settings, String key, String value) {
                if (key.equals(ThemePreferences.PREF_THEME_MODE)) {
                    // The theme goes through the pending key and applyPendingThemeMode rather than
                    // a direct write. Here "" is stored, not removed.
                    prefs(settings).edit().putString(ThemePreferences.PREF_THEME_MODE_PENDING, value).apply();
                    ThemePreferences.applyPendingThemeMode(settings);
                } else if (value.isEmpty()) {
                    prefs(settings).edit().remove(key).apply();
                } else {
                    prefs(settings).edit().putString(key, value).apply();
                }
                // A charset change only matters for later formatting, so only language and theme
                // re-create the main screen.
                if (!key.equals(KEY_CHARSET_NAME) && MainActivity.instance != null) {
                    MainActivity.instance.recreate();
                }
                // Settings is always re-created, so onCreatePreferences rebuilds the summaries
                // with the new value.
                settings.recreate();
            }
        }
    }
}
