/*
 * Passes a cancel click to the static InAppBillingInfoActivity.onCancelClick. It hands over the
 * activity held since construction and the view that was clicked.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoCancelClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoCancelClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onCancelClick(this.activity, view);
    }
}
