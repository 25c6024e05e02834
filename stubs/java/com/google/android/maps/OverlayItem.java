/*
 * Stand-in for Google Maps v1's OverlayItem: a point with a title, a snippet and its own marker.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	final GeoPoint point;
	final String title;
	final String snippet;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
