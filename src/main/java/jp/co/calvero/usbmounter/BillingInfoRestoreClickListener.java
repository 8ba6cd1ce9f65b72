/*
 * Delegates a restore click to the static InAppBillingInfoActivity.onRestoreClick. It supplies the
 * activity captured at construction and the view that was clicked.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class BillingInfoRestoreClickListener implements View.OnClickListener {
    public final InAppBillingInfoActivity activity;

    public BillingInfoRestoreClickListener(InAppBillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppBillingInfoActivity.onRestoreClick(this.activity, view);
    }
}
