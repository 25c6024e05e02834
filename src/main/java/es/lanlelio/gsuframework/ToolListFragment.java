/*
 * Lists the items of one tool table for a single day, offers buttons to step to the previous or
 * next day that has entries, and opens a company's layout when a row is tapped. onCreate reads
 * tableName from the arguments or saved state and loads the title and body GUI parameters.
 * onResume calls init once per view, guarded by created. init logs an analytics event, sets up the
 * buttons, list and background, then picks the starting day with nextDay and previousDay. Those
 * two methods share the date and services fields, update the button states through setButtons and
 * push the list into the adapter.
 */
package es.lanlelio.gsuframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.DBTools;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.ToolItems;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.helper.ToolListAdapter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ToolListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout background;
    private  ImageView iv;
    private  ListView list;
    private GuiParams params;
    private GuiParams paramsBody;
    private Bundle data = new Bundle();
    private TextView tv_day;
    /**
     * True once init has built the current view; cleared in onDestroyView so a new view is
     * initialised on the next resume.
     */
    private boolean created = false;
    
    /**
     * Items for the day held in date; after each move they are handed to the adapter.
     */
    private List<ToolItems> services;
    private GregorianCalendar date;
    private ToolListAdapter adapter;
    
    @Override
    public void onDestroyView() {
    	created = false;
    	super.onDestroyView();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
       return inflater.inflate(R.layout.chemistsgslist, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	data = this.getArguments();
        if (savedInstanceState != null) {
        	data = savedInstanceState;
         }
        params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.TITLE);
        paramsBody = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);

    }

    public void onResume() {
        if (!created) {
        	created = true;
    	    init();
        }
    	super.onResume();
    }
                
    public void init() {
 		// Obtain the shared Tracker instance.
 		EasyTracker.getInstance().setContext(getActivity());
 		Tracker myTracker = EasyTracker.getTracker();
 		
 		// Records one analytics event per view setup, with the tool table name as the action.
 		myTracker.trackEvent(GSSettings.DBCODE, data.getString("tableName"), "", (long) 0);

    	date = (GregorianCalendar) GregorianCalendar.getInstance();
	  	
        Button bt_yesterday = (Button) getView().findViewById(R.id.bt_yesterday);
    	GSTools.formatHMITextView(bt_yesterday, params,getActivity().getAssets());
        bt_yesterday.setOnClickListener(this);
        bt_yesterday.setText(DBParameters.getHMIText(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE,  GSSettings.HMIYESTERDAY, 
                Locale.getDefault().getLanguage()));

        Button bt_tomorrow = (Button) getView().findViewById(R.id.bt_tomorrow);
    	GSTools.formatHMITextView(bt_tomorrow, params,getActivity().getAssets());
        bt_tomorrow.setOnClickListener(this);
        bt_tomorrow.setText(DBParameters.getHMIText(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.HMITOMORROW, 
                Locale.getDefault().getLanguage()));

        adapter = new ToolListAdapter(this.getActivity());
        list = (ListView) getView().findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // The search starts one day back so that nextDay, which always advances first, checks
        // today before later days. If the day reached is day 365 or 366 it is moved forward again;
        // e.g. on 1 January the date returns to 1 January, and the first day nextDay checks is 2
        // January.
        date.add(GregorianCalendar.DATE, -1);
		if (date.get(GregorianCalendar.DAY_OF_YEAR) == 365 || date.get(GregorianCalendar.DAY_OF_YEAR) == 366)
				date.add(GregorianCalendar.DATE, 1);

		// If no later day has items, previousDay walks back from where nextDay stopped to find the
		// latest earlier day with entries.
		nextDay();
		if (services == null || services.size() == 0) 
			previousDay();
        
        background = (RelativeLayout) getView().findViewById(R.id.rl_background);
	    // A stored chemistry picture takes priority; without one, the body GUI color string is
	    // parsed and used as the background.
	    Bitmap backgroundPicture = GSTools.getBackgroundPicture(getActivity(),GSSettings.image_chemistry);
	    if (backgroundPicture != null) {
	    	background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
	    }
	    else {
	    GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
	           background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
	    }
    	
    	TextView text = (TextView) getView().findViewById(R.id.tv_title);
        // The title text is looked up under the key "tool" followed by the table name.
        text.setText(DBParameters.getHMIText(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, "tool"+data.getString("tableName"), 
                Locale.getDefault().getLanguage()));
        
        tv_day = (TextView) getView().findViewById(R.id.tv_day); 
        GSTools.formatHMITextView(tv_day, paramsBody,getActivity().getAssets());
        
    	// Day and month names follow the default locale.
    	SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy");
		String dateString = sdf.format(date.getTime());
    	tv_day.setText(dateString);
    
    }

    /**
     * Any IOException from connecting, reading or closing is caught and ignored, so no bitmap is
     * set in that case.
     */
    public void setImage(URL aURL) {       
        try {
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            Bitmap bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            iv.setImageBitmap(bm);
        } catch (IOException e) {
        }
    }    
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Only tableName is saved; date is not, so a recreated fragment starts its search from
    	// today again.
    	savedInstanceState.putString("tableName", data.getString("tableName"));
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
	public void onClick(View v) {
		// Views other than the two buttons only refresh the date label.
		if (v.getId()==R.id.bt_yesterday) {
			previousDay();
		}
		else if (v.getId() == R.id.bt_tomorrow) {
			nextDay();
		}
			
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy");
		String dateString = sdf.format(date.getTime());
    	tv_day.setText(dateString);
		
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes services directly, so it must match the list the adapter currently
        // shows.
        Company company = DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, services.get(position).getCompanyid());
        GSTools.loadCompanyLayout(getActivity(), company);
	    	
	}
        
    private void setButtons() {
        // Each button is enabled only when DBTools reports items on some day before or after the
        // current date.
        boolean hasItemsBefore = DBTools.thereIsToolItemsBeforeDay(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE,data.getString("tableName"), date);
        if (!hasItemsBefore)
            ((Button) this.getActivity().findViewById(R.id.bt_yesterday)).setEnabled(false);
        else
        	((Button) this.getActivity().findViewById(R.id.bt_yesterday)).setEnabled(true);

        boolean hasItemsAfter = DBTools.thereIsToolItemsAfterDay(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE,data.getString("tableName"), date);
        if (!hasItemsAfter)
            ((Button) this.getActivity().findViewById(R.id.bt_tomorrow)).setEnabled(false);
        else
        	((Button) this.getActivity().findViewById(R.id.bt_tomorrow)).setEnabled(true);
    }

    private void nextDay() {
		// Advances at least one day and keeps going while the day has no items, stopping at
		// day-of-year 365 even if still empty; e.g. from 10 March, with items next on 14 March, it
		// queries 11 through 14 March and stops there.
		do {
			date.add(GregorianCalendar.DATE, 1);
			services = DBTools.getToolItems(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, data.getString("tableName"), date);
		} while ((services == null || services.size() == 0) && date.get(GregorianCalendar.DAY_OF_YEAR) < 365);
		setButtons();
		// The adapter reads its services field directly, so notifyDataSetChanged is needed for the
		// list to redraw.
		adapter.services = services;
	    ((BaseAdapter)list.getAdapter()).notifyDataSetChanged();
    }
    
    private void previousDay() {
		// Mirrors nextDay: moves back at least one day and keeps going while the day has no items,
		// stopping at day-of-year 1 even if that day is still empty.
		do {
			date.add(GregorianCalendar.DATE, -1);
			services = DBTools.getToolItems(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, data.getString("tableName"), date);
		} while ((services == null || services.size() == 0) && date.get(GregorianCalendar.DAY_OF_YEAR) > 1);
		setButtons();
		adapter.services = services;
	    ((BaseAdapter)list.getAdapter()).notifyDataSetChanged();
	}

}
