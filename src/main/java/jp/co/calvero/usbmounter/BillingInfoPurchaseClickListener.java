/*
 * Routes a purchase click to the static InAppBillingInfoActivity.onPurchaseClick. It hands over
 * the activity stored at construction together with the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoPurchaseClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoPurchaseClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onPurchaseClick(this.activity, view);
    }
}
