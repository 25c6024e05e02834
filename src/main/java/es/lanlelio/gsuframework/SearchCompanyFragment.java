/*
 * Shows a searchable list of companies from the local database and can reorder its rows by
 * distance from a GPS fix. Edits in the search field and the proximity checkbox lead to search(),
 * which either starts the Search thread or shows a progress dialog whose GetPosition task waits
 * for the location listener to set lat and lon; GetPosition's onPostExecute starts SortSearch.
 * Background threads fill companyList and build SortingCompanies lists, and every view change goes
 * through Runnables posted to Handlers made in onCreate. SearchAdapter draws rows from
 * companyList, mapped through sort when one is set, and the map button hands companyList to a
 * MapsFragment.
 */
package es.lanlelio.gsuframework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Subcategory;
import es.lanlelio.gsu.db.ToolsDB;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.helper.SortingCompanies;
import es.lanlelio.gsuframework.interfaces.FragmentName;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The checkbox, the map button, the list's clicks and scrolling, the search field and the
 * FragmentName name are all handled by this one instance.
 */
public class SearchCompanyFragment extends Fragment implements AbsListView.OnScrollListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		FragmentName, TextWatcher {

	private String name;
	private EditText search;
	/**
	 * Set by GetPosition before it listens and cleared by the location listener or onPause;
	 * volatile so the loop in doInBackground sees writes made on the UI thread.
	 */
	private volatile boolean gpsWaiting = false;
	private CheckBox cb_search_proximity;
	private ListView list;
	private SearchAdapter adapter;
	private List<Subcategory> subcategoryList;
	private ImageButton ib_search_map;
	/**
	 * Latest search result, replaced whole by each Search thread; null gives the adapter zero
	 * rows.
	 */
	private List<Company> companyList;
	private LocationManager locationManager;
	/**
	 * Passed to the database search and used for sorting; zeroed in onCreateView and onPause and
	 * set only by the location listener.
	 */
	private double lat;
	private double lon;
	private RelativeLayout background;
	private Toast t;
	private ProgressDialog progressDialog;
	private Boolean proximity = false;
	/**
	 * Rows in distance order, each holding an index into companyList and that company's distance;
	 * null means rows follow companyList order.
	 */
	private ArrayAdapter<SortingCompanies> sort;
	private GetPosition GPSPosition;
	/**
	 * Created in onCreate on the UI thread, so Runnables posted by the worker threads run there.
	 */
	private Handler mHandlerSortSearch, mHandlerSearch;
	/**
	 * Styling read in onCreate and used by init and SearchAdapter to format text views.
	 */
	private GuiParams params = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.searchcompany, container, false);
		proximity = false;
		init(v);
		lat = 0;
		lon = 0;
		// With proximity just set to false, this starts a plain Search using the current field
		// text and a position of 0,0.
		search(v);
		return v;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			proximity = savedInstanceState.getBoolean("proximity");
		}
		String dbPath = GSSettings.APP_PATH + GSSettings.DB_PATH;
		// Names for the subcategory ids that SearchAdapter joins into each row's detail line.
		subcategoryList = DBParameters.getSubcategoryList(dbPath,
				GSSettings.DBCODE, Locale.getDefault().getLanguage());
		mHandlerSortSearch = new Handler();
		mHandlerSearch = new Handler();
		params = DBApp
				.getGuiParam(dbPath, GSSettings.DBCODE, GSSettings.BODY);
	}

	private void init(View v) {
		TextView count = (TextView) v.findViewById(R.id.tv_count);
		GSTools.formatHMITextView(count, params, getActivity().getAssets());
		cb_search_proximity = (CheckBox) v
				.findViewById(R.id.cb_search_proximity);
		GSTools.formatHMITextView(cb_search_proximity, params,
				getActivity().getAssets());
		cb_search_proximity.setOnCheckedChangeListener(this);
		cb_search_proximity.setChecked(proximity);
		ib_search_map = (ImageButton) v.findViewById(R.id.ib_search_map);
		ib_search_map.setOnClickListener(this);
		ib_search_map.bringToFront();
		search = (EditText) v.findViewById(R.id.et_search);
		// Removing first keeps this fragment registered at most once on the field, so one edit
		// never starts two searches.
		search.removeTextChangedListener(this);
		search.addTextChangedListener(this);
		list = (ListView) v.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		adapter = new SearchAdapter(getActivity().getApplicationContext());
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		background = (RelativeLayout) v.findViewById(R.id.rl_background);
	}

	public void onResume() {
		// The background is reapplied on every resume, not only when the view is created.
		setBackgroundPicture();
		// A wait for a fix that onPause cancelled starts again while its dialog still shows.
		if (progressDialog != null && progressDialog.isShowing()) {
			GPSPosition = new GetPosition();
			GPSPosition.execute();
		}
		super.onResume();
	}

	/**
	 * Uses the configured picture when GSTools returns one; otherwise parses the body background
	 * colour string from the database parameters.
	 */
	private void setBackgroundPicture() {
		Bitmap backgroundPicture = GSTools.getBackgroundPicture(getActivity(),
				GSSettings.image_searchcompany);
		if (backgroundPicture != null) {
			background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
		} else {
			GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH
					+ GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
			background.setBackgroundColor(Color.parseColor(params
					.getBackgroundcolor()));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking waits for a fix; unticking drops sort so rows go back to companyList order
		// without a new query.
		if (buttonView.getId() == R.id.cb_search_proximity) {
			proximity = isChecked;
			if (proximity) {
				this.GPSPositioning();
			} else {
				sort = null;
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * GetPosition starts from the dialog's show listener, so listening begins once the dialog is
	 * up; any dismissal removes location updates and cancels the task.
	 */
	private void GPSPositioning() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(this.getString(R.string.Position));
		progressDialog.setMessage(this.getString(R.string.PositionWaiting));
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				GPSPosition = new GetPosition();
				GPSPosition.execute();
			}
		});
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				disableLocation();
				if (GPSPosition != null) {
					GPSPosition.cancel(true);
				}
			}
		});
		progressDialog.show();
	}

	/**
	 * A null companyList throws inside the try, is caught, and falls through to the disabled
	 * state.
	 */
	private void initButtons() {
		try {
			if (companyList.size() > 0) {
				ib_search_map.setEnabled(true);
				return;
			}
		} catch (Exception ex) {
		}
		ib_search_map.setEnabled(false);
	}

	/**
	 * With proximity on, no new query runs here; the existing companyList is what GetPosition
	 * later hands to SortSearch.
	 */
	public void search(View v) {
		if (proximity) {
			this.GPSPositioning();
		} else {
			new Search().start();
		}
	}

	/**
	 * If the query throws, companyList keeps its previous value and the posted Runnables show that
	 * list.
	 */
	private class Search extends Thread {
		public void run() {
			try {
				companyList = DBCompanies.getCompaniesFullSearchByDistance(
						GSSettings.APP_PATH + GSSettings.DB_PATH,
						GSSettings.DBCODE, search.getText().toString(), Locale
								.getDefault().getLanguage(), lat, lon, 0);
			} catch (Exception ex) {
			}
			mHandlerSearch.post(new Runnable() {

				@Override
				public void run() {
					if (companyList == null) {
						Toast.makeText(getActivity(),
								getString(R.string.search_noresult),
								Toast.LENGTH_SHORT).show();
						((TextView) getView().findViewById(R.id.tv_count))
								.setText("");
					} else {
						((TextView) getView().findViewById(R.id.tv_count))
								.setText("" + companyList.size());
						// proximity is read on the UI thread after the query, so a box ticked
						// while the query ran still gets its sort.
						if (proximity) {
							new SortSearch().start();
						}
					}
					initButtons();
				}
			});
			// Posted after the first Runnable on the same Handler, so the list refreshes after the
			// count and button are updated.
			mHandlerSearch.post(new Runnable() {

				@Override
				public void run() {
					((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				}
			});
			// Thread.run with no target Runnable does nothing.
			super.run();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_search_map) {
			// Only between one and MAPCOMPANYNUMBER minus one companies open the map; an empty
			// list or one of exactly MAPCOMPANYNUMBER gets the too-many toast.
			if (companyList.size() < GSSettings.MAPCOMPANYNUMBER
					&& companyList.size() > 0) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				Fragment content = new MapsFragment();
				((MapsFragment) content).companyList = companyList;
				if (content != null) {
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					Bundle data = new Bundle();
					content.setArguments(data);
					// two-pane layouts show the map in the right frame
					View rightFrame = getActivity().findViewById(R.id.frame_right);
					if (rightFrame != null) {
						// The "map" back-stack entry lets Back return to this search.
						fragmentTransaction.replace(R.id.frame_right, content)
								.addToBackStack("map");
					} else {
						fragmentTransaction.replace(R.id.frame_main, content)
								.addToBackStack("map");
					}
					fragmentTransaction.commit();
				}
			} else {
				Toast.makeText(getActivity(),
						this.getString(R.string.search_toomany),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// Saves the checkbox state rather than the field.
		outState.putBoolean("proximity", cb_search_proximity.isChecked());
		super.onSaveInstanceState(outState);
	}

	/**
	 * With GPS off, any earlier toast is cancelled and no listener is registered, so the wait ends
	 * only by cancellation or onPause; with GPS on, minimum time and distance 0 deliver every fix.
	 * Returns true in both cases.
	 */
	private boolean enableLocation() {
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (t != null) {
				t.cancel();
			}
			t = Toast.makeText(getActivity(),
					this.getString(R.string.gpsdisable), Toast.LENGTH_SHORT);
			t.show();
		} else {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
		return true;
	}

	/**
	 * Needs locationManager from enableLocation and progressDialog from GPSPositioning; dismissing
	 * also runs the dialog's dismiss listener, which calls this method again.
	 */
	private void disableLocation() {
		locationManager.removeUpdates(locationListener);
		progressDialog.dismiss();
	}

	LocationListener locationListener = new LocationListener() {
		// Any fix stores the position and clears gpsWaiting, which ends GetPosition's loop.
		public void onLocationChanged(Location location) {
			lat = location.getLatitude();
			lon = location.getLongitude();
			gpsWaiting = false;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Clearing gpsWaiting here also ends a pending GetPosition loop, which is cancelled first so
	 * that it sorts nothing from the cleared position.
	 */
	public void onPause() {
		// A later search queries from 0,0 until a new fix arrives.
		lat = 0;
		lon = 0;
		if (GPSPosition != null) {
			GPSPosition.cancel(true);
		}
		gpsWaiting = false;
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Company company;
		// Maps the row through sort as getView does, so the opened company is the one shown; if
		// sort item 0 holds position 7, tapping the first row opens companyList.get(7).
		if (sort != null && sort.getCount() > position) {
			company = companyList.get(sort.getItem(position).position);
		} else {
			company = companyList.get(position);
		}
		if (company != null) {
			GSTools.loadCompanyLayout(getActivity(), company);
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The row count is always companyList's size even when sort is shorter; with 250 companies and
	 * a 200-entry partial sort, rows 0 to 199 are sorted and rows 200 to 249 show
	 * companyList[200..249] with no distance.
	 */
	public class SearchAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context c;

		public SearchAdapter(Context c) {
			this.c = c;
			mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder holder;
			// A new row view is formatted once and its views cached in the tag; recycled rows
			// reuse them.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.companylistitem, null);
				holder = new ViewHolder();
				holder.distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				GSTools.formatHMITextView(holder.distance, params,
						c.getAssets());
				holder.tv_list_title = (TextView) convertView
						.findViewById(R.id.tv_name);
				GSTools.formatHMITextView(holder.tv_list_title, params,
						c.getAssets());
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.detail = (TextView) convertView
						.findViewById(R.id.tv_detail);
				GSTools.formatHMITextView(holder.detail, params, c.getAssets());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			v = convertView;
			Company company;
			// when sorted by distance, map the row to the sorted company
			if (sort != null && sort.getCount() > position) {
				company = companyList.get(sort.getItem(position).position);
				// The cast truncates, so 1234.9 shows as "(1234 m)".
				holder.distance.setText("("
						+ (int) sort.getItem(position).distance + " m)");
			} else {
				company = companyList.get(position);
				holder.distance.setText("");
			}
			try {
				// A null icon throws and clears the image; data BitmapFactory cannot decode yields
				// null, which also shows no image.
				byte[] icon = company.getIcon();
				Bitmap bitmapicon = BitmapFactory.decodeByteArray(icon, 0,
						icon.length);
				holder.iv.setImageBitmap(bitmapicon);
			} catch (Exception ex) {
				holder.iv.setImageBitmap(null);
			}
			try {
				holder.tv_list_title.setText(company.getName());
			} catch (Exception ex) {
				holder.tv_list_title.setText("");
			}
			try {
				// Names join with ", ", so ids for A and B give "A, B"; an exception at any lookup
				// leaves the whole line empty.
				String details = "";
				for (int sId : company.getSubcategoriesId()) {
					if (details.length() > 0) {
						details = details + ", ";
					}
					details = details
							+ Subcategory.getSubcategory(subcategoryList, sId)
									.getName();
				}
				holder.detail.setText(details);
			} catch (Exception ex) {
				holder.detail.setText("");
			}
			return v;
		}

		public int getCount() {
			return companyList == null ? 0 : companyList.size();
		}

		/**
		 * The click handler reads companyList directly, so these return fixed values.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Stored as each row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv;
		ImageView map;
		TextView tv_list_title;
		TextView detail;
		TextView distance;
	}

	private class SortSearch extends Thread {
		/**
		 * Company index at the last visible row at the previous refresh; the list is redrawn only
		 * when it changes.
		 */
		int c_old = 0, c_new = 0;

		public void run() {
			// The sort is built here in its own adapter, and the list's rows get copies of it on
			// the UI thread, only while proximity is on and companyList is the list sorted.
			final List<Company> companies = companyList;
			final ArrayAdapter<SortingCompanies> sorting = new ArrayAdapter<SortingCompanies>(getActivity(), 0);
			try {
				mHandlerSortSearch.post(new Runnable() {
					@Override
					public void run() {
						((ProgressBar) getActivity().findViewById(
								R.id.pb_sorting)).setVisibility(View.VISIBLE);
					}
				});
				// Each company adds one entry and the whole adapter is re-sorted; with 250
				// companies, snapshots go out after 100 and 200, and the full sort at the end.
				int pos = 0;
				for (Company company : companies) {
					// The distance is scaled by 1000 and later shown with an m suffix.
					sorting.add(new SortingCompanies(pos++, ToolsDB.getDistance(
							lat, company.getLatitude(), lon,
							company.getLongitude()) * 1000));
					try {
						sorting.sort(new Comparator<SortingCompanies>() {
							public int compare(SortingCompanies s1,
									SortingCompanies s2) {
								return Double.compare(s1.distance, s2.distance);
							}
						});
					} catch (Exception ex) {
					}
					// refresh the list every 100 sorted companies
					if (pos % 100 == 0) {
						// A copy, so the UI thread never reads the adapter this thread keeps
						// adding to.
						final ArrayAdapter<SortingCompanies> part = new ArrayAdapter<SortingCompanies>(getActivity(), 0);
						for (int i = 0; i < sorting.getCount(); i++) part.add(sorting.getItem(i));
						mHandlerSortSearch.post(new Runnable() {
							@Override
							public void run() {
								if (!proximity || companyList != companies) return;
								sort = part;
								// Refreshes only when the company at the last visible row changes.
								int lastVisible = list.getLastVisiblePosition();
								c_new = sort.getItem(lastVisible).position;
								if (c_old != c_new) {
									((BaseAdapter) list.getAdapter())
											.notifyDataSetChanged();
									c_old = c_new;
								}
							}
						});
					}
				}
			} catch (Exception ex) {
			}
			// Runs even after an exception, hiding the spinner and installing the full sort when
			// it still applies.
			mHandlerSortSearch.post(new Runnable() {

				@Override
				public void run() {
					((ProgressBar) getActivity().findViewById(R.id.pb_sorting))
							.setVisibility(View.GONE);
					if (proximity && companyList == companies) sort = sorting;
					((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				}
			});
			// Thread.run with no target Runnable does nothing.
			super.run();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * onPreExecute, on the UI thread, sets gpsWaiting and registers the listener; doInBackground
	 * spins until the flag clears or the task is cancelled; onProgressUpdate stops updates and
	 * dismisses the dialog; onPostExecute starts a fresh sort of the current list.
	 */
	private class GetPosition extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// wait until the location listener reports a position, or the wait is cancelled
			while (gpsWaiting && !isCancelled()) {
			}
			publishProgress();
			return null;
		}

		@Override
		protected void onPreExecute() {
			gpsWaiting = true;
			enableLocation();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			disableLocation();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			if (companyList != null && companyList.size() > 0) {
				// Cleared so rows show companyList order until SortSearch posts its first
				// snapshot.
				sort = null;
				new SortSearch().start();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit unticks proximity; if it was ticked, onCheckedChanged clears sort, and a
		// plain search follows, so typing "ab" runs two queries.
		proximity = false;
		cb_search_proximity.setChecked(proximity);
		this.search(getView());
	}
}
