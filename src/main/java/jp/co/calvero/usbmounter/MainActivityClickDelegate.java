/*
 * Click listener that forwards each click, with its view, to MainActivity.onMainButtonClick for
 * the held activity.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickDelegate implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickDelegate(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.onMainButtonClick(this.activity, view);
    }
}
