/*
 * Shows the about screen and handles its two tap targets. On the first resume after the view is
 * created, init looks up the views, formats the texts from the body GUI parameters and applies the
 * logo, then onResume sets the background picture or color. The mail button builds a plain-text
 * send intent for a contact address read from the database, and taps on the developer label are
 * counted to flip a boolean in shared preferences. The created flag and the tap counter are both
 * reset with each new view.
 */
package es.lanlelio.gsuframework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.FragmentName;

import java.util.List;

public class AboutFragment extends Fragment implements FragmentName, View.OnClickListener{

	private TextView tvDescription, tvDescription2, tvDescription3;
	private TextView developer;
	private String name;
	/**
	 * True once init has run for the current view; onResume checks it so init runs only once per
	 * view.
	 */
	private boolean created = false;
	private RelativeLayout background;
	private ImageView iv_logo;
	/**
	 * Taps on the developer label since the view was created or since the last toggle.
	 */
	private int count=0;
	private ImageButton tvMail;
	private GuiParams params;

	
	@Override
	public void onDestroyView() {
		// Reset so that the next onResume after the view is recreated runs init again against the
		// new views.
		created = false;
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Tap counting starts over for every newly inflated view.
		count = 0;
		return inflater.inflate(R.layout.about, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for onResume's fallback color; init loads its own copy of the same body parameters.
		params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
	}

	
	/**
	 * Calls getView(), so it may run only after onCreateView; onResume ensures this order.
	 */
	public void init(){

		background = (RelativeLayout) getView().findViewById(R.id.rl_background);
		iv_logo = (ImageView) getView().findViewById(R.id.iv_logo);
		// The layout's own logo stays when no title picture is available.
		Bitmap titlePicture = GSTools.getBackgroundPicture(getActivity(), GSSettings.image_about_title);
		if (titlePicture != null){
			iv_logo.setImageBitmap(titlePicture);
			iv_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		GuiParams params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
		// Color.parseColor throws IllegalArgumentException for a stored color string it cannot
		// parse, such as one without the leading '#'.
		background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
		
		tvDescription=(TextView)getView().findViewById(R.id.tvAbout);
		GSTools.formatHMITextView(tvDescription, params, getActivity().getAssets());
		
		tvDescription2=(TextView)getView().findViewById(R.id.tvAbout2);
		GSTools.formatHMITextView(tvDescription2, params, getActivity().getAssets());
		
		tvDescription3=(TextView)getView().findViewById(R.id.tvAbout3);
		GSTools.formatHMITextView(tvDescription3, params, getActivity().getAssets());

		developer = (TextView) getView().findViewById(R.id.tvDeveloper);
		GSTools.formatHMITextView(developer, params, getActivity().getAssets());
		
		tvMail = (ImageButton) getView().findViewById(R.id.ibMail);
		tvMail.setOnClickListener(this);
		developer.setOnClickListener(this);
	}


	@Override
	public void onResume() {
		if (!created){
			created=true;
	
			// init must run first because it assigns the background field used just below.
			init();
			// A stored about picture replaces the color that init has just set; without one, the
			// same color is applied again.
			Bitmap backgroundPicture = GSTools.getBackgroundPicture(getActivity(), GSSettings.image_about);
			if (backgroundPicture != null)
				background.setBackgroundDrawable(new BitmapDrawable(backgroundPicture));
			else
				background.setBackgroundColor(Color.parseColor(params.getBackgroundcolor()));
			
		}
		super.onResume();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId()==R.id.ibMail){
			// This default is kept whenever the database lookup throws for any reason.
			String email="contact@gsapp.example";
			
			try{	
			email=DBApp.getParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, "contactemail").getValue();
			}catch(Exception e){}

			Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
	        PackageManager pm = getActivity().getPackageManager();
	        // If several activities match, the last matching one in the list wins; with no match,
	        // the intent stays implicit and the system chooses the handler.
	        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
	        ResolveInfo best = null;
	        // Prefer the Gmail client when it is installed
	        for ( final ResolveInfo info : matches )
	            if ( info.activityInfo.packageName.endsWith(".gm") || 
	                 info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
	        if (best != null)
	            intent.setClassName( best.activityInfo.packageName, best.activityInfo.name );
	        startActivity(intent);
		}
		else if (v.getId()==R.id.tvDeveloper){
			// The toggle fires on the 11th tap: taps 1 to 10 only count, the 11th passes count>10
			// and resets count to 0, so the next toggle needs 11 more taps.
			count++;
			
			// Tapping the developer label more than 10 times toggles test mode
			if (count>10){
				count=0;
				// Anything reading test mode must use the same file "Test" and key "test".
				SharedPreferences pref = getActivity().getSharedPreferences("Test", Context.MODE_PRIVATE);
				// An absent key reads as false, so the first toggle turns test mode on.
				boolean test=pref.getBoolean("test", false);
				SharedPreferences.Editor editor = pref.edit();
				if (test) {
					editor.putBoolean("test", false);
					GSTools.showToast(getActivity(), "Modo TEST Desactivado", Toast.LENGTH_LONG);
				} else {
					editor.putBoolean("test", true);
					GSTools.showToast(getActivity(), "Modo TEST Activado", Toast.LENGTH_LONG);
				}
				// commit writes synchronously; its boolean result is not checked.
				editor.commit();
			}
		}
	}
}
