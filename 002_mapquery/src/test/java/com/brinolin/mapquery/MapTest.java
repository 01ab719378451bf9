/*
 * Starts the Map activity through Robolectric with the extras MapNavigator sends, then checks the
 * title for each subState, the map's centre and zoom, the marker drawn at the centre, and the
 * alert shown when no extras arrive. MapScreen reuses start and extras.
 */
package com.brinolin.mapquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Map screen as MapNavigator starts it: subState an int, x (longitude) and y (latitude) floats. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
	static Map start(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Map.class);
		// A null extras starts the activity with a bare intent, which is the no-point case;
		// setup() drives the activity through its start-up lifecycle and makes it visible, so its
		// views have a size before the test draws them.
		return Robolectric.buildActivity(Map.class, extras == null ? intent : intent.putExtras(extras)).setup().get();
	}

	static Intent extras(int subState) {
		return new Intent().putExtra("subState", subState).putExtra("x", 116.4f).putExtra("y", 39.9f);
	}

	@Test
	public void pointIsTitledCentredAndMarked() {
		Map map = start(extras(0));
		assertEquals(map.getString(R.string.point), ((TextView) map.findViewById(R.id.title)).getText().toString());
		MapView mapView = (MapView) map.findViewById(R.id.map);
		assertEquals(17, mapView.getZoomLevel());
		// The expectation turns degrees into microdegrees the way GeoPoint's E6 units need: a
		// float multiply by 1E6, then an int cast.
		assertEquals((int) (39.9f * 1E6F), mapView.getMapCenter().getLatitudeE6());
		assertEquals((int) (116.4f * 1E6F), mapView.getMapCenter().getLongitudeE6());

		Bitmap screen = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(screen));
		// Projection puts the map centre at half the view's width and height, so the point lands
		// here; the marker image's own top-left pixel gives the reference colour.
		int cx = mapView.getWidth() / 2, cy = mapView.getHeight() / 2;
		int marker = BitmapFactory.decodeResource(map.getResources(), R.drawable.mappoint).getPixel(0, 0);
		assertEquals(marker, screen.getPixel(cx + 2, cy + 2));   // the marker's top-left sits on the point
		assertTrue(screen.getPixel(cx - 2, cy - 2) != marker);   // plain map beside it
	}

	@Test
	public void atmIsTitled() {
		Map map = start(extras(1));
		assertEquals(map.getString(R.string.atm), ((TextView) map.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void noPointAlertsAndOkOrBackFinishes() {
		Map map = start(null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(map.getString(R.string.mapinfo), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the queued click handling run before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isFinishing());

		Map shown = start(extras(0));
		shown.findViewById(R.id.back).performClick();
		assertTrue(shown.isFinishing());
	}
}
