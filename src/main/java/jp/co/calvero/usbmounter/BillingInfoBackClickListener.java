/*
 * Forwards a back-button click to InAppBillingInfoActivity.onBackClick. It passes along the
 * activity captured at construction and the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoBackClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoBackClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onBackClick(this.activity, view);
    }
}
