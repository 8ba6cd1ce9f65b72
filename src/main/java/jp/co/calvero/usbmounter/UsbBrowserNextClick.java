/*
 * Click listener forwarding each click, with its view and the captured screen, to
 * UsbBrowserScreen.invokeNextClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class UsbBrowserNextClick implements View.OnClickListener {
    public final UsbBrowserScreen browser;
    public UsbBrowserNextClick(UsbBrowserScreen browser) { this.browser = browser; }
    @Override
    public final void onClick(View view) { UsbBrowserScreen.invokeNextClick(this.browser, view); }
}
