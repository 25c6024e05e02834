package es.lanlelio.gsuframework.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.apache.http.util.ByteArrayBuffer;

import java.io.File;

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
		String filePath = new File(activity.getExternalFilesDir(null), url[1]).getAbsolutePath();
		if (!GSTools.fileCheck(url[0], filePath)) {
			ByteArrayBuffer baf = GSTools.fileDownload(url[0]);
			if (baf != null) {
				GSTools.fileSave(filePath, baf);
			}
		}
		// null when there is no picture
		return BitmapFactory.decodeFile(filePath);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
	}
}
