/*
 * Stand-in for Google Maps v1's ItemizedOverlay: a layer of items that the subclass supplies
 * through size() and createItem(i), read again on each populate(). Each item is shown as a
 * tappable row (its marker, else the default marker; title, snippet, point) whose tap reaches
 * onTap(index).
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();
	private final Drawable defaultMarker;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre is the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	void addRows(LinearLayout list) {
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			Item item = items.get(i);
			TextView row = new TextView(list.getContext());
			row.setText(item.title + " " + item.snippet + " (" + item.point + ")");
			row.setCompoundDrawablesWithIntrinsicBounds(item.marker != null ? item.marker : defaultMarker, null, null, null);
			row.setPadding(0, 8, 0, 8);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTap(index);
				}
			});
			list.addView(row);
		}
	}
}
