/*
 * Runnable that, when run, hands the activity and callback captured at construction to
 * MainActivity.runCallback.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityCallbackRunnable implements Runnable {
    public final MainActivity activity;
    public final Runnable callback;
    public MainActivityCallbackRunnable(MainActivity activity, Runnable callback) { this.activity = activity; this.callback = callback; }
    @Override
    public final void run() { MainActivity.runCallback(this.activity, this.callback); }
}
