/*
 * Routes a menu click to the static MainActivity.onMenuClick. It supplies the activity held from
 * construction together with the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onMenuClick(this.activity, view);
    }
}
