package jp.co.calvero.usbmounter;

public final class MainActivityTaskJ implements Runnable {
    public final MainActivity mainActivity;

    public MainActivityTaskJ(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runTaskJ(mainActivity);
    }
}
