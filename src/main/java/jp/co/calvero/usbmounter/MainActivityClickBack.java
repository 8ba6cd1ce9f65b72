/*
 * Click listener forwarding each click, with its view and the captured activity, to
 * MainActivity.onBackClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickBack implements View.OnClickListener {
    public final MainActivity activity;
    public MainActivityClickBack(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View view) { MainActivity.onBackClick(this.activity, view); }
}
