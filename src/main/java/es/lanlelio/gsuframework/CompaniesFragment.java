/*
 * Shows the companies of one subcategory. The subcategory id and name come from the arguments, or
 * from saved state after recreation, and the company list is loaded in onCreate. On the first
 * resume per view, init builds a title bar from the subcategory's bar image (or the default
 * category's), sizes it by the image's aspect ratio and the screen width, styles the title, and
 * binds the list and the map button. Tapping a company hands it to GSTools.loadCompanyLayout; the
 * map button opens MapsFragment with the same company list. onSaveInstanceState writes the two
 * keys that onCreate reads back.
 */
package es.lanlelio.gsuframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.lanlelio.gsu.db.Category;
import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Subcategory;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;

import java.util.List;
import java.util.Locale;

public class CompaniesFragment extends Fragment implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {

	/**
	 * Read with getLong, so the caller must store it as a long; an int under this key is not
	 * returned by getLong.
	 */
	private long subcategoryId;
	private List<Company> companyList;
	private Bundle data = new Bundle();
	private boolean created = false;
	private Typeface font;
	private RelativeLayout background;
	private LayoutInflater mInflater;
	private GuiParams params;
	
	@Override
	public void onDestroyView() {
		created = false;
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		return inflater.inflate(R.layout.subcategorylistview, container, false);
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		
		// The Bundle must carry "subcategoryId" and "subcategory"; after recreation the saved
		// state, which onSaveInstanceState fills with the same keys, replaces the arguments.
		data = getArguments();

		if (savedInstanceState != null)				
			data = savedInstanceState;

		// Bundle.getLong gives 0 when the key is absent.
		subcategoryId=data.getLong("subcategoryId");

		companyList=DBCompanies.getCompaniesInSubcategoryList(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, subcategoryId);
		
		// Title parameters style the heading; the list font comes separately from the body
		// parameters in init.
		params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.TITLE);
	}


	public void init(){
				
		background = (RelativeLayout) getView().findViewById(R.id.ly_background);
		
		Subcategory subcat=DBParameters.getSubcategory(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, subcategoryId, Locale.getDefault().getLanguage());
		
		RelativeLayout ly_title = (RelativeLayout) getView().findViewById(R.id.ly_title);		
		
		// Title bar image: subcategory bar, else the default category's bar
		Bitmap bitmap;
		// A bar array of length 0 or 1 counts as no image; the order is subcategory lbar,
		// subcategory bar, then the default category (id 0) lbar, then its bar.
		if (subcat.getLbar().length>1)
			bitmap = BitmapFactory.decodeByteArray(subcat.getLbar(), 0, subcat.getLbar().length);
		else if (subcat.getBar().length>1)
			bitmap = BitmapFactory.decodeByteArray(subcat.getBar(), 0, subcat.getBar().length);
		else{
			Category c=DBParameters.getCategory(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, 0, Locale.getDefault().getLanguage());		
			if (c.getLbar().length>1)
				bitmap = BitmapFactory.decodeByteArray(c.getLbar(), 0, c.getLbar().length);
			else
				bitmap = BitmapFactory.decodeByteArray(c.getBar(), 0, c.getBar().length);
		}
		ly_title.setBackgroundDrawable(new BitmapDrawable(bitmap));	
		
		// Height over width of the bar image. Example: a 400x100 image gives 0.25; on an
		// 800-px-wide display the bar is 200 px high in one-pane mode and 100 px in two-pane mode,
		// where the halving assumes the list fills half the width.
		double ratio=(double) bitmap.getHeight()/ (double) bitmap.getWidth();
		
		ViewGroup.LayoutParams lyparams= ly_title.getLayoutParams();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		 if ( getActivity().findViewById(R.id.frame_right)!=null )
			 lyparams.height=(int) (display.getWidth()*ratio/2);
		else
			lyparams.height=(int) (display.getWidth()*ratio);

		// The font file name comes from the body parameters and is loaded from the assets' fonts
		// folder.
		font=Typeface.createFromAsset(getActivity().getAssets(),"fonts/"+DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY).getFont());

		mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	

		TextView txt_category= (TextView) getView().findViewById(R.id.tv_title);
		GSTools.formatHMITextView(txt_category, params, getActivity().getAssets());	
		// Applied after the formatting call, so the body font replaces whatever typeface the title
		// parameters set.
		txt_category.setTypeface(font);

		txt_category.setSingleLine();

		// Shrink the title text for long names
		int size= data.getString("subcategory").length();
		txt_category.setTextSize(30);
		// Up to 18 characters use size 30; longer names shrink by one step per two extra
		// characters with integer division, for example 19 characters give 29 and 24 characters
		// give 29-(6/2)=26.
		if (size>18)
			txt_category.setTextSize(29-(size-18)/2);

		String subcategory = data.getString("subcategory");
		txt_category.setText(subcategory);
				
		CustomAdapter adapter=new CustomAdapter(getActivity());					
		ListView list=(ListView) getView().findViewById(R.id.list);
		list.setAdapter(adapter);	
		list.setOnItemClickListener(this);
		
		ImageView map=(ImageView) getView().findViewById(R.id.iv_map);
		map.setOnClickListener(this);
		map.setVisibility(android.widget.ImageView.VISIBLE);
		// Raised so the map icon draws above the overlapping views; it is hidden only for a null
		// list, and onClick ignores taps while the list is empty.
		map.bringToFront();
		if (companyList==null)
			map.setVisibility(android.widget.ImageView.INVISIBLE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Copies the two keys from data so onCreate can rebuild the fragment from them.
		savedInstanceState.putString("subcategory", data.getString("subcategory"));
		savedInstanceState.putLong("subcategoryId", data.getLong("subcategoryId"));
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		
		
		// The position indexes companyList directly, matching the adapter.
		Company company = companyList.get(position);
		GSTools.loadCompanyLayout(getActivity(), company);
	}	
	
	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.iv_map && companyList != null && companyList.size()!=0){
		
			Fragment content = new MapsFragment();
			((MapsFragment)content).companyList = companyList;
		
			if (content != null) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
				Bundle data = new Bundle();
				content.setArguments(data);
			 	View rightFrame=getActivity().findViewById(R.id.frame_right);
				 // Both branches add to the back stack, so Back returns from the map to this list
				 // in either layout.
				 if (rightFrame!=null)
			 		fragmentTransaction.replace(R.id.frame_right, content).addToBackStack("tag");
				else
			 		fragmentTransaction.replace(R.id.frame_main, content).addToBackStack("tag");
				fragmentTransaction.commit();			
	     	}
		}
	}

	
	@Override
	public void onResume() {
        if (!created){
            created=true;
            init();
        }
        setBackgroundPicture();
        super.onResume();
	}
	
	private void setBackgroundPicture() {
		// The picture key is image_subcategory followed by the id, for example image_subcategory
		// plus "7" for subcategory 7.
		Bitmap backgroundPicture = GSTools.getBackgroundPicture(getActivity(), GSSettings.image_subcategory + subcategoryId);
		if (backgroundPicture != null)
			background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
		else{
			GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
			background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
		}
	}

	public class CustomAdapter extends BaseAdapter {
		
		Context context;
		
		public CustomAdapter(Context _Context){
			context= _Context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			// Recycled rows are reused as they are; every field below is set again for each
			// position.
			if (convertView == null)		
				convertView = mInflater.inflate(R.layout.companylistitem, null);

			Company company=companyList.get(position);

			TextView tv= (TextView) convertView.findViewById(R.id.tv_name);
			
			tv.setText(company.getName());
			tv.setTypeface(font);		
			
			try{
				ImageView iv=(ImageView) convertView.findViewById(R.id.iv_image);
				// Cleared first so that a recycled row shows no icon, not the previous company's,
				// when decoding this one throws and the exception is swallowed.
				iv.setImageBitmap(null);
				byte[] icon=company.getIcon();			
				Bitmap bitmapicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
				iv.setImageBitmap(bitmapicon);		
			}
			catch (Exception e){}
			
			TextView detail=(TextView) convertView.findViewById(R.id.tv_detail);
			// Every row's detail text is disabled.
			detail.setEnabled(false);
			
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list instead of throwing.
			return companyList==null ? 0 : companyList.size();
		}

		@Override
		public Object getItem(int position) { return null; }
		
		@Override
		public long getItemId(int position) { return 0; }
	
	}
}
