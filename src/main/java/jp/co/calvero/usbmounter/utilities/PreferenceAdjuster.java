/*
 * Prunes SharedPreferences entries that are stored as key pairs, nameKeyPrefix + name and
 * valueKeyPrefix + name. A scan of all preferences groups keys by name into CachedEntry objects,
 * and the subclass's calcValue turns each JSON value into a time. trimPrefs then deletes pairs
 * missing either half, keeps only the maxSaved newest complete pairs, and commits the editor.
 * dumpPrefs runs the same scan but only logs.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import jp.co.calvero.usbmounter.TagLogger;

public abstract class PreferenceAdjuster {

	private static final TagLogger LOG = new TagLogger("AdjusterExecInfos", true, true);

	/**
	 * Upper bound on the complete name/value pairs kept after trimPrefs.
	 */
	private final int maxSaved;
	
	private final String nameKeyPrefix;
	private final String valueKeyPrefix;

	/**
	 * CachedEntry objects grouped by name, filled by both trimPrefs and dumpPrefs.
	 */
	private ArrayList infos = new ArrayList();

	/**
	 * The value must parse and calcValue must return nonzero. Otherwise no value key is recorded,
	 * and a name-only entry for that name is later removed as incomplete.
	 */
	private boolean loadEntry(String key, Map.Entry entry){
		
		if(key.startsWith(valueKeyPrefix)){
			JsonPreferences.JsonArrayReader jaReader = JsonPreferences.parse(entry.getValue().toString());
			if(jaReader != null){
				long value = calcValue(jaReader);
				if(value != 0){
					CachedEntry info = findOrAddInfo(key.substring(valueKeyPrefix.length()));
					CachedEntry.setValueKey(info, key);
					CachedEntry.setTime(info, value);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tried before loadEntry, so a key that starts with both prefixes is always taken as a name
	 * key.
	 */
	private boolean loadNameKey(String key){
		if(key.startsWith(nameKeyPrefix)){
			CachedEntry info = findOrAddInfo(key.substring(nameKeyPrefix.length()));
			CachedEntry.setNameKey(info, key);
			return true;
		}
		return false;
	}

	/**
	 * Searches by name text and adds an empty entry when none matches, so each name gets exactly
	 * one entry.
	 */
	private CachedEntry findOrAddInfo(CharSequence name){
		for(Iterator iterator = infos.iterator(); iterator.hasNext();){
			CachedEntry info = (CachedEntry)(iterator.next());
			if(CachedEntry.getName(info).contentEquals(name))
				return info;
		}
		
		CachedEntry info = new CachedEntry(name);
		infos.add(info);
		return info;
	}

	/**
	 * Incomplete entries lose both keys. If more than maxSaved remain, they are sorted oldest
	 * first and removed from the front: with maxSaved 3 and times 10, 20, 30, 40 and 50, the pairs
	 * at 10 and 20 go. commit writes the removals synchronously.
	 */
	public void trimPrefs(SharedPreferences pref, SharedPreferences.Editor prefEdit){
		
		Map prefAll = pref.getAll();
		for (Iterator iterator = prefAll.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			
			if(loadNameKey(key)) continue;
			
			if(loadEntry(key, entry)) continue;
		}
		
		{
			Iterator iterator = infos.iterator();
			for(; iterator.hasNext();){
				CachedEntry info = (CachedEntry)(iterator.next());
				if(!info.isComplete()){
					removeInfo(prefEdit, info);
					iterator.remove();
				}
			}
		}
		
		if(infos.size() > maxSaved){
			Collections.sort(infos, new TimeComparator());
			while(infos.size() > maxSaved){
				removeInfo(prefEdit, (CachedEntry)infos.get(0));
				infos.remove(0);
			}
		}
		
		prefEdit.commit();
		
	}
	
	/**
	 * Besides logging every preference, this loads names and values into infos just as trimPrefs
	 * does, but removes nothing.
	 */
	public void dumpPrefs(SharedPreferences pref){

		LOG.debug("Dump----");
		Map prefAll = pref.getAll();
		for (Iterator iterator = prefAll.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			LOG.debug("Pref: [%s][%s]", key, entry.getValue().toString());
			if(loadNameKey(key)) continue;
			if(loadEntry(key, entry)) continue;
		}

		LOG.debug("Saved: Count=%d", infos.size());
		for(Iterator iterator = infos.iterator(); iterator.hasNext();){
			CachedEntry info = (CachedEntry)(iterator.next());
			LOG.debug("Saved: [%d][%s]", CachedEntry.getTime(info), CachedEntry.getName(info));
		}
	}

	/**
	 * Returns the time used for ordering; 0 marks the value as unusable.
	 */
	protected abstract long calcValue(JsonPreferences.JsonArrayReader reader);

	/**
	 * Removes both keys of the pair, whether or not each one exists.
	 */
	public void removeInfo(SharedPreferences.Editor pref, CachedEntry info){
		pref.remove(nameKeyPrefix + CachedEntry.getName(info));
		pref.remove(valueKeyPrefix + CachedEntry.getName(info));
	}

	public PreferenceAdjuster(int maxSaved, String nameKeyPrefix, String valueKeyPrefix){
		this.maxSaved = maxSaved;
		this.nameKeyPrefix = nameKeyPrefix;
		this.valueKeyPrefix = valueKeyPrefix;
	}

	private static class CachedEntry{

		private String name;
		public static String getName(CachedEntry info){ return info.name;}
		
		private String nameKey;
		public static void setNameKey(CachedEntry info, String nameKey){ info.nameKey = nameKey;}
		
		private String valueKey;
		public static void setValueKey(CachedEntry info, String valueKey){ info.valueKey = valueKey;}

		private long time;
		public static long getTime(CachedEntry info){ return info.time;}
		public static void setTime(CachedEntry info, long time){ info.time = time;}
		
		public CachedEntry(CharSequence name){
			this.name = name.toString();
			this.nameKey = null;
			this.valueKey = null;
			this.time = 0;
		}
		
		/**
		 * An empty name, as produced by a key equal to a prefix, makes the entry incomplete.
		 */
		public boolean isComplete(){
			return name.length() > 0 && hasNameKey() && hasValueKey();
		}
		
		public boolean hasNameKey(){
			return nameKey != null && nameKey.length() > 0;
		}
		
		/**
		 * A value key counts only when its time is nonzero.
		 */
		public boolean hasValueKey(){
			return valueKey != null && valueKey.length() > 0
				&& time != 0;
		}
	}
	
	/**
	 * Sorts by ascending time, so the oldest entry comes first and is removed first.
	 */
	private static class TimeComparator implements Comparator{

		public int compareTime(CachedEntry lhs, CachedEntry rhs) {

			if(CachedEntry.getTime(lhs) > CachedEntry.getTime(rhs)){
				return 1;
			} else if(CachedEntry.getTime(lhs) < CachedEntry.getTime(rhs)){
				return -1;
			} else {	
				return 0;
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {

			return compareTime((CachedEntry) lhs, (CachedEntry) rhs);
		}
	}
}
