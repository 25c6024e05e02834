/*
 * Lists database-defined tools in a grid and opens the one the user taps. onCreate loads the tool
 * list and the body GUI parameters, and init later builds the grid adapter from them. Each cell's
 * picture comes from the tool's stored bytes. Its label depends on the sign of the tool's value: a
 * text key when negative, a company id when positive. A tap either swaps in a weather or list
 * fragment, or hands a company to GSTools to load its layout.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.DBTools;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Tools;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.FragmentName;

import java.util.List;
import java.util.Locale;

public class ToolsFragment extends Fragment implements FragmentName, AdapterView.OnItemClickListener {

	private String name;
	/**
	 * Loaded once in onCreate; the adapter and the click handler both index it by grid position,
	 * so positions map one to one onto its entries.
	 */
	private List<Tools> toolList;
	
	private RelativeLayout background;
	/**
	 * Body GUI parameters used to format each newly inflated cell label.
	 */
	private GuiParams params;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.tools, container, false);
	    init(view);
	    return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate runs before onCreateView, so toolList and params are ready when init builds the
		// adapter.
		toolList = DBTools.getToolList(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE);
		params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
		super.onCreate(savedInstanceState);
	}
	
	public void init(View view) {
		background = (RelativeLayout)view.findViewById(R.id.rl_background);

		/* Set background image */
		background = (RelativeLayout)view.findViewById(R.id.ly_background);
		Bitmap backgroundPicture = GSTools.getBackgroundPicture(this.getActivity(), GSSettings.image_directory);
		// Without a background picture, the body background colour is used; an unparsable or
		// missing colour is swallowed and the layout keeps its default background.
		if (backgroundPicture!=null) {
			background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
		}
		else {
			GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
			try {
				background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
			}
			catch (Exception e) {
			}
		}
		
		GridView gridView = (GridView)view.findViewById(R.id.gv_tools);
        gridView.setAdapter(new CustomAdapter());
        gridView.setClickable(true);
        gridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	int index;
    public class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
        	// A null list gives an empty grid rather than an exception.
        	return toolList==null?0:toolList.size();
        }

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
        	TextView name;
            // Only newly inflated cells are formatted; recycled cells keep the formatting applied
            // when they were first created.
            if (convertView == null) {  
                // if it's not recycled, initialize some attributes 
            	LayoutInflater li = getActivity().getLayoutInflater();
                myView = li.inflate(R.layout.toolsitem, null);
                name = (TextView)myView.findViewById(R.id.tv_tool);
    			GSTools.formatHMITextView(name, params, getActivity().getAssets());
            } else {
            	myView = convertView;
            	name = (TextView)myView.findViewById(R.id.tv_tool);
            }            
            
            Tools tool = toolList.get(position);

            ImageView picture= (ImageView) myView.findViewById(R.id.iv_tool);
            if (tool != null) {
                try {
                	// Pictures of one byte or less are not decoded. A null array or undecodable
                	// data is swallowed by the catch, and the image is left cleared.
                	picture.setBackgroundDrawable(null);
                	if (tool.getPicture().length>1) {
                		picture.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(tool.getPicture(), 0, tool.getPicture().length)));
                	}
                }
                catch (Exception e) {}

            	String n = "";
                try {
                	// A negative value means getText() is a key looked up as HMI text in the
                	// device language, and a positive value is a company id whose name is shown.
                	// Zero, or any lookup failure, leaves the label empty.
                	if (tool.getValue() < 0) {
                		n = DBParameters.getHMIText(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, tool.getText(), Locale.getDefault().getLanguage());
                	}
                	else if (tool.getValue() > 0) {
                		Company company = DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, tool.getValue());
                		n = company.getName();
                	}
                } catch (Exception e) {}
            	name.setText(n);
            }
            else {
            	picture.setBackgroundDrawable(null);
            	name.setText("");
            }
            return myView;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FragmentManager fragmentManager=this.getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		Fragment content = null;
		Tools tool = toolList.get(position);
		
		// The two tool constants are tested before the general positive-value case, so a tool
		// whose value equals either one opens its fragment and is never treated as a company.
		if (tool.getValue() == GSSettings.TOOLSWEATHER) {
			content = new WeatherFragment();
		}
		else if (tool.getValue() == GSSettings.TOOLSCHEMISTS) {
		content = new ToolListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tableName", tool.getTableName());
		content.setArguments(bundle);		
		}
		else if (tool.getValue() > 0) {
			Company c = DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, tool.getValue());
			if (c != null) GSTools.loadCompanyLayout(this.getActivity(), c);
		}
		
		if (content != null) {
			// When a right-hand frame exists, the content replaces it with no back-stack entry.
			// Otherwise it replaces the main frame and is added to the back stack, so Back returns
			// to the grid.
			View rightFrame= this.getActivity().findViewById(R.id.frame_right);
			if (rightFrame != null)
				fragmentTransaction.replace(R.id.frame_right, content);
			else
				fragmentTransaction.replace(R.id.frame_main, content).addToBackStack("tag");
			fragmentTransaction.commit();
		}	
	}
	
}
