/*
 * Stand-in for Google Maps v1's GeoPoint: a latitude and longitude in microdegrees.
 */
package com.google.android.maps;

import java.util.Locale;

public class GeoPoint {

	/**
	 * Maps v1 exposes getters for these; this stub has none.
	 */
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%.6f, %.6f", latitudeE6 / 1e6, longitudeE6 / 1e6);
	}
}
