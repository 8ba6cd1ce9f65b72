/*
 * Defines int fields whose values come from NPFog.d, evaluated once when the class is first
 * initialized, for example on the first read of any field. Reading any one of them therefore runs
 * all the calls below, top to bottom. The values exist only in these fields at run time, since a
 * method call keeps the compiler from folding them into the code that uses them.
 */
package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsC {
	/**
	 * Changing a literal here changes the argument to NPFog.d, not the stored value directly, and
	 * the field name no longer matches unless it is renamed too.
	 */
	public static final int ID_2136745756 = NPFog.d(2136745756);
	public static final int ID_2136745750 = NPFog.d(2136745750);
	public static final int ID_2136745957 = NPFog.d(2136745957);
	public static final int ID_2136745958 = NPFog.d(2136745958);
	public static final int ID_2136745980 = NPFog.d(2136745980);
	public static final int ID_2136745897 = NPFog.d(2136745897);
	public static final int ID_2136745898 = NPFog.d(2136745898);
	public static final int ID_2136745901 = NPFog.d(2136745901);
	public static final int ID_2136745902 = NPFog.d(2136745902);
	public static final int ID_2136745903 = NPFog.d(2136745903);
	public static final int ID_2136745578 = NPFog.d(2136745578);
	public static final int ID_2136745580 = NPFog.d(2136745580);
	public static final int ID_2136745582 = NPFog.d(2136745582);
	public static final int ID_2136745583 = NPFog.d(2136745583);
	public static final int ID_2136745484 = NPFog.d(2136745484);
	public static final int ID_2136745310 = NPFog.d(2136745310);
	public static final int ID_2136745311 = NPFog.d(2136745311);
	public static final int ID_2136745296 = NPFog.d(2136745296);
	public static final int ID_2136745302 = NPFog.d(2136745302);
	public static final int ID_2136745262 = NPFog.d(2136745262);
	public static final int ID_2136745263 = NPFog.d(2136745263);
	/**
	 * The consecutive literals from 2136745248 to 2136745255 say nothing certain about the
	 * returned values, which the shown code does not relate to one another.
	 */
	public static final int ID_2136745248 = NPFog.d(2136745248);
	public static final int ID_2136745249 = NPFog.d(2136745249);
	public static final int ID_2136745250 = NPFog.d(2136745250);
	public static final int ID_2136745251 = NPFog.d(2136745251);
	public static final int ID_2136745252 = NPFog.d(2136745252);
	public static final int ID_2136745253 = NPFog.d(2136745253);
	public static final int ID_2136745254 = NPFog.d(2136745254);
	public static final int ID_2136745255 = NPFog.d(2136745255);
	
	/**
	 * As static final fields set during class initialization, these cannot be reassigned
	 * afterwards. A changed value needs a changed literal and a rebuild of this class alone, since
	 * callers read the field at run time instead of holding a copied constant.
	 */
	public static final int ID_2136745275 = NPFog.d(2136745275);
	public static final int ID_2136745276 = NPFog.d(2136745276);
	public static final int ID_2136745445 = NPFog.d(2136745445);
	public static final int ID_2136745446 = NPFog.d(2136745446);
	public static final int ID_2136745464 = NPFog.d(2136745464);
	public static final int ID_2136745468 = NPFog.d(2136745468);
	public static final int ID_2136745469 = NPFog.d(2136745469);
	public static final int ID_2136745470 = NPFog.d(2136745470);
	public static final int ID_2136745418 = NPFog.d(2136745418);
	public static final int ID_2136745419 = NPFog.d(2136745419);
	public static final int ID_2136745420 = NPFog.d(2136745420);
	public static final int ID_2136745421 = NPFog.d(2136745421);
	public static final int ID_2136745422 = NPFog.d(2136745422);
	public static final int ID_2136745428 = NPFog.d(2136745428);
	public static final int ID_2136745430 = NPFog.d(2136745430);
	public static final int ID_2136745395 = NPFog.d(2136745395);
	public static final int ID_2136745365 = NPFog.d(2136745365);
	public static final int ID_2136745057 = NPFog.d(2136745057);
	public static final int ID_2136745086 = NPFog.d(2136745086);
	public static final int ID_2136745087 = NPFog.d(2136745087);
	public static final int ID_2136745072 = NPFog.d(2136745072);
	public static final int ID_2136745073 = NPFog.d(2136745073);
	
}
