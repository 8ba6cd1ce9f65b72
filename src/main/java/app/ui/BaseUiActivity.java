/*
 * Base AppCompat activity that can swap its base context through subclass hooks, sets the
 * AppCompat night mode before the activity is created, and sends every back press to an
 * overridable finishing step. Subclasses turn wrapping on through the abstract switch and supply
 * the wrapped context by overriding wrapContext, which otherwise returns the context unchanged.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseUiActivity extends AppCompatActivity {
    private OnBackPressedCallback backCallback;

    protected abstract boolean isContextWrapEnabled();

    protected boolean shouldSkipContextWrap() {
        return false;
    }

    protected Context wrapContext(Context base) {
        return base;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        AppUtils.logDebug("BaseUiActivity", "attachBaseContext");
        // Wrapping needs the abstract switch on and the skip hook off; if either fails, the
        // context is attached unwrapped.
        if (isContextWrapEnabled() && !shouldSkipContextWrap()) {
            super.attachBaseContext(wrapContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the default night mode is already in place when
        // AppCompat sets up the activity.
        applyThemeMode();
        super.onCreate(savedInstanceState);
        // The callback is created enabled and registered with this activity as lifecycle owner, so
        // the dispatcher removes it when the activity is destroyed.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishOnBack();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    protected void finishOnBack() {
        finish();
    }

    protected void runIfAlive(Runnable r) {
        AppUtils.runOnUiThreadIfAlive(this, r);
    }

    private void applyThemeMode() {
        // Uses the same mapping as AppUtils.applyStoredThemeMode, except that a television device
        // ignores the stored preference.
        if (AppUtils.isTelevision(this)) {
            // Television devices always use night mode
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            String mode = ThemePreferences.getThemeMode(this);
            switch (mode) {
                case ThemePreferences.PREF_THEME_MODE_DARK: {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                }
                case ThemePreferences.PREF_THEME_MODE_LIGHT: {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                }
                default: {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
            }
        }
    }
}
