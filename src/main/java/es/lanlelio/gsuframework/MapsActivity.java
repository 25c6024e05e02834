/*
 * Shows a list of companies as markers on a legacy Google Maps MapView, with checkboxes for
 * following the user's position and for a compass, and a spinner for switching between street and
 * satellite view. onCreate parses the company ids from the intent or the saved state, loads the
 * companies and calls init, which builds the controls and starts MapItems. MapItems fills
 * CompanyOverlay batches off the UI thread and appends them to the map's overlay list from the UI
 * thread. onResume and onPause turn the user-location overlay on and off, and ads arrive later
 * through loadAds.
 */
package es.lanlelio.gsuframework;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.Subcategory;
import es.lanlelio.gsuframework.helper.Ads;
import es.lanlelio.gsuframework.helper.DBUpdate;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.AdsInteface;
import es.lanlelio.gsuframework.map.CompanyOverlay;
import es.lanlelio.gsuframework.map.OverlayUser;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class MapsActivity extends MapActivity implements
		CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener, AdsInteface {

	// Marker imagen por defecto
	private Drawable image;

	/**
	 * Batch that the background task is currently filling; it is replaced after every published
	 * batch.
	 */
	private CompanyOverlay itemizedoverlay;

	/**
	 * Same list object as mapView.getOverlays(), so adding to it puts an overlay on the map.
	 */
	private List<Overlay> layers;

	// Map Controller

	private MapController controller;
	// Banners Ads

	private AdView adView;

	// MapView
	private MapView mapView;
	/**
	 * Passed to GSTools so marker bitmaps are scaled for this screen.
	 */
	private int density; // screen density in dpi
	private CheckBox cb_map_center;
	private CheckBox cb_map_compass;
	private Spinner sp_mapview;
	private OverlayUser myLoc;
	public List<Company> companyList;
	private Activity activity;
	private MyLocationOverlay mMyLocationOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getIntent().getExtras();
		if (savedInstanceState != null) {
			// When restoring, the saved bundle replaces the extras; it holds only "companyIds",
			// which onSaveInstanceState writes.
			data = savedInstanceState;
		}
		// "companyIds" holds the ids as the data keeps id lists, ":6:7:".
		String[] ids = data.getString("companyIds").split(":");
		// Example: ":6:7:".split(":") gives ["", "6", "7"] because Java drops trailing empty
		// strings, so the array gets 2 slots and index 0 is skipped.
		long[] companyIds = new long[ids.length - 1];
		for (int i = 1; i < ids.length; i++)
			companyIds[i - 1] = Long.parseLong(ids[i]);
		companyList = DBCompanies.getCompaniesByIds(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, "name", companyIds);
		// The layout must be set before init, which looks up views by id.
		setContentView(R.layout.map);

		// Set before init, whose task hands it to each CompanyOverlay.
		activity = this;
		init();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Only the id string is saved; onCreate reloads the companies from the database with it.
		savedInstanceState.putString("companyIds", data.getString("companyIds"));
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Passing the controller to the location overlay, or null, switches centring on the user
		// on or off.
		if (buttonView.getId() == R.id.cb_map_center) {
			if (isChecked) {
				myLoc.setController(controller);
			} else {
				myLoc.setController(null);
			}
		} else if (buttonView.getId() == R.id.cb_map_compass) {
			if (isChecked) {
				mMyLocationOverlay.enableCompass();
				mapView.getOverlays().add(mMyLocationOverlay);
				mapView.postInvalidate();
			} else {
				mMyLocationOverlay.disableCompass();
				mapView.getOverlays().remove(mMyLocationOverlay);
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the street view and 1 is satellite; any other position falls back to
		// street.
		switch (position) {
		case 0:
			mapView.setSatellite(false);
			break;
		case 1:
			mapView.setSatellite(true);
			break;
		default:
			mapView.setSatellite(false);
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private class MapItems extends AsyncTask<Void, CompanyOverlay, Void> {
		Drawable markerImage;

		@Override
		protected Void doInBackground(Void... arg0) {
			// Counts the items in the current batch before it is published.
			int i;
			i = 0;
			itemizedoverlay = new CompanyOverlay(image, activity);
			for (Company c : companyList) {
				// Companies at exactly (0, 0) count as having no location and are skipped.
				if (c != null && (c.getLatitude() != 0 || c.getLongitude() != 0)) {
					// GeoPoint takes microdegrees, so a latitude of 40.5 becomes 40500000.
					GeoPoint point = new GeoPoint((int) (c.getLatitude() * 1E6),
							(int) (c.getLongitude() * 1E6));
					OverlayItem overlayitem = new OverlayItem(point, c.getId()
							+ "", "");
					try {
						// The marker comes from the company's first subcategory; if that throws,
						// for example on an empty subcategory array, the item gets the overlay's
						// default image.
						markerImage = new BitmapDrawable(getApplication()
								.getResources(), GSTools.getMarker(c
								.getSubcategoriesId()[0], density));
						itemizedoverlay.addOverlay(overlayitem, markerImage);
					} catch (Exception e) {
						itemizedoverlay.addOverlay(overlayitem);
					}
					// publish the current batch and start a new overlay
					if (i > 20) {
						i = 0;
						publishProgress(itemizedoverlay);
						itemizedoverlay = new CompanyOverlay(image, activity);
					} else {
						i++;
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(CompanyOverlay... values) {
			// This runs on the UI thread, so layers is only modified there. The batch comes as the
			// value: by now the field may already hold the next one. Empty overlays are never added.
			if (values[0].size() > 0) {
				layers.add(values[0]);
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Adds the final, partly filled batch that no publishProgress call covered.
			if (itemizedoverlay.size() > 0) {
				layers.add(itemizedoverlay);
			}

			super.onPostExecute(result);
		}

	}

	@Override
	protected void onResume() {

		// A false flag skips the database-update dialog for this resume only, because the next
		// line sets it back to true. A dialog that is already showing is not duplicated.
		if (GSSettings.toCheck) {
			if (MainActivity.update == null || !MainActivity.update.isShowing()) {
				MainActivity.update = new DBUpdate(MapsActivity.this);
				MainActivity.update.show();
			}
		}
		GSSettings.toCheck = true;
		myLoc.enableCompass();
		myLoc.enableMyLocation();
		// Ads are requested only while no ad view exists; the result comes back through loadAds.
		if (adView == null) {
			Ads ad = new Ads();
			ad.execute(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Undoes the location and compass updates that onResume turned on.
		myLoc.disableMyLocation();
		myLoc.disableCompass();

		try {
			finalize();
		} catch (Throwable e) {
		}
	}

	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();

	}

	public void onBackPressed() {
		// Clears the flag so the next onResume that checks it skips the update dialog.
		GSSettings.toCheck = false;
		super.onBackPressed();

	}

	public void loadAds(AdView adV) {

		// Destroys the previous ad view before replacing it.
		if (adView != null) {
			adView.destroy();
		}

		adView = adV;

		LinearLayout layout = (LinearLayout) findViewById(R.id.ads);
		layout.addView(adView);

	}

	/**
	 * Empty until onCreate replaces it with the extras or the saved state.
	 */
	private Bundle data = new Bundle();

	/**
	 * Inicializa los componentes del mapa
	 */
	private void init() {
		cb_map_center = (CheckBox) findViewById(R.id.cb_map_center);
		cb_map_center.setChecked(true);
		cb_map_center.setOnCheckedChangeListener(this);

		sp_mapview = (Spinner) findViewById(R.id.sp_map_satellite);
		sp_mapview.setOnItemSelectedListener(this);

		cb_map_compass = (CheckBox) findViewById(R.id.cb_map_compass);
		cb_map_compass.setChecked(true);
		cb_map_compass.setOnCheckedChangeListener(this);
		cb_map_compass.setVisibility(View.INVISIBLE);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.spinner_view_map,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_mapview.setAdapter(adapter);

		mapView = (MapView) findViewById(R.id.map);
		// Must be assigned before MapItems starts, since its UI-thread callbacks add to this list.
		layers = mapView.getOverlays(); // Get the map layers.
		density = getResources().getDisplayMetrics().densityDpi;
		Subcategory subc = DBParameters.getSubcategory(GSSettings.APP_PATH
				+ GSSettings.DB_PATH, GSSettings.DBCODE, 0,
				Locale.getDefault().getLanguage());
		image = null;
		// Uses the large marker of subcategory 0 when its byte array has more than one entry;
		// otherwise it uses the regular marker.
		if (subc.getLmarker().length > 1) {
			image = new BitmapDrawable(getApplication().getResources(),
					GSTools.getBitmapFromMDPI(subc.getLmarker(), density));
		} else {
			image = new BitmapDrawable(getApplication().getResources(),
					GSTools.getBitmapFromMDPI(subc.getMarker(), density));
		}

		MapItems mapItems = new MapItems();
		// Progress callbacks run on the UI thread only after init returns, so myLoc is added to
		// the overlays before any company batch.
		mapItems.execute();
		controller = mapView.getController();
		controller.setZoom(18);

		// marcador de posicionamiento.
		myLoc = new OverlayUser(this, mapView);
		myLoc.setController(controller);
		mapView.getOverlays().add(myLoc);

	}

}
