/*
 * Delegates a refresh click to the static MainActivity.onRefreshClick. It passes along the
 * activity captured at construction and the view clicked.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainRefreshClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onRefreshClick(this.activity, view);
    }
}
