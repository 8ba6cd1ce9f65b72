/*
 * Click listener that holds a MainActivity and passes each click, with the clicked view, to
 * MainActivity.handleSecondClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainSecondClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainSecondClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.handleSecondClick(activity, v);
    }
}
