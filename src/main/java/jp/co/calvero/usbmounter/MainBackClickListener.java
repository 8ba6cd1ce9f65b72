/*
 * Forwards a back click to the static MainActivity.onBackClick. It passes along the activity
 * captured at construction and the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainBackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainBackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onBackClick(this.activity, view);
    }
}
