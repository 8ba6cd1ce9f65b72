/*
 * Insets listener that pads the view by system bar and cutout insets, with no right or bottom
 * padding in landscape.
 */
package app.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class LandscapePaddingInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        return DrawerActivity.applyLandscapeInsetsPadding(view, windowInsets);
    }
}
