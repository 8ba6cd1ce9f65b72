/*
 * Runnable whose run calls UsbBrowserScreen.invokeConnecting on the screen captured at
 * construction.
 */
package jp.co.calvero.usbmounter;

public final class UsbBrowserConnectingRunnable implements Runnable {
    public final UsbBrowserScreen browser;
    public UsbBrowserConnectingRunnable(UsbBrowserScreen browser) { this.browser = browser; }
    @Override
    public final void run() { UsbBrowserScreen.invokeConnecting(this.browser); }
}
