/*
 * Static pass-through that registers a broadcast receiver on MainActivity with the given filter
 * and flags. It returns the platform call's result, which may be null.
 */
package jp.co.calvero.usbmounter;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar {
    public static Intent registerReceiver(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}
