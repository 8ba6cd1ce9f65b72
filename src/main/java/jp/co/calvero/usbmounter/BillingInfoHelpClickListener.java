/*
 * Forwards a help click to the static InAppBillingInfoActivity.onHelpClick. It passes along the
 * activity held since construction and the view that received the click.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoHelpClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoHelpClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onHelpClick(this.activity, view);
    }
}
