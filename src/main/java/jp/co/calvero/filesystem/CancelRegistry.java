/*
 * Keeps a process-wide, newest-first linked list of every constructed registration, so cancelAll
 * can invoke each Cancelable in turn. A single-permit semaphore guards both the push and the walk,
 * and nothing in this class unlinks an entry.
 */
package jp.co.calvero.filesystem;

import java.util.concurrent.Semaphore;

public class CancelRegistry {
	public interface Cancelable {
		void cancel();
	}

	private static CancelRegistry head;
	private static Semaphore lock = new Semaphore(1);
	private CancelRegistry next = null;
	private Cancelable canceller;

	/**
	 * If the thread is interrupted while waiting for the lock, the entry is not linked and
	 * cancelAll never reaches it.
	 */
	public CancelRegistry(Cancelable cancellable) {
		canceller = cancellable;
		try {
			lock.acquire();
			next = head;
			head = this;
			lock.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void cancelAll() {
		try {
			lock.acquire();
			for (CancelRegistry current = head; current != null; current = current.getNext()) {
				current.cancel();
			}
			lock.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void cancel() {
		if (canceller != null) {
			canceller.cancel();
		}
	}

	public CancelRegistry getNext() {
		return next;
	}
}
