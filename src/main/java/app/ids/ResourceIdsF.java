package app.ids;

import np.NPFog;

// Resource id, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsF {
	/**
	 * This is a single field, yet reading it still runs the whole class initializer.
	 */
	public static final int ID_2136024927 = NPFog.d(2136024927);
}
