/*
 * Forwards a settings click to the static MainActivity.onSettingsClick. It supplies the activity
 * held since construction and the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainSettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onSettingsClick(this.activity, view);
    }
}
