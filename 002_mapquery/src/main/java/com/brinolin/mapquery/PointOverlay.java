/*
 * Draws a bitmap marker at the Map activity's point on each redraw. The point is projected to
 * screen pixels and the mappoint drawable is painted with its top-left corner there, so point must
 * be set before the overlay is added, as Map does.
 */
package com.brinolin.mapquery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * 地图覆盖物
 */
final class PointOverlay extends Overlay {
	private Map activity;

	/**
	 * 构造方法
	 * 
	 * @param act
	 */
	PointOverlay(Map act) {
		super();
		this.activity = act;
	}

	@Override
	public final boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		super.draw(canvas, mapView, shadow);

		Paint mPaint = new Paint();
		Point myScreenCoords = new Point();
		mapView.getProjection().toPixels(activity.point, myScreenCoords);
		mPaint.setStrokeWidth(1);
		mPaint.setARGB(255, 255, 0, 0);
		mPaint.setStyle(Paint.Style.STROKE);

		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.mappoint);
		canvas.drawBitmap(bmp, myScreenCoords.x, myScreenCoords.y, mPaint);

		// Returning true asks the map to draw again at once.
		return true;
	}
}
