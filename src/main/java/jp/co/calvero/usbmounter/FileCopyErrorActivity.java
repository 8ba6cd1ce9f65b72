/*
 * Reads the file, the message and the report flag from the launching intent and shows only the
 * buttons for that kind of screen. A question screen registers itself as the running worker's
 * errorScreen, so the worker can close it once answered. Every button and Back go through
 * answer(), which hands the choice to that worker. A report screen never talks to the worker and
 * only closes.
 */
package jp.co.calvero.usbmounter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown by CopyWorker when one item of a copy, move or delete fails: the item and the error, with
 * Retry, Skip, Skip all and Cancel, whose answer goes to the waiting worker (which then closes this
 * screen). At the end of an operation that skipped items it lists them, with Close only.
 */
public class FileCopyErrorActivity extends LocaleAwareActivity {
    static final String EXTRA_FILE = "jp.co.calvero.usbmounter.extra.COPY_ERROR_FILE";
    static final String EXTRA_ERROR = "jp.co.calvero.usbmounter.extra.COPY_ERROR_MESSAGE";
    static final String EXTRA_REPORT = "jp.co.calvero.usbmounter.extra.COPY_ERROR_REPORT";

    boolean report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_copy_error);
        // An outside touch must not close a question screen, since the worker would keep waiting
        // for an answer.
        setFinishOnTouchOutside(false);
        report = getIntent().getBooleanExtra(EXTRA_REPORT, false);
        setTitle(report ? R.string.copy_error_report_title : R.string.copy_error_title);
        ((TextView) findViewById(R.id.copy_error_file)).setText(getIntent().getStringExtra(EXTRA_FILE));
        ((TextView) findViewById(R.id.copy_error_message)).setText(getIntent().getStringExtra(EXTRA_ERROR));
        wire(R.id.copy_error_retry, new FileCopyErrorClickRetry(this), !report);
        wire(R.id.copy_error_skip, new FileCopyErrorClickSkip(this), !report);
        wire(R.id.copy_error_skip_all, new FileCopyErrorClickSkipAll(this), !report);
        wire(R.id.copy_error_cancel, new FileCopyErrorClickCancel(this), !report);
        wire(R.id.copy_error_close, new FileCopyErrorClickClose(this), report);
        CopyWorker worker = CopyWorker.running;
        // Report screens never register, so the worker cannot close them and a later operation
        // does not mistake one for its question.
        if (!report) {
            if (worker == null) {
                // Nothing waits for an answer any more.
                finish();
            } else {
                worker.errorScreen = this;
            }
        }
    }

    private void wire(int id, View.OnClickListener listener, boolean shown) {
        View button = findViewById(id);
        button.setOnClickListener(listener);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Back answers Cancel, or closes the report. */
    @Override
    protected void finishOnBack() {
        // Back also answers a question, so the worker is never left waiting on a screen that is
        // gone.
        if (report) {
            onCloseClick(this, null);
        } else {
            onCancelClick(this, null);
        }
    }

    void answer(int choice) {
        CopyWorker worker = CopyWorker.running;
        // Only the screen the worker registered may answer. A screen the worker no longer waits on
        // only closes itself, so its choice cannot reach a later question.
        if (worker != null && worker.errorScreen == this) {
            worker.answer(choice);
        } else {
            finishScreen(this);
        }
    }

    public static void finishScreen(FileCopyErrorActivity activity) {
        // Both the worker's posted finish and a click on this screen can close it; the check
        // avoids calling finish twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void onRetryClick(FileCopyErrorActivity activity, View view) {
        activity.answer(CopyWorker.ANSWER_RETRY);
    }

    public static void onSkipClick(FileCopyErrorActivity activity, View view) {
        activity.answer(CopyWorker.ANSWER_SKIP);
    }

    public static void onSkipAllClick(FileCopyErrorActivity activity, View view) {
        activity.answer(CopyWorker.ANSWER_SKIP_ALL);
    }

    public static void onCancelClick(FileCopyErrorActivity activity, View view) {
        activity.answer(CopyWorker.ANSWER_CANCEL);
    }

    public static void onCloseClick(FileCopyErrorActivity activity, View view) {
        finishScreen(activity);
    }
}
