/*
 * Shows a four-day weather forecast for the configured city. On the first onResume, init binds and
 * styles the views and sets the city and background. loadWeather then shows a progress dialog
 * whose show listener starts getForecast. getForecast downloads JSON on a background thread,
 * stores the day array in days and publishes 0 or -1. On the UI thread, either a toast or
 * showForecast follows, and showForecast fills four slots and starts one getImage per slot for its
 * icon. The dialog is dismissed when the forecast task finishes or the fragment is destroyed.
 */
package es.lanlelio.gsuframework;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Params;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.weather.ForecastConditions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherFragment extends Fragment {

    /**
     * Shared by every getImage task: holds whichever icon view the latest progress update looked
     * up.
     */
    private ImageView iv;
	/**
	 * Written by getForecast on its background thread and read by showForecast on the UI thread
	 * only after publishProgress(0).
	 */
	private JSONArray days;
	
	private TextView tv_city;
	private TextView tv_current;
	private TextView tv_cond1;
	private TextView tv_cond2;
	private TextView tv_cond3;
	private TextView tv_cond4;
	private TextView tv_day2;
	private TextView tv_day3;
	private TextView tv_day4;
	private TextView tv_wind1;
	private TextView tv_wind2;
	private TextView tv_wind3;
	private TextView tv_wind4;
	private TextView tv_temp1;
	private TextView tv_temp2;
	private TextView tv_temp3;
	private TextView tv_temp4;
	private TextView tv_hum1;
	private TextView tv_hum2;
	private TextView tv_hum3;
	private TextView tv_hum4;
    
	private URL url;

	private GuiParams params;
	private ProgressDialog progressDialog;
	/**
	 * Makes init and loadWeather run only on the first onResume of this instance, so returning to
	 * the fragment does not download again.
	 */
	private boolean created = false;
	
	private RelativeLayout background;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up later in init, because getView() is only non-null after this
        // returns.
        return inflater.inflate(R.layout.weather, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		EasyTracker.getInstance().setContext(this.getActivity());
		Tracker myTracker = EasyTracker.getTracker();
		// Counts one analytics event each time the fragment is created.
		myTracker.trackEvent(GSSettings.DBCODE, "Weather", "", 0L); 
    	params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
    }
    
    /**
     * Needs getView() to be non-null and params loaded in onCreate, so it is called from onResume.
     */
    public void init() {
        tv_current = (TextView)getView().findViewById(R.id.tv_current);
        
        tv_cond1 = (TextView)getView().findViewById(R.id.tv_cond1);
		GSTools.formatHMITextView(tv_cond1, params, getActivity().getAssets());
        tv_cond2 = (TextView)getView().findViewById(R.id.tv_cond2);
		GSTools.formatHMITextView(tv_cond2, params, getActivity().getAssets());
        tv_cond3 = (TextView)getView().findViewById(R.id.tv_cond3);
		GSTools.formatHMITextView(tv_cond3, params, getActivity().getAssets());
        tv_cond4 = (TextView)getView().findViewById(R.id.tv_cond4);
		GSTools.formatHMITextView(tv_cond4, params, getActivity().getAssets());

        tv_day2 = (TextView)getView().findViewById(R.id.tv_day2);
		GSTools.formatHMITextView(tv_day2, params, getActivity().getAssets());
        tv_day3 = (TextView)getView().findViewById(R.id.tv_day3);
		GSTools.formatHMITextView(tv_day3,  params,getActivity().getAssets());
        tv_day4 = (TextView)getView().findViewById(R.id.tv_day4);
		GSTools.formatHMITextView(tv_day4,  params,getActivity().getAssets());

        tv_wind1 = (TextView)getView().findViewById(R.id.tv_wind1);
		GSTools.formatHMITextView(tv_wind1,  params,getActivity().getAssets());
        tv_wind2 = (TextView)getView().findViewById(R.id.tv_wind2);
		GSTools.formatHMITextView(tv_wind2,  params,getActivity().getAssets());
        tv_wind3 = (TextView)getView().findViewById(R.id.tv_wind3);
		GSTools.formatHMITextView(tv_wind3,  params,getActivity().getAssets());
        tv_wind4 = (TextView)getView().findViewById(R.id.tv_wind4);
		GSTools.formatHMITextView(tv_wind4,  params,getActivity().getAssets());

        tv_temp1 = (TextView)getView().findViewById(R.id.tv_temp1);
		GSTools.formatHMITextView(tv_temp1,  params,getActivity().getAssets());
        tv_temp2 = (TextView)getView().findViewById(R.id.tv_temp2);
		GSTools.formatHMITextView(tv_temp2,  params,getActivity().getAssets());
        tv_temp3 = (TextView)getView().findViewById(R.id.tv_temp3);
		GSTools.formatHMITextView(tv_temp3,  params,getActivity().getAssets());
        tv_temp4 = (TextView)getView().findViewById(R.id.tv_temp4);
		GSTools.formatHMITextView(tv_temp4,  params,getActivity().getAssets());

        tv_hum1 = (TextView)getView().findViewById(R.id.tv_hum1);
		GSTools.formatHMITextView(tv_hum1,  params,getActivity().getAssets());
        tv_hum2 = (TextView)getView().findViewById(R.id.tv_hum2);
		GSTools.formatHMITextView(tv_hum2,  params,getActivity().getAssets());
        tv_hum3 = (TextView)getView().findViewById(R.id.tv_hum3);
		GSTools.formatHMITextView(tv_hum3,  params,getActivity().getAssets());
        tv_hum4 = (TextView)getView().findViewById(R.id.tv_hum4);
		GSTools.formatHMITextView(tv_hum4,  params,getActivity().getAssets());
        
        tv_city = (TextView)getView().findViewById(R.id.tv_city);
		GSTools.formatHMITextView(tv_city, params, getActivity().getAssets());

		// A missing city parameter or a null value skips both the city text and its sizing.
		try {
			Params city = DBApp.getParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.SETTINGSCITY);
			tv_city.setText(city.getValue());
			// Size starts at 30 and drops by half of the characters beyond 25, using integer
			// division, with a floor of 20. For example, 35 characters give 30 - 10/2 = 25, and 47
			// characters give 30 - 11 = 19, raised to 20.
			int size = 30;
			if (city.getValue().length() > 25) {
				size -= (city.getValue().length()-25)/2;
			}
			tv_city.setTextSize(size<20?20:size);
		}
		catch (Exception e) {}			

		/* Set background image */
		background = (RelativeLayout)getView().findViewById(R.id.rl_background);
		Bitmap backgroundPicture = GSTools.getBackgroundPicture(this.getActivity(), GSSettings.image_weather);
		if (backgroundPicture!=null) {
			background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
		}
		else {
			GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
			background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
		}
    }

	/**
	 * Labels are read once in the device language. Each day has its own try, so a missing day or
	 * field leaves only that slot unfilled and the later slots are still attempted.
	 */
	public void showForecast() {
		String lang = Locale.getDefault().getLanguage();
		String strHumidity = DBParameters.getHMIText(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.HMIWEATHERHUMIDITY, lang);
		String strTemperature = DBParameters.getHMIText(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.HMIWEATHERTEMP, lang);
		String strWind = DBParameters.getHMIText(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.HMIWEATHERWIND, lang);
		try {
			ForecastConditions fc1;
			fc1 = new ForecastConditions(days.get(0).toString());
			// Appends the first day's date after whatever text the view already holds; days 2 to 4
			// show the day of the week instead.
			tv_current.setText(tv_current.getText()+ " "+ fc1.getDate());
			tv_cond1.setText(fc1.getCondition());
			// Temperatures show as low/high followed by a degree Celsius sign.
			tv_temp1.setText(strTemperature+": "+fc1.getLow()+"/"+fc1.getHigh()+" \u00b0C");
			tv_hum1.setText(strHumidity+": "+fc1.getHumidity());
			tv_wind1.setText(strWind+": "+fc1.getWind());
			// The slot number travels as a string with the icon URL; getImage parses it back to
			// pick the matching ImageView.
			String[] s = {fc1.getIconURL(), "1"};
			new getImage().execute(s);
		}
		catch (Exception e) {
		}
		try {
			ForecastConditions fc2 = new ForecastConditions(days.get(1).toString());
			tv_day2.setText(fc2.getDayOfWeek());
			tv_cond2.setText(fc2.getCondition());
			tv_temp2.setText(strTemperature+": "+fc2.getLow()+"/"+fc2.getHigh()+" \u00b0C");
			tv_hum2.setText(strHumidity+": "+fc2.getHumidity());
			tv_wind2.setText(strWind+": "+fc2.getWind());		
			String[] s = {fc2.getIconURL(), "2"};
			new getImage().execute(s);
		}
		catch (Exception e) {
		}
		try {
			ForecastConditions fc3 = new ForecastConditions(days.get(2).toString());
			tv_day3.setText(fc3.getDayOfWeek());
			tv_cond3.setText(fc3.getCondition());
			tv_temp3.setText(strTemperature+": "+fc3.getLow()+"/"+fc3.getHigh()+" \u00b0C");
			tv_hum3.setText(strHumidity+": "+fc3.getHumidity());
			tv_wind3.setText(strWind+": "+fc3.getWind());
			String[] s = {fc3.getIconURL(), "3"};
			new getImage().execute(s);
		}
		catch (Exception e) {
		}
		try {
			ForecastConditions fc4 = new ForecastConditions(days.get(3).toString());
			tv_day4.setText(fc4.getDayOfWeek());
			tv_cond4.setText(fc4.getCondition());
			tv_temp4.setText(strTemperature+": "+fc4.getLow()+"/"+fc4.getHigh()+" \u00b0C");
			tv_hum4.setText(strHumidity+": "+fc4.getHumidity());
			tv_wind4.setText(strWind+": "+fc4.getWind());
			String[] s = {fc4.getIconURL(), "4"};
			new getImage().execute(s);
		}
		catch (Exception e) {		
		}
	}

    @Override
    public void onDestroy() {
    	// A download still running finds its dialog already gone.
    	if (progressDialog != null) progressDialog.dismiss();
    	super.onDestroy();
    }
	
    /**
     * Takes the icon URL in params[0] and the slot number "1" to "4" in params[1]. The decoded
     * bitmap is kept in bm for the UI-thread update.
     */
    private class getImage extends AsyncTask<String, Integer, Void> {
    	Bitmap bm;
    	
		@Override
		protected Void doInBackground(String... params) {
			try {
				URL aURL = new URL(params[0]);
				URLConnection conn = aURL.openConnection();
				// A read stalled for 2000 ms throws, which is swallowed, so that slot simply gets
				// no icon.
				conn.setReadTimeout(2000);
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null for data it cannot decode, and that null later clears
				// the slot's image.
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
				// Reached only when download and decode did not throw; the progress callback runs
				// on the UI thread, the only place views are touched.
				publishProgress(Integer.parseInt(params[1]));
			} catch (Exception e) {}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				// getView() is null once the fragment's view is gone, and the resulting exception
				// is swallowed.
				switch (values[0]) { 
					case 1:
						iv = (ImageView)getView().findViewById(R.id.iv1);
						iv.setImageBitmap(bm);
						break; 
					case 2:
						iv = (ImageView)getView().findViewById(R.id.iv2);
						iv.setImageBitmap(bm);
						break;
					case 3:
						iv = (ImageView)getView().findViewById(R.id.iv3);
						iv.setImageBitmap(bm);
						break;
					case 4:
						iv = (ImageView)getView().findViewById(R.id.iv4);
						iv.setImageBitmap(bm);
						break;
				}

				iv.setImageBitmap(bm);
			} catch (Exception e) {}
			super.onProgressUpdate(values);
		}
    }
	
    /**
     * Downloads the forecast and reports through progress: 0 on success, -1 on any failure.
     */
    private class getForecast extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The stored weather URL contains the placeholder LANGUAGE. It is replaced by the
			// value of the parameter named "w_" plus the device language (e.g. "w_es"), or by "EN"
			// when no such parameter exists.
			String weatherUrl = DBApp.getParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.SETTINGSWEATHERURL).getValue();
			String jsontext = "";
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1000];
			try {
				Params lan =DBParameters.getParams(GSSettings.APP_PATH+GSSettings.DB_PATH, "w_"+Locale.getDefault().getLanguage());
				if (lan == null) weatherUrl = weatherUrl.replace("LANGUAGE", "EN");
				else weatherUrl = weatherUrl.replace("LANGUAGE", lan.getValue());
				url = new URL(weatherUrl);                    
				URLConnection urlc = url.openConnection();
				urlc.setReadTimeout(2000);
				InputStream is = urlc.getInputStream();
				// Reads until end of stream, in chunks of up to 1000 bytes, decoded once at the end.
				for (int i = is.read(buffer); i != -1; i = is.read(buffer)) {
					bytes.write(buffer, 0, i);
				}
				is.close();
				jsontext = bytes.toString("UTF-8");
				// Follows forecast → simpleforecast → forecastday, re-parsing each nested object
				// from its string. A missing key throws and is reported as -1.
				JSONObject obj = new JSONObject(jsontext);
				obj = new JSONObject(obj.getString("forecast"));
				obj = new JSONObject(obj.getString("simpleforecast"));
				days = obj.getJSONArray("forecastday");
                publishProgress(0);
			}
	        catch (Exception e){
	        	publishProgress(-1);
	        }
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Nothing is shown once the fragment has left its activity.
			if (getActivity() == null) return;
			// A negative value shows the download error toast, and anything else renders the
			// stored days.
			if (values[0] < 0) 
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.errordownloadingweather), Toast.LENGTH_LONG).show();
			else
				showForecast();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
	        // Dismisses the dialog once the download ends, whether it succeeded or failed.
	        progressDialog.dismiss();
			super.onPostExecute(result);
		}
    }

	private void loadWeather() {		
		// A new dialog is created on each call, and onDestroy dismisses whichever one is current.
		progressDialog = new ProgressDialog(getActivity());
		
		progressDialog.setTitle(getString(R.string.pdtitle));
		progressDialog.setMessage(getString(R.string.pdmessage));

		// start the download only once the dialog is visible
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				new getForecast().execute();	
			}
		});
		
	    // The fetch starts only from the show listener, so if show() throws and is swallowed, no
	    // download begins.
	    try {
	        progressDialog.show(); 
	    } catch (Exception e) {}
	}

    
	@Override
	public void onResume() {
		// Only the first resume initialises the views and starts the download; later resumes keep
		// what is already shown.
		if (!created) {
			created = true;
			init();
	        loadWeather();
		}
		
		super.onResume();
	}

 }
