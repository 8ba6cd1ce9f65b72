/*
 * Runnable whose run calls MainActivity.updateViews on the activity captured at construction.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityUpdateRunnable implements Runnable {
    public final MainActivity activity;
    public MainActivityUpdateRunnable(MainActivity activity) { this.activity = activity; }
    @Override
    public final void run() { MainActivity.updateViews(this.activity); }
}
