/*
 * Stand-in for Google Maps v2's Marker: a marker added to the map, made from its options. Equality
 * is identity, so the code can key a map by marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class Marker {

	private final MarkerOptions options;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/** The stand-in's own: the image the marker shows (its icon), for its row; null without one. */
	public Bitmap getIconBitmap() {
		return options.icon == null ? null : options.icon.bitmap;
	}
}
