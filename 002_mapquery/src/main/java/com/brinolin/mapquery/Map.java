/*
 * Shows one location on a map screen, taken from the launching intent's subState, x and y extras.
 * When all three are present, onCreate sets up the map, titles the screen by subState, centres on
 * the point and adds a PointOverlay that reads the package-visible point field to draw a marker.
 * Otherwise an alert is shown whose OK button finishes the activity. The static instance is set in
 * onCreate and cleared in onDestroy.
 */
package com.brinolin.mapquery;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

/**
 * 地图定位
 */
public class Map extends MapActivity {
	private static Map instance;
	private TextView titleView;
	private MapView mapView;
	private MapController mapController;
	GeoPoint point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		instance = this;

		mapView = (MapView) findViewById(R.id.map);
		mapController = mapView.getController();

		if (getIntent().getExtras() != null
				&& !"".equals(getIntent().getExtras())
				&& getIntent().getExtras().get("subState") != null
				&& !"".equals(getIntent().getExtras().get("subState"))
				&& getIntent().getExtras().get("x") != null
				&& !"".equals(getIntent().getExtras().get("x"))
				&& getIntent().getExtras().get("y") != null
				&& !"".equals(getIntent().getExtras().get("y"))) {
			// The casts need the caller to store subState as an Integer and x, y as Floats; any
			// other type throws ClassCastException.
			Integer subState = (Integer) getIntent().getExtras().get("subState");
			Float y = (Float) getIntent().getExtras().get("y");
			Float x = (Float) getIntent().getExtras().get("x");

			findViewById(R.id.back).setOnClickListener(new FinishOnClickListener(this));

			titleView = (TextView) findViewById(R.id.title);

			mapView.setSatellite(false);
			mapView.setTraffic(false);
			mapView.setStreetView(true);
			mapView.setEnabled(true);
			mapView.setClickable(true);
			mapView.setBuiltInZoomControls(true);

			mapController.setZoom(17); // Fixed Zoom Level

			// A subState of 0 shows the point title, and any other value shows the ATM title.
			titleView.setText(subState == 0 ? R.string.point : R.string.atm);

			// GeoPoint takes microdegrees, with y as latitude and x as longitude; for example y =
			// 31.5 gives 31500000.
			point = new GeoPoint((int) (y * 1E6F), (int) (x * 1E6F));

			mapController.setCenter(point);

			PointOverlay pointOverlay = new PointOverlay(this);
			mapView.getOverlays().add(pointOverlay);
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.mapinfo)
					.setPositiveButton(R.string.ok, new FinishDialogListener(this)).create().show();
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
