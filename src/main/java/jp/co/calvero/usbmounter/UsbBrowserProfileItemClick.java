/*
 * Item click listener that forwards the adapter view, row view, position and id of each click,
 * plus the captured screen, to UsbBrowserScreen.invokeProfileSelected.
 */
package jp.co.calvero.usbmounter;

import android.view.View;
import android.widget.AdapterView;

public final class UsbBrowserProfileItemClick implements AdapterView.OnItemClickListener {
    public final UsbBrowserScreen browser;
    public UsbBrowserProfileItemClick(UsbBrowserScreen browser) { this.browser = browser; }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) { UsbBrowserScreen.invokeProfileSelected(this.browser, parent, view, position, id); }
}
