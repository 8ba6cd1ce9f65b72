package jp.co.calvero.usbmounter;

public final class MainActivityTaskM implements Runnable {
    public final MainActivity mainActivity;

    public MainActivityTaskM(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.runTaskM(mainActivity);
    }
}
