/*
 * Holds process-wide session state in an Application subclass. The static members are a token, a
 * user name, a content type and a string cache, and they can be read without an instance, as
 * ImageLoader does with contentType. Each instance also keeps a map of string values and a map of
 * string lists keyed by name. The list helpers create a list the first time a key is used and
 * store it back under that key.
 */
package com.brinolin.klb.btw.domain;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BTCCMWApplication extends Application {
	public static String contentType;
	private static String token;
	private static String userName;
	/**
	 * Reads cast every value to String, so only strings may be stored here.
	 */
	private static Map dataCache = new HashMap();
	private Map values = new HashMap();
	private Map lists = new HashMap();
	private Map settings = new HashMap();
	private Map flags = new HashMap();
	private Map extras = new HashMap();
	private boolean ready = true;
	private boolean loggingEnabled = false;

	public static String getToken() {
		return token;
	}

	/**
	 * Rebuilds the cache with only the given keys, and keys that were absent are kept with a null
	 * value. For example, cache {a:1, b:2} with keys [a, c] becomes {a:1, c:null}.
	 */
	public static void retainCached(String[] keys) {
		Map m = new HashMap();
		for (int i = 0; i < keys.length; i++) {
			m.put(keys[i], (String) dataCache.get(keys[i]));
		}
		dataCache.clear();
		dataCache = m;
	}

	public static void clearCached() {
		dataCache.clear();
	}

	public static void setToken(String value) {
		token = value;
	}

	public static String getCached(String key) {
		return (String) dataCache.get(key);
	}

	public static String getUserName() {
		return userName;
	}

	public static void putCached(String key, String value) {

		dataCache.put(key, value);
	}

	public static String getContentType() {
		return contentType;
	}

	public static void setUserName(String value) {
		userName = value;
	}

	public final ArrayList getList(String key) {
		return (ArrayList) lists.get(key);
	}

	public final void addToList(String key, String item) {
		ArrayList l = (ArrayList) lists.get(key);
		if (l == null) {
			l = new ArrayList();
		}
		if (!l.contains(item)) {
			l.add(item);
		}
		lists.put(key, l);
	}

	/**
	 * Replaces the head of the list instead of growing it: [a, b] pushed with c becomes [c, b],
	 * and a missing or empty list becomes [c].
	 */
	public final void pushToList(String key, String item) {
		ArrayList l = (ArrayList) lists.get(key);
		if (l == null) {
			l = new ArrayList();
		} else if (!l.isEmpty()) {
			l.remove(0);
		}
		l.add(0, item);
		lists.put(key, l);
	}

	public final Map getValues() {
		return this.values;
	}

	/**
	 * A key that had no list ends up mapped to an empty list, so getList then returns an empty
	 * list rather than null.
	 */
	public final void removeFromList(String key, String item) {
		ArrayList l = (ArrayList) lists.get(key);
		if (l == null) {
			l = new ArrayList();
		} else if (l.contains(item)) {
			l.remove(item);
		}
		lists.put(key, l);
	}

	public final String getValue(String id) {
		return (String) values.get(id);
	}

	public final void putValue(String id, String value) {
		values.put(id, value);
	}

}
