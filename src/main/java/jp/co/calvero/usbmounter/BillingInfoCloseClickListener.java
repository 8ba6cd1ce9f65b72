/*
 * Delegates a close click to the static InAppBillingInfoActivity.onCloseClick. It passes along the
 * activity kept from construction and the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoCloseClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoCloseClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onCloseClick(this.activity, view);
    }
}
