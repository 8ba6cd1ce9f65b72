/*
 * Static wrapper that asks PowerManager whether the given package is exempt from battery
 * optimizations.
 */
package jp.co.calvero.usbmounter;

import android.os.PowerManager;

public abstract class PowerManagerHelper {
	public static boolean isBatteryOptimizationIgnored(PowerManager pm, String pkg) {
		return pm.isIgnoringBatteryOptimizations(pkg);
	}
}
