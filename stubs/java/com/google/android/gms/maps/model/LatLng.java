/*
 * Stand-in for Google Maps v2's LatLng: a latitude and longitude in degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Values are kept as given; the real LatLng clamps latitude to -90..90 and wraps longitude
	 * into -180..180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.US, "%.6f, %.6f", latitude, longitude);
	}
}
