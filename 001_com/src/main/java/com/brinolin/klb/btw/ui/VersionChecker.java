/*
 * Records a page version taken from the node's id attribute in the "version" shared preferences
 * under "pageversion". The stored value is replaced only when the new one is numerically greater;
 * render always returns null.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

public final class VersionChecker extends UiNode {
	@Override
	public Object render(DomNode dom, Map cache,
			View parentView) {
		if(dom == null || dom.getAttributes()==null){
			return null;
		}
        String version = (String) dom.getAttributes().get("id");
        if(version == null || "".equals(version)){
        	return null;
        }
		prefs = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		// Its own key: "version" holds the app release the update dialog was told to skip.
		String storedVersion = prefs.getString("pageversion", "1.0");
		// Both sides are parsed as floats, so a non-numeric id throws. "1.2" beats the default
		// "1.0", but "1.10" counts as lower than "1.9".
		if(Float.parseFloat(version)>Float.parseFloat(storedVersion)){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pageversion", version);
			editor.commit();
			new FormHelper(context);
		}
		return null;
	
	}
	public VersionChecker(Context context) {
		this.context = context;
	}
	private Context context;
	private SharedPreferences prefs;
}
