/*
 * Runs one file operation on its own thread, while the UI thread only shows progress and passes on
 * answers. start() registers the worker in running, shows the dialog and launches the thread.
 * run() walks each source recursively through process(), and each step is wrapped in attempt().
 * When a step fails, attempt() blocks the thread in ask() until answer() or cancel() from the UI
 * thread wakes it. Removed paths and created files are collected along the way and given to
 * MediaStore in finished(), which is posted to the main looper once the loop ends.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.calvero.filesystem.WebDavService;

/**
 * Copies, moves or deletes the chosen items (folders with what they hold) on a worker thread, with a
 * progress dialog on the main screen. When one item fails, FileCopyErrorActivity shows it with the
 * error and the worker waits for the answer: Retry, Skip, Skip all or Cancel. Skipped items are
 * reported at the end (the screen's Close). Files go to a WebDAV folder through MountedFile.copyInto,
 * elsewhere through the file streams. MediaStore follows the files that came and went.
 */
public class CopyWorker implements Runnable, WebDavService.ProgressListener {
    /**
     * Modes for the mode field; DELETE is always paired with a null targetDir.
     */
    static final int COPY = 0;
    static final int MOVE = 1;
    static final int DELETE = 2;

    /**
     * Choices from the error screen; 0 in the answer field means none has arrived yet.
     */
    static final int ANSWER_RETRY = 1;
    static final int ANSWER_SKIP = 2;
    static final int ANSWER_SKIP_ALL = 3;
    static final int ANSWER_CANCEL = 4;

    /**
     * Results of attempt(): SKIPPED lets the operation go on, STOP ends it.
     */
    private static final int DONE = 0;
    private static final int SKIPPED = 1;
    private static final int STOP = 2;

    /** The operation that FileCopyErrorActivity answers; one runs at a time. */
    static volatile CopyWorker running;

    final MainActivity activity;
    final List<MountedFile> sources;
    final MountedFile targetDir;
    final int mode;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled on the worker thread only; finished() reads them after the loop has ended and posted
     * it.
     */
    final List<String> skipped = new ArrayList<>();
    final List<MountedFile> created = new ArrayList<>();
    final List<String> removed = new ArrayList<>();
    /**
     * Set from the UI thread, by Cancel or by the wait being interrupted, and polled by the worker
     * between steps and between 64 KiB blocks.
     */
    volatile boolean cancelled = false;
    boolean skipAll = false;
    /**
     * Guarded by this object's monitor; written by answer() on the UI thread and read by ask() on
     * the worker.
     */
    private int answer = 0;
    /** The error screen that waits for an answer now; set by the screen itself. */
    FileCopyErrorActivity errorScreen;
    ProgressDialog progress;
    Thread thread;

    interface Step {
        /** @return null when done, else the error to show */
        String run();
    }

    CopyWorker(MainActivity activity, List<MountedFile> sources, MountedFile targetDir, int mode) {
        this.activity = activity;
        this.sources = sources;
        this.targetDir = targetDir;
        this.mode = mode;
    }

    void start() {
        // Registered before the thread starts, so an error screen opened by this run always finds
        // its worker.
        running = this;
        progress = new ProgressDialog(activity);
        progress.setTitle(mode == COPY ? R.string.file_op_copying : mode == MOVE ? R.string.file_op_moving : R.string.file_op_deleting);
        progress.setMessage("");
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable by Back or an outside touch, so only the Cancel button can end the
        // operation early.
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.copy_error_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                });
        progress.show();
        thread = new Thread(this, "CopyWorker");
        thread.start();
    }

    @Override
    public void run() {
        for (MountedFile source : sources) {
            // With no targetDir (delete) every target is null; otherwise each source lands under
            // targetDir with its own name.
            if (cancelled || !process(source, targetDir == null ? null : new MountedFile(targetDir, source.getName()))) {
                break;
            }
        }
        // finished() touches the dialog and the panes, so it is posted to the main thread rather
        // than called here.
        handler.post(new Runnable() {
            public void run() {
                finished();
            }
        });
    }

    /** One item, a folder with what it holds; false stops the whole operation. */
    boolean process(final MountedFile source, final MountedFile target) {
        showName(source.getName());
        if (!source.isDirectory()) {
            return attempt(source, new Step() {
                public String run() {
                    return mode == DELETE ? remove(source) : transferFile(source, target);
                }
            }) != STOP;
        }
        // On one volume a rename moves the whole folder at once.
        if (mode == MOVE && !target.exists() && source.renameTo(target)) {
            return true;
        }
        // An existing target folder is accepted, so contents merge into it. A skipped folder
        // returns true, which drops its contents but continues the operation; STOP returns false.
        if (mode != DELETE) {
            int made = attempt(source, new Step() {
                public String run() {
                    return target.exists() || target.mkdir() ? null : activity.getString(R.string.file_op_failed);
                }
            });
            if (made != DONE) {
                return made == SKIPPED;
            }
        }
        // A null listing is treated as an empty folder.
        MountedFile[] children = source.listChildren();
        if (children != null) {
            for (MountedFile child : children) {
                if (!process(child, target == null ? null : new MountedFile(target, child.getName()))) {
                    return false;
                }
            }
        }
        // Move and delete remove the source folder itself only after all of its children were
        // handled.
        return mode == COPY || attempt(source, new Step() {
            public String run() {
                return remove(source);
            }
        }) != STOP;
    }

    /** Runs a step until it works, is skipped or the operation ends. */
    int attempt(MountedFile source, Step step) {
        while (!cancelled) {
            String error = step.run();
            if (error == null) {
                return DONE;
            }
            // A step that failed because of a cancel ends without asking the user.
            if (cancelled) {
                break;
            }
            // After Skip all, every later failure is skipped without showing the screen.
            int choice = skipAll ? ANSWER_SKIP : ask(source, error);
            if (choice == ANSWER_RETRY) {
                continue;
            }
            if (choice == ANSWER_SKIP_ALL) {
                skipAll = true;
            } else if (choice != ANSWER_SKIP) {
                cancelled = true;
                break;
            }
            skipped.add(source.getAbsolutePath());
            return SKIPPED;
        }
        return STOP;
    }

    String transferFile(MountedFile source, MountedFile target) {
        // An existing file is never overwritten: this reports it, and the user may retry or skip.
        if (target.exists()) {
            return activity.getString(R.string.file_op_exists);
        }
        // A move tries a rename first; only if it fails is the file copied and the source deleted.
        if (mode == MOVE && source.renameTo(target)) {
            removed.add(source.getAbsolutePath());
            created.add(target);
            return null;
        }
        String error = null;
        if (DeviceTool.isWebPath(target.getAbsolutePath())) {
            if (!target.copyInto(source, this)) {
                error = activity.getString(R.string.file_op_failed);
            }
        } else {
            error = streamCopy(source, target);
        }
        if (error != null) {
            // A partly written target is removed so that a retry does not meet the exists error.
            target.delete();
            return error;
        }
        created.add(target);
        return mode == MOVE ? remove(source) : null;
    }

    String streamCopy(MountedFile source, MountedFile target) {
        long size = source.length();
        long done = 0;
        try (InputStream in = new MountedFileInputStream(source);
             OutputStream out = new BufferedFsOutputStream(target)) {
            // Copies in 64 KiB blocks, checking cancel and reporting progress after each block.
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (cancelled) {
                    // The thrown exception is caught below and turned into an error string;
                    // attempt() then sees cancelled and returns STOP.
                    throw new IOException(activity.getString(R.string.copy_error_cancel));
                }
                out.write(buffer, 0, count);
                done += count;
                onProgress(done, size);
            }
            return null;
        } catch (Exception e) {
            // BufferedFsOutputStream throws its IOExceptions undeclared.
            String message = e.getMessage();
            return activity.getString(R.string.file_op_failed) + "\n" + (message != null ? message : e.getClass().getSimpleName());
        }
    }

    String remove(MountedFile source) {
        if (!source.delete()) {
            return activity.getString(R.string.file_op_failed);
        }
        removed.add(source.getAbsolutePath());
        return null;
    }

    /** Shows the error screen and waits for its answer. */
    int ask(MountedFile source, String error) {
        synchronized (this) {
            // Cleared before the screen opens, so an answer from an earlier question cannot be
            // taken for this one.
            answer = 0;
        }
        activity.startActivity(new Intent(activity, FileCopyErrorActivity.class)
                .putExtra(FileCopyErrorActivity.EXTRA_FILE, source.getAbsolutePath())
                .putExtra(FileCopyErrorActivity.EXTRA_ERROR, error));
        synchronized (this) {
            // Woken by notifyAll from answer() or cancel(); an interrupt is treated as a cancel.
            while (answer == 0 && !cancelled) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    cancelled = true;
                }
            }
            // Woken by a cancel with no answer given counts as ANSWER_CANCEL.
            return answer != 0 ? answer : ANSWER_CANCEL;
        }
    }

    /** The error screen's answer; the screen is then closed from here. */
    synchronized void answer(int choice) {
        answer = choice;
        notifyAll();
        closeErrorScreen();
    }

    /** The progress dialog's Cancel: stops after the current block, and closes a waiting error screen. */
    synchronized void cancel() {
        cancelled = true;
        notifyAll();
        closeErrorScreen();
    }

    private void closeErrorScreen() {
        // Called with the monitor held. The finish is posted to the main thread, and the field is
        // cleared so the same screen is closed only once.
        if (errorScreen != null) {
            handler.post(new FileCopyErrorFinishRunnable(errorScreen));
            errorScreen = null;
        }
    }

    private void showName(final String name) {
        handler.post(new Runnable() {
            public void run() {
                progress.setMessage(name);
                progress.setProgress(0);
            }
        });
    }

    @Override
    public void onProgress(long done, long total) {
        // Whole percent of the file, e.g. 32768 of 65536 bytes gives 50; a size of 0 shows 100.
        final int percent = total > 0 ? (int) (done * 100 / total) : 100;
        handler.post(new Runnable() {
            public void run() {
                progress.setProgress(percent);
            }
        });
    }

    /** On the UI thread: MediaStore, the panes, and the report of what was skipped. */
    void finished() {
        // Cleared only if no newer operation has taken the slot since.
        if (running == this) {
            running = null;
        }
        progress.dismiss();
        // MediaStore knows the phone's storages only, not the app's USB, network and ISO paths.
        for (String path : removed) {
            if (!DeviceTool.isSpecialPath(path)) {
                DeviceTool.deleteMediaFile(activity, path);
            }
        }
        for (MountedFile file : created) {
            DeviceTool.insertMediaEntry(activity, file, DeviceTool.getMimeType(file.getAbsolutePath()));
        }
        activity.reloadPanes();
        if (!skipped.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (String path : skipped) {
                // One path per line, with no separator before the first.
                names.append(names.length() == 0 ? "" : "\n").append(path);
            }
            activity.startActivity(new Intent(activity, FileCopyErrorActivity.class)
                    .putExtra(FileCopyErrorActivity.EXTRA_REPORT, true)
                    .putExtra(FileCopyErrorActivity.EXTRA_FILE, names.toString())
                    .putExtra(FileCopyErrorActivity.EXTRA_ERROR, activity.getString(R.string.copy_error_report, skipped.size())));
        }
    }
}
