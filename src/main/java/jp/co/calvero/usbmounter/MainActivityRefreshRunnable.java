/*
 * Runnable whose run calls MainActivity.refreshList on the activity captured at construction.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityRefreshRunnable implements Runnable {
    public final MainActivity activity;
    public MainActivityRefreshRunnable(MainActivity activity) { this.activity = activity; }
    @Override
    public final void run() { MainActivity.refreshList(this.activity); }
}
