/*
 * Throws UnsupportedOperationException on any call, for a CD ripping path turned off in this
 * build.
 */
package jp.co.calvero.usbmounter;

public abstract class CdRipDisabledStub {

	static void throwCdRipDisabled() {
		throw new UnsupportedOperationException("CD-RIP feature is disabled in this build variant");
	}
}
