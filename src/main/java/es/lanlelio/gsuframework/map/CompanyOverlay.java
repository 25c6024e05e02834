/*
 * Map overlay that holds one item per company and opens that company's layout when an item is
 * tapped. Items are added through addOverlay, which calls populate each time so the base
 * ItemizedOverlay re-reads size and createItem. onTap loads the company whose id is the item's
 * title and hands it, with the activity, to GSTools.loadCompanyLayout.
 */
package es.lanlelio.gsuframework.map;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;

import java.util.ArrayList;

public class CompanyOverlay extends ItemizedOverlay<OverlayItem> {
    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Dialog dialog;
	Activity activity;

    public CompanyOverlay(Drawable defaultMarker) {
          super(boundCenterBottom(defaultMarker));      
    }
    
    public CompanyOverlay(Drawable defaultMarker,Activity activity) {
        super(boundCenterBottom(defaultMarker));  
        this.activity=activity;
  }

    public void addOverlay(OverlayItem overlay) {
        mOverlays.add(overlay);
        populate();
    }
    
    public void addOverlay(OverlayItem overlay,Drawable markerOverlay) {
    	// Bounds run from the marker's top-left at (0,-height) to (width,0), so its bottom-left
    	// corner sits on the item's point, unlike the default marker, which boundCenterBottom
    	// anchors at its bottom center.
    	markerOverlay.setBounds(0,-markerOverlay.getIntrinsicHeight(), markerOverlay.getIntrinsicWidth(), 0);
    	overlay.setMarker(markerOverlay);
        addOverlay(overlay);
    }

    @Override
    protected OverlayItem createItem(int i) {
      return(mOverlays.get(i));
    }

    @Override
    public int size() {
      return(mOverlays.size());
    }

    @Override
    protected boolean onTap(int index) {
      OverlayItem item = mOverlays.get(index);      
      String dbPath=GSSettings.APP_PATH+GSSettings.DB_PATH;
      // The title must hold the numeric company id; any other text makes parseInt throw.
      Company company=DBCompanies.getCompany(dbPath, GSSettings.DBCODE, Integer.parseInt(item.getTitle()));
      GSTools.loadCompanyLayout(activity, company);
      return true;
    }

}
