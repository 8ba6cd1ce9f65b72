/*
 * Runnable that calls MainActivity.handleFile with the activity and mounted file captured at
 * construction, so the call can run later.
 */
package jp.co.calvero.usbmounter;

import app.welranex.MountedFile;

public final class MainActivityFileRunnable implements Runnable {
    public final MainActivity activity;
    public final MountedFile file;
    public MainActivityFileRunnable(MainActivity activity, MountedFile file) { this.activity = activity; this.file = file; }
    @Override
    public final void run() { MainActivity.handleFile(this.activity, this.file); }
}
