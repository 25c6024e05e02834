/*
 * Shows the subcategories of one category as a list under a title bar, and opens a
 * CompaniesFragment for the one the user taps. onCreate takes the category id from the arguments,
 * or from saved state when the fragment is recreated. It then loads the subcategory list, the
 * fallback icons of subcategory 0, and the title and body GUI parameters in the device language.
 * onResume builds the views through init only once per view, guarded by created, which
 * onDestroyView clears, and sets the background on every resume. The inner ImageAdapter reads
 * subcategoryList, the fallback drawables and paramsBody from the fragment.
 */
package es.lanlelio.gsuframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Subcategory;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;

import java.util.List;
import java.util.Locale;

public class SubCategoriesFragment extends Fragment implements AdapterView.OnItemClickListener {
	private List<Subcategory> subcategoryList;

    private  ListView categories;
    private android.widget.RelativeLayout background;

    private GuiParams params;
    private GuiParams paramsBody;
    private  ImageView map;
    private Bundle data = new Bundle();
    /**
     * True once init has built the current view; onDestroyView resets it so a recreated view is
     * set up again on the next resume.
     */
    private boolean created = false;
    /**
     * Drawables decoded once from subcategory 0, which the adapter uses when a row has no usable
     * image of its own.
     */
    private BitmapDrawable iconc0;
    private BitmapDrawable liconc0;
    private Subcategory c0;
    private int categoryId;

    @Override
    public void onDestroyView() {
    	created = false;
    	super.onDestroyView();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
       return inflater.inflate(R.layout.subcategorylistview, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments supply the category name and id on first creation; after recreation the
        // saved state replaces them, and onSaveInstanceState writes those same two keys.
        data = getArguments();
        if (savedInstanceState != null) {
            data = savedInstanceState;
        }
        categoryId = data.getInt("categoryId");
        subcategoryList = DBParameters.getSubcategoriesByCategoryIdList(GSSettings.APP_PATH+GSSettings.DB_PATH,
	          GSSettings.DBCODE, categoryId, Locale.getDefault().getLanguage(),false);
        c0 = DBParameters.getSubcategory(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE, 0, 
        		Locale.getDefault().getLanguage());
		// Decoded once here so every list row can share the same fallback drawable instead of
		// decoding it per row.
		iconc0 = new BitmapDrawable(BitmapFactory.decodeByteArray(
				c0.getIcon(), 0, c0
						.getIcon().length));
	liconc0 = new BitmapDrawable(BitmapFactory.decodeByteArray(
				c0.getLicon(), 0, c0
						.getLicon().length));

        params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.TITLE);
        paramsBody = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
    }
    
    public void init() {
    	background = (RelativeLayout) getView().findViewById(R.id.ly_background);


        // The title bar image comes from the first byte array longer than one byte, in this order:
        // this category's lbar, its bar, category 0's lbar, and finally category 0's bar, which is
        // decoded whatever its length.
        Category cat=DBParameters.getCategory(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, categoryId, 
                Locale.getDefault().getLanguage());
        RelativeLayout ly_title = (RelativeLayout) getView().findViewById(R.id.ly_title);
        Bitmap bitmap;
        if (cat.getLbar().length > 1) {
    		bitmap = BitmapFactory.decodeByteArray(cat.getLbar(), 0,
    			cat.getLbar().length);
        }
        else if (cat.getBar().length > 1) {
    		bitmap = BitmapFactory.decodeByteArray(cat.getBar(), 0,
    			cat.getBar().length);
        }
        else {
        	Category c = DBParameters.getCategory(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, 0, 
                    Locale.getDefault().getLanguage());
        	if (c.getLbar().length > 1)
        		bitmap = BitmapFactory.decodeByteArray(c.getLbar(), 0,
    				c.getLbar().length);
        	else
        		bitmap = BitmapFactory.decodeByteArray(c.getBar(), 0,
    				c.getBar().length);
        }
    	ly_title.setBackgroundDrawable( new BitmapDrawable(bitmap));
        // The title height keeps the bitmap's aspect ratio across the screen width, or half of it
        // when frame_right exists as a side pane; e.g. a 400x100 bitmap on a 1080-pixel-wide
        // display gives 0.25 * 1080 = 270, or 135 with the side pane.
        double ratio = (double)bitmap.getHeight()/(double)bitmap.getWidth();
        ViewGroup.LayoutParams lyparams = ly_title.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        View rightFrame = getActivity().findViewById(R.id.frame_right);
        if (rightFrame != null) 
    		lyparams.height = (int)(ratio * (double)display.getWidth() / 2);
        else
      		lyparams.height = (int)(ratio * (double)display.getWidth());

    	
        TextView text = (TextView) getView().findViewById(R.id.tv_title);
        GSTools.formatHMITextView(text, params,getActivity().getAssets());

        // Long names shrink the title: up to 18 characters use size 30, longer ones use 29 minus
        // half the excess in integer division, so 24 characters give 29 - 3 = 26.
        int l = data.getString("category").length();
        text.setTextSize(30);
        if (l>18)
        	text.setTextSize((float) (29 - (l-18)/2));

        text.setText(data.getString("category"));
    
        ImageAdapter ia = new ImageAdapter(this.getActivity());
        categories =  (ListView) getView().findViewById(R.id.list);
        categories.setAdapter(ia);
        categories.setOnItemClickListener(this);
        
        // The map image is collapsed to zero size so it takes no room on this screen.
        map = (ImageView) getView().findViewById(R.id.iv_map);
        map.getLayoutParams().height = 0;
        map.getLayoutParams().width = 0;

    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // Only the category name and id are saved; they are all onCreate needs to rebuild the list.
      savedInstanceState.putString("category", data.getString("category"));
      savedInstanceState.putInt("categoryId", data.getInt("categoryId"));
      super.onSaveInstanceState(savedInstanceState);
   }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment content = new CompaniesFragment();
        
        // The tapped row's displayed name and the id fetched again for that position's subcategory
        // are added to the data bundle, which then becomes the new fragment's arguments along with
        // the category keys.
        String name = ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
        long subcategoryId = DBParameters.getSubcategory(GSSettings.APP_PATH+GSSettings.DB_PATH, 
	          GSSettings.DBCODE,subcategoryList.get(position).getId(),
	          Locale.getDefault().getLanguage()).getId();
        data.putString("subcategory", name);
        data.putLong("subcategoryId", subcategoryId);
        content.setArguments(data);

        if(content != null){
        	             
            // With a side pane the companies list replaces it without a back-stack entry; on a
            // single pane it replaces the main frame, and Back returns here.
            View rightFrame = getActivity().findViewById(R.id.frame_right);
            if (rightFrame != null) 
            	fragmentTransaction.replace(R.id.frame_right, content);
            else
                fragmentTransaction.replace(R.id.frame_main, content).addToBackStack("tag");
            fragmentTransaction.commit();
        }
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    
    public void onResume() {
        if (!created) {
        	created = true;
    	    init();
        }
    	// Runs on every resume, not only the first, so the background is applied again each time
    	// the fragment comes back.
    	setBackgroundPicture();
    super.onResume();
    }
                
    private void setBackgroundPicture() {
    	// A stored picture keyed by image_category plus the category id takes priority; without
    	// one, the body GUI color string is parsed and used as the background.
    	Bitmap backgroundPicture = GSTools.getBackgroundPicture(getActivity(), GSSettings.image_category+categoryId);
	    if (backgroundPicture != null) {
	    	background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
	    }
	    else {
	    	GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
	           background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
	    }
    }    
    /**
     * Builds one row per subcategory from the category row layout, recycling the views the
     * ListView passes back.
     */
    public class ImageAdapter extends BaseAdapter {
       Context context;
        
       public ImageAdapter(Context _Context) {
          context = _Context;       
       }
           
       @Override
       public int getCount() {
          // A null list counts as empty, so the ListView shows no rows.
          return subcategoryList == null ? 0 : subcategoryList.size();
       }
           
       /**
        * Items and ids are not provided; onItemClick looks entries up by position in
        * subcategoryList instead.
        */
       @Override
       public Object getItem(int position) {
          return null;
       }
           
       @Override
       public long getItemId(int position) {
          return 0;
       }
           
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
          View myView;
          TextView tv;
          
          // Font formatting from paramsBody is applied only to newly inflated rows; recycled rows
          // keep the formatting from their first use.
          if (convertView == null) {
              LayoutInflater li = getActivity().getLayoutInflater();
              myView = li.inflate(R.layout.categorylistitem, null);

             tv=(TextView)myView.findViewById(R.id.tv_name);
             GSTools.formatHMITextView(tv, paramsBody,getActivity().getAssets());
          }
          else {
             myView = convertView;
             tv = (TextView)myView.findViewById(R.id.tv_name);
          }
        
          Subcategory subcategory = subcategoryList.get(position);
          tv.setText(subcategory.getName());
          tv.setTextSize(20);
        
          // Icon priority: the subcategory's licon, subcategory 0's licon, the subcategory's icon,
          // then subcategory 0's icon, with arrays of one byte or less treated as missing.
          // Subcategory 0's licon therefore wins over a row's own icon, and the final null clears
          // any image left on a recycled row.
          ImageView icon = (ImageView) myView.findViewById(R.id.iv_image);
          if (subcategory.getLicon() != null && subcategory.getLicon().length > 1 )
        	  icon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(subcategory.getLicon(), 0, subcategory.getLicon().length)));
          else if (c0 != null && c0.getLicon() != null && c0.getLicon().length > 1)
        	  icon.setBackgroundDrawable(liconc0);
          else if (subcategory.getIcon() != null && subcategory.getIcon().length > 1 )
        	  icon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(subcategory.getIcon(), 0, subcategory.getIcon().length)));
          else if (c0 != null && c0.getIcon() != null && c0.getIcon().length > 1)
        	  icon.setBackgroundDrawable(iconc0);
          else icon.setBackgroundDrawable(null);
          return myView;
       }
    }
}
