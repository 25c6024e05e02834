/*
 * An activity that shows a single company picture, fitted to the screen, over the company's
 * background colour. It first shows the copy stored under the external files folder, if one
 * exists. It then starts a DownloadImageUpdaterTask with the server URL and the local path. That
 * task reports back through the PictureUpdater callbacks, which show or hide a progress bar and
 * then reload the picture from disk. Leaving with Back clears GSSettings.toCheck for the screen
 * underneath.
 */
package es.lanlelio.gsuframework.layouts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.helper.DownloadImageUpdaterTask;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.PictureUpdater;

import java.io.File;

/**
 * Shows one picture of a company description in full. Extras: "picturepath" (the picture's path
 * under the external files folder, PICTURE_PATH/DBCODE-company-level-number.jpg),
 * "descriptionid" and "companyid". The local copy is shown at once and the picture is
 * downloaded from the server when it is missing or not current.
 */
public class PictureViewer extends Activity implements PictureUpdater {

	private ImageView view;
	private String picturePath;
	private int companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureviewer);

		Bundle data = getIntent().getExtras();
		// The picture path is relative to getExternalFilesDir(null) and is also the download's
		// target path.
		picturePath = data.getString("picturepath");
		companyId = data.getInt("companyid");
		int descriptionId = data.getInt("descriptionid");

		RelativeLayout ly_main = (RelativeLayout) findViewById(R.id.ly_main);
		GSTools.setCompanyBackgroundColor(ly_main, GSSettings.BODY, companyId, descriptionId, getAssets());

		view = (ImageView) findViewById(R.id.iv_picture);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The local copy is drawn before the download starts, so a cached picture is visible at
		// once and is replaced only when updatePicture runs.
		showPicture();
		downloadPicture();
	}

	/**
	 * The server keeps the picture as PICTUREURL/company/level-number.jpg, the local file is
	 * DBCODE-company-level-number.jpg.
	 */
	private void downloadPicture() {
		// The server name is the local file name with the "DBCODE-company-" prefix cut off. For
		// example, with DBCODE "abc", company 6 and path "pics/abc-6-2-1.jpg", getName gives
		// "abc-6-2-1.jpg". The prefix "abc-6-" is 6 characters long, which leaves "2-1.jpg".
		String name = new File(picturePath).getName().substring((GSSettings.DBCODE + "-" + companyId + "-").length());
		// The task receives two parameters in this order: the remote URL, then the local path.
		String[] imageurl = { GSSettings.SERVERURL + GSSettings.PICTUREURL + companyId + "/" + name, picturePath };
		new DownloadImageUpdaterTask(this, this).execute(imageurl);
	}

	private void showPicture() {
		// decodeFile returns null when the file is missing or unreadable, and in that case the
		// current image stays as it is.
		Bitmap bitmap = BitmapFactory.decodeFile(new File(getExternalFilesDir(null), picturePath).getAbsolutePath());
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * A PictureUpdater callback that shows the loading indicator while the download is running.
	 */
	public void updating() {
		((ProgressBar) findViewById(R.id.pb_loading)).setVisibility(View.VISIBLE);
	}

	/**
	 * A PictureUpdater callback that hides the indicator and reloads the picture from disk. If the
	 * downloaded file cannot be decoded, the earlier image stays.
	 */
	public void updatePicture() {
		((ProgressBar) findViewById(R.id.pb_loading)).setVisibility(View.GONE);
		showPicture();
	}

	@Override
	public void onBackPressed() {
		// The screen below skips the update check once, as after the other viewers.
		GSSettings.toCheck = false;
		super.onBackPressed();
	}
}
