package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsB {
	/**
	 * Reading any field here first runs NPFog.d for all six, in declaration order.
	 */
	public static final int ID_2136811315 = NPFog.d(2136811315);
	public static final int ID_2136810927 = NPFog.d(2136810927);
	public static final int ID_2136810893 = NPFog.d(2136810893);
	public static final int ID_2136810600 = NPFog.d(2136810600);
	public static final int ID_2136810601 = NPFog.d(2136810601);
	public static final int ID_2136810604 = NPFog.d(2136810604);
}
