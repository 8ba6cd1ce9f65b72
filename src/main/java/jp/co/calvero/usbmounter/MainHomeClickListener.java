/*
 * Forwards a home click to the static MainActivity.onHomeClick. It hands over the activity stored
 * at construction and the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainHomeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainHomeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onHomeClick(this.activity, view);
    }
}
