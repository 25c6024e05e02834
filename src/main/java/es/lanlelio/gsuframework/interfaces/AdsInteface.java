/*
 * Contract for loading ads into a given AdView.
 */
package es.lanlelio.gsuframework.interfaces;

import com.google.android.gms.ads.AdView;

public interface AdsInteface {
	public void loadAds(AdView adview);
}
