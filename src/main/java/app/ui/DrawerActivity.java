/*
 * Base for drawer activities. On Android 15 or later, with the drawer enabled, it draws edge to
 * edge, pads the drawer view by the system bar and display cutout insets, and can resize the
 * navigation view by orientation. Two static helpers compute the insets padding and are called by
 * the two listener classes; the landscape variant drops the right and bottom padding. Subclasses
 * supply the drawer view id and may turn the drawer off, which skips the edge-to-edge, drawer
 * padding and width steps.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class DrawerActivity extends BaseUiActivity {
    private static final String TAG = "c";

    protected void setToolbarTitle(int toolbarId, int titleResId) {
        // The id must resolve to a Toolbar in the current layout, otherwise this throws.
        Toolbar toolbar = findViewById(toolbarId);
        toolbar.setTitle(titleResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        AppUtils.applySystemBarStyle(this, window);
        if (isDrawerEnabled() && AppUtils.isAndroid15OrLater())
            WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so the listener is set again on each start and replaces the
        // previous one on that view.
        if (isDrawerEnabled() && AppUtils.isAndroid15OrLater()) {
            // Pad the drawer view by the system bar and cutout insets
            View drawerView = findViewById(getDrawerId());
            if (drawerView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(drawerView, new PaddingInsetsListener());
            }
        }
    }

    protected boolean isDrawerEnabled() {
        return true;
    }

    protected abstract int getDrawerId();

    public static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets) {
        Insets combined = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // combined.left to combined.bottom go to setPadding in that order; any padding from
        // the layout is overwritten. The insets are returned as received, so nothing is consumed
        // here.
        v.setPadding(combined.left, combined.top, combined.right, combined.bottom);
        return insets;
    }

    public static WindowInsetsCompat applyLandscapeInsetsPadding(View v, WindowInsetsCompat insets) {
        Insets combined = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        int pl = combined.left, pt = combined.top, pr = combined.right, pb = combined.bottom;
        if (v.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example in landscape with insets left 0, top 24, right 48, bottom 16: the padding
            // becomes 0, 24, 0, 0.
            pr = pb = 0;
        }
        v.setPadding(pl, pt, pr, pb);
        return insets;
    }

    protected void applyInsetsListener(View root) {
        ViewCompat.setOnApplyWindowInsetsListener(root, new LandscapePaddingInsetsListener());
        // Requesting a dispatch makes the padding apply now rather than waiting for the next
        // insets change.
        ViewCompat.requestApplyInsets(root);
    }

    protected void adjustDrawerWidth(int navId) {
        if (isDrawerEnabled() && AppUtils.isAndroid15OrLater()) {
            View navigationView = findViewById(navId);
            if (navigationView != null) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int drawerWidth;
                // Landscape uses 320dp and portrait 240dp, which is 640px and 480px at density
                // 2.0. When the outer check fails, the layout's own width is kept.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    drawerWidth = dpToPx(320);
                } else {
                    drawerWidth = dpToPx(240);
                }
                AppUtils.logDebug(TAG, "drawerWidth: " + drawerWidth);
                // The view must already have layout params, so it has to be inflated under a
                // parent.
                ViewGroup.LayoutParams params = navigationView.getLayoutParams();
                params.width = drawerWidth;
                navigationView.requestLayout();
            }
        }
    }

    private int dpToPx(int dp) {
        // The float result is truncated; 240dp at density 2.625 gives 630.0, so 630px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()
        );
    }
}
