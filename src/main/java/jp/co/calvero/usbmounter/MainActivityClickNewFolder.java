/*
 * Forwards each click on the view it is attached to, together with the activity it was built with,
 * to MainActivity.onNewFolderClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickNewFolder implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityClickNewFolder(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.onNewFolderClick(mainActivity, view);
    }
}
