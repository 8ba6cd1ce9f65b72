/*
 * Routes a sort click to the static MainActivity.onSortClick. It passes along the activity
 * captured at construction together with the clicked view.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainSortClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainSortClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.onSortClick(this.activity, view);
    }
}
