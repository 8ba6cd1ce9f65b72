/*
 * Returns the component of the activity at the root of a recent task entry.
 */
package jp.co.calvero.usbmounter;

import android.app.ActivityManager;
import android.content.ComponentName;

public abstract class RecentTaskHelper {
	
	public static ComponentName getBaseActivity(ActivityManager.RecentTaskInfo task) {
		return task.baseActivity;
	}
	
}
