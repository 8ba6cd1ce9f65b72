/*
 * Click listener forwarding each click, with its view and the captured activity, to
 * MainActivity.onSettingsClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickSettings implements View.OnClickListener {
    public final MainActivity activity;
    public MainActivityClickSettings(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View view) { MainActivity.onSettingsClick(this.activity, view); }
}
