/*
 * Pairs a Runnable with an Activity and, when run, executes it only if that activity is neither
 * finishing nor destroyed.
 */
package app.ui;

import android.app.Activity;

public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final Runnable runnable;

    public ActivityRunnable(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        AppUtils.runIfActivityAlive(activity, runnable);
    }
}
