/*
 * Runnable that calls MainActivity.runFirstScan with the activity given at construction, on
 * whatever thread runs it.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityTaskFirstScan implements Runnable {
    public final MainActivity mainActivity;

    public MainActivityTaskFirstScan(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runFirstScan(mainActivity);
    }
}
