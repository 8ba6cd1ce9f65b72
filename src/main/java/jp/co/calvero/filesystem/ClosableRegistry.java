/*
 * Keeps a process-wide, newest-first linked list of Closer callbacks. Each constructor links its
 * node at the head while holding a one-permit semaphore, and closeMatching walks the same list
 * under that lock, closing every Closer or all but the UsbBotDev ones.
 */
package jp.co.calvero.filesystem;

import java.util.concurrent.Semaphore;

public class ClosableRegistry {
	public interface Closer {
		public void close();
	}

	private static Semaphore lock;
	private static ClosableRegistry head;

	private Closer closer;
	private ClosableRegistry next = null;

	static{
		lock = new Semaphore(1);
	};

	public ClosableRegistry(Closer closer) {
		this.closer = closer;
		try {
			lock.acquire();
			next = head;
			head = this;
			lock.release();
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}

	// close all Closers, including UsbBotDev ones
	public static void closeAll() {
		closeMatching(true);
	}

	/**
	 * With all false, closers that are UsbBotDev instances are left open, and nodes stay linked
	 * either way.
	 */
	public static void closeMatching(boolean all) {
		try {
			lock.acquire();
			for(ClosableRegistry p = head; p != null; p = p.getNext()) {
				if(!(p.closer instanceof UsbBotDev) || all) {
					p.release();
				}
			}
			lock.release();
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}

	public ClosableRegistry getNext() {
		return next;
	}

	// close the registered resource once
	public void release() {
		// Nulling the closer makes a second release, or a later closeMatching pass, do nothing for
		// this node.
		if(closer != null) {
			closer.close();
			closer = null;
		}
	}
}
