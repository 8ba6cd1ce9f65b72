/*
 * Runnable that captures an SmbManager and an address list and, when run, passes both to
 * SmbManager.startScanFor; the list is held by reference.
 */
package jp.co.calvero.usbmounter;

import java.util.ArrayList;

public final class SettingsTaskRunnerK implements Runnable {
    public final SmbManager smbManager;
    public final ArrayList addresses;

    public SettingsTaskRunnerK(SmbManager smbManager, ArrayList addresses) {
        this.smbManager = smbManager;
        this.addresses = addresses;
    }

    @Override
    public final void run() {
        SmbManager.startScanFor(smbManager, addresses);
    }
}
