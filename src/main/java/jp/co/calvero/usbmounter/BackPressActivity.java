/*
 * Base activity that wraps its context through LocaleContextHelper and applies the stored theme
 * mode before creation. It routes every back press to an overridable hook, which by default
 * finishes the activity.
 */
package jp.co.calvero.usbmounter;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.AppUtils;

public abstract class BackPressActivity extends AppCompatActivity {
    private OnBackPressedCallback backPressCallback;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextHelper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyStoredThemeMode(this);
        super.onCreate(savedInstanceState);
        // Created enabled (true), so the dispatcher never falls through to the default back
        // handling while this activity is active.
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    /**
     * Subclasses override this to change back behaviour. The callback registered in onCreate is
     * always enabled, so this runs on every back press.
     */
    protected void handleBackPressed() {
        DeviceTool.logDebug(getClass().getSimpleName(), "onHandleBackPressed");
        finish();
    }
}
