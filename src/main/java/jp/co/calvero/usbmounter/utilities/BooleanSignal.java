/*
 * Holds a boolean under the object's monitor: set stores the value and wakes all waiters, get
 * returns it boxed, and waitFor blocks until the value matches or the time runs out.
 */
package jp.co.calvero.usbmounter.utilities;

/**
 * A flag that one thread sets and another can wait on.
 */
public class BooleanSignal {

	private boolean value;

	public BooleanSignal(boolean value) {
		this.value = value;
	}

	public synchronized void set(boolean value) {
		this.value = value;
		notifyAll();
	}

	public synchronized Object get() {
		return value;
	}

	/**
	 * Returns true once the flag equals expected, false when timeoutMs passed first or the thread
	 * was interrupted (its interrupt flag is kept).
	 */
	public synchronized boolean waitFor(boolean expected, long timeoutMs) {
		// The deadline is absolute, so each wakeup only shortens the next wait; for 1000 ms with a
		// wakeup at 300 ms, the loop waits about 700 ms more.
		long end = System.currentTimeMillis() + timeoutMs;
		long left;
		try {
			while (value != expected && (left = end - System.currentTimeMillis()) > 0) {
				wait(left);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return value == expected;
	}
}
