/*
 * Sends a details click on to the static InAppBillingInfoActivity.onDetailsClick. It supplies the
 * activity captured at construction plus the view that was clicked.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoDetailsClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoDetailsClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onDetailsClick(this.activity, view);
    }
}
