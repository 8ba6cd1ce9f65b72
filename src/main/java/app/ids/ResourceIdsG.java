/*
 * Declares int fields in two groups, each assigned from NPFog.d once during static initialization.
 * Every field therefore holds the call's result rather than the number written in its name.
 */
package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsG {
	public static final int ID_2136418134 = NPFog.d(2136418134);
	public static final int ID_2136418081 = NPFog.d(2136418081);
	public static final int ID_2136418082 = NPFog.d(2136418082);
	public static final int ID_2136418083 = NPFog.d(2136418083);
	public static final int ID_2136418049 = NPFog.d(2136418049);
	public static final int ID_2136418050 = NPFog.d(2136418050);
	public static final int ID_2136418051 = NPFog.d(2136418051);
	public static final int ID_2136418053 = NPFog.d(2136418053);
	public static final int ID_2136418054 = NPFog.d(2136418054);
	public static final int ID_2136418055 = NPFog.d(2136418055);
	public static final int ID_2136418072 = NPFog.d(2136418072);
	
	/**
	 * The second group follows the blank line. Its fields are initialized after all those above,
	 * since static initializers run in textual order.
	 */
	public static final int ID_2136418272 = NPFog.d(2136418272);
	public static final int ID_2136418273 = NPFog.d(2136418273);
	public static final int ID_2136418274 = NPFog.d(2136418274);
	public static final int ID_2136418276 = NPFog.d(2136418276);
	public static final int ID_2136418278 = NPFog.d(2136418278);
	public static final int ID_2136418297 = NPFog.d(2136418297);
	public static final int ID_2136418298 = NPFog.d(2136418298);
	public static final int ID_2136418303 = NPFog.d(2136418303);
	public static final int ID_2136418288 = NPFog.d(2136418288);
}
