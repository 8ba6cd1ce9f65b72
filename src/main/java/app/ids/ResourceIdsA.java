/*
 * Holds int fields in an abstract class, which cannot be instantiated on its own. Each field takes
 * the value NPFog.d returns for the literal in its name, and these calls run in declaration order
 * during static initialization. Because each initializer is a method call, the fields are not
 * compile-time constants. Other classes read them at run time rather than inlining them, and they
 * cannot serve as switch case labels or annotation values.
 */
package app.ids;

import np.NPFog;

// Resource ids, kept encoded and decoded by NPFog when the class loads.
public abstract class ResourceIdsA {
	/**
	 * The number in the name is only the argument passed in; the field holds whatever NPFog.d
	 * returns, so callers must read the field rather than reuse that number.
	 */
	public static final int ID_2136942377 = NPFog.d(2136942377);
	public static final int ID_2136942355 = NPFog.d(2136942355);
	public static final int ID_2136942357 = NPFog.d(2136942357);
	public static final int ID_2136942530 = NPFog.d(2136942530);
	public static final int ID_2136942496 = NPFog.d(2136942496);
	public static final int ID_2136942467 = NPFog.d(2136942467);
	public static final int ID_2136942468 = NPFog.d(2136942468);
	public static final int ID_2136942470 = NPFog.d(2136942470);
	public static final int ID_2136942486 = NPFog.d(2136942486);
	public static final int ID_2136942191 = NPFog.d(2136942191);
	public static final int ID_2136942182 = NPFog.d(2136942182);
	public static final int ID_2136942205 = NPFog.d(2136942205);
	public static final int ID_2136942335 = NPFog.d(2136942335);
	
	/**
	 * Blank lines split the fields into groups; the grouping has no effect at run time beyond the
	 * order in which the calls run.
	 */
	public static final int ID_2136942321 = NPFog.d(2136942321);
	public static final int ID_2136942322 = NPFog.d(2136942322);
	public static final int ID_2136942323 = NPFog.d(2136942323);
	public static final int ID_2136942326 = NPFog.d(2136942326);
	
	public static final int ID_2136941865 = NPFog.d(2136941865);
	public static final int ID_2136941866 = NPFog.d(2136941866);
	public static final int ID_2136942012 = NPFog.d(2136942012);
	public static final int ID_2136942013 = NPFog.d(2136942013);
	
	public static final int ID_2136941962 = NPFog.d(2136941962);
	public static final int ID_2136941954 = NPFog.d(2136941954);
	public static final int ID_2136941968 = NPFog.d(2136941968);
	public static final int ID_2136941969 = NPFog.d(2136941969);
	public static final int ID_2136941970 = NPFog.d(2136941970);
	
	public static final int ID_2136941633 = NPFog.d(2136941633);
	public static final int ID_2136941637 = NPFog.d(2136941637);
	public static final int ID_2136941639 = NPFog.d(2136941639);
	public static final int ID_2136941657 = NPFog.d(2136941657);
	public static final int ID_2136941658 = NPFog.d(2136941658);
	public static final int ID_2136941659 = NPFog.d(2136941659);
	
	public static final int ID_2136941648 = NPFog.d(2136941648);
	public static final int ID_2136941649 = NPFog.d(2136941649);
	public static final int ID_2136941651 = NPFog.d(2136941651);
	public static final int ID_2136941654 = NPFog.d(2136941654);
	
	/**
	 * If any NPFog.d call in this class throws, initialization of the whole class fails. The first
	 * access then throws ExceptionInInitializerError, and later accesses to any field throw
	 * NoClassDefFoundError.
	 */
	public static final int ID_2136941627 = NPFog.d(2136941627);
	public static final int ID_2136941810 = NPFog.d(2136941810);
	public static final int ID_2136941705 = NPFog.d(2136941705);
	public static final int ID_2136941714 = NPFog.d(2136941714);
	public static final int ID_2136941715 = NPFog.d(2136941715);
	public static final int ID_2136941375 = NPFog.d(2136941375);
	public static final int ID_2136941319 = NPFog.d(2136941319);
	public static final int ID_2136941338 = NPFog.d(2136941338);
	public static final int ID_2136941558 = NPFog.d(2136941558);
}
