/*
 * Provides int fields set from NPFog.d calls that the class initializer runs one after another in
 * source order when the class is first used. Code elsewhere reads these fields by name. The
 * literal in each name is the argument passed, while the value seen at run time is the call's
 * result. Since the fields are not constant expressions, each read goes through this class.
 */
package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsE {
	/**
	 * A field read before initialization finishes, as could happen in a cycle of static
	 * initializers on one thread, would see 0, the default for an int.
	 */
	public static final int ID_2136090499 = NPFog.d(2136090499);
	public static final int ID_2136090219 = NPFog.d(2136090219);
	public static final int ID_2136090209 = NPFog.d(2136090209);
	public static final int ID_2136090232 = NPFog.d(2136090232);
	public static final int ID_2136090225 = NPFog.d(2136090225);
	public static final int ID_2136090177 = NPFog.d(2136090177);
	public static final int ID_2136090179 = NPFog.d(2136090179);
	public static final int ID_2136090180 = NPFog.d(2136090180);
	public static final int ID_2136090350 = NPFog.d(2136090350);
	public static final int ID_2136090366 = NPFog.d(2136090366);
	public static final int ID_2136090328 = NPFog.d(2136090328);
	public static final int ID_2136090242 = NPFog.d(2136090242);
	public static final int ID_2136090243 = NPFog.d(2136090243);
	public static final int ID_2136090244 = NPFog.d(2136090244);
	public static final int ID_2136090245 = NPFog.d(2136090245);
	public static final int ID_2136090246 = NPFog.d(2136090246);
	public static final int ID_2136090247 = NPFog.d(2136090247);
	public static final int ID_2136090264 = NPFog.d(2136090264);
	public static final int ID_2136090265 = NPFog.d(2136090265);
	public static final int ID_2136090266 = NPFog.d(2136090266);
	public static final int ID_2136090267 = NPFog.d(2136090267);
	public static final int ID_2136090268 = NPFog.d(2136090268);
	public static final int ID_2136090269 = NPFog.d(2136090269);
	public static final int ID_2136090270 = NPFog.d(2136090270);
	public static final int ID_2136090256 = NPFog.d(2136090256);
	public static final int ID_2136090257 = NPFog.d(2136090257);
	public static final int ID_2136090258 = NPFog.d(2136090258);
	public static final int ID_2136090259 = NPFog.d(2136090259);
	
	/**
	 * To add an id, declare another public static final int initialized by NPFog.d with its
	 * literal. Declaring it with a plain int literal instead would make it a compile-time constant
	 * that callers copy into their own code.
	 */
	public static final int ID_2136089977 = NPFog.d(2136089977);
	public static final int ID_2136089979 = NPFog.d(2136089979);
	public static final int ID_2136089980 = NPFog.d(2136089980);
	public static final int ID_2136089981 = NPFog.d(2136089981);
	public static final int ID_2136089982 = NPFog.d(2136089982);
	public static final int ID_2136089903 = NPFog.d(2136089903);
	public static final int ID_2136089888 = NPFog.d(2136089888);
	public static final int ID_2136089889 = NPFog.d(2136089889);
	public static final int ID_2136089890 = NPFog.d(2136089890);
	public static final int ID_2136089891 = NPFog.d(2136089891);
	public static final int ID_2136089894 = NPFog.d(2136089894);
	public static final int ID_2136089917 = NPFog.d(2136089917);
	public static final int ID_2136089919 = NPFog.d(2136089919);
	public static final int ID_2136089907 = NPFog.d(2136089907);
	public static final int ID_2136089997 = NPFog.d(2136089997);
	public static final int ID_2136090011 = NPFog.d(2136090011);
	public static final int ID_2136090012 = NPFog.d(2136090012);
	public static final int ID_2136089853 = NPFog.d(2136089853);
	public static final int ID_2136089854 = NPFog.d(2136089854);
	public static final int ID_2136089845 = NPFog.d(2136089845);
	public static final int ID_2136089846 = NPFog.d(2136089846);
	public static final int ID_2136089847 = NPFog.d(2136089847);
	public static final int ID_2136089800 = NPFog.d(2136089800);
	public static final int ID_2136089801 = NPFog.d(2136089801);
	public static final int ID_2136089802 = NPFog.d(2136089802);
	public static final int ID_2136089798 = NPFog.d(2136089798);
	/**
	 * If NPFog.d throws for this or any earlier literal, the class fails to initialize, and no
	 * field in it can be read for the rest of the run.
	 */
	public static final int ID_2136089815 = NPFog.d(2136089815);
}
