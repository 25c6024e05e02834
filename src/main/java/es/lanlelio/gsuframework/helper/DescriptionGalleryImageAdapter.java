/*
 * Gallery adapter for the pictures of one company description. The constructor loads the
 * description from the companies database and starts one download task per picture, numbered from
 * 1 to getPictures(). getView builds an image for each position from the matching local file, or
 * from the app database's placeholder when that file is not there yet; the updater passed to each
 * task is its way back to the caller once a picture arrives.
 */
package es.lanlelio.gsuframework.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.Description;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.interfaces.PictureUpdater;

import java.io.File;
import java.util.Locale;

public class DescriptionGalleryImageAdapter extends BaseAdapter {
	private Description description;
	private Context mContext;
	private PictureUpdater updater;
	private int mGalleryItemBackground, wHeight;

	public DescriptionGalleryImageAdapter(Context c, int descriptionId, PictureUpdater updater, int height) {
		mContext = c;
		description = DBCompanies.getDescriptionById(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, descriptionId, Locale.getDefault().getLanguage(), GSSettings.DEFAULTLANGUAGE, false);
		this.updater = updater;
		wHeight = height;

		TypedArray a = c.obtainStyledAttributes(R.styleable.companygallery);
		// Resource id of the theme's gallery item background, or 0 when the theme has none.
		mGalleryItemBackground = a.getResourceId(R.styleable.companygallery_android_galleryItemBackground, 0);
		a.recycle();

		// Download pictures
		for (int i = 1; i <= description.getPictures(); i++) downloadPicture(i);
	}

	/**
	 * Positions 0 to count-1 map to picture numbers 1 to count.
	 */
	public int getCount() {
		return description.getPictures();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A new ImageView is built on every call; convertView is not reused.
	    ImageView i = new ImageView(mContext);
	    // Positions start at 0 and picture numbers at 1, hence the +1.
	    i.setImageBitmap(getPictureByPath(position + 1));
	    // Height is a third of wHeight and width is 4/3 of that, using integer division: wHeight
	    // 900 gives 300 high and 900/3/3*4 = 400 wide.
	    i.setLayoutParams(new Gallery.LayoutParams(wHeight / 3 / 3 * 4, wHeight / 3));
	    i.setScaleType(ImageView.ScaleType.FIT_XY);
	    i.setBackgroundResource(mGalleryItemBackground);
	    
	    return i;
	}
	
	private Bitmap getPictureByPath(int picture) {
		Bitmap picture_bitmap = null;
		// Same relative path that downloadPicture hands to the task, so a finished download is
		// found by later getView calls.
		String picturePath = GSSettings.PICTURE_PATH + "/" + GSSettings.DBCODE + "-" + description.getCompanyId() + "-" + description.getLevel() + "-" + picture + ".jpg";
        File file = new File(mContext.getExternalFilesDir(null), picturePath);
        if (file.exists()) picture_bitmap = GSTools.getGalleryPicture(file.getAbsolutePath());
        else try {
			// Any failure leaves the bitmap null.
			picture_bitmap = GSTools.getGalleryPicture(DBApp.getBackground(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.image_no_picture).getData());
		} catch (Exception e) {
		}

		return picture_bitmap;
	}
	
	private void downloadPicture(int picture) {
		// The first element is the server URL and the second is the local relative path for the
		// task.
		String[] imageurl = {GSSettings.SERVERURL + GSSettings.PICTUREURL + description.getCompanyId() + "/" + description.getLevel() + "-" + picture + ".jpg",
				GSSettings.PICTURE_PATH + "/" + GSSettings.DBCODE + "-" + description.getCompanyId() + "-" + description.getLevel() + "-" + picture + ".jpg"};
		DownloadImageUpdaterTask dwi = new DownloadImageUpdaterTask(mContext, updater);
		dwi.execute(imageurl);
	}
}
