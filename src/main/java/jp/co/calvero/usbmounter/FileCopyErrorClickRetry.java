/*
 * Click listener that forwards each click, with its view and the activity captured at
 * construction, to FileCopyErrorActivity.onRetryClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class FileCopyErrorClickRetry implements View.OnClickListener {
    public final FileCopyErrorActivity errorActivity;
    public FileCopyErrorClickRetry(FileCopyErrorActivity errorActivity) { this.errorActivity = errorActivity; }
    @Override
    public final void onClick(View view) { FileCopyErrorActivity.onRetryClick(this.errorActivity, view); }
}
