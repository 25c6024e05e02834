/*
 * Stand-in for the Google Mobile Ads banner view: a plain grey placeholder that reads "Ad".
 * loadAd fetches nothing (no network) and only logs the request; pause, resume and destroy have
 * nothing to stop or start.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
		init();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** The banner keeps the size's height (in dp). */
	public void setAdSize(AdSize adSize) {
		// Only the height is applied, and only as a minimum; the width is ignored, whereas the
		// real view lays the banner out at both.
		setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "ad request for unit " + adUnitId + ", test devices " + request.testDevices
				+ ": placeholder shown, nothing loaded");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
