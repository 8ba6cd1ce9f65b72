/*
 * Keeps seventeen int fields, each filled by one NPFog.d call while the class initializes, so
 * their values exist only at run time and callers must read them from here.
 */
package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsI {
	public static final int ID_2135500455 = NPFog.d(2135500455);
	public static final int ID_2135500035 = NPFog.d(2135500035);
	/**
	 * The literals are not sorted, as 2135499818 before 2135500013 shows; this sets only the order
	 * of the calls.
	 */
	public static final int ID_2135499818 = NPFog.d(2135499818);
	public static final int ID_2135500013 = NPFog.d(2135500013);
	public static final int ID_2135500004 = NPFog.d(2135500004);
	public static final int ID_2135500005 = NPFog.d(2135500005);
	public static final int ID_2135499646 = NPFog.d(2135499646);
	public static final int ID_2135499607 = NPFog.d(2135499607);
	public static final int ID_2135499567 = NPFog.d(2135499567);
	public static final int ID_2135499581 = NPFog.d(2135499581);
	public static final int ID_2135499575 = NPFog.d(2135499575);
	public static final int ID_2135499528 = NPFog.d(2135499528);
	public static final int ID_2135499535 = NPFog.d(2135499535);
	public static final int ID_2135499520 = NPFog.d(2135499520);
	public static final int ID_2135499721 = NPFog.d(2135499721);
	public static final int ID_2135499723 = NPFog.d(2135499723);
	public static final int ID_2135499715 = NPFog.d(2135499715);
}
