/*
 * When run, calls MainActivity.handlePostedTask with the activity and boolean fixed at
 * construction, so each instance always passes the same pair.
 */
package jp.co.calvero.usbmounter;

public final class MainActivityRunnable implements Runnable {
	public final MainActivity activity;
	public final boolean flag;
	public MainActivityRunnable(MainActivity activity, boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}
	@Override
	public final void run() { MainActivity.handlePostedTask(this.activity, this.flag); }
}
