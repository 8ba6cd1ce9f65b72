/*
 * Runnable that captures an SmbManager and a MainActivity and, when run, passes both to
 * SmbManager.showNoDevicesFor.
 */
package jp.co.calvero.usbmounter;

public final class SettingsTaskRunnerJ implements Runnable {
    public final SmbManager smbManager;
    public final MainActivity activity;

    public SettingsTaskRunnerJ(SmbManager smbManager, MainActivity activity) {
        this.smbManager = smbManager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SmbManager.showNoDevicesFor(smbManager, activity);
    }
}
