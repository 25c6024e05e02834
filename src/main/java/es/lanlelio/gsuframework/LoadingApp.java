/*
 * Splash screen that prepares four SQLite databases, shows a loading picture, and then opens
 * MainActivity or explains that data is missing. onCreate creates the databases and picks the
 * picture; onResume shows a DBUpdate dialog, stored in the static MainActivity.update, and starts
 * a Loading thread. That thread waits until the dialog has closed, then checks that all four
 * database files exist. If they do, loadApp counts the background pictures, clears
 * GSSettings.toCheck and starts MainActivity; if not, mHandler posts the error dialog to the main
 * thread.
 */
package es.lanlelio.gsuframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.Toast;

import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBComercial;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.ToolsDB;
import es.lanlelio.gsuframework.helper.DBUpdate;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;

import java.io.File;

public class LoadingApp extends Activity {

    /**
     * Created in onCreate on the main thread, so a Runnable posted from the Loading thread runs on
     * the main thread.
     */
    private Handler mHandler;
    private RelativeLayout background;
    private boolean test;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();

        super.onCreate(savedInstanceState);

        // Read from the private "Test" preferences, defaulting to false; the flag only controls
        // the toast below.
        test  = getSharedPreferences("Test", Activity.MODE_PRIVATE).getBoolean("test", false);

        if (test)
            GSTools.showToast(this, "Modo TEST Activado", Toast.LENGTH_SHORT);

        setContentView(R.layout.loading);

        // All four files go in the same directory; three names carry the DBCODE prefix and the
        // parameters database does not. Failures are swallowed here, and dbOk later finds any file
        // that is still missing.
        try {
            ToolsDB.createDataBase(getBaseContext(), GSSettings.APP_PATH + GSSettings.DB_PATH, DBParameters.DBNAME);
            ToolsDB.createDataBase(getBaseContext(), GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE + DBComercial.DBNAME);
            ToolsDB.createDataBase(getBaseContext(), GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE + DBCompanies.DBNAME);
            ToolsDB.createDataBase(getBaseContext(), GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE + DBApp.DBNAME);
        }catch (Exception e) {}

        background = (RelativeLayout) findViewById(R.id.ly_background);

        // Tablets are locked to landscape with the landscape picture, and other devices to
        // portrait. A blob of one byte or less counts as no picture, and any exception while
        // reading or decoding falls back to R.drawable.loading.
        try {
            byte[] picture;
            if(getResources().getBoolean(R.bool.isTablet)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                picture = DBApp.getBackground(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.image_loading_land).getData();
            }
            else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                picture = DBApp.getBackground(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.image_loading).getData();
            }
            if (picture.length > 1)
                background.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(picture, 0, picture.length)));
            else
                background.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
        } catch (Exception e) {
            background.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
        }

    }

    /**
     * Each step has its own try, so a failure removing the external "gs" directory still lets the
     * sqlite cleanup run. If the database path is not a directory, list() returns null and the
     * loop's exception is caught.
     */
    private void deleteOldGSFiles() {

        try {
            File sdCard = new File(Environment.getExternalStorageDirectory(), "gs");
            deleteDirectory(sdCard);
        } catch (Exception e) {

        }

        try {
            File myPath = new File(getFilesDir().getParent() + GSSettings.DB_PATH);
            String[] myFiles = myPath.list();
            for (int i = 0; i < myFiles.length; i++) {
                File myFile = new File(myPath, myFiles[i]);
                // Matches any name ending in "sqlite", for example "old.sqlite".
                if (myFile.getAbsolutePath().endsWith("sqlite"))
                    myFile.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes depth-first, children before the directory itself. Only the result of deleting the
     * top path is returned, and it is false if any child remained or the path did not exist.
     */
    private boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return( path.delete() );
    }

    public void onResume() {

        // A new dialog and a new Loading thread start only when no update dialog is showing. A
        // resume while one is open therefore starts no second thread.
        if (MainActivity.update == null || !MainActivity.update.isShowing()) {
            MainActivity.update = new DBUpdate(this);
            MainActivity.update.show();
            new Loading().start();
        }

        deleteOldGSFiles();

        super.onResume();
    }

    private void loadApp() {

        try {
            GSSettings.BACKGROUNDPICTURES = DBApp.getBackgrounds(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.image_generic).size();
        } catch (Exception e) {
            GSSettings.BACKGROUNDPICTURES = 0;
        }

        if (dbOk()) {

            // MainActivity.onResume shows an update dialog only while toCheck is true, so its
            // first resume after this screen shows none.
            GSSettings.toCheck = false;

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            // Finishing removes the splash screen, so Back from MainActivity does not return to
            // it.
            finish();

        } else
            dbNotOk();
    }

    /**
     * True only if all four files exist; the nested checks stop at the first missing file.
     */
    private boolean dbOk() {

        Boolean dbok = false;

        File parameters = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + DBParameters.DBNAME);

        if (parameters.exists()) {
            File comercial = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBComercial.DBNAME);
            if (comercial.exists()) {

                File companies = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBCompanies.DBNAME);

                if (companies.exists()) {

                    File app = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBApp.DBNAME);

                    if (app.exists())
                        dbok = true;
                }
            }
        }

        return dbok;
    }


    private void dbNotOk() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(R.string.dbmissing);
        alertDialog.setMessage(getString(R.string.dbmissingtext));

        // OK closes the dialog and the activity, so the app goes no further without its databases.
        alertDialog.setButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Polls every 100 ms. time counts loop passes, so the loop runs at least 10 passes (about one
     * second) and then continues while the dialog is showing. For example, if the dialog closes at
     * 2.3 s, the loop ends at about pass 24.
     */
    private class Loading extends Thread {

        public void run() {
            int time = 0;

            // Wait while the update dialog is showing, and at least one second
            while (MainActivity.update.isShowing() || time < 10) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                time++;
            }

            // The files are checked only after the wait, so the check sees them as they are once
            // the update dialog has closed.
            if (dbOk()) {
                loadApp();

            } else
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dbNotOk();
                    }
                });

            super.run();
        }

    }
}
