/*
 * Click listener forwarding each click, with its view and the captured activity, to
 * MainActivity.onHomeClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickHome implements View.OnClickListener {
    public final MainActivity activity;
    public MainActivityClickHome(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View view) { MainActivity.onHomeClick(this.activity, view); }
}
