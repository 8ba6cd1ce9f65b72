/*
 * Routes a click to PropertyActivity.onActionClick. It hands over the activity stored at
 * construction and the view that was clicked.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class PropertyActionClickListener implements View.OnClickListener {
    public final PropertyActivity activity;

    public PropertyActionClickListener(PropertyActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PropertyActivity.onActionClick(this.activity, view);
    }
}
