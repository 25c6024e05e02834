/*
 * Stand-in for Google Maps v1's MapController: keeps the centre and zoom of its MapView, which
 * shows them.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		// Not clamped; Maps v1 clamps zoom to 1–21.
		zoom = zoomLevel;
		mapView.show();
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.show();
	}
}
