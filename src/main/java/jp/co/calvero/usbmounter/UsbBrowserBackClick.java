/*
 * Click listener forwarding each click, with its view and the captured screen, to
 * UsbBrowserScreen.invokeBackClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class UsbBrowserBackClick implements View.OnClickListener {
    public final UsbBrowserScreen browser;
    public UsbBrowserBackClick(UsbBrowserScreen browser) { this.browser = browser; }
    @Override
    public final void onClick(View view) { UsbBrowserScreen.invokeBackClick(this.browser, view); }
}
