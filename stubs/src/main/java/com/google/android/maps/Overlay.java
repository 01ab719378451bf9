/*
 * Stands in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * something drawn over a MapView.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	/**
	 * The base overlay has nothing of its own to draw; subclasses draw their marks here.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Draws the overlay; true asks for another draw at once.
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}
}
