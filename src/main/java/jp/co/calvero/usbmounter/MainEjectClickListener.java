/*
 * Delegates an eject click to the static MainActivity.onEjectClick. It supplies the activity held
 * since construction and the view clicked.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainEjectClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainEjectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onEjectClick(this.activity, view);
    }
}
