/*
 * Stands in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * the activity a MapView lives in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/**
	 * Whether the activity shows route information; the add-on asks this of every map screen.
	 */
	protected abstract boolean isRouteDisplayed();
}
