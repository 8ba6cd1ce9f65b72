// Stand-in for AndroidX's AppCompatActivity: a FragmentActivity that applies AppCompatDelegate's night
// mode to the activity's configuration (its uiMode) and applies its theme again, as AppCompat does, so
// that DayNight themes follow it.
package androidx.appcompat.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private int themeResId;

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        themeResId = resid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int mode = AppCompatDelegate.getDefaultNightMode();
        int night = mode == AppCompatDelegate.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES
                : mode == AppCompatDelegate.MODE_NIGHT_NO ? Configuration.UI_MODE_NIGHT_NO
                : Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Configuration config = new Configuration(getResources().getConfiguration());
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != night) {
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            getTheme().applyStyle(themeResId, true);
        }
        super.onCreate(savedInstanceState);
    }
}
