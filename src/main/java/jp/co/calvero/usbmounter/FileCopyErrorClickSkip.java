/*
 * Click listener that forwards each click, with its view and the activity captured at
 * construction, to FileCopyErrorActivity.onSkipClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class FileCopyErrorClickSkip implements View.OnClickListener {
    public final FileCopyErrorActivity errorActivity;
    public FileCopyErrorClickSkip(FileCopyErrorActivity errorActivity) { this.errorActivity = errorActivity; }
    @Override
    public final void onClick(View view) { FileCopyErrorActivity.onSkipClick(this.errorActivity, view); }
}
