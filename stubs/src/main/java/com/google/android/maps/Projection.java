/*
 * Stands in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * turns map points into screen pixels. No map is rendered: the centre point sits at the view's
 * centre and other points are offset by a plain scale of 256 * 2^zoom pixels per 360 degrees.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double scale = (256.0 * (1 << mapView.getZoomLevel())) / 360E6;
		out.x = mapView.getWidth() / 2
				+ (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = mapView.getHeight() / 2
				- (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return out;
	}
}
