/*
 * Runnable whose run calls UsbBrowserScreen.invokeFocusUser on the screen captured at
 * construction.
 */
package jp.co.calvero.usbmounter;

public final class UsbBrowserFocusUserRunnable implements Runnable {
    public final UsbBrowserScreen browser;
    public UsbBrowserFocusUserRunnable(UsbBrowserScreen browser) { this.browser = browser; }
    @Override
    public final void run() { UsbBrowserScreen.invokeFocusUser(this.browser); }
}
