/*
 * Shows the companies in companyList as markers on a Google Maps v2 map held in a child
 * SupportMapFragment, with a spinner for map type and a checkbox for the my-location layer.
 * companyList must be set before the first onResume, because init starts the marker task. init
 * runs on every resume but only sets up the map once: it checks Play services, moves the camera to
 * stored coordinates and starts MapItems. MapItems builds the marker options in the background and
 * adds each marker on the UI thread, recording its list index in haspMap. onInfoWindowClick uses
 * that index to open the company's layout.
 */
package es.lanlelio.gsuframework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.MyLocationOverlay;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Subcategory;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("UseSparseArrays")
public class MapsFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener,
		GoogleMap.OnInfoWindowClickListener {

	/**
	 * Read by the background task and by onInfoWindowClick through positions stored in haspMap.
	 */
	public List<Company> companyList;

	private Activity activity;
	private GuiParams params;
	private SupportMapFragment fragment;
	private GoogleMap map;
	private MyLocationOverlay mMyLocationOverlay;

	/**
	 * Maps each added marker to its company's index in companyList.
	 */
	private HashMap<Marker, Integer> haspMap = new HashMap<Marker, Integer>();

	/**
	 * Supplies the fallback marker image; init loads it before starting the task that reads it.
	 */
	private Subcategory subcategory0;

	/**
	 * Carries marker options from the background thread together with the company's list index, so
	 * the UI thread can record which company a marker belongs to.
	 */
	class Item {
		public MarkerOptions marker;
		public int index;

		public Item(MarkerOptions marker, int index) {
			this.marker = marker;
			this.index = index;
		}
	}

	private class MapItems extends AsyncTask<Void, Item, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			LatLng pos;
			Subcategory subcategory;
			Bitmap bitmap;
			MarkerOptions marker;
			int density;
			density = getResources().getDisplayMetrics().densityDpi;
			for (Company c : companyList) {
				try {
					double latitude = c.getLatitude(), longitude = c
							.getLongitude();
					pos = new LatLng(latitude, longitude);
					// Companies at exactly (0, 0) are treated as having no location.
					if (pos.latitude == 0 && pos.longitude == 0) {
						continue;
					}
					subcategory = DBParameters
							.getSubcategory(
									GSSettings.APP_PATH + GSSettings.DB_PATH,
									GSSettings.DBCODE, c.getSubcategoriesId()[0],
									Locale.getDefault().getLanguage());
					// A missing marker or one of at most one byte falls back to subcategory 0's
					// marker.
					if (subcategory.getMarker() == null
							|| subcategory.getMarker().length <= 1) {
						bitmap = GSTools.getBitmapFromMDPI(
								subcategory0.getMarker(), density);
					} else {
						bitmap = GSTools.getBitmapFromMDPI(
								subcategory.getMarker(), density);
					}

					// An anchor of (0, 1) puts the icon's bottom-left corner at the position.
					marker = new MarkerOptions().position(pos)
							.anchor(0.0f, 1.0f).title(c.getName())
							.snippet(subcategory.getName())
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				} catch (Exception e) {
					// Any failure while building the options, such as a company without
					// subcategories, skips only that company.
					continue;
				}
				try {
					publishProgress(new Item(marker, companyList.indexOf(c)));
				} catch (Exception e) {

				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Item... values) {
			try {
				// Markers are added here because the map must be changed on the UI thread; the
				// returned Marker is the key that onInfoWindowClick looks up later.
				Marker m = map.addMarker(values[0].marker);
				haspMap.put(m, values[0].index);
			} catch (Exception e) {

			}
			super.onProgressUpdate(values);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH,
				GSSettings.DBCODE, GSSettings.BODY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mapv2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
		// On recreation the child manager still holds the earlier map fragment, so a new one is
		// created only when none is found.
		if (fragment == null) {
			fragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map, fragment).commit();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		RelativeLayout ly_main;
		ly_main = (RelativeLayout) getView().findViewById(R.id.ly_main);
		GSTools.setCompanyBackgroundColor(ly_main, GSSettings.BODY, 0, 0,
				getActivity().getAssets());
		CheckBox cb_map_center;
		Spinner sp_mapview;
		CheckBox cb_map_compass;
		cb_map_center = (CheckBox) getView().findViewById(R.id.cb_map_center);
		// Both boxes start unchecked, matching the map's initial state; the compass box is also
		// hidden.
		cb_map_center.setChecked(false);
		cb_map_center.setOnCheckedChangeListener(this);
		GSTools.formatHMITextView(cb_map_center, params, getActivity()
				.getAssets());

		sp_mapview = (Spinner) getView().findViewById(R.id.sp_map_satellite);
		sp_mapview.setOnItemSelectedListener(this);

		cb_map_compass = (CheckBox) getView().findViewById(R.id.cb_map_compass);
		cb_map_compass.setChecked(false);
		cb_map_compass.setOnCheckedChangeListener(this);
		cb_map_compass.setVisibility(View.INVISIBLE);
		GSTools.formatHMITextView(cb_map_compass, params, getActivity()
				.getAssets());

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this.getActivity(), R.array.spinner_view_map,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_mapview.setAdapter(adapter);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.cb_map_center) {
			// Toggles the map's built-in my-location layer.
			if (isChecked) {
				map.setMyLocationEnabled(true);
			} else {
				map.setMyLocationEnabled(false);
			}
		} else if (buttonView.getId() == R.id.cb_map_compass) {
			if (isChecked) {
				mMyLocationOverlay.enableCompass();
			} else {
				mMyLocationOverlay.disableCompass();
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
			long arg3) {
		// Position 0 is normal, 1 satellite and 2 hybrid; any other position falls back to normal.
		switch (pos) {
		case 0:
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case 1:
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		case 2:
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		default:
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onResume() {
		// Runs before super.onResume; the map == null check in init limits setup to the first
		// resume that has Play services.
		init();
		super.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();
	}

	private void init() {
		LatLng POS = null;

		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity().getBaseContext());

		if (status != ConnectionResult.SUCCESS) {
			// Play services returns this request code to the host activity once the error dialog
			// is resolved.
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
					getActivity(), requestCode);
			dialog.show();

		} else {
			if (map == null) {
				map = fragment.getMap();

				map.setOnInfoWindowClickListener(this);
				try {
					// The start position comes from the stored latitude and longitude settings. A
					// missing parameter or a non-numeric value throws, and the fixed fallback
					// coordinates are used instead.
					POS = new LatLng(
							Double.parseDouble(DBApp.getParam(
									GSSettings.APP_PATH + GSSettings.DB_PATH,
									GSSettings.DBCODE,
									GSSettings.SETTINGSLATITUDE).getValue()),
							Double.parseDouble(DBApp.getParam(
									GSSettings.APP_PATH + GSSettings.DB_PATH,
									GSSettings.DBCODE,
									GSSettings.SETTINGSLONGITUDE).getValue()));
				} catch (Exception e) {
					POS = new LatLng(37.741479, -0.852504);
				}

				// Zoom 13 is applied together with the start position in one camera move.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(POS, 13));
				// Loaded before the task starts because doInBackground reads it for its fallback
				// markers.
				subcategory0 = DBParameters.getSubcategory(GSSettings.APP_PATH
						+ GSSettings.DB_PATH, GSSettings.DBCODE, 0, Locale
						.getDefault().getLanguage());
				MapItems mapItems = new MapItems();
				mapItems.execute();
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Company company;
		try {
			// A marker missing from haspMap makes get return null, and unboxing that throws; the
			// catch then ignores the click.
			company = companyList.get(haspMap.get(marker));
			GSTools.loadCompanyLayout(activity, company);
		} catch (Exception e) {

		}

	}

}
