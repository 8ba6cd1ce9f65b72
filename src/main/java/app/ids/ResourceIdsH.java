/*
 * Holds int fields whose values NPFog.d computes from the literals in their names as the class
 * initializes. Reading any field first triggers all thirty-two calls in this file, top to bottom.
 * The fields cannot be changed afterwards, and because they are not compile-time constants, other
 * classes see them only through this class at run time.
 */
package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsH {
	public static final int ID_2135566156 = NPFog.d(2135566156);
	public static final int ID_2135566123 = NPFog.d(2135566123);
	public static final int ID_2135566124 = NPFog.d(2135566124);
	public static final int ID_2135566125 = NPFog.d(2135566125);
	public static final int ID_2135566126 = NPFog.d(2135566126);
	public static final int ID_2135566304 = NPFog.d(2135566304);
	public static final int ID_2135566306 = NPFog.d(2135566306);
	public static final int ID_2135566245 = NPFog.d(2135566245);
	public static final int ID_2135566246 = NPFog.d(2135566246);
	public static final int ID_2135566247 = NPFog.d(2135566247);
	public static final int ID_2135566264 = NPFog.d(2135566264);
	public static final int ID_2135566265 = NPFog.d(2135566265);
	public static final int ID_2135566259 = NPFog.d(2135566259);
	public static final int ID_2135566260 = NPFog.d(2135566260);
	public static final int ID_2135566261 = NPFog.d(2135566261);
	public static final int ID_2135566216 = NPFog.d(2135566216);
	/**
	 * The literals jump here from 2135566216 down to 2135565932. The order of the declarations,
	 * not of the numbers, decides the order in which NPFog.d is called.
	 */
	public static final int ID_2135565932 = NPFog.d(2135565932);
	public static final int ID_2135565933 = NPFog.d(2135565933);
	public static final int ID_2135565934 = NPFog.d(2135565934);
	public static final int ID_2135565935 = NPFog.d(2135565935);
	public static final int ID_2135565948 = NPFog.d(2135565948);
	public static final int ID_2135565949 = NPFog.d(2135565949);
	public static final int ID_2135565938 = NPFog.d(2135565938);
	public static final int ID_2135565939 = NPFog.d(2135565939);
	public static final int ID_2135565899 = NPFog.d(2135565899);
	public static final int ID_2135565890 = NPFog.d(2135565890);
	public static final int ID_2135565891 = NPFog.d(2135565891);
	public static final int ID_2135565892 = NPFog.d(2135565892);
	public static final int ID_2135565893 = NPFog.d(2135565893);
	public static final int ID_2135565894 = NPFog.d(2135565894);
	public static final int ID_2135565864 = NPFog.d(2135565864);
	/**
	 * A throw from this call, as from any other here, leaves the class uninitialized for the rest
	 * of the run, and later reads fail with NoClassDefFoundError.
	 */
	public static final int ID_2135565839 = NPFog.d(2135565839);
}
