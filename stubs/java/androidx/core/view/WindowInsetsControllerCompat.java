// Stand-in for AndroidX's WindowInsetsControllerCompat over the framework's WindowInsetsController.
package androidx.core.view;

import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final WindowInsetsController controller;

    WindowInsetsControllerCompat(WindowInsetsController controller) {
        this.controller = controller;
    }

    public void setAppearanceLightStatusBars(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public void setAppearanceLightNavigationBars(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    /**
     * This works only through the API 30 controller, unlike AndroidX, which also covers older
     * versions.
     */
    private void setAppearance(boolean on, int flag) {
        controller.setSystemBarsAppearance(on ? flag : 0, flag);
    }
}
