/*
 * Reads how many activities a recent task entry holds.
 */
package jp.co.calvero.usbmounter;

import android.app.ActivityManager;

public abstract class RecentTaskCountHelper {
	
	public static int getNumActivities(ActivityManager.RecentTaskInfo task) {
		return task.numActivities;
	}
	
}
