/*
 * Click listener that forwards each click, with its view and the activity captured at
 * construction, to the static FileCopyErrorActivity.onSkipAllClick.
 */
package jp.co.calvero.usbmounter;

import android.view.View;

public final class FileCopyErrorClickSkipAll implements View.OnClickListener {
    public final FileCopyErrorActivity errorActivity;
    public FileCopyErrorClickSkipAll(FileCopyErrorActivity errorActivity) { this.errorActivity = errorActivity; }
    @Override
    public final void onClick(View view) { FileCopyErrorActivity.onSkipAllClick(this.errorActivity, view); }
}
