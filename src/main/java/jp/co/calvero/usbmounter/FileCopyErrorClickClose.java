/*
 * Click listener that forwards each click, with its view and the activity captured at
 * construction, to FileCopyErrorActivity.onCloseClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class FileCopyErrorClickClose implements View.OnClickListener {
    public final FileCopyErrorActivity errorActivity;
    public FileCopyErrorClickClose(FileCopyErrorActivity errorActivity) { this.errorActivity = errorActivity; }
    @Override
    public final void onClick(View view) { FileCopyErrorActivity.onCloseClick(this.errorActivity, view); }
}
