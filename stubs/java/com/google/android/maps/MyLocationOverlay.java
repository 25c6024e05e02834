/*
 * Stand-in for Google Maps v1's MyLocationOverlay: while enabled it takes GPS fixes from the
 * LocationManager and shows the last one as a row of its MapView. There is no compass (the
 * orientation stays unknown, NaN), and nothing is drawn, so drawMyLocation is never called.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context context;
	private final MapView mapView;
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		// Only GPS and always true here; Maps v1 also registers the network provider and returns
		// false when no provider could be enabled.
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		return true;
	}

	public void disableMyLocation() {
		locationManager().removeUpdates(this);
	}

	/** No compass: returns false, as none is started. */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	public float getOrientation() {
		return Float.NaN;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastFix = location;
		mapView.show();
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
	}

	@Override
	void addRows(LinearLayout list) {
		TextView row = new TextView(list.getContext());
		row.setText("My location: " + (lastFix == null ? "waiting for a fix"
				: new GeoPoint((int) (lastFix.getLatitude() * 1e6), (int) (lastFix.getLongitude() * 1e6))));
		list.addView(row);
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
