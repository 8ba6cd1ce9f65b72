/*
 * Holds one global mutable flag, false until some code sets it.
 */
package jp.co.calvero.filesystem;

public abstract class Settings2 {
	public static boolean enabled = false;
}
