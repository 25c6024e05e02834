/*
 * Shows a company's plan image with the company's icon or category marker painted on it, and lets
 * the user pan with one finger and pinch-zoom with two. onCreate reads the two ids, loads the
 * company and calls initBody. initBody draws any plan file already on disk and then starts a
 * download of it. The activity passes itself to the download task as the PictureUpdater: updating
 * shows the progress bar, and updatePicture hides it and redraws. The touch handler and showMap
 * share one Matrix, so later pans and zooms build on the first-time centering offset.
 */
package es.lanlelio.gsuframework.layouts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.helper.DownloadImageUpdaterTask;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.PictureUpdater;

public class PlanViewer extends FragmentActivity implements View.OnTouchListener, PictureUpdater {

	private ImageView view;
	private Company company;
	private long topCompany;
	private long companyId;
	/**
	 * matrix is the transform shown on the image, and savedMatrix holds it as it was when a
	 * gesture began, so each move rebuilds from that base instead of adding up deltas.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	 String savedItemClicked;
	// NONE: estado inicial, antes de la interacción con el usuario
	// DRAG: con un solo punto de contacto, arrastrando.
	// ZOOM: con dos puntos de contacto. Zoom.
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Current gesture state, one of NONE, DRAG or ZOOM, set by the down events and read on each
	 * move.
	 */
	int mode = NONE;
	// Registro de las coordenadas iniciales y finales de arrastre
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when a pinch began; mid is the point between the fingers that the zoom is
	 * centered on.
	 */
	float oldDist = 1f;

	/**
	 * True until showMap has drawn once, so the plan is centered on the company only on the first
	 * draw and not again when the download redraws it.
	 */
	private boolean starting = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureviewer);

		// Get default data
		Bundle data = getIntent().getExtras();

		// A saved state, after a rotation for example, takes the place of the intent extras; both
		// carry the same two keys written by onSaveInstanceState.
		if (savedInstanceState != null) {
			data = savedInstanceState;
		}
		topCompany=data.getLong("topcompany");
		companyId=data.getLong("companyid");

		company = DBCompanies.getCompany(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, companyId);


		initBody();
	}


	private void initBody() {
		RelativeLayout ly_main=(RelativeLayout)findViewById(R.id.ly_main);

		// Set default background color
		GSTools.setCompanyBackgroundColor(ly_main, GSSettings.BODY, companyId, 0, getAssets());

		view=(ImageView)findViewById(R.id.iv_picture);
		view.setOnTouchListener(this);

		// The plan file already on disk is shown at once, and if it can't be decoded showMap just
		// returns; then the download is started for the same m<topmap>.jpg name.
		showMap();
		downloadPicture(company.getTopmap());

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putLong("topcompany",this.topCompany);
		savedInstanceState.putLong("companyid",this.companyId);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		// Mirar el tipo de evento MotionEvent generado y actuar acorde
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Primer toque
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
			// Doble toque
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts a zoom only if the fingers are more than 10 pixels apart,
			// which keeps the later newDist / oldDist ratio from dividing by a near-zero distance.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) { // Movimiento
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() -
						start.y); // Crea el registro de cambios
			}
			else if (mode == ZOOM) { // Zoom
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the gesture start: fingers going from 100 to 150
					// pixels apart give 1.5, applied to savedMatrix around the midpoint.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);	// crea el registro de cambios
				}
			}
			break;
		}

		view.setImageMatrix(matrix); // Muestra el resultado de los cambios
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50;
		// it is only called while at least two pointers are down.
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}



	private void downloadPicture(int picture) {

		// The first element is the server URL and the second the local file name, both built from
		// topCompany and the plan number as m<picture>.jpg.
		String[] imageurl={GSSettings.SERVERURL+GSSettings.PICTUREURL+String.valueOf(topCompany)+"/"+"m"+picture+".jpg",GSSettings.PICTURE_PATH+"/"+GSSettings.DBCODE+"-"+String.valueOf(topCompany)+"-"+"m"+picture+".jpg"};
		new DownloadImageUpdaterTask(this, this).execute(imageurl);

	}

	public void updatePicture() {
		ProgressBar pb=(ProgressBar)findViewById(R.id.pb_loading);
		pb.setVisibility(View.GONE);
		showMap();
	}


	public void showMap(){
		String picturePath=getExternalFilesDir(null)+GSSettings.PICTURE_PATH+"/"+GSSettings.DBCODE+"-"+topCompany+"-"+"m"+company.getTopmap()+".jpg";
		Bitmap image;
		try {
			Bitmap l_srcBitmap = BitmapFactory.decodeFile(picturePath);
			// Canvas needs a mutable bitmap, hence the ARGB_8888 copy; a missing or undecodable
			// file makes decodeFile return null, the copy throws, and the method returns without
			// changing the view.
			image = l_srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
		} catch (Exception e1) {
			return;
		}
		Canvas canvas = new Canvas(image);

		int top=company.getTopy();
		int left=company.getTopx();
		Bitmap bmp=null;
		if (company.getIcon()!=null && company.getIcon().length>1){
			bmp=BitmapFactory.decodeByteArray(company.getIcon(), 0, company.getIcon().length);
			// An icon is centered on the company point: a 40x40 icon at (200,100) is drawn at
			// (180,80).
			left=left-(bmp.getWidth()/2);
			top=top-(bmp.getHeight()/2);

		}else{
			DisplayMetrics m=getResources().getDisplayMetrics();
			bmp=GSTools.getMarker(company.getSubcategoriesId()[0], m.densityDpi);
			// A category marker keeps its left edge at topx and its bottom edge on topy.
			if (bmp!=null) top=top-bmp.getHeight();
		}

		if (bmp!=null) canvas.drawBitmap(bmp, left,  top,null);


		view.setImageBitmap(image);

		if (starting){
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Moves the company point to the screen center: on a 480x800 display a point at
			// (300,500) is shifted by (-60,-100).
			matrix.postTranslate(width/2-company.getTopx(), height/2-company.getTopy());
			starting=false;
			view.setImageMatrix(matrix);

		}

	}

	public void updating() {
		ProgressBar pb=(ProgressBar)findViewById(R.id.pb_loading);
		pb.setVisibility(View.VISIBLE);
	}


	@Override
	public void onBackPressed() {
		// Clears the shared GSSettings.toCheck flag before the normal back handling closes the
		// activity.
		GSSettings.toCheck=false;
		super.onBackPressed();
	}



}
