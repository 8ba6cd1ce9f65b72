/*
 * Runnable that, each time it runs, passes the activity captured at construction to
 * FileCopyErrorActivity.finishScreen.
 */
package jp.co.calvero.usbmounter;

public final class FileCopyErrorFinishRunnable implements Runnable {
    public final FileCopyErrorActivity errorActivity;
    public FileCopyErrorFinishRunnable(FileCopyErrorActivity errorActivity) { this.errorActivity = errorActivity; }
    @Override
    public final void run() { FileCopyErrorActivity.finishScreen(this.errorActivity); }
}
