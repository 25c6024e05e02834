/*
 * Fetches a PDF through DownloadImageUpdaterTask.download off the main thread, then, back on the
 * main thread, passes the local path to GSTools.openPDF.
 */
package es.lanlelio.gsuframework.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

/**
 * Downloads a PDF (unless the local copy is current) to the external files folder and opens it
 * with a PDF viewer. Executed with the PDF's link.
 */
public class DownloadAndOpenPDF extends AsyncTask<String, Void, String> {
	/** folder of the PDFs under the external files folder */
	private static final String PDF_PATH = "/pdf";
	private Activity activity;

	public DownloadAndOpenPDF(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... link) {
		// The local name joins the database code and the link's last path segment: with DBCODE
		// "es00000" and a link ending in "menu.pdf", the file is /pdf/es00000-menu.pdf under the
		// external files folder.
		String filePath = DownloadImageUpdaterTask.download(activity, link[0],
				PDF_PATH + "/" + GSSettings.DBCODE + "-" + Uri.parse(link[0]).getLastPathSegment());
		// a copy kept from before is opened when the server can't be reached
		return new File(filePath).exists() ? filePath : null;
	}

	@Override
	protected void onPostExecute(String filePath) {
		if (filePath != null) {
			GSTools.openPDF(activity, filePath);
		}
	}
}
