/*
 * Stand-in for Google Maps v1's MapView: no tiles. It is a scrolling list showing a first row with
 * its state (map or satellite, centre, zoom), then the rows of each overlay in getOverlays(), in
 * order; the list is shown again whenever an overlay is added or removed.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ScrollView {

	private final LinearLayout list;
	private final MapController controller = new MapController(this);
	private boolean satellite;

	private final List<Overlay> overlays = new ArrayList<Overlay>() {
		@Override
		public boolean add(Overlay overlay) {
			super.add(overlay);
			show();
			return true;
		}

		@Override
		public boolean remove(Object overlay) {
			boolean removed = super.remove(overlay);
			show();
			return removed;
		}
	};

	/**
	 * No apiKey is read from attrs and any Context works here; a Maps v1 MapView throws without an
	 * API key or outside a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		addView(list);
		show();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		show();
	}

	/** A flat projection: the centre is the middle of the view, 256 * 2^zoom pixels span 360 degrees. */
	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				double scale = 256 * Math.pow(2, controller.zoom) / 360e6;
				out.x = getWidth() / 2 + (int) ((in.longitudeE6 - controller.center.longitudeE6) * scale);
				out.y = getHeight() / 2 - (int) ((in.latitudeE6 - controller.center.latitudeE6) * scale);
				return out;
			}
		};
	}

	void show() {
		list.removeAllViews();
		TextView state = new TextView(getContext());
		state.setText((satellite ? "Satellite" : "Map") + " centre " + controller.center + " zoom " + controller.zoom);
		list.addView(state);
		for (Overlay overlay : overlays)
			overlay.addRows(list);
	}
}
