/*
 * Loads a banner ad into an activity that implements AdsInteface, unless GSSettings.ispaidversion
 * is true. doInBackground only stores the first argument and posts a progress update.
 * onProgressUpdate then builds the AdView with GSSettings.adskey, requests an ad with the emulator
 * as a test device, and passes the view to loadAds.
 */
package es.lanlelio.gsuframework.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import es.lanlelio.gsuframework.interfaces.AdsInteface;

public class Ads extends AsyncTask<AdsInteface, Void, Void>{

	private AdsInteface activity;
	private AdView adView;
	
	@Override
	protected Void doInBackground(AdsInteface... params) {

		this.activity = params[0];
		
		// The banner is built on the UI thread through onProgressUpdate
		if (GSSettings.ispaidversion==false)		
			this.publishProgress();		
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {  
		
		// The AdsInteface must also be an Activity for this cast to succeed.
		this.adView = new AdView((Activity) this.activity);
		this.adView.setAdUnitId(GSSettings.adskey);
		this.adView.setAdSize(AdSize.BANNER);
	    
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
	    this.adView.loadAd(adRequest);	    
	    this.activity.loadAds(this.adView);
		super.onProgressUpdate(values);
	}

}
