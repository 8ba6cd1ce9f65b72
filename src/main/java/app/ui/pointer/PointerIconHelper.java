/*
 * Static helper that fetches the platform's system PointerIcon of the given type for a Context.
 */
package app.ui.pointer;

import android.content.Context;
import android.view.PointerIcon;

public abstract class PointerIconHelper {
	public static PointerIcon systemIcon(final Context context,
										 final int type) {
		return PointerIcon.getSystemIcon(context, type);
	}
}
