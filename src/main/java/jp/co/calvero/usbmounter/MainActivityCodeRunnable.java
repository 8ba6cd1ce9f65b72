/*
 * Runnable that calls MainActivity.handleCode with the activity and the integer code fixed at
 * construction.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityCodeRunnable implements Runnable {
    public final MainActivity activity;
    public final int code;
    public MainActivityCodeRunnable(MainActivity activity, int code) { this.activity = activity; this.code = code; }
    @Override
    public final void run() { MainActivity.handleCode(this.activity, this.code); }
}
