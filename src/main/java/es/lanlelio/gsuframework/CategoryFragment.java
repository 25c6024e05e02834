/*
 * Lists the categories from the parameter database in the device language, each row showing a name
 * and an icon. The category list and GUI parameters are loaded in onCreate, the list view is bound
 * once per view in init through the created flag, and the background is reapplied on every resume.
 * Tapping a row opens SubCategoriesFragment with the category name and id, in the right pane when
 * the layout has one and otherwise in the main frame with a back-stack entry.
 */
package es.lanlelio.gsuframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.FragmentName;

import java.util.List;
import java.util.Locale;

public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener, FragmentName {
	private List<Category> categoryList;
	private ListView list;
	/**
	 * One Bundle is shared by all clicks; each click overwrites the "category" and "categoryId"
	 * keys and passes this same instance as the new fragment's arguments.
	 */
	private Bundle data = new Bundle();
	private boolean created = false;
	private String name;
	private GuiParams params;
	private RelativeLayout background;
		
	@Override
	public void onDestroyView() {
		created = false;
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        return inflater.inflate(R.layout.categorylistview, container, false);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language is the bare code from Locale, for example "es" or "en".
		categoryList = DBParameters.getCategoryList(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, Locale.getDefault().getLanguage(), false);
		params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		if (!created){
			created=true;		
			// init needs the inflated view, so it runs here rather than in onCreate.
			init();
		}
		// Unlike init, this runs on every resume.
		setBackgroundPicture();
		super.onResume();
	}

	private void init() {
		list=(ListView) getView().findViewById(R.id.list);
		// The adapter reads categoryList each time the list draws, with row positions mapping
		// one-to-one to list indexes.
		list.setAdapter(new CustomAdapter());
		list.setOnItemClickListener(this);	
		background = (RelativeLayout) getView().findViewById(R.id.ly_background);
	}
	
	private void setBackgroundPicture() {
		Bitmap backgroundPicture = GSTools.getBackgroundPicture(getActivity(), GSSettings.image_directory);
		if (backgroundPicture != null)
			background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
		else{
			GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
			background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> prnt, View v, int position, long id) {
	    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
	    
		Fragment content = new SubCategoriesFragment();
		// The name is taken from the tapped row's label, while the id comes from categoryList at
		// the same position the adapter used for that row.
		String name=((TextView)v.findViewById(R.id.tv_name)).getText().toString();	
		data.putString("category", name);
		data.putInt("categoryId",categoryList.get(position).getId());
		content.setArguments(data);
		
		if (content != null) {
			 // The presence of frame_right selects the two-pane case; a right-pane replacement is
			 // not put on the back stack, whereas the single-pane one is, so Back returns to this
			 // list.
			 View rightFrame=getActivity().findViewById(R.id.frame_right);
			 if (rightFrame!=null)
			 	fragmentTransaction.replace(R.id.frame_right, content);
			 else
				fragmentTransaction.replace(R.id.frame_main, content).addToBackStack("tag");
		 	fragmentTransaction.commit();
	    }
	}	

	public class CustomAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			 // A null list shows as an empty list instead of throwing.
			 return categoryList == null ? 0 : categoryList.size();
		}

		@Override
		public Object getItem(int position) { return null; }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;	
			View myView = convertView;
			
			// Formatting is applied only to newly inflated rows; recycled rows keep the formatting
			// they already have.
			if (convertView == null){
				LayoutInflater li = getActivity().getLayoutInflater();
				 myView = li.inflate(R.layout.categorylistitem, null);
				 tv= (TextView) myView.findViewById(R.id.tv_name);
				 GSTools.formatHMITextView(tv, params, getActivity().getAssets());
			}
			else
				tv= (TextView) myView.findViewById(R.id.tv_name);
			
			Category category=categoryList.get(position);				
			tv.setText(category.getName());
			// Set after the formatting call, so this size of 20 overrides any size the GUI
			// parameters applied.
			tv.setTextSize(20);
			ImageView icon=(ImageView) myView.findViewById(R.id.iv_image);
			// Fall back to the default category (id 0) when this one has no icon
			if (category.getLicon()!=null && category.getLicon().length>1)
				icon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(category.getLicon(), 0, category.getLicon().length)));
			else{
				// Lookup order: this category's licon, the default category's licon, this
				// category's icon, the default's icon, then no icon; any array of length 0 or 1
				// counts as missing. The default category is fetched again for every row that
				// reaches this branch.
				Category defaultCategory=DBParameters.getCategory(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, 0, Locale.getDefault().getLanguage());	
				if (defaultCategory!=null && defaultCategory.getLicon()!=null && defaultCategory.getLicon().length>1)
					icon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(defaultCategory.getLicon(), 0, defaultCategory.getLicon().length)));
				else{
					if (category.getIcon()!=null && category.getIcon().length>1)
						icon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(category.getIcon(), 0, category.getIcon().length)));				
					else if (defaultCategory!=null && defaultCategory.getIcon()!=null && defaultCategory.getIcon().length>1)
						icon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(defaultCategory.getIcon(), 0, defaultCategory.getIcon().length)));
					else
						icon.setBackgroundDrawable(null);
				}
			}
			
			return myView;
		}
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
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

}
