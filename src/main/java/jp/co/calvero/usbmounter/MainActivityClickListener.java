/*
 * Forwards each view click to the static MainActivity.handleViewClick, paired with the activity
 * stored at construction.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public MainActivityClickListener(MainActivity activity) { this.activity = activity; }
	@Override
	public final void onClick(View view) { MainActivity.handleViewClick(this.activity, view); }
}
