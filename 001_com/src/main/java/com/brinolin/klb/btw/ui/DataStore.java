package com.brinolin.klb.btw.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the named cursors that a loop tag iterates over (name -> android.database.Cursor).
 * Nothing fills it yet, so pages carry no loop tag.
 */
public final class DataStore {

	private static DataStore instance;
	private Map cursors = new HashMap();

	public static DataStore getInstance() {
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}

	public static DataStore getCurrent() {
		return getInstance();
	}

	public final Map getCursors() {
		return this.cursors;
	}
}
