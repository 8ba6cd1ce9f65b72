/*
 * Runnable that calls MainActivity.handleNamedFile with the activity, mounted file and name fixed
 * at construction; each run repeats the same call.
 */
package jp.co.calvero.usbmounter;

import app.welranex.MountedFile;

public final class MainActivityNamedFileRunnable implements Runnable {
    public final MainActivity activity;
    public final MountedFile file;
    public final String name;
    public MainActivityNamedFileRunnable(MainActivity activity, MountedFile file, String name) { this.activity = activity; this.file = file; this.name = name; }
    @Override
    public final void run() { MainActivity.handleNamedFile(this.activity, this.file, this.name); }
}
