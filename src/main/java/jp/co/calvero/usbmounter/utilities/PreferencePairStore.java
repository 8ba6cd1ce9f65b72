/*
 * Keeps two related strings under two keys, chosen by the subclass, in the default shared
 * preferences. save writes both values and clear removes both, each committing synchronously. load
 * returns the pair as a StoredPair, or null when the second value is missing; the first value may
 * be null inside a returned pair.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PreferencePairStore {

	private final String firstKey;
	private final String secondKey;

	protected PreferencePairStore(String firstKey, String secondKey) {
		this.firstKey = firstKey;
		this.secondKey = secondKey;
	}

	protected void clear(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		prefsEditor.remove(firstKey);
		prefsEditor.remove(secondKey);

		prefsEditor.commit();
	}

	public class StoredPair {
		private final String first;
		private final String second;

		private StoredPair(String first, String second) {
			this.first = first;
			this.second = second;
		}

		public String getSecond() {
			return this.second;
		}

		public String getFirst() {
			return this.first;
		}
	}

	protected StoredPair load(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String storedFirst = prefs.getString(firstKey, null);
		String storedSecond = prefs.getString(secondKey, null);

		// Only the second value decides whether a pair exists, so a stored first value without a
		// second still yields null.
		if (storedSecond == null)
			return null;

		return new StoredPair(storedFirst, storedSecond);
	}

	protected void save(Context context, CharSequence first, CharSequence second) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		// Both values are converted to String before they are stored.
		prefsEditor.putString(firstKey, first.toString());
		prefsEditor.putString(secondKey, second.toString());

		prefsEditor.commit();
	}
}
