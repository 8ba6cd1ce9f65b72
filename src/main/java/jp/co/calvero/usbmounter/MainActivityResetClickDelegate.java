/*
 * Click listener that forwards each click, with its view, to MainActivity.onResetButtonClick for
 * the held activity.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityResetClickDelegate implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityResetClickDelegate(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.onResetButtonClick(this.activity, view);
    }
}
