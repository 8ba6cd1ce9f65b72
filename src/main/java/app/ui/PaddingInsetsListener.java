/*
 * Insets listener that pads all four sides of the view by the system bar and display cutout
 * insets, leaving them unconsumed.
 */
package app.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        return DrawerActivity.applyInsetsPadding(view, windowInsets);
    }
}
