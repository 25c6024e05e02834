/*
 * Wraps download in an AsyncTask whose callbacks frame it: updater.updating runs on the main
 * thread before the background download, and updater.updatePicture after it, whether the download
 * worked or not. The static download method is also the one DownloadImageTask and
 * DownloadAndOpenPDF call.
 */
package es.lanlelio.gsuframework.helper;

import android.content.Context;
import android.os.AsyncTask;

import es.lanlelio.gsuframework.interfaces.PictureUpdater;

import org.apache.http.util.ByteArrayBuffer;

import java.io.File;

/**
 * Downloads a picture unless the local copy is current, and tells the PictureUpdater when it
 * starts and when it is done. Executed with {server url, path under the external files folder}.
 */
public class DownloadImageUpdaterTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private PictureUpdater updater;

	public DownloadImageUpdaterTask(Context context, PictureUpdater updater) {
		this.context = context;
		this.updater = updater;
	}

	@Override
	protected void onPreExecute() {
		updater.updating();
	}

	@Override
	protected Void doInBackground(String... url) {
		download(context, url);
		return null;
	}

	/**
	 * Downloads url[0] to url[1] under the external files folder unless the local copy is current
	 * (pictures and PDFs).
	 * Returns the local file's path.
	 */
	static String download(Context context, String... url) {
		// url[1] is resolved against the app's external files folder, so "/pictures/a.jpg" becomes
		// a file in that folder's pictures subfolder.
		String filePath = new File(context.getExternalFilesDir(null), url[1]).getAbsolutePath();
		if (!GSTools.fileCheck(url[0], filePath)) {
			ByteArrayBuffer baf = GSTools.fileDownload(url[0]);
			// A failed download gives a null buffer and saves nothing, so an older copy stays, and
			// the path is returned either way; callers then find the old file or none.
			if (baf != null) {
				GSTools.fileSave(filePath, baf);
			}
		}
		return filePath;
	}

	@Override
	protected void onPostExecute(Void result) {
		updater.updatePicture();
	}
}
