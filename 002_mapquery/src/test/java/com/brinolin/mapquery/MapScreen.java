/*
 * Launches the Map activity under Robolectric with extras taken from system properties, then
 * prints its title, its centre in microdegrees, its zoom level and its overlay count, so a person
 * can look at the screen's state without any assertion.
 */
package com.brinolin.mapquery;

import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the Map screen under Robolectric (not part of the test run):
 * mvn -pl stubs,002_mapquery install -Dtest=MapScreen -Dsurefire.failIfNoSpecifiedTests=false
 * [-DsubState=1] [-Dx=longitude] [-Dy=latitude]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreen {
	@Test
	public void start() {
		// The properties default to subState 0 and the point 116.4, 39.9, the same values
		// MapTest.extras puts; these putExtra calls replace the x and y that extras already set.
		Map map = MapTest.start(MapTest.extras(Integer.getInteger("subState", 0))
				.putExtra("x", Float.parseFloat(System.getProperty("x", "116.4")))
				.putExtra("y", Float.parseFloat(System.getProperty("y", "39.9"))));
		MapView mapView = (MapView) map.findViewById(R.id.map);
		System.out.println("Map: " + ((TextView) map.findViewById(R.id.title)).getText() + ", centre "
				+ mapView.getMapCenter().getLatitudeE6() + "," + mapView.getMapCenter().getLongitudeE6()
				+ " zoom " + mapView.getZoomLevel() + ", " + mapView.getOverlays().size() + " overlay");
	}
}
