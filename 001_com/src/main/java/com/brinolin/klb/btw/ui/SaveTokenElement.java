/*
 * Writes selected name/value pairs from a tag's attributes to SharedPreferences. Only the names
 * UserToken, PubKey and MN are written, and an empty value clears the preferences.
 */
package com.brinolin.klb.btw.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

/**
 *  保存token值
 * 
 * 
 */
public final class SaveTokenElement extends UiNode {
	private SharedPreferences prefs;

	public SaveTokenElement(SharedPreferences prefs) {
		super();
		this.prefs = prefs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinolin.klb.btw.ui.UiNode#render(com.brinolin.klb.btw.domain.DomNode,
	 *      java.util.Map, android.view.View)
	 */
	@Override
	public final Object render(DomNode parsedNode, Map data,
			View parentView) {
		Map attrs = parsedNode.getAttributes();
		if (attrs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			// Both name and value must be present, since they are trimmed without a null check.
			// Surrounding spaces are dropped, so a value of "  " counts as empty.
			String name = ((String) attrs.get("name")).trim();
			String value = ((String) attrs.get("value")).trim();
			if (name.equals("UserToken") || name.equals("PubKey")||name.equals("MN")) {
				if (value.length()>0) {
					editor.putString(name, value).commit();
				} else { // 清空token内容
					// clear removes every key in this preferences file, not just the named one, so
					// an empty UserToken also drops PubKey and MN.
					editor.clear().commit();
				}
			}
		}

		return null;
	}
}
