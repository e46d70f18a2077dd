/*
 * Stores description texts per language plus a language-independent fallback map, and resolves a
 * key for the JVM's default locale.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DescriptionMap implements Serializable {
	
	protected Map<String, Map<String, String>> maps = new HashMap<>();

	protected Map<String, String> defaultMap = new HashMap<>();

	
	public void put(String key, String value) {
		put(null, key, value);
	}
	
	
	/**
	 * Entries are grouped by language only, so German and Germany-German locales share one map. A
	 * null key or value is ignored, and a null locale writes to defaultMap.
	 */
	public void put(Locale locale, String key, String value) {
		if (key != null && value != null) {
			if (locale != null) {
				Map<String, String> map = maps.computeIfAbsent(locale.getLanguage(), k -> new HashMap<>());
				map.put(key, value);
			}
			else {
				defaultMap.put(key, value);
			}
		}
	}
	
	
	public String get(String key) {
		if (key == null)
			return null;
		Locale locale = Locale.getDefault();
		if (locale != null) {
			// A key missing from the default language's map falls back to defaultMap.
			Map<String, String> map = maps.get(locale.getLanguage());
			if (map != null) {
				String v = map.get(key);
				return v != null ? v : defaultMap.get(key);
			}
			else {
				return defaultMap.get(key);
			}
		}
		else {
			return defaultMap.get(key);
		}
	}
	
	
	
}
