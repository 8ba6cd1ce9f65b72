/*
 * Static accessor returning a RunningTaskInfo's numActivities field unchanged.
 */
package jp.co.calvero.usbmounter;

import android.app.ActivityManager;

public abstract class TaskActivityCounter
{
    public static int getNumActivities( ActivityManager.RunningTaskInfo info)
    {
        return info.numActivities;
    }
}
