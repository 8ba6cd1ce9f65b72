/*
 * Click listener forwarding each click, with its view and the captured screen, to
 * UsbBrowserScreen.invokeCancelClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class UsbBrowserCancelClick implements View.OnClickListener {
    public final UsbBrowserScreen browser;
    public UsbBrowserCancelClick(UsbBrowserScreen browser) { this.browser = browser; }
    @Override
    public final void onClick(View view) { UsbBrowserScreen.invokeCancelClick(this.browser, view); }
}
