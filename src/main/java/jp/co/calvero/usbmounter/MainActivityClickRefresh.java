/*
 * Click listener forwarding each click, with its view and the captured activity, to
 * MainActivity.onRefreshClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickRefresh implements View.OnClickListener {
    public final MainActivity activity;
    public MainActivityClickRefresh(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View view) { MainActivity.onRefreshClick(this.activity, view); }
}
