/*
 * Runnable that calls SmbManager.stopDiscoveryFor, when run, on the SmbManager captured at
 * construction.
 */
package jp.co.calvero.usbmounter;

public final class SettingsTaskRunnerF implements Runnable {
    public final SmbManager smbManager;

    public SettingsTaskRunnerF(SmbManager smbManager) {
        this.smbManager = smbManager;
    }

    @Override
    public final void run() {
        SmbManager.stopDiscoveryFor(smbManager);
    }
}
