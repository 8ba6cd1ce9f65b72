/*
 * Click listener forwarding each click, with its view and the captured activity, to
 * MainActivity.onHelpClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickHelp implements View.OnClickListener {
    public final MainActivity activity;
    public MainActivityClickHelp(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View view) { MainActivity.onHelpClick(this.activity, view); }
}
