/*
 * Stand-in for Google Maps v1's Overlay: a layer of a MapView. Instead of drawing, a layer adds
 * its rows to the map's list (see MapView).
 */
package com.google.android.maps;

import android.widget.LinearLayout;

public abstract class Overlay {

	/** Adds this layer's rows to the map's list; a plain layer has none. */
	void addRows(LinearLayout list) {
	}
}
