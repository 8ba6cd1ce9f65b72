// Stand-in for AndroidX's OnBackPressedDispatcher: the newest enabled callback takes a back press,
// else the fallback (the framework's own back handling) runs.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {
    final List<OnBackPressedCallback> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /** The owner (an activity or a dialog) is only recorded as such; remove() detaches the callback. */
    public void addCallback(Object owner, OnBackPressedCallback callback) {
        // The owner is ignored, so the callback stays until remove(), unlike AndroidX, which
        // follows the owner's lifecycle.
        callback.remove();
        callback.dispatcher = this;
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback callback = callbacks.get(i);
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallback != null) {
            fallback.run();
        }
    }
}
