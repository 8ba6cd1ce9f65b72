/*
 * Click listener forwarding each click, with its view and the captured activity, to
 * MainActivity.onEjectClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickEject implements View.OnClickListener {
    public final MainActivity activity;
    public MainActivityClickEject(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View view) { MainActivity.onEjectClick(this.activity, view); }
}
