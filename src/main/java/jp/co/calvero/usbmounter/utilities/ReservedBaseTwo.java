/*
 * Empty abstract class with no members; subclasses inherit nothing beyond Object.
 */
package jp.co.calvero.usbmounter.utilities;

public abstract class ReservedBaseTwo {
}
