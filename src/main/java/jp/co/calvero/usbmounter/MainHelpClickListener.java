/*
 * Sends a help click to the static MainActivity.onHelpClick. It passes along the activity captured
 * at construction plus the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainHelpClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainHelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onHelpClick(this.activity, view);
    }
}
