/*
 * Base for settings screens that host a fragment in R.id.fragment_settings. On Android 15 or later
 * it draws edge to edge. In onStart it pads the content view at the sides, and the preference list
 * at top and bottom, by the system bar and display cutout insets. Both go through the two inset
 * listener classes, which call back into the static apply methods here. Subclasses supply the
 * content view id, and the list comes from whichever PreferenceFragmentCompat currently fills the
 * container.
 */
package jp.co.calvero.usbmounter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AppUtils;

public abstract class PreferenceBaseActivity extends LocaleAwareActivity {
    /**
     * Returns the insets unconsumed so child views still receive them. Top and bottom padding are
     * set to 0, which overwrites any vertical padding the view had.
     */
    public static WindowInsetsCompat applyHorizontalInsets(View view, WindowInsetsCompat src) {
        final Insets insetRequest = src.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(insetRequest.left, 0, insetRequest.right, 0);

        return src;
    }

    /**
     * Mirror of applyHorizontalInsets, so the first and last list items stay clear of the bars.
     * Left and right padding are reset to 0.
     */
    public static WindowInsetsCompat applyVerticalInsets(View view, WindowInsetsCompat src) {
        final Insets insetRequest = src.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(0, insetRequest.top, 0, insetRequest.bottom);

        return src;
    }

    /**
     * commit runs asynchronously, so getPreferenceList may still see the previous fragment until
     * the transaction executes.
     */
    protected void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_settings, fragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        AppUtils.applySystemBarStyle(this, window);
        // Turning off decor fitting lets content extend behind the system bars; onStart then makes
        // room for them with the inset listeners.
        if (AppUtils.isAndroid15OrLater()) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppUtils.isAndroid15OrLater()) {
            View view = findViewById(getContentViewId());
            if (view != null) {
                ViewCompat.setOnApplyWindowInsetsListener(view, new HorizontalInsetsListener());
            }
            // Null when the container holds no PreferenceFragmentCompat or its list view does not
            // exist yet; then no vertical padding is applied.
            RecyclerView preferenceList = getPreferenceList();
            if (preferenceList != null) {
                ViewCompat.setOnApplyWindowInsetsListener(preferenceList, new VerticalInsetsListener());
                // Forces an inset pass so the new listener runs even if insets were dispatched
                // before it was attached.
                ViewCompat.requestApplyInsets(preferenceList);
            }
        }
    }

    protected abstract int getContentViewId();

    protected RecyclerView getPreferenceList() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_settings);
        if (fragment instanceof PreferenceFragmentCompat) {
            return ((PreferenceFragmentCompat) fragment).getListView();
        }
        return null;
    }
}
