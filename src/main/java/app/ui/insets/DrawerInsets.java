/*
 * Static helper that returns the root window insets straight from the given DrawerLayout.
 */
package app.ui.insets;

import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public abstract class DrawerInsets {

	public static WindowInsets getRootInsets(final DrawerLayout drawerLayout) {
		return drawerLayout.getRootWindowInsets();
	}
}
