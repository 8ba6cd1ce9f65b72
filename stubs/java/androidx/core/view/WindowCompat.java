// Stand-in for AndroidX's WindowCompat over the framework's Window.
package androidx.core.view;

import android.view.View;
import android.view.Window;

public final class WindowCompat {
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    /**
     * The view is ignored and this may return null, unlike AndroidX.
     */
    public static WindowInsetsControllerCompat getInsetsController(Window window, View view) {
        return window.getInsetsController() == null ? null : new WindowInsetsControllerCompat(window.getInsetsController());
    }
}
