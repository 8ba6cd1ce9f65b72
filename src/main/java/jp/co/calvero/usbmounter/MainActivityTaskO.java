package jp.co.calvero.usbmounter;

public final class MainActivityTaskO implements Runnable {
    public final MainActivity mainActivity;

    public MainActivityTaskO(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runTaskO(mainActivity);
    }
}
