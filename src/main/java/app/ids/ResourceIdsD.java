/*
 * Supplies ten int fields, each set once from NPFog.d at class initialization and read at run time
 * by other code, so none of them may appear in a switch case label.
 */
package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsD {
	public static final int ID_2136155752 = NPFog.d(2136155752);
	public static final int ID_2136155513 = NPFog.d(2136155513);
	public static final int ID_2136155515 = NPFog.d(2136155515);
	public static final int ID_2136155475 = NPFog.d(2136155475);
	public static final int ID_2136155476 = NPFog.d(2136155476);
	public static final int ID_2136155477 = NPFog.d(2136155477);
	public static final int ID_2136155438 = NPFog.d(2136155438);
	public static final int ID_2136155439 = NPFog.d(2136155439);
	public static final int ID_2136155425 = NPFog.d(2136155425);
	public static final int ID_2136155403 = NPFog.d(2136155403);
}
