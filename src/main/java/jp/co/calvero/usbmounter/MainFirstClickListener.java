/*
 * Click listener that holds a MainActivity and passes each click, with the clicked view, to
 * MainActivity.handleFirstClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainFirstClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainFirstClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.handleFirstClick(activity, v);
    }
}
