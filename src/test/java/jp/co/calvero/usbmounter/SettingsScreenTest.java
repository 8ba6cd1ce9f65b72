/*
 * Exercises the Settings screen the way a user would. open() presses the main screen's settings
 * button and builds Settings from the intent that MainActivity started. fragment() and tap() reach
 * the preference list and click rows by key. The tests compare each checkbox with the getter the
 * app reads, and check that language and theme changes recreate both screens. clickDrawerRow()
 * drives MainActivity's drawer to show that sort and display choices are stored per storage path.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatDelegate;
import app.ui.ThemePreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job "Settings": the screen shows and changes what the app reads; language and theme take effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * The started intent is only recorded by the shadow, so the activity has to be built from it
     * here. The assert makes sure the button really targets Settings.
     */
    static ActivityController<Settings> open(MainActivity main) {
        main.findViewById(R.id.main_button_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Settings.class, intent).setup();
    }

    static Settings.SettingsFragment fragment(Settings settings) {
        return (Settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_settings);
    }

    /** Taps the preference's row in the list. */
    static void tap(Settings settings, String key) {
        // Rows are found by preference key instead of position, so the tests keep working when
        // categories or rows are reordered. A missing key fails with the key in the message.
        ListView list = fragment(settings).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                // Idling the main looper lets the click's listeners run and any dialog it opens
                // show before the caller looks for it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(key + " not listed");
    }

    @Test
    public void theCheckBoxesShowTheDefaultsTheAppReadsAndATapChangesWhatItReads() {
        MainActivity main = FileCommandsTest.launch();
        Settings settings = open(main).get();
        Settings.SettingsFragment screen = fragment(settings);
        // Each row pairs a checkbox key with the value the app itself reads. This checks that the
        // screen's default matches the app's default, not some fixed value.
        Object[][] defaults = {
                { Settings.KEY_USB_CHECK, Settings.isUsbCheckEnabled(main) },
                { Settings.KEY_AUTO_MOUNT, Settings.isAutoMount(main) },
                { Settings.KEY_SYSTEM_USB_MODE, Settings.isSystemUsbMode(main) },
                { Settings.KEY_ROOT_VISIBLE, Settings.isRootVisible(main) },
                { Settings.KEY_ADVANCED_MODE, Settings.isAdvancedMode(main) },
                { Settings.KEY_POWER_SAVE, Settings.isPowerSaveEnabled(main) },
                { Settings.KEY_PERMISSION_SUPPRESSED, Settings.isPermissionSuppressed(main) },
                { "key_nanohttpd_fgservice_warning_do_not_show_again", ThemePreferences.ServicePrefs.isFgServiceWarningHidden(main) },
                { Settings.KEY_BD_OPTION1, Settings.getBdOption1(main) },
                { Settings.KEY_BD_OPTION2, Settings.getBdOption2(main) },
                { Settings.KEY_BILLING_SYNC_ENABLED, Settings.isBillingSyncEnabled(main) } };
        for (Object[] row : defaults) {
            assertEquals((String) row[0], row[1], ((CheckBoxPreference) screen.findPreference((String) row[0])).isChecked());
        }
        // A tap flips the stored value, so these asserts also fix the defaults: auto mount starts
        // on and advanced mode starts off.
        tap(settings, Settings.KEY_AUTO_MOUNT);
        assertFalse(Settings.isAutoMount(main));
        tap(settings, Settings.KEY_ADVANCED_MODE);
        assertTrue(Settings.isAdvancedMode(main));
    }

    @Test
    public void aNewLanguageOrThemeRecreatesTheScreensWithIt() {
        MainActivity main = FileCommandsTest.launch();
        ActivityController<Settings> controller = open(main);
        Settings settings = controller.get();

        tap(settings, Settings.KEY_LANGUAGE);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the language list is the one stored as "ja", as the assert below shows.
        shadowOf(choice).clickOnItem(2);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ja", Settings.getLanguageTag(main));
        // After a language change, the controller holds a new Settings instance and
        // MainActivity.instance is a new activity. Both must run with the "ja" locale, so the
        // change reaches screens already open.
        assertNotSame(settings, controller.get());
        assertEquals("ja", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertNotSame(main, MainActivity.instance);
        assertEquals("ja", MainActivity.instance.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("日本語", fragment(controller.get()).findPreference(Settings.KEY_LANGUAGE).getSummary());

        tap(controller.get(), ThemePreferences.PREF_THEME_MODE);
        choice = ShadowAlertDialog.getLatestAlertDialog();
        // In the theme list, item 1 stores the dark mode and sets AppCompat's default night mode
        // to YES. Item 2 below sets it to NO.
        shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ThemePreferences.PREF_THEME_MODE_DARK, ThemePreferences.getThemeMode(main));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(mainBackgroundLuminance() < 0.2f);

        tap(controller.get(), ThemePreferences.PREF_THEME_MODE);
        choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(2);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(mainBackgroundLuminance() > 0.8f);
    }

    /**
     * Reads the color of MainActivity's window background, and depends on that background being a
     * plain ColorDrawable. A luminance under 0.2 or over 0.8 tells dark from light without pinning
     * an exact color.
     */
    static float mainBackgroundLuminance() {
        return Color.luminance(((ColorDrawable) MainActivity.instance.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void sortAndDisplayChoicesAreKeptPerStorage() {
        String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
        MainActivity main = FileCommandsTest.showPath(FileCommandsTest.launch(), ext);
        clickDrawerRow(main, 6, 2);  // sort by size
        // A second tap on the active sort row reverses the order instead of changing the sort
        // type, hence sort order 1 below.
        clickDrawerRow(main, 6, 2);  // again: the order turns round
        clickDrawerRow(main, 12, 1); // videos only
        assertEquals(2, Settings.getSortType(main, ext));
        assertEquals(1, Settings.getSortOrder(main, ext));
        assertEquals(1, Settings.getDisplayMode(main, ext));
        // The choices made for external storage leave "/SMB" at 0 for all three, which shows the
        // settings are keyed by storage path.
        assertEquals(0, Settings.getSortType(main, "/SMB"));
        assertEquals(0, Settings.getSortOrder(main, "/SMB"));
        assertEquals(0, Settings.getDisplayMode(main, "/SMB"));
    }

    static void clickDrawerRow(MainActivity main, int type, int index) {
        // Rows are matched by their TreeNodeInfo type and index rather than list position, since
        // the drawer's row count varies with storages and expanded nodes.
        for (int i = 0; i < main.treeAdapter.getCount(); i++) {
            TreeNodeInfo node = (TreeNodeInfo) ((TreeAdapter.TreeItem) main.treeAdapter.getItem(i)).getData();
            if (node.type == type && node.index == index) {
                main.drawerList.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + type + "/" + index);
    }
}
