/*
 * Runnable that calls MainActivity.handleFileNode with the activity, mounted file, DocumentFile
 * and name captured at construction; all four fields are final, so each run passes the same
 * values.
 */
package jp.co.calvero.usbmounter;

import app.welranex.MountedFile;
import androidx.documentfile.provider.DocumentFile;

public final class MainActivityFileNodeRunnable implements Runnable {
    public final MainActivity activity;
    public final MountedFile file;
    public final DocumentFile info;
    public final String name;
    public MainActivityFileNodeRunnable(MainActivity activity, MountedFile file, DocumentFile info, String name) { this.activity = activity; this.file = file; this.info = info; this.name = name; }
    @Override
    public final void run() { MainActivity.handleFileNode(this.activity, this.file, this.info, this.name); }
}
