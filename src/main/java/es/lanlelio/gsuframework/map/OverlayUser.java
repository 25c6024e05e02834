package es.lanlelio.gsuframework.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import es.lanlelio.gsuframework.R;

/**
 * User location overlay
 * 
 */

public class OverlayUser extends MyLocationOverlay {
	
	private Context mContext;
	private MapController controller;
	
	
	/**
	 * User location overlay constructor, receives context
	 * 
	 * @param context
	 */
	public OverlayUser(Context context, MapView mapView) {
		super(context, mapView);
		mContext = context;
	}

	/**
	 * Called when my location overlay draws our location. In this case we draw our image in the map.
	 *
	 *@param canvas The canvas to draw on
     *@param mapView The current mapview
     *@param lastFix The last valid fix of the location
     *@param myLocation The geopoint of my current location
     *@param when The timestamp of when this information is being drawn
	 */
	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point screenPts = mapView.getProjection().toPixels(myLocation, null);
				
		//Arrow image
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_map_position);
		
		// Rotate logic
        Matrix matrix = new Matrix();
        // A NaN heading, when no orientation is known, is replaced by 0 so the arrow points up.
        float heading=getOrientation();
        
        if (Float.isNaN(heading)){
        	heading = 0;
        }
        
        matrix.postRotate(heading);
        // Rotating grows the bitmap for angles that are not right angles, so the offsets below use
        // the rotated size. A 40x40 arrow at 45° becomes about 57x57 and is shifted by 28.
        Bitmap arrowImage = Bitmap.createBitmap(bmp , 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		//END of Rotate logic
		
		//Render image
		float x=screenPts.x - (arrowImage.getWidth() / 2);
		float y=screenPts.y - (arrowImage.getHeight()/ 2);
        canvas.drawBitmap(arrowImage,x,y,null);

	}
	
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		//Centramos el mapa
        if (controller!=null) controller.setCenter(new GeoPoint((int) (location.getLatitude()*1e6), (int) (location.getLongitude()*1e6)));
	}
	
	public void setController(MapController controller){
		this.controller=controller;
	}

}
