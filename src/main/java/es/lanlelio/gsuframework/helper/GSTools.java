/*
 * Static helpers shared by the app's screens, with no state of their own beyond GSSettings values
 * and the bitmap cache MainActivity.mMemoryCache. One group moves files: fileDownload reads a URL
 * into memory only when the byte count matches the announced length, fileSave writes that buffer
 * to disk, and fileCheck compares a local file's size with the server's. Another group decodes
 * database or file images, downsampled to the screen or to a thumbnail size, and caches them by
 * key. The rest open companies and commercials as fragments, activities or dialogs, build call,
 * map, link and share intents, and style views from stored GUI parameters, several of them falling
 * back from description to company to app-wide values.
 */
package es.lanlelio.gsuframework.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.model.LatLng;

import es.lanlelio.gsu.db.Comercial;
import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.Description;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Sharing;
import es.lanlelio.gsu.db.Subcategory;
import es.lanlelio.gsuframework.MainActivity;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.layouts.LayoutCompany100Fragment;
import es.lanlelio.gsuframework.layouts.LayoutCompany700Fragment;
import es.lanlelio.gsuframework.layouts.LayoutCompany800Fragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

public class GSTools {

	/**
	 * Returns true only for MEDIA_MOUNTED, the read-write state; a card mounted read-only
	 * (MEDIA_MOUNTED_READ_ONLY), unmounted or absent gives false.
	 */
	static public boolean externalStorageExist() {
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageWriteable = true;
		}
		return mExternalStorageWriteable;
	}

	/**
	 * Compares the byte size the server announces for fileUrl with the size of the local file at
	 * filePath. When the server gives no length (getContentLength returns -1), the local file is
	 * accepted as it is. A missing local file has length 0, so it fails whenever the server
	 * reports a positive size. Any URL or network error yields false.
	 */
	static public boolean fileCheck(String fileUrl, String filePath) {
		boolean result = false;
		File file = new File(filePath);
		try {
			URL url = new URL(fileUrl);
			URLConnection ucon = url.openConnection();
			// setReadTimeout reads DOWNLOADDELAY1 as milliseconds.
			ucon.setReadTimeout(GSSettings.DOWNLOADDELAY1);
			long totalUrl = ucon.getContentLength();
			if (totalUrl > 0) {
				long totalFile = file.length();
				if (totalFile != totalUrl) {
					return result;
				}
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Writes the whole buffer to filePath, replacing any existing file; parent folders are created
	 * only when the file does not exist yet. Errors such as an unwritable path or a null buffer
	 * are caught here, so the caller cannot tell whether the write happened.
	 */
	static public void fileSave(String filePath, ByteArrayBuffer baf) {
		try {
			File file = new File(filePath);
			if (file.exists() == false) {
				file.getParentFile().mkdirs();
			} else {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baf.toByteArray());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Reads fileUrl fully into memory and returns the bytes, or null when the server gives no
	 * positive length, the read fails, or the byte count differs from the announced one. Example:
	 * a Content-Length of 3000 read as 1024, 1024 and 952 leaves total at 0 and the buffer is
	 * returned; a connection cut after 2048 bytes leaves 952 and gives null. The result is meant
	 * for fileSave.
	 */
	static public ByteArrayBuffer fileDownload(String fileUrl) {
		ByteArrayBuffer res = null;
		try {
			URL url = new URL(fileUrl);
			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(GSSettings.DOWNLOADDELAY1);
			long total = ucon.getContentLength();
			if (total > 0) {
				BufferedInputStream bis = new BufferedInputStream(ucon.getInputStream());
				// The buffer starts at 50 bytes and grows as chunks are appended, so its initial
				// size need not match the content length.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);

				int current = 0;
				byte[] bytes = new byte[1024];
				// read returns -1 only at end of stream; each pass appends exactly the bytes read,
				// which may be fewer than 1024.
				while ((current = bis.read(bytes, 0, bytes.length)) != -1) {
					baf.append(bytes, 0, current);
					total -= current;
				}
				bis.close();
				// only accept a download that matches the announced length
				if (total == 0) {
					res = baf;
				}
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Asks the system to show the local file in a PDF viewer. Returns false when starting fails,
	 * for example when no app handles application/pdf and startActivity throws
	 * ActivityNotFoundException.
	 */
	static public boolean openPDF(Context c, String filePath) {
		boolean result = false;
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(filePath);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			c.startActivity(intent);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the background for a page key, trying in turn the memory cache, the page's own image
	 * in the app database, then a random generic image numbered 1 to BACKGROUNDPICTURES. The
	 * result is stored under the page key, so later calls for the same page reuse it, including a
	 * randomly chosen generic one.
	 */
	public static Bitmap getBackgroundPicture(Activity activity, String page) {
		Bitmap bitmap = MainActivity.mMemoryCache.get(page);
		if (bitmap == null) {
			try {
				byte[] icon = DBApp.getBackground((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE, page)
						.getData();
				bitmap = getBackgroundPicture(activity, icon, page);
			} catch (Exception e) {
			}
			if (bitmap == null && GSSettings.BACKGROUNDPICTURES > 0) {
				try {
					// Math.random() lies in [0,1), so with BACKGROUNDPICTURES = 5 the product is
					// below 5, and the cast plus one gives 1 to 5 inclusive.
					int image = (int) (Math.random() * GSSettings.BACKGROUNDPICTURES + 1);
					byte[] icon = DBApp.getBackground(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE,
							"" + GSSettings.image_generic + image).getData();
					// The generic image is decoded and cached under its own generic name by the
					// overload below, then cached again under the page key.
					bitmap = getBackgroundPicture(activity, icon, "" + GSSettings.image_generic + image);
				} catch (Exception e) {
				}
			}
		}
		// The put is wrapped so a failed cache insert still returns the bitmap.
		try {
			MainActivity.mMemoryCache.put(page, bitmap);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Decodes picture bytes downsampled to roughly the screen size and caches the result under
	 * name. Arrays of length 0 or 1 count as no image and give null without touching the cache. A
	 * bitmap already cached for name is reused without decoding.
	 */
	public static Bitmap getBackgroundPicture(Activity activity, byte[] picture, String name) {
		Bitmap bitmap = null;
		if (picture.length > 1) {
			bitmap = MainActivity.mMemoryCache.get(name);

			if (bitmap == null) {
				Display display = activity.getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// Decode dimensions
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call only fills outWidth and outHeight; no
				// pixels are allocated.
				BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
				// scaling
				options.inJustDecodeBounds = false;
				int pictureHeight = options.outHeight;
				int pictureWidth = options.outWidth;
				int sampleSize;
				// The larger of the two rounded ratios is chosen so both sides end near or below
				// the screen. Example: a 480x800 screen and a 1920x1080 picture give heightRatio
				// round(1.35) = 1 and widthRatio round(4.0) = 4, so the sample size is 4.
				// BitmapFactory applies inSampleSize as a power of two, rounding other values
				// down.
				if (pictureHeight > height || pictureWidth > width) {
					final int heightRatio = Math.round((float) pictureHeight / height);
					final int widthRatio = Math.round((float) pictureWidth / width);

					if (heightRatio < widthRatio) {
						sampleSize = widthRatio;
					} else {
						sampleSize = heightRatio;
					}
				} else {
					sampleSize = 1;
				}
				options.inSampleSize = sampleSize;
				options.inPurgeable = true;
				// Decode
				bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
			}
			try {
				MainActivity.mMemoryCache.put(name, bitmap);
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/* DECODES A IMAGE WITH DIFFERENT SIZE FOR DIFFERENT DISPLAYS */
	public static Bitmap getBitmapFromMDPI(byte[] picture, int densityTarget) {
		// Decodes the bytes and scales both sides by densityTarget/240 with filtering. Example:
		// densityTarget 160 gives 0.667, so a 96x96 image becomes 64x64, while 480 doubles it.
		// Returns null for null or 0-1 byte input, or when the bytes do not decode and the null
		// source makes createBitmap's arguments throw inside the try.
		Bitmap bitmapOrg = null;
		Bitmap resizedBitmap = null;
		if (picture != null && picture.length > 1) {
			bitmapOrg = BitmapFactory.decodeByteArray(picture, 0, picture.length);
			Matrix matrix = new Matrix();
			matrix.postScale(densityTarget / 240f, densityTarget / 240f);
			try {
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(),
						matrix, true);
			} catch (Exception e) {
			}
		}
		return resizedBitmap;
	}

	/**
	 * Decodes an image file as a thumbnail near 160x120. Unlike the background decoder, it picks
	 * the smaller rounded ratio, so the closer side stays at least about the target. Example:
	 * 3200x1200 gives heightRatio 10 and widthRatio 20; a sample size of 10 is rounded down by the
	 * decoder to 8, which yields 400x150.
	 */
	public static Bitmap getGalleryPicture(String picturePath) {
		int targetW = 160;
		int targetH = 120;
		Bitmap bitmap = null;
		// Decode dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds pass only. A missing or unreadable file leaves outWidth and outHeight at -1,
		// which falls through to a sample size of 1 and a null result from the second decode.
		BitmapFactory.decodeFile(picturePath, options);
		// scaling
		options.inJustDecodeBounds = false;
		int pictureHeight = options.outHeight;
		int pictureWidth = options.outWidth;
		int sampleSize;
		if (pictureHeight > targetH || pictureWidth > targetW) {
			final int heightRatio = Math.round((float) pictureHeight / targetH);
			final int widthRatio = Math.round((float) pictureWidth / targetW);

			if (heightRatio < widthRatio) {
				sampleSize = heightRatio;
			} else {
				sampleSize = widthRatio;
			}
		} else {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		options.inPurgeable = true;
		// Decode
		bitmap = BitmapFactory.decodeFile(picturePath, options);
		return bitmap;
	}

	/**
	 * Same thumbnail decoding as the path overload, from bytes already in memory; picture must be
	 * non-null because its length is read first.
	 */
	public static Bitmap getGalleryPicture(byte[] picture) {
		int targetW = 160;
		int targetH = 120;
		Bitmap bitmap = null;
		// Decode dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
		// scaling
		options.inJustDecodeBounds = false;
		int pictureHeight = options.outHeight;
		int pictureWidth = options.outWidth;
		int sampleSize;
		if (pictureHeight > targetH || pictureWidth > targetW) {
			final int heightRatio = Math.round((float) pictureHeight / targetH);
			final int widthRatio = Math.round((float) pictureWidth / targetW);

			if (heightRatio < widthRatio) {
				sampleSize = heightRatio;
			} else {
				sampleSize = widthRatio;
			}
		} else {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		options.inPurgeable = true;
		// Decode
		bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
		return bitmap;
	}

	/**
	 * Records an analytics event, then opens the commercial in the activity class registered for
	 * its layout code. When no class is found, it shows a built-in dialog with the picture, name,
	 * dates and advertiser and share buttons instead. Any exception in the lookup or start, not
	 * only a missing layout, leads to that dialog.
	 */
	public static void loadComercialLayout(final Activity activity, final Comercial comercial) {
		Bundle args = new Bundle();
		args.putLong("comercialId", comercial.getId());
		EasyTracker.getInstance().setContext(activity);
		Tracker myTracker = EasyTracker.getTracker();
		myTracker.trackEvent(GSSettings.DBCODE, "Comercial", comercial.getId() + "", 0L);
		try {
			int pos = -1;
			// LAYOUT_COMERCIAL_CODE and LAYOUT_COMERCIAL_CLASS are parallel arrays: the index of
			// the matching code picks the class name. An unmatched code leaves pos at -1, the
			// array access throws, and the catch shows the dialog.
			for (int i = 0; i < GSSettings.LAYOUT_COMERCIAL_CODE.length; i++) {
				if (GSSettings.LAYOUT_COMERCIAL_CODE[i] == comercial.getLayout()) {
					pos = i;
					break;
				}
			}
			Class<?> clazz = Class.forName(GSSettings.LAYOUT_COMERCIAL_CLASS[pos]);
			Intent intent = new Intent(activity, clazz);
			intent.putExtras(args);
			// Its result, if any, asks the caller (MainActivity) to open the advertiser
			activity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			// No COMERCIAL LAYOUT DEFINED.. DEFAULT LAYOUT..
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.comercial999);
			// PARAMETROS GUI
			RelativeLayout ly_main = (RelativeLayout) dialog.findViewById(R.id.ly_main);
			// COLOR DESC
			GuiParams main_params = DBCompanies.getCompanyGuiParams((GSSettings.APP_PATH + GSSettings.DB_PATH),
					GSSettings.DBCODE, comercial.getCompanyId(), GSSettings.BODY);
			// The background colour comes from the company's BODY parameters. It falls back to the
			// app-wide BODY parameters when the company has none or its colour is empty.
			if (main_params == null || main_params.getBackgroundcolor() == null
					|| main_params.getBackgroundcolor().equals("")) {
				// USANDO PARAMETROS GENERICOS DE LA APP
				main_params = DBApp.getGuiParam((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE,
						GSSettings.BODY);
			}
			// parseColor throws on a missing or malformed colour string, and the layout then keeps
			// its own background.
			try {
				ly_main.setBackgroundColor(Color.parseColor(main_params.getBackgroundcolor()));
			} catch (Exception e2) {
			}
			// COMERCIAL PICTURE
			ImageView image = (ImageView) dialog.findViewById(R.id.iv_comercial_picture);
			// getPictures is a count; when it is non-zero, the first picture is fetched.
			// imageurl[0] is the remote address and imageurl[1] the local cache path, both ending
			// in -<id>-1.jpg, and they are handed to DownloadImageTask in that order.
			if (comercial.getPictures() != 0) {
				String[] imageurl = new String[2];
				imageurl[0] = GSSettings.SERVERURL + GSSettings.PICTURECOMERCIALURL + comercial.getId() + "-1.jpg";
				imageurl[1] = GSSettings.PICTURECOMERCIAL_PATH + "/" + GSSettings.DBCODE + "-" + comercial.getId()
						+ "-1.jpg";
				// DOWNLOAD THE PICTURE AND SET IT
				new DownloadImageTask(activity, image).execute(imageurl);
			}
			//TEXTO USANDO PARAMETROS GENERICOS DE LA APP
			GuiParams params = DBApp.getGuiParam((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE,
				GSSettings.BODY);
			TextView comercialname = (TextView) dialog.findViewById(R.id.tv_name);
			String name=comercial.getName();
			comercialname.setText(name);
			GSTools.formatHMITextView(comercialname, params, activity.getAssets());
			comercialname.setTextSize(20);
			// Names over 15 characters shrink by one point per extra character, down to 10.
			// Example: a 22-character name gives 20 - 7 = 13; names of 25 or more characters give
			// 10.
			if(name.length()>15){
				comercialname.setTextSize(Math.max(20-(name.length()-15), 10));
			}
			// FROM
			TextView from = (TextView) dialog.findViewById(R.id.tv_comercial999_from);
			GSTools.formatHMITextView(from, params, activity.getAssets());
			TextView from_label = (TextView) dialog.findViewById(R.id.tv_comercial999_from_label);
			GSTools.formatHMITextView(from_label, params, activity.getAssets());
			from.setText(comercial.getStart());
			// Height 0 collapses both the label and the value when there is no start text, so no
			// empty row shows; the end date below works the same way.
			if (comercial.getStart() == null || comercial.getStart().length() == 0) {
				from_label.setHeight(0);
				from.setHeight(0);
			}
			// TO
			TextView to = (TextView) dialog.findViewById(R.id.tv_comercial999_to);
			GSTools.formatHMITextView(to, params, activity.getAssets());
			TextView to_label = (TextView) dialog.findViewById(R.id.tv_comercial999_to_label);
			GSTools.formatHMITextView(to_label, params, activity.getAssets());
			to.setText(comercial.getEnd());
			if (comercial.getEnd() == null || comercial.getEnd().length() == 0) {
				to_label.setHeight(0);
				to.setHeight(0);
			}

			// BOTONES
			final Button btAdvertiser = (Button) dialog.findViewById(R.id.bt_advertiser);
			final Button btShare = (Button) dialog.findViewById(R.id.bt_share);
			
			dialog.setCanceledOnTouchOutside(true);

			btAdvertiser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The company is looked up only on click, by the commercial's company id, and
					// opened through loadCompanyLayout.
					Company company = DBCompanies.getCompany((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE, comercial.getCompanyId());
					GSTools.loadCompanyLayout(activity, company);
				}
			});

			btShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// SHARE IMAGE
					String picturePath = GSSettings.APP_PATH + GSSettings.PICTURECOMERCIAL_PATH + "/"
							+ GSSettings.DBCODE + "-" + comercial.getId() + "-1.jpg";
					// The shared image is built from the commercial's picture file under APP_PATH;
					// when that file is absent, the click only closes the dialog.
					File file = new File(picturePath);
					if (file.exists()) {
						Bitmap src = BitmapFactory.decodeFile(picturePath);
						// The name is cut into lines of 25 characters. Example: a 60-character
						// name gives lines = ceil(2.4) = 3, so the new bitmap is the source height
						// plus (3+2)*25 = 125 pixels: 75 above the picture for the name and 50
						// below it for the company name and the share text.
						int lines=(int) Math.ceil(comercial.getName().length()/25.0);
						Bitmap sharing = Bitmap.createBitmap(src.getWidth(), src.getHeight()+((lines+2)*25), src.getConfig());
						// create a canvas where we can draw on
						Canvas canvas = new Canvas(sharing);
						// COLOR DESC
						GuiParams main_params = DBCompanies.getCompanyGuiParams((GSSettings.APP_PATH + GSSettings.DB_PATH),
								GSSettings.DBCODE, comercial.getCompanyId(), GSSettings.BODY);
						if (main_params == null || main_params.getBackgroundcolor() == null
								|| main_params.getBackgroundcolor().equals("")) {
							// USANDO PARAMETROS GENERICOS DE LA APP
							main_params = DBApp.getGuiParam((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE,
									GSSettings.BODY);
						}
						try {
							canvas.drawColor(Color.parseColor(main_params.getBackgroundcolor()));
						} catch (Exception e2) {
						}
						// draw src below the name lines
						canvas.drawBitmap(src, 0, 25*lines, null);
						// DRAW TEXT
						Paint paint = new Paint();
						try {
							paint.setColor(Color.parseColor(main_params.getTextcolor()));
						} catch (Exception e2) {
						}
						int textsize = 20;
						paint.setTextSize(textsize);
						int end;
						// Line i takes characters i*25 up to the next 25 or the end of the name.
						// Baselines at 20, 40, 60 and so on keep every line inside the 25*lines
						// band above the picture.
						for (int i=0;i<lines;i++){
							end=i*25+25;
							if(end>=comercial.getName().length()){
								end=comercial.getName().length();
							}
							canvas.drawText(comercial.getName().substring(i*25,end),
									0, (i + 1) * 20,
									paint);
						}
						Company company = DBCompanies.getCompany((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE,
								comercial.getCompanyId());
						textsize = 20;
						// Long company names shrink the text to 20 - (length - 23)/2 with integer
						// division. Example: 35 characters gives 20 - 6 = 14.
						if (company.getName().length() > 25) {
							textsize = textsize - (company.getName().length() - 23) / 2;
						}
						paint.setTextSize(textsize);
						canvas.drawText(company.getName(), 0, src.getHeight() + 25*lines + 20,
								paint);
						// The caption is the shareit string plus the app-name parameter when that
						// lookup succeeds; it shrinks by the same rule as the company name.
						String shareit = activity.getResources().getString(R.string.shareit);
						try {
							shareit = shareit + " "
									+ DBApp.getParam((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE,
											GSSettings.SETTINGSAPPNAME).getValue();
						} catch (Exception e) {
						}
						textsize = 20;
						if (shareit.length() > 25) {
							textsize = textsize - (shareit.length() - 23) / 2;
						}
						paint.setTextSize(textsize);
						canvas.drawText(shareit, 0, src.getHeight() + 25*lines + 40,
								paint);

						// The composed image always goes to the same temp.jpg in the app's
						// external files folder, replacing the previous share image.
						File tempfile = new File(activity.getExternalFilesDir(null), "temp.jpg");
						if (tempfile.exists()) {
							tempfile.delete();
						}
						try {
							OutputStream fOut = new FileOutputStream(tempfile);
							sharing.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
							fOut.flush();
							fOut.close();
							final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setType("image/jpg");
							intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempfile));
							// FILTERING SHARINGS ENABLED
							List<Sharing> apps = DBParameters.getSharings(GSSettings.APP_PATH + GSSettings.DB_PATH, 0);

							// getSharings with 0 lists the apps enabled for image sharing, and
							// their getAndroid values serve as package-name prefixes.
							PackageManager packageManager = activity.getPackageManager();
							// list holds every installed activity that accepts the image intent;
							// it is used only to find which enabled apps are installed.
							List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
							List<Intent> shareIntents = new ArrayList<Intent>();
							if (!list.isEmpty()) {
								// For each enabled app in listed order, the first installed
								// activity whose package starts with that prefix gets its own
								// targeted intent, then the inner loop breaks. Each enabled app
								// therefore adds at most one entry. Example: prefixes p1 and p2,
								// with only p2 installed, and installed twice, give a single
								// intent for p2.
								for (int i = 0; i < apps.size(); i++) {
									for (ResolveInfo resolveInfo : list) {
										String packageName = resolveInfo.activityInfo.packageName;
										final Intent targetedShareIntent = new Intent(
												android.content.Intent.ACTION_SEND);
										targetedShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										targetedShareIntent.setType("image/jpg");
										targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempfile));
										targetedShareIntent
												.putExtra(
														android.content.Intent.EXTRA_SUBJECT,
														activity.getResources().getString(R.string.sharesubject)
																+ " "
																+ DBApp.getParam(
																		(GSSettings.APP_PATH + GSSettings.DB_PATH),
																		GSSettings.DBCODE, GSSettings.SETTINGSAPPNAME)
																		.getValue());
										if (packageName != null && packageName.startsWith(apps.get(i).getAndroid())) {
											targetedShareIntent.setPackage(packageName);
											shareIntents.add(targetedShareIntent);
											break;
										}
									}
								}
							}
							// The first targeted intent becomes the chooser's main target and the
							// rest are passed as EXTRA_INITIAL_INTENTS, so the chooser lists only
							// enabled apps. With no match, remove(0) throws
							// IndexOutOfBoundsException and the catch ends the share with nothing
							// shown.
							Intent chooserIntent = Intent.createChooser(shareIntents.remove(0), activity
									.getResources().getString(R.string.sharing));
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
									shareIntents.toArray(new Parcelable[] {}));
							activity.startActivity(chooserIntent);
						} catch (Exception e) {
						}
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Opens a company by its layout code: 100 and 999 use LayoutCompany100Fragment, 700 and 800
	 * their own fragments, and any other code the basic dialog of showDefaultCompanyLayout.
	 * Fragments receive companyId in their arguments. A null company does nothing.
	 */
	public static void loadCompanyLayout(Activity activity, Company company) {
		if (company != null) {

			Bundle args = new Bundle();
			args.putLong("companyId", company.getId());
			EasyTracker.getInstance().setContext(activity.getApplicationContext());
			Tracker myTracker = EasyTracker.getTracker();
			myTracker.trackEvent(GSSettings.DBCODE, "Company", company.getId() + "", 0L);

			Fragment fragment = null;
			switch (company.getLayout()) {
			case 100:
				fragment = new LayoutCompany100Fragment();
				fragment.setArguments(args);
				break;
			case 700:
				fragment = new LayoutCompany700Fragment();
				fragment.setArguments(args);
				break;
			case 800:
				fragment = new LayoutCompany800Fragment();
				fragment.setArguments(args);
				break;
			case 999:
				fragment = new LayoutCompany100Fragment();
				fragment.setArguments(args);
				break;
			default:
				showDefaultCompanyLayout(activity, company);
				break;
			}
			if (fragment != null) {
				try {
					// The activity must be a FragmentActivity; otherwise the cast throws and the
					// catch drops the navigation without any message.
					final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein,
							R.anim.fadeout);
					View rightFrame = activity.findViewById(R.id.frame_right);
					// When the layout has a right pane, the previous entry is popped first, so a
					// new selection replaces the shown company instead of stacking on it. On
					// single-pane screens, each fragment replaces the main frame and adds a
					// back-stack entry.
					if (rightFrame != null) {
						fragmentManager.popBackStack();
						fragmentTransaction.replace(R.id.frame_right, fragment).addToBackStack("company");
					} else {
						fragmentTransaction.replace(R.id.frame_main, fragment).addToBackStack("tag");
					}
					fragmentTransaction.commit();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Shows a dialog with the company's name, an address block, and call and directions buttons.
	 * The block joins the address, the complementary address and "Tel: " plus the number with
	 * newlines, skipping null or empty parts. Example: address A, no complement and phone 123 give
	 * "A\nTel: 123".
	 */
	public static void showDefaultCompanyLayout(final Activity activity, final Company company) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.companybasic);

		TextView companyname = (TextView) dialog.findViewById(R.id.tv_name);
		Button btcall = (Button) dialog.findViewById(R.id.bt_nopartner_call);
		Button btgo = (Button) dialog.findViewById(R.id.bt_nopartner_go);
		// number is captured once as a tel: URI for the confirmation dialog below.
		final String number = "tel:" + company.getTelephone();
		dialog.setCanceledOnTouchOutside(true);

		companyname.setText(company.getName());
		TextView companyaddress = (TextView) dialog.findViewById(R.id.tv_address);
		String address = "";
		if (company.getAddress() != null) {
			if (company.getAddress().length() > 0) {
				address = address + company.getAddress();
			}
		}
		if (company.getAddressComplementary() != null) {
			if (company.getAddressComplementary().length() > 0) {
				if (address.length() > 0) {
					address = address + "\n";
				}
				address = address + company.getAddressComplementary();
			}
		}
		if (company.getTelephone() != null) {
			if (company.getTelephone().length() > 0) {
				if (address.length() > 0) {
					address = address + "\n";
				}
				address = address + "Tel: " + company.getTelephone();
			}
		}
		companyaddress.setText(address);

		// Numbers shorter than three characters count as no number and disable calling; getOptions
		// uses the same threshold.
		if (company.getTelephone().length() < 3) {
			btcall.setEnabled(false);
		}
		// Directions are disabled only when both coordinates are 0 and both address and postal
		// code are exactly empty strings. A null address keeps the button enabled.
		if ((company.getLatitude() == 0 && company.getLongitude() == 0) && "".equals(company.getAddress())
				&& "".equals(company.getPostalCode())) {
			btgo.setEnabled(false);
		}

		btcall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Calling needs confirmation: the basic dialog closes first, then OK starts
				// ACTION_CALL on the tel: URI and Cancel only closes. ACTION_CALL dials directly,
				// so the app needs the CALL_PHONE permission.
				final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setTitle(R.string.call_ad);
				alertDialog.setMessage(activity.getString(R.string.sure));
				alertDialog.setButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
						activity.startActivity(callIntent);
						alertDialog.dismiss();
					}
				});
				alertDialog.setButton2(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		});

		btgo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if ((company.getLatitude() == 0 && company.getLongitude() == 0) && "".equals(company.getAddress())
						&& "".equals(company.getPostalCode())) {
					Toast.makeText(activity, activity.getString(R.string.nogeo), Toast.LENGTH_SHORT).show();
				} else {
					// Coordinates come from getLatLng with no description, which may geocode the
					// address when a network is connected; a result of 0,0 is treated as unknown.
					LatLng latlon = GSTools.getLatLng(company, null, activity);
					if (latlon.latitude == 0 && latlon.longitude == 0) {
						Toast.makeText(activity, activity.getString(R.string.nogeo), Toast.LENGTH_LONG).show();
					} else {
						try {
							// A geo: URI with the lat,lng query opens an installed map app at the
							// point. If none exists, startActivity throws, the nogooglemap toast
							// shows, and the dialog stays open.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latlon.latitude
									+ "," + latlon.longitude));
							activity.startActivity(intent);
							dialog.dismiss();
						} catch (Exception e) {
							Toast.makeText(activity, activity.getString(R.string.nogooglemap), Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			}
		});

		dialog.show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast t = Toast.makeText(context, text, duration);
		// Centres the toast on screen; duration is a Toast.LENGTH_ constant.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Returns the complementary colour by rotating the hue 180 degrees while keeping saturation
	 * and value. HSVToColor without alpha makes the result fully opaque, whatever the input's
	 * alpha.
	 */
	public static int OpposeColor(int ColorToInvert) {
		// Get the HSV values from the RgbToInvert
		float[] hsv = new float[3];
		Color.RGBToHSV(Color.red(ColorToInvert), Color.green(ColorToInvert), Color.blue(ColorToInvert), hsv);
		// The opposite hue is half a turn round the 0-360 degree wheel
		float H = hsv[0] + 180;
		if (H >= 360)
			H -= 360;
		hsv[0] = H;
		return Color.HSVToColor(hsv);
	}

	public static Bitmap getMarker(int subcategoryId, int density) {
		byte[] image = null;
		// TRY TO RECOVER LOCALIZED MARKER
		try {
			Subcategory subcat = DBParameters.getSubcategory((GSSettings.APP_PATH + GSSettings.DB_PATH),
					GSSettings.DBCODE, subcategoryId, Locale.getDefault().getLanguage());
			Subcategory subcat0 = DBParameters.getSubcategory((GSSettings.APP_PATH + GSSettings.DB_PATH),
					GSSettings.DBCODE, 0, Locale.getDefault().getLanguage());
			// Marker order: the subcategory's localized marker, then its plain marker, then the
			// localized and plain markers of subcategory 0 as the default. Arrays of length 0 or 1
			// count as missing. A failed database read leaves image null, and getBitmapFromMDPI
			// then returns null.
			if (subcat.getLmarker() != null && subcat.getLmarker().length > 1) {
				image = subcat.getLmarker();
			} else {
				if (subcat.getMarker() != null && subcat.getMarker().length > 1) {
					image = subcat.getMarker();
				} else {
					if (subcat0.getLmarker() != null && subcat0.getLmarker().length > 1) {
						image = subcat0.getLmarker();
					} else {
						image = subcat0.getMarker();
					}
				}
			}
		} catch (Exception e) {
		}
		return GSTools.getBitmapFromMDPI(image, density);
	}

	/**
	 * Builds the menu labels from R.array.options, adding each one only when the company has the
	 * data it needs. Entries 2 to 5 and 7 are the social, web, email and info fields, each
	 * required to be longer than 4 characters. Index 6 is not added here. The labels go back into
	 * getOptionIntent, which maps them by their position in the same array.
	 */
	public static List<String> getOptions(Context context, Company company, Description description) {
		List<String> items = new ArrayList<String>();
		String[] options = context.getResources().getStringArray(R.array.options);
		if (company != null) {
			// CALL
			if (company.getTelephone() != null && company.getTelephone().length() >= 3) {
				// Calling needs at least three characters of phone number, the same rule as the
				// basic dialog.
				items.add(options[0]);
			}
			// GO
			if ((company.getLatitude() != 0 && company.getLongitude() != 0)
					|| (description.getLatitude() != 0 && description.getLongitude() != 0)) {
				// Coordinates count only when both latitude and longitude are non-zero, on either
				// the company or the description; a point exactly on the equator or the prime
				// meridian reads as missing.
				items.add(options[1]);
			}
			// FB
			if (company.getFacebook().length() > 4) {
				items.add(options[2]);
			}
			// TW
			if (company.getTwiter().length() > 4) {
				items.add(options[3]);
			}
			// WEB
			if (company.getWeb().length() > 4) {
				items.add(options[4]);
			}
			// EMAIL
			if (company.getEmail().length() > 4) {
				items.add(options[5]);
			}
			// INFO
			if (company.getInfo().length() > 4) {
				items.add(options[7]);
			}
		}
		return items;
	}

	/**
	 * Maps a label from getOptions back to its position in R.array.options and builds the matching
	 * action. Cases 0, 2, 3, 4 and 5 return an intent for the caller to start. Case 1 starts the
	 * map itself, 6 starts a chooser through sendVCard and 7 starts a PDF download; these return
	 * null. An unknown label, for which indexOf gives -1, or a null company also returns null.
	 */
	public static Intent getOptionIntent(Activity activity, Company company, Description description, String option) {
		Intent intent = null;
		if (company != null) {
			List<String> options = Arrays.asList(activity.getResources().getStringArray(R.array.options));
			int pos = options.indexOf(option);
			switch (pos) {
			case 0:
				// CALL
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + company.getTelephone()));
				break;
			case 1:
				// GO
				LatLng latlon = GSTools.getLatLng(company, description, activity);
				if (latlon.latitude == 0 && latlon.longitude == 0) {
					Toast.makeText(activity, activity.getString(R.string.nogeo), Toast.LENGTH_LONG).show();
				} else {
					// This case starts the map itself (so a missing map app gives the toast) and returns null.
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latlon.latitude + ","
								+ latlon.longitude)));
					} catch (Exception e) {
						Toast.makeText(activity, activity.getString(R.string.nogooglemap), Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 2:
				// FACEBOOK
				String link = company.getFacebook();
				if (!link.contains("://")) {
					link = "http://" + link;
				}
				intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link));
				break;
			case 3:
				// TWITTER
				link = company.getTwiter();
				if (!link.contains("://")) {
					link = "http://" + link;
				}
				intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link));
				break;
			case 4:
				// WEB
				link = company.getWeb();
				if (!link.contains("://")) {
					link = "http://" + link;
				}
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case 5:
				// EMAIL
				String email = company.getEmail();
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				// Among apps that accept the text/plain send, the last one whose package ends in
				// .gm or whose activity name passes the lowercase name test is pinned as the
				// target. With none, the intent stays unpinned and the system lets the user
				// choose.
				List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, 0);
				ResolveInfo best = null;
				for (final ResolveInfo info : matches)
					if (info.activityInfo.packageName.endsWith(".gm")
							|| info.activityInfo.name.toLowerCase(Locale.getDefault()).contains("gmail"))
						best = info;
				if (best != null)
					intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
				break;
			case 6:
				// VCARD
				intent = sendVCard(activity, company.getVCard());
				break;
			case 7:
				// INFO
				link = company.getInfo();
				// DownloadAndOpenPDF runs asynchronously with the info link, so this case returns
				// no intent.
				new DownloadAndOpenPDF(activity).execute(link);
				break;
			}
		}
		return intent;
	}

	public static Intent sendVCard(Context c, String vcard) {
		try {
			// Offers the vCard text through a chooser started here, limited to the apps enabled
			// for vCard sharing (getSharings with 1); the method always returns null. Installed
			// apps are found with an image/jpg query, while each targeted intent carries the vCard
			// as text/x-vcard in EXTRA_TEXT. Matching follows the same prefix rule as the
			// commercial share, so there is at most one intent per enabled app. With no match,
			// remove(0) throws and the catch returns null with nothing shown.
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_STREAM, vcard);
			// FILTERING VCARD SHARINGS ENABLED
			List<Sharing> apps = DBParameters.getSharings(GSSettings.APP_PATH + GSSettings.DB_PATH, 1);
			List<ResolveInfo> list = c.getPackageManager().queryIntentActivities(intent, 0);
			List<Intent> shareIntents = new ArrayList<Intent>();
			if (!list.isEmpty()) {
				for (int i = 0; i < apps.size(); i++) {
					for (ResolveInfo resolveInfo : list) {
						String packageName = resolveInfo.activityInfo.packageName;
						final Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
						targetedShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						targetedShareIntent.setType("text/x-vcard");
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT, vcard);
						if (packageName != null && packageName.startsWith(apps.get(i).getAndroid())) {
							targetedShareIntent.setPackage(packageName);
							shareIntents.add(targetedShareIntent);
							break;
						}
					}
				}
			}
			Intent chooserIntent = Intent.createChooser(shareIntents.remove(0), c.getResources()
					.getString(R.string.sharing));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[] {}));
			c.startActivity(chooserIntent);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Shows picture number position+1 of a description in a dialog scaled to fit 95% of the
	 * screen. The file is looked up in the app's external files folder by company id, description
	 * level and 1-based index; when it is absent, the no-picture image from the database is used
	 * instead.
	 */
	public static void showCompanyPicture(Activity activity, Description description, int position) {
		// PARAMETROS GUI
		GuiParams main_params = DBCompanies.getCompanyGuiParams((GSSettings.APP_PATH + GSSettings.DB_PATH),
				GSSettings.DBCODE, description.getCompanyId(), GSSettings.BODY);
		// COMPROBANDO NULOS
		if (main_params == null || main_params.getBackgroundcolor() == null
				|| main_params.getBackgroundcolor().equals("") || main_params.getTextcolor() == null
				|| main_params.getTextcolor().equals("")) {
			// USANDO PARAMETROS GENERICOS DE LA APP
			main_params = DBApp.getGuiParam((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE,
					GSSettings.BODY);
		}
		// PRINT PICTURE
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.picturecompany);
		// COLOR DESC
		LinearLayout ly_main = (LinearLayout) dialog.findViewById(R.id.ly_main);
		// The background follows the description, then company, then app BODY colours through
		// setCompanyBackgroundColor.
		setCompanyBackgroundColor(ly_main, GSSettings.BODY, description.getCompanyId(), description.getId(),
				activity.getAssets());
		ImageView image = (ImageView) dialog.findViewById(R.id.iv_picture);
		// RETRIEVE PICTURE
		String picturePath = GSSettings.PICTURE_PATH + "/" + GSSettings.DBCODE + "-" + description.getCompanyId() + "-"
				+ description.getLevel() + "-" + (position + 1) + ".jpg";
		// Example: position 0 for company 7, level 2 gives PICTURE_PATH/<DBCODE>-7-2-1.jpg under
		// getExternalFilesDir(null).
		File file = new File(activity.getExternalFilesDir(null), picturePath);
		Bitmap bitmap = null;
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		} else {
			// USE DEFAULT PICTURE
			try {
				byte[] icon = DBApp
						.getBackground((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE,
								GSSettings.image_no_picture).getData();
				bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			} catch (Exception e) {
			}
		}
		try {
			image.setImageBitmap(bitmap);
		} catch (Exception e) {
			// No foto
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int display_width = (int) (displaymetrics.widthPixels * 0.95);
		int display_height = (int) (displaymetrics.heightPixels * 0.95);
		// RESCALE
		int width;
		int height;
		// The image takes the tallest size that fits while keeping its ratio. Example: a 1000x2000
		// screen gives a 950x1900 box; a 400x300 bitmap (ratio 1.333) first gets 2533x1900, which
		// is too wide, so it becomes 950x712.
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();
		double bitmap_ratio = (double) bitmap_width / bitmap_height;
		height = display_height;
		width = (int) (height * bitmap_ratio);
		if (width > display_width) {
			width = display_width;
			height = (int) (width / bitmap_ratio);
		}
		image.setLayoutParams(new TableRow.LayoutParams(width, height));

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Uses the description's coordinates when both are non-zero, else the company's. If the result
	 * is still 0,0 and a network is connected, it geocodes the company's "address,postal city" and
	 * takes the first match. Returns null only when both arguments are null; a failed or empty
	 * geocode keeps 0,0, which callers read as unknown.
	 */
	public static LatLng getLatLng(Company company, Description description, Activity activity) {
		LatLng latlon = null;
		if (company != null || description != null) {
			// Try to use the description address otherwise use the company
			if (description != null && description.getLatitude() != 0 && description.getLongitude() != 0) {
				latlon = new LatLng(description.getLatitude(), description.getLongitude());
			} else {
				latlon = new LatLng(company.getLatitude(), company.getLongitude());
			}
			if (latlon.latitude == 0 && latlon.longitude == 0 && GSTools.isOnLine(activity)) {
				// Geocoder runs its lookup on the calling thread, which is the UI thread when this
				// is reached from the click handlers in this class.
				Geocoder g = new Geocoder(activity);
				Address geoaddress = null;
				try {
					geoaddress = g.getFromLocationName(
							company.getAddress() + "," + company.getPostalCode() + " " + company.getCity(), 1).get(0);
				} catch (Exception e) {
				}
				if (geoaddress != null) {
					latlon = new LatLng(geoaddress.getLatitude(), geoaddress.getLongitude());
				}
			}
		}
		return latlon;
	}

	public static String adaptHTMLDescription(String html, int descriptionId) {
		return html;
	}

	/**
	 * Applies the params text colour and the font file fonts/<font> from assets. Each step is
	 * skipped on its own when parsing or loading fails, leaving the view's existing colour or
	 * typeface.
	 */
	public static void formatHMITextView(TextView textview, GuiParams params, AssetManager asset) {
		try {
			int text_color = Color.parseColor(params.getTextcolor());
			textview.setTextColor(text_color);
		} catch (Exception e) {
		}
		boolean gotFont = false;
		Typeface font = null;
		try {
			if (!gotFont) {
				font = Typeface.createFromAsset(asset, "fonts/" + params.getFont());
			}
			textview.setTypeface(font);
		} catch (Exception e) {
		}
	}

	/**
	 * The text colour comes from the first parameter set whose colour parses: description, then
	 * company, then app. The font comes from the company's font file, else the app's. A null set
	 * throws on access, which simply moves on to the next one.
	 */
	public static void formatCompanyTextView(TextView textview, GuiParams params_company,
			GuiParams params_description, GuiParams params, AssetManager asset) {
		try {
			int text_color = Color.parseColor(params_description.getTextcolor());
			textview.setTextColor(text_color);
		} catch (Exception e) {
			try {
				int text_color = Color.parseColor(params_company.getTextcolor());
				textview.setTextColor(text_color);
			} catch (Exception e2) {
				try {
					int text_color = Color.parseColor(params.getTextcolor());
					textview.setTextColor(text_color);
				} catch (Exception e3) {
				}
			}
		}
		Typeface font;
		try {
			font = Typeface.createFromAsset(asset, "fonts/" + params_company.getFont());
			textview.setTypeface(font);
		} catch (Exception e) {
			try {
				font = Typeface.createFromAsset(asset, "fonts/" + params.getFont());
				textview.setTypeface(font);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Sets the view background to the app-wide colour for the given GUI type; a failed lookup or
	 * an unparsable colour leaves the background unchanged.
	 */
	static public void setHMIBackgroundColor(View view, int type, int companyId, int descriptionId,
			AssetManager asset) {
		GuiParams params = null;
		try {
			params = DBApp.getGuiParam((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE, type);
		} catch (Exception e) {
		}
		try {
			int color = Color.parseColor(params.getBackgroundcolor());
			view.setBackgroundColor(color);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the app, company and description GUI params for the same type, the description params
	 * by id only, and applies the first background colour that parses, in the order description,
	 * company, app. A failed lookup leaves its set null, which makes its parse step throw and fall
	 * through to the next.
	 */
	static public void setCompanyBackgroundColor(View view, int type, long companyId, long descriptionId,
			AssetManager asset) {
		GuiParams params = null;
		try {
			params = DBApp.getGuiParam((GSSettings.APP_PATH + GSSettings.DB_PATH), GSSettings.DBCODE, type);
		} catch (Exception e) {
		}
		GuiParams params_company = null;
		try {
			params_company = DBCompanies.getCompanyGuiParams((GSSettings.APP_PATH + GSSettings.DB_PATH),
					GSSettings.DBCODE, companyId, type);
		} catch (Exception e) {
		}
		GuiParams params_description = null;
		try {
			params_description = DBCompanies.getDescriptionGuiParams((GSSettings.APP_PATH + GSSettings.DB_PATH),
					GSSettings.DBCODE, descriptionId);
		} catch (Exception e) {
		}
		try {
			int color = Color.parseColor(params_description.getBackgroundcolor());
			view.setBackgroundColor(color);
		} catch (Exception e) {
			try {
				int color = Color.parseColor(params_company.getBackgroundcolor());
				view.setBackgroundColor(color);
			} catch (Exception e2) {
				try {
					int color = Color.parseColor(params.getBackgroundcolor());
					view.setBackgroundColor(color);
				} catch (Exception e3) {
				}
			}
		}
	}

	// CHECKING INTERNET CONNECTION
	public static boolean isOnLine(Context context) {
		// Returns true when any network reported as WIFI or MOBILE is connected, and the loop
		// stops at the first such one. Other network types do not count.
		boolean result = false;
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected()) {
					haveConnectedWifi = true;
					break;
				}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected()) {
					haveConnectedMobile = true;
					break;
				}
		}
		return haveConnectedWifi || haveConnectedMobile ? true : false;

	}
}
