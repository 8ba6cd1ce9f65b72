// Stand-in for AndroidX's FragmentActivity: a framework Activity with an OnBackPressedDispatcher, whose
// support fragment manager is the framework's own (see Fragment).
package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedDispatcher;

public class FragmentActivity extends Activity {
    private final OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher(super::onBackPressed);

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return dispatcher;
    }

    @SuppressWarnings("deprecation")
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on every call, unlike AndroidX, which always returns the same
        // FragmentManager.
        return new FragmentManager(getFragmentManager());
    }

    @Override
    public void onBackPressed() {
        dispatcher.onBackPressed();
    }
}
