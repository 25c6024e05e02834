/*
 * Stand-in for Google Maps v2's SupportMapFragment: a support Fragment whose view is a scrolling
 * list in which its GoogleMap shows its state and markers (see GoogleMap).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	/**
	 * Never null here, even before onCreateView; the real getMap returns null until the fragment's
	 * map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		map.setList(list);
		return scroll;
	}

	@Override
	public void onDestroyView() {
		map.setList(null);
		super.onDestroyView();
	}
}
