/*
 * Runs DownloadImageUpdaterTask.download on a background thread, decodes the saved file with
 * BitmapFactory, and sets the bitmap in onPostExecute, which runs on the main thread where views
 * may be changed.
 */
package es.lanlelio.gsuframework.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Downloads a picture unless the local copy is current, and shows it in the ImageView.
 * Executed with {server url, path under the external files folder}.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private Activity activity;
	private ImageView image;

	public DownloadImageTask(Activity activity, ImageView image) {
		this.activity = activity;
		this.image = image;
	}

	@Override
	protected Bitmap doInBackground(String... url) {
		// null when there is no picture
		return BitmapFactory.decodeFile(DownloadImageUpdaterTask.download(activity, url));
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A missing or undecodable file gives a null bitmap, and the view then keeps what it
		// showed before.
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
	}
}
