/*
 * Stand-in for Google Maps v2's GoogleMap: no tiles. It keeps what the code sets (map type, camera
 * target and zoom, my-location flag) and the markers it adds, and shows them in its fragment's list:
 * a first row with the state, then one tappable row per marker (its image, title and snippet).
 * Tapping a row stands for tapping the marker's info window and reaches the
 * OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private CameraUpdate camera;
	private OnInfoWindowClickListener infoWindowClickListener;
	/** The fragment's list while it has a view. */
	private LinearLayout list;
	private TextView stateRow;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		if (list != null)
			addRow(marker);
		return marker;
	}

	public void setMapType(int type) {
		mapType = type;
		showState();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		showState();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		showState();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** Shows the map in list, or nowhere when list is null. */
	void setList(LinearLayout list) {
		this.list = list;
		if (list == null)
			return;
		stateRow = new TextView(list.getContext());
		list.addView(stateRow);
		showState();
		for (Marker marker : markers)
			addRow(marker);
	}

	private void showState() {
		if (list == null)
			return;
		String type = mapType == MAP_TYPE_SATELLITE ? "satellite" : mapType == MAP_TYPE_HYBRID ? "hybrid" : "normal";
		stateRow.setText("Map (" + type + ")"
				+ (camera == null ? "" : " centre " + camera.target + " zoom " + camera.zoom)
				+ ", my location " + (myLocationEnabled ? "on" : "off"));
	}

	private void addRow(final Marker marker) {
		TextView row = new TextView(list.getContext());
		row.setText(marker.getTitle() + "\n" + marker.getSnippet());
		if (marker.getIconBitmap() != null)
			row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(list.getResources(), marker.getIconBitmap()), null, null, null);
		row.setPadding(0, 8, 0, 8);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		list.addView(row);
	}
}
