/*
 * Shows a transparent progress dialog that checks a server for newer database files, downloads
 * them into the local database folder and reports progress to the user. show() reads a "test" flag
 * from preferences: normally it starts the CheckDBVersion worker thread at once, while in test
 * mode it first asks the user and starts the thread from onDismiss. The worker runs check() and
 * then download(), and sends integer status codes as strings to mHandler, which changes the views
 * and shows toasts on the handler's thread. When a newer database needs a newer app version,
 * appUpdater offers a store link instead. The worker writes dbToUpdate, checking, progress and the
 * flags, and mHandler reads them; dismiss() clears running to stop a download in progress.
 */
package es.lanlelio.gsuframework.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBComercial;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBHandler;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.DBTools;
import es.lanlelio.gsu.db.InfoDB;
import es.lanlelio.gsu.db.ToolsDB;
import es.lanlelio.gsuframework.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Implements OnDismissListener so the test-mode prompt can start the worker thread when it closes.
 */
public class DBUpdate extends Dialog implements DialogInterface.OnDismissListener {
	private Context context;
	private List<InfoDB> dbToUpdate = new ArrayList<>();
	private boolean appversionold = false;
	private boolean test = false;
	/**
	 * One-based number of the database being downloaded, shown as "checking/total"; raised after
	 * each file, whether or not that file is kept.
	 */
	private int checking = 1;
	/**
	 * Checked once per chunk read by the download loop; once false, the loop closes its streams
	 * and returns.
	 */
	private boolean running = true;
	
	public DBUpdate(Context context) {
		super(context);
		this.context = context;
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updating);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Clearing running before closing tells a running worker thread to stop writing.
	 */
	public void dismiss() {
		running = false;
		super.dismiss();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Dialog views must exist before the worker starts, because mHandler looks them up with
	 * findViewById.
	 */
	public void show() {
		super.show();

		SharedPreferences settingsTest = context.getSharedPreferences("Test", Context.MODE_PRIVATE);
		test = settingsTest.getBoolean("test", false);
		if (test) {
			GSTools.showToast(context, "Modo TEST Activado", Toast.LENGTH_SHORT);
			// The worker is not started here: the prompt's positive button closes it, and
			// onDismiss then starts CheckDBVersion.
			updateTestDBs();
		} else
			new CheckDBVersion().start();
	}

	/**
	 * Network and file work run on this thread; all view changes go through mHandler messages.
	 */
	class CheckDBVersion extends Thread {
		public void run() {
			if (check()) download();

			// When a database needs a newer app, this dialog stays open and the app-update prompt
			// is raised through mHandler; otherwise the dialog closes once the work ends.
			if (appversionold) mHandler.post(new Runnable() {
				@Override
				public void run() {
					appUpdater.sendMessage(new Message());
				}
			});else
				dismiss();

			super.run();
		}

		/**
		 * Builds dbToUpdate from two server XML lists and keeps only the databases that need
		 * downloading; returns true only when at least one is left and the app version is high
		 * enough. A failed XML fetch is skipped, so its databases are missing from the list.
		 */
		private boolean check() {
			boolean result = false;

			if (GSTools.isOnLine(getContext())) {
				try {
					// Status 0 shows the checking spinner; the finally block sends 1 to hide it,
					// even when the method returns false.
					update(0);
					URL url = new URL(GSSettings.SERVERURL + GSSettings.DBURL + GSSettings.DBXML);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true); // DBHandler matches localName
					SAXParser parser = factory.newSAXParser();
					DBHandler handler = new DBHandler();
					URLConnection urlconnection = url.openConnection();
					urlconnection.setReadTimeout(GSSettings.DOWNLOADDELAY1); // milliseconds
					parser.parse(urlconnection.getInputStream(), handler);
					// Replaces the list, so the parameters list below is appended to this one.
					dbToUpdate = handler.getInfoDB(); // get the list of the DB to update
				} catch (Exception e) {
				}

				// Parameters DB
				try {
					URL url = new URL(GSSettings.SERVERURL + GSSettings.DBPARAMETERS + GSSettings.DBXML);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true); // DBHandler matches localName
					SAXParser parser = factory.newSAXParser();
					DBHandler handler = new DBHandler();
					URLConnection urlconnection = url.openConnection();
					urlconnection.setReadTimeout(GSSettings.DOWNLOADDELAY1); // milliseconds
					parser.parse(urlconnection.getInputStream(), handler);
					List<InfoDB> dbToUpdateParameter = handler.getInfoDB(); // get the list of the DB to update
					if (dbToUpdateParameter.size() > 0) for (InfoDB infodb : dbToUpdateParameter)
						dbToUpdate.add(infodb);
				} catch (Exception e) {
				}

				try {
					// check if the version of the apk file is the correct to avoid going on if needed
					if (!test) {
						// Names not in the five known ones keep local version 0, so they are kept
						// whenever the server version is above 0. For example, a local version of
						// 3 and a server version of 5 keep the entry unless the app's versionCode,
						// say 10, is below the required Android version, say 12; then
						// appversionold is set and the entry is dropped.
						for (int y = 0; y < dbToUpdate.size(); y++) {
							int localDBVersion = 0;
							if (dbToUpdate.get(y).getName().equals(DBParameters.DBNAME))
								localDBVersion = ToolsDB.getVersion(GSSettings.APP_PATH + GSSettings.DB_PATH, DBParameters.DBNAME);
							else if (dbToUpdate.get(y).getName().equals(GSSettings.DBCODE + DBApp.DBNAME))
								localDBVersion = ToolsDB.getVersion(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE + DBApp.DBNAME);
							else if (dbToUpdate.get(y).getName().equals(GSSettings.DBCODE + DBComercial.DBNAME))
								localDBVersion = ToolsDB.getVersion(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE + DBComercial.DBNAME);
							else if (dbToUpdate.get(y).getName().equals(GSSettings.DBCODE + DBTools.DBNAME))
								localDBVersion = ToolsDB.getVersion(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE + DBTools.DBNAME);
							else if (dbToUpdate.get(y).getName().equals(GSSettings.DBCODE + DBCompanies.DBNAME))
								localDBVersion = ToolsDB.getVersion(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE + DBCompanies.DBNAME);
							if (localDBVersion < dbToUpdate.get(y).getVersion()) {
								PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
								if (packageInfo.versionCode < dbToUpdate.get(y).getAndroidVersion()) {
									appversionold = true;
									// y-- makes the loop look at the entry that moved into the
									// removed slot.
									dbToUpdate.remove(y--);
								}
							} else
								dbToUpdate.remove(y--);
						}
					}
					// if aplication version is old, run() advises to update
					if (!appversionold && dbToUpdate != null && dbToUpdate.size() > 0) {
						update(-3); // updating databases
						result = true;
					}
				} catch (Exception e) {
					// The finally block still runs after this return, so status 1 is always sent.
					return false;
				} finally {
					update(1);
				}
			}
			return result;
		}

		/**
		 * Makes two passes over dbToUpdate: the first sums the Content-Length values to get a
		 * total for the percentage, and the second downloads each file to "temp" and moves it into
		 * place.
		 */
		private void download() {
			try {
				long totaldownload = 0L, downloaded = 0L;
				boolean failed = false;
				try {
					update(2);
					for (Iterator<InfoDB> it = dbToUpdate.iterator(); it.hasNext();) {
						InfoDB infodb = it.next();
						String urlString;
						if (infodb.getName().equals(DBParameters.DBNAME))
							if (test) {
								// The iterator's remove drops the parameters database in test mode
								// without breaking the loop, so the second pass never downloads
								// it.
								it.remove();
								continue;
							} else
								urlString = GSSettings.SERVERURL + GSSettings.DBPARAMETERS + infodb.getName(); // parameters URL
						else if (test)
							urlString = GSSettings.SERVERURL + GSSettings.DBURL + "test/" + infodb.getName(); // new URL
						else
							urlString = GSSettings.SERVERURL + GSSettings.DBURL + infodb.getName(); // new URL
						URL url = new URL(urlString);
						URLConnection conexion = url.openConnection();
						int totalsize = conexion.getContentLength();
						// Unknown lengths (-1) are not added. If the total stays 0, the percentage
						// division throws, and status -4 shows progress by file count instead.
						if (totalsize > 0) totaldownload += totalsize;
					}

					update(3);
					for (InfoDB infodb : dbToUpdate) {
						try {
							String urlString;
							if (infodb.getName().equals(DBParameters.DBNAME))
								urlString = GSSettings.SERVERURL + GSSettings.DBPARAMETERS + infodb.getName(); // parameters URL
							else if (test)
								urlString = GSSettings.SERVERURL + GSSettings.DBURL + "test/" + infodb.getName(); // new URL
							else
								urlString = GSSettings.SERVERURL + GSSettings.DBURL + infodb.getName(); // new URL
							URL url = new URL(urlString);
							URLConnection conexion = url.openConnection();
							conexion.setConnectTimeout(GSSettings.DOWNLOADDELAY1); // milliseconds
							conexion.connect();

							// remaining bytes; the DB is only replaced when the whole file has arrived
							long lenghtOfFile = conexion.getContentLength();

							// download the file
							InputStream input = new BufferedInputStream(url.openStream());
							if (!new File(GSSettings.APP_PATH + GSSettings.DB_PATH).exists())
								new File(GSSettings.APP_PATH + GSSettings.DB_PATH).mkdirs();
							OutputStream output = new FileOutputStream(GSSettings.APP_PATH + GSSettings.DB_PATH + "temp");

							// A 5024-byte buffer; each chunk written also sends a progress update.
							byte[] data = new byte[5024];
							int count;
							while ((count = input.read(data)) != -1) {
								if (running) {
									output.write(data, 0, count); // write received bytes in the buffer data to the output file
									lenghtOfFile -= count;
									downloaded += count;

									// Send registers to the progress bar
									try {
										// For example, 300 bytes downloaded out of a 1200-byte
										// total gives 25%.
										progress = (int) ((downloaded * 100) / totaldownload);
										update(3);
									} catch (Exception e) {
										update(-4);
									}
								} else {
									output.close();
									input.close();
									// Stopping here leaves the temp file in place and skips both
									// result toasts; the outer finally still sends status 4.
									return;
								}
							}
							output.flush();
							output.close();
							input.close();
							checking++;

							// The file replaces the database only when all announced bytes
							// arrived: with a length of 1000 and 1000 bytes read, this reaches 0.
							// A stream that ends at 800 leaves 200, and the temp file is deleted.
							// An unknown length (-1) is always at or below 0.
							if (lenghtOfFile <= 0) replaceDB(infodb.getName());
							else
								(new File(GSSettings.APP_PATH + GSSettings.DB_PATH + "temp")).delete();
						} catch (Exception e) {
							// skip this DB and go on with the next one; the end reports the error
							failed = true;
						}
					}
					// A database that failed above is an error, and so is a missing core database
					// file. Files kept from earlier runs count as present.
					if (failed || !dbOk()) {
						update(-1); // download error
						return;
					}
					// Reached only when no database failed and all four core files exist.
					update(-2); // download success
				} catch (Exception e) {
					update(-1); // download error
				}
			} finally {
				// Status 4 hides the download views and recounts the background pictures, after
				// success, error or a stop.
				update(4); // end
			}
		}

		/**
		 * Status travels as a String in msg.obj; mHandler parses it back and treats an unparseable
		 * value as 4.
		 */
		private void update(int status) {
			// Add info to the Message object
			Message msg = new Message();
			msg.obj = String.valueOf(status);

			// Send the Message object
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * True only when the parameters, comercial, companies and app database files all exist; the
	 * tools database is not required.
	 */
	private boolean dbOk() {
		Boolean ok = false;
		File file = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + DBParameters.DBNAME);
		if (file.exists()) {
			file = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBComercial.DBNAME);
			if (file.exists()) {
				file = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBCompanies.DBNAME);
				if (file.exists()) {
					file = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBApp.DBNAME);
					if (file.exists()) ok = true;
				}
			}
		}
		return ok;
	}

	/**
	 * Test-mode prompt: the positive button closes it, which runs onDismiss with test still true
	 * and starts the worker. The negative button clears test first, so onDismiss starts nothing,
	 * and it then closes this dialog.
	 */
	private void updateTestDBs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.updating))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.positivebutton), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(context.getString(R.string.negativebutton), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						test = false;
						dialog.dismiss();
						dismiss();
					}
				});
		AlertDialog alert = builder.create();
		// Without this listener nothing would start the worker in test mode.
		alert.setOnDismissListener(this);
		alert.show();
	}
	
	/**
	 * Built on the thread that creates this dialog, so the prompt is shown from that thread's
	 * looper.
	 */
	Handler appUpdater = new Handler() {
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.newappversion))
					.setCancelable(false)
					.setPositiveButton(context.getString(R.string.positivebutton), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							String url = null;
							try {
								// Store address comes from the app database; any failure,
								// including a missing parameter, falls back to the fixed
								// NITELMURPLAYURL.
								url = DBApp.getParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.SETTINGSPLAYURL).getValue();
							} catch (Exception e) {
								url = GSSettings.NITELMURPLAYURL;
							}
							Intent intentweb = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
							context.startActivity(intentweb);

							dismiss();
						}
					})
					.setNegativeButton(context.getString(R.string.negativebutton), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	@Override
	public void onDismiss(DialogInterface d) {
		if (test) new CheckDBVersion().start();
	}
	
	/**
	 * Moves the downloaded "temp" file onto the database's name; does nothing if the temp file is
	 * missing.
	 */
	private void replaceDB(String dBName) {
		File filein = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + "temp");
		File fileout;
		if (filein.exists()) {
			fileout = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + dBName);
			// The name comes from the server list, so a name that resolves outside the database
			// folder deletes the temp file instead.
			if (!isInDBFolder(fileout)) {
				filein.delete();
				return;
			}
			// The old file is removed first so the rename lands on a free name.
			fileout.delete();
			filein.renameTo(fileout);
		}
	}

	private boolean isInDBFolder(File file) {
		try {
			String base = new File(GSSettings.APP_PATH + GSSettings.DB_PATH).getAbsoluteFile().getCanonicalPath();
			// The trailing separator keeps a sibling folder with the same prefix, such as "db2"
			// next to "db", from matching.
			if (!base.endsWith(File.separator)) base += File.separator;
			return file.getAbsoluteFile().getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Status codes: 0/1 show or hide the checking spinner, 2 shows the download views, 3 shows
	 * percent progress, 4 ends, -1 error toast, -2 success toast, -3 updating toast, -4 progress
	 * by file count.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int status = 4;
			try {
				status = Integer.parseInt((String) msg.obj);
			} catch (Exception e) {
			}

			if (status == 0) checking(View.VISIBLE);
			else if (status == 1) checking(View.GONE);
			else if (status == 2) downloading(View.VISIBLE);
			else if (status == 3) {
				((TextView)findViewById(R.id.tv_progress)).setText((checking) + "/" + dbToUpdate.size() + " DBs " + progress + "%");
				((ProgressBar)findViewById(R.id.pb_loading)).setProgress(progress);
			} else if (status == 4) {
				downloading(View.GONE);
				try {
					// Recounted from the app database that may just have been replaced; set to 0
					// if reading fails.
					GSSettings.BACKGROUNDPICTURES = DBApp.getBackgrounds(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.image_generic).size();
				} catch (Exception e) {
					GSSettings.BACKGROUNDPICTURES = 0;
				}
			} else if (status == -1) {
				// The error toast is skipped when DBCODE is the one named here.
				if (!GSSettings.DBCODE.equals("es00000"))
					GSTools.showToast(context.getApplicationContext(), context.getString(R.string.updateerror), Toast.LENGTH_SHORT);
			} else if (status == -2) {
				GSTools.showToast(context.getApplicationContext(), context.getString(R.string.updatesuccess), Toast.LENGTH_SHORT);
			} else if (status == -3) {
				GSTools.showToast(context.getApplicationContext(), context.getString(R.string.updating), Toast.LENGTH_SHORT);
			} else if (status == -4) {
				((TextView)findViewById(R.id.tv_progress)).setText((checking) + "/" + dbToUpdate.size() + " DBs " + (100*checking/dbToUpdate.size()) + "%");
				((ProgressBar)findViewById(R.id.pb_loading)).setProgress(100*checking/dbToUpdate.size());
			}
		}
	};

	private void checking(int status) {
		((ProgressBar)findViewById(R.id.pb_dbchecking)).setVisibility(status);
	}

	/**
	 * Also toggles the checking spinner, so status 4 hides it as well.
	 */
	private void downloading(int status) {
		((ProgressBar)findViewById(R.id.pb_dbchecking)).setVisibility(status);
		((ProgressBar)findViewById(R.id.pb_loading)).setVisibility(status);
		((TextView)findViewById(R.id.tv_progress)).setVisibility(status);
	}
	
	/**
	 * Percent from 0 to 100, written by the worker and read by mHandler.
	 */
	private int progress = 0;
}
