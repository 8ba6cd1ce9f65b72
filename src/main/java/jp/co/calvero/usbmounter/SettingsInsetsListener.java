/*
 * Window insets listener that hands each inset dispatch to
 * Settings.SettingsFragment.applyWindowInsets and returns whatever that method returns.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class SettingsInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return Settings.SettingsFragment.applyWindowInsets(view, insets);
    }
}
