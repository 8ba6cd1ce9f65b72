/*
 * Returns the insets for the given type mask as if those bars were shown, ignoring their current
 * visibility.
 */
package jp.co.calvero.usbmounter;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class InsetsHelper {

	public static Insets getIgnoringVisibilityInsets(
			WindowInsets windowInsets, int typeMask)
	{
		return windowInsets.getInsetsIgnoringVisibility(typeMask);
	}

}
