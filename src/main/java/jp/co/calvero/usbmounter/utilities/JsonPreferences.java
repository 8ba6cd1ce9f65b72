/*
 * Stores a sequence of values as one JSON array string in the default shared preferences and reads
 * it back in order. JsonArrayWriter appends values, and saveTo puts the array text under a key in
 * an editor supplied by the caller, who must still commit or apply it. readFromPrefs and parse
 * wrap stored text in a JsonArrayReader whose next* calls must follow the write order. For
 * example, addInt(3) then addString("a") saves [3,"a"], which is read back with nextInt() and then
 * nextString().
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonPreferences {

	public static class JsonArrayReader {
		private final JSONArray values;
		/**
		 * Index of the next element to read. The post-increment runs before the getter, so the
		 * index advances even when that getter throws.
		 */
		private int position = 0;

		private JsonArrayReader(String text) throws JSONException {
			values = new JSONArray(text);
			position = 0;
		}

		public boolean nextBoolean() throws JSONException {
			return values.getBoolean(position++);
		}

		public int nextInt() throws JSONException {
			return values.getInt(position++);
		}

		public long nextLong() throws JSONException {
			return values.getLong(position++);
		}

		public String nextString() throws JSONException {
			return values.getString(position++);
		}
	}

	public static class JsonArrayWriter {
		private final JSONArray values = new JSONArray();

		public void addInt(int value) {
			values.put(value);
		}

		public void addLong(long value) {
			values.put(value);
		}

		public void addText(CharSequence value) {
			values.put(value);
		}

		public void addString(String value) {
			values.put(value);
		}

		public void addBoolean(boolean value) {
			values.put(value);
		}

		public void saveTo(SharedPreferences.Editor editor, String key) {
			editor.putString(key, values.toString());
		}
	}

	/**
	 * Returns null both when the key is absent and when its text is not a JSON array, so callers
	 * can't tell the two cases apart.
	 */
	public static JsonArrayReader readFromPrefs(Context context, String key) {
		try {
			String text = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
			if (text != null) {
				return new JsonArrayReader(text);
			}
		} catch (JSONException e) {
			return null;
		}

		return null;
	}

	public static JsonArrayReader parse(String text) {
		if (text != null) {
			try {
				return new JsonArrayReader(text);
			} catch (JSONException e) {
				return null;
			}
		}

		return null;
	}
}
