/*
 * Click listener that forwards each click, with its view and the activity captured at
 * construction, to FileCopyErrorActivity.onCancelClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class FileCopyErrorClickCancel implements View.OnClickListener {
    public final FileCopyErrorActivity errorActivity;
    public FileCopyErrorClickCancel(FileCopyErrorActivity errorActivity) { this.errorActivity = errorActivity; }
    @Override
    public final void onClick(View view) { FileCopyErrorActivity.onCancelClick(this.errorActivity, view); }
}
