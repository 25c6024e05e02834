/*
 * Lists the options for the company described by the hosting MainLayout activity.
 * onActivityCreated fixes the database path. onResume then loads the description, its company and
 * the option labels from GSTools, and installs the adapter and the body background colour. Each
 * row shows a label, its matching icon and the body text colour, and a tap starts the Intent that
 * GSTools builds for that label.
 */
package es.lanlelio.gsuframework.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.Description;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.interfaces.MainLayout;

import java.util.Arrays;
import java.util.List;

public class CompanyOptions extends ListFragment {

	private String db_path;
	private Company company;
	private Description description;
	private List<String> items;
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initBody reads from this path, so it must be set before onResume runs.
		this.db_path = getActivity().getExternalFilesDir(null) + GSSettings.DB_PATH;
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so the list follows the activity's current description.
		this.initBody();
		super.onResume();
	}

	@SuppressWarnings("unused")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// A null Intent is skipped, so the tap does nothing.
		Intent intent = GSTools.getOptionIntent(getActivity(), this.company, this.description, this.items.get(position));
        
        if (intent != null)
        	try {
        		startActivity(intent);
        	}catch (Exception e){    		
        	}   
	}
	
	private void initBody(){					
		
		try{
			this.description = ((MainLayout)this.getActivity()).getDescription();
			// items holds the labels that both the adapter and the click handler index by
			// position.
			this.company = DBCompanies.getCompany(this.db_path, GSSettings.DBCODE, this.description.getCompanyId());
			this.items = GSTools.getOptions(getActivity(), this.company, this.description);
			
			CustomAdapter adapter = new CustomAdapter();
			this.setListAdapter(adapter);
		}catch (Exception e) {
		}
		
		
		GuiParams main_params = DBApp.getGuiParam(this.db_path, GSSettings.DBCODE, GSSettings.BODY);
		try {
			// Color.parseColor takes strings such as "#RRGGBB".
			this.getListView().setBackgroundColor(Color.parseColor(main_params.getBackgroundcolor()));
		} catch (Exception e1) {			
		}
	}

	public class CustomAdapter extends BaseAdapter{

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = layoutInflater.inflate(R.layout.companyoptionsitem, parent, false);

			// The icon shares its index in options_icons with the option's index in options
			List<String> options = Arrays.asList(getResources().getStringArray(R.array.options));
			// For example, a label third in R.array.options gets the third icon name. A label not
			// in options gives -1, and the get below throws.
			int pos = options.indexOf(items.get(position));
			List<String> options_icons = Arrays.asList(getResources().getStringArray(R.array.options_icons));
			ImageView imageView = (ImageView)rowView.findViewById(R.id.iv_image);
			// An unknown drawable name yields resource id 0.
			int resID = getResources().getIdentifier(options_icons.get(pos), "drawable", getActivity().getPackageName());
			imageView.setImageResource(resID);
			
			TextView textView =(TextView)rowView.findViewById(R.id.tv_name);
			textView.setText(items.get(position));
			
			GuiParams main_params = DBApp.getGuiParam(db_path, GSSettings.DBCODE, GSSettings.BODY);
			textView.setTextColor(Color.parseColor(main_params.getTextcolor()));
			
			return rowView;
		}
	
		@Override
		public int getCount() {
			// getItem returns null and getItemId returns 0 for every row, since the click handler
			// reads items directly.
			return items.size();
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
	}
}
