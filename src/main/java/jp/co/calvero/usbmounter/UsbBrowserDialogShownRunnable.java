/*
 * Runnable whose run calls UsbBrowserScreen.invokeDialogShown on the screen captured at
 * construction.
 */
package jp.co.calvero.usbmounter;

public final class UsbBrowserDialogShownRunnable implements Runnable {
    public final UsbBrowserScreen browser;
    public UsbBrowserDialogShownRunnable(UsbBrowserScreen browser) { this.browser = browser; }
    @Override
    public final void run() { UsbBrowserScreen.invokeDialogShown(this.browser); }
}
