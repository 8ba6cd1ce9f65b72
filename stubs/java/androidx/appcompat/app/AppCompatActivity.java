// Stand-in for AndroidX's AppCompatActivity: a FragmentActivity that applies AppCompatDelegate's night
// mode through the framework's UiModeManager.
package androidx.appcompat.app;

import android.app.UiModeManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiModeManager uiModeManager = getSystemService(UiModeManager.class);
        if (uiModeManager != null) {
            int mode = AppCompatDelegate.getDefaultNightMode();
            uiModeManager.setApplicationNightMode(mode == AppCompatDelegate.MODE_NIGHT_YES
                    ? UiModeManager.MODE_NIGHT_YES
                    : mode == AppCompatDelegate.MODE_NIGHT_NO ? UiModeManager.MODE_NIGHT_NO : UiModeManager.MODE_NIGHT_AUTO);
        }
        super.onCreate(savedInstanceState);
    }
}
