/*
 * Sends a search click to the static MainActivity.onSearchClick. It hands over the activity stored
 * at construction plus the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainSearchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainSearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onSearchClick(this.activity, view);
    }
}
