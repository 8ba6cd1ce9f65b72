/*
 * Click listener forwarding each click, with its view and the captured activity, to
 * MainActivity.onMenuClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickMenu implements View.OnClickListener {
    public final MainActivity activity;
    public MainActivityClickMenu(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View view) { MainActivity.onMenuClick(this.activity, view); }
}
