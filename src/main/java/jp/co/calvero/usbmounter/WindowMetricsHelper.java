/*
 * Returns the window insets carried by a WindowMetrics snapshot of a window.
 */
package jp.co.calvero.usbmounter;

import android.view.WindowInsets;
import android.view.WindowMetrics;

public abstract class WindowMetricsHelper {
	
	public static WindowInsets getWindowInsets(WindowMetrics windowMetrics) {
		return windowMetrics.getWindowInsets();
	}
	
}
