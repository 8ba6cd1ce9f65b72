/*
 * Empty abstract class with no members or behaviour of its own.
 */
package jp.co.calvero.usbmounter;

public abstract class ReservedBase {}
