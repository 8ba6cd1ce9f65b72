/*
 * Empty abstract base with no members or behaviour of its own.
 */
package jp.co.calvero.usbmounter.utilities;

public abstract class UsbUtilityBase
{
}
