/*
 * Window insets listener that pads a view top and bottom by system bar and cutout insets via
 * PreferenceBaseActivity.applyVerticalInsets, clearing its side padding.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class VerticalInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return PreferenceBaseActivity.applyVerticalInsets(view, insets);
    }
}
