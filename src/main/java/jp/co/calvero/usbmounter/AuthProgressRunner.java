/*
 * Opens a progress dialog that cannot be cancelled and then starts IsoAuthTask on a new thread.
 * The task reads this dialog's view and the job settings held here. dialogView is set before the
 * thread starts, and the task relies on that.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.welranex.MountedFile;
import jp.co.calvero.filesystem.Parser;
import np.NPFog;

class AuthProgressRunner implements Runnable {
    final String outputPath;
    final boolean limitSpeed;
    final String label;
    final AuthBluRay owner;
    final MountedFile dir;
    final int mode;
    final String[] paths;
    final Parser device;
    View dialogView;

    AuthProgressRunner(AuthBluRay authBluRay, String[] strArr, MountedFile mountedFile, String str, String str2, int i, Parser parser, boolean z) {
        owner = authBluRay;
        paths = strArr;
        dir = mountedFile;
        outputPath = str;
        label = str2;
        mode = i;
        device = parser;
        limitSpeed = z;
    }

    @Override
    public void run() {
        // Flags left from an earlier run are cleared before the new task can read them.
        owner.clearFlags();
        dialogView = LayoutInflater.from(owner.context).inflate(NPFog.d(2136418119), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle(2131820914);
        builder.setView(dialogView);
        builder.setPositiveButton(2131821216, null);
        builder.setCancelable(false);
        owner.confirmDialog = builder.show();
        // The positive button's listener is replaced after show(), so clicks go to
        // RetryButtonListener instead of the dialog's own handler, which would dismiss it.
        Button button = owner.confirmDialog.getButton(-1);
        button.setOnClickListener(new RetryButtonListener(this, button));
        new Thread(new IsoAuthTask(this)).start();
    }
}
