/*
 * Shows a searchable list of Comercial records from the app database, with each row showing the
 * record's name and its company's name and icon. When the view is built, init loads the full list,
 * sets the background and binds CustomAdapter. The adapter reads the shared comercialList field on
 * every call. Each edit of the search box swaps that field for a tag query result and notifies the
 * adapter. A tap opens the layout for the record at that position in the current list. The params
 * loaded in onCreate style the row text; the fragment lifecycle runs onCreate before onCreateView,
 * so params is set before any row is drawn.
 */
package es.lanlelio.gsuframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.lanlelio.gsu.db.Comercial;
import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBComercial;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.FragmentName;

import java.util.List;
import java.util.Locale;

public class SearchComercialFragment extends Fragment implements AdapterView.OnItemClickListener, TextWatcher, FragmentName {
	private RelativeLayout background;
	private List<Comercial> comercialList;
	private ListView list;
	private CustomAdapter adapter;
	private EditText search;
	private LayoutInflater mInflater;
	private String name;
	/**
	 * GUI parameters read once in onCreate and used by getView to format the text views of newly
	 * inflated rows.
	 */
	GuiParams params;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchcomercial, container, false);
		init(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH,GSSettings.DBCODE, GSSettings.BODY);
		super.onCreate(savedInstanceState);
	}

	private void init(View view) {
		search = (EditText) view.findViewById(R.id.et_search);
		search.addTextChangedListener(this);
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		background = (RelativeLayout) view.findViewById(R.id.rl_background);
		// The result may be null; getCount treats null as an empty list.
		comercialList = DBComercial.getComercialList(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, Locale.getDefault().getLanguage(), "es",false);
		Bitmap image=GSTools.getBackgroundPicture(getActivity(),GSSettings.image_searchcomercial);
		// With no stored picture, falls back to the colour string from the GUI params;
		// Color.parseColor throws IllegalArgumentException if that string is not a recognised
		// colour format.
		if (image!=null) background.setBackgroundDrawable(new BitmapDrawable(image)); else{
			// This local shadows the field and reads the same GUI params again.
			GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH,GSSettings.DBCODE, GSSettings.BODY);
			background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
		}
		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		// The constructor ignores its arguments. Rows come from comercialList at call time, so
		// reassigning the field and calling notifyDataSetChanged is enough to refresh the list.
		adapter = new CustomAdapter(getActivity(), R.layout.companylistitem, R.id.tv_name);
		list.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public class CustomAdapter extends BaseAdapter {
		public CustomAdapter(Context context, int resource, int textViewResourceId) {
		}

		/**
		 * A null list yields zero rows, so a search with no results shows an empty list.
		 */
		public int getCount() {
			return (comercialList == null) ? 0 : comercialList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			TextView tv_list_title = null;
			TextView detail = null;
			// Only freshly inflated rows get formatHMITextView; recycled rows keep the formatting
			// from their first inflation.
			if (v == null) {
				v = mInflater.inflate(R.layout.companylistitem, null);

				tv_list_title = (TextView) v.findViewById(R.id.tv_name);
				// Texts
				GSTools.formatHMITextView(tv_list_title, params, getActivity().getAssets());
				detail = (TextView) v.findViewById(R.id.tv_detail);
				GSTools.formatHMITextView(detail, params, getActivity().getAssets());
			} else {
				tv_list_title = (TextView) v.findViewById(R.id.tv_name);
				detail = (TextView) v.findViewById(R.id.tv_detail);
			}

			Comercial comercial = comercialList.get(position);
			int size = 18;
			String name = comercial.getName();

			tv_list_title.setTextSize(size);

			try {
				tv_list_title.setText(name);
			} catch (Exception e) {

			}
			
			// One database lookup per row bind, repeated every time a row scrolls back into view.
			Company c = DBCompanies.getCompany(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, comercial.getCompanyId());
			
			// If the company lookup gave null, the resulting exception is caught and the detail
			// text is cleared.
			try {
				detail.setText(c.getName());
			} catch (Exception e) {
				detail.setText("");
			}
			detail.setTextSize(14);

			ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
			//Put icon to image
			iv.setImageBitmap(null);
			try {
				byte [] icon=c.getIcon();	
				Bitmap bitmapicon=BitmapFactory.decodeByteArray(icon, 0, icon.length);
				iv.setImageBitmap(bitmapicon);
			} catch (Exception ex) {

			}

			return v;
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the current, possibly filtered list, which is the same list the
		// adapter draws from.
		Comercial comercial = comercialList.get(position);
		GSTools.loadComercialLayout(getActivity(), comercial);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reruns the query with the whole search text on every edit. A null result shows a toast,
		// and the adapter is still notified, so the list empties.
		comercialList = DBComercial.getComercialsByTagList(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, search.getText().toString(), Locale.getDefault().getLanguage(),"es",false);
		if (comercialList == null) {
			Toast.makeText(getActivity(), getString(R.string.search_noresult),Toast.LENGTH_SHORT).show();
		}
		((CustomAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public String getName() {
		// Returns whatever setName stored, or null if setName was never called.
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
