/*
 * Stand-in for Google Maps v1's Projection: turns a point into pixels on the MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/**
	 * Maps v1 also offers fromPixels.
	 */
	public Point toPixels(GeoPoint in, Point out);
}
