/*
 * An empty abstract base type with no members or behaviour.
 */
package jp.co.calvero.usbmounter.utilities;

public abstract class AdjusterBase {
}
