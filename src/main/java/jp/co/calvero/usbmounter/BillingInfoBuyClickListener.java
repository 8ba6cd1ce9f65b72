/*
 * Routes a buy-button click to the static InAppBillingInfoActivity.onBuyClick. It supplies the
 * activity stored at construction together with the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoBuyClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoBuyClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onBuyClick(this.activity, view);
    }
}
