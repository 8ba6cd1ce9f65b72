/*
 * Runnable that calls MainActivity.runExitConfirmed with the activity given at construction, on
 * whatever thread runs it.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityTaskExitConfirmed implements Runnable {
    public final MainActivity mainActivity;

    public MainActivityTaskExitConfirmed(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runExitConfirmed(mainActivity);
    }
}
