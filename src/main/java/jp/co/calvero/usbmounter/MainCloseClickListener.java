/*
 * Routes a close click to the static MainActivity.onCloseClick. It hands over the activity stored
 * at construction with the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainCloseClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onCloseClick(this.activity, view);
    }
}
