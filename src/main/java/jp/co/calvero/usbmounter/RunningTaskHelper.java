/*
 * Static accessor returning a RunningTaskInfo's baseActivity, the component that was launched as
 * the first activity in the task.
 */
package jp.co.calvero.usbmounter;

import android.app.ActivityManager;
import android.content.ComponentName;

public abstract class RunningTaskHelper
{
    public static ComponentName getBaseActivity( ActivityManager.RunningTaskInfo info)
    {
        return info.baseActivity;
    }
}
