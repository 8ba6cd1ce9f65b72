/*
 * Runnable that captures an SmbManager and a MainActivity and, when run, passes both to
 * SmbManager.runDiscoveryFor.
 */
package jp.co.calvero.usbmounter;

public final class SettingsTaskRunnerI implements Runnable {
    public final SmbManager smbManager;
    public final MainActivity activity;

    public SettingsTaskRunnerI(SmbManager smbManager, MainActivity activity) {
        this.smbManager = smbManager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SmbManager.runDiscoveryFor(smbManager, activity);
    }
}
