/*
 * Declares an empty abstract base type with no fields or methods.
 */
package jp.co.calvero.filesystem;

public abstract class AbstractVolume {
}
