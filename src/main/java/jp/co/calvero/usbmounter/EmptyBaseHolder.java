/*
 * Abstract class with no members, usable only as a base type.
 */
package jp.co.calvero.usbmounter;

public abstract class EmptyBaseHolder
{
}
