/*
 * Returns the platform inset type mask for all system bars.
 */
package jp.co.calvero.usbmounter;

import android.view.WindowInsets;

public abstract class WindowInsetsTypeHelper {
	
	public static int systemBarsType() {
		return WindowInsets.Type.systemBars();
	}
	
}
