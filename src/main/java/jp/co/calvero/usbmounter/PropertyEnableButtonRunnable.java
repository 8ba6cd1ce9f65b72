/*
 * Runnable that calls PropertyActivity.enableButton on the MaterialButton it captured, so the call
 * can be posted and run later.
 */
package jp.co.calvero.usbmounter;

import com.google.android.material.button.MaterialButton;

public final class PropertyEnableButtonRunnable implements Runnable {
    public final MaterialButton button;

    public PropertyEnableButtonRunnable(MaterialButton button) {
        this.button = button;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PropertyActivity.enableButton(this.button);
    }
}
