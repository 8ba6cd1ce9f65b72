/*
 * Runnable that calls MainActivity.runExitCancelled with the activity given at construction, on
 * whatever thread runs it.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityTaskExitCancelled implements Runnable {
    public final MainActivity mainActivity;

    public MainActivityTaskExitCancelled(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runExitCancelled(mainActivity);
    }
}
