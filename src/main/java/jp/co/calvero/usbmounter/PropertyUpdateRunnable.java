/*
 * Runnable that calls PropertyActivity.updateViews on the stored activity, so a view refresh can
 * be posted to run later.
 */
package jp.co.calvero.usbmounter;

public final class PropertyUpdateRunnable implements Runnable {
    public final PropertyActivity activity;

    public PropertyUpdateRunnable(PropertyActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PropertyActivity.updateViews(this.activity);
    }
}
