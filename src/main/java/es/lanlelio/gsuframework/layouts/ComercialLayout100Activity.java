/*
 * Shows one advertisement record from the local database with its text, dates, a button back to
 * its company, and pictures browsed by horizontal drags. onCreate loads the record and its
 * company, then showPicture starts a DownloadImageTask that shows a cached copy from external
 * storage, checks its size against the server, downloads and saves a fresh copy when needed, and
 * trims the cache afterwards. Touches on the image area feed a GestureDetector, and the
 * pictureMoving flag limits each drag to one picture change. onResume and onBackPressed share the
 * static GSSettings.toCheck flag and the MainActivity.update dialog with other screens to decide
 * when a database update is shown.
 */
package es.lanlelio.gsuframework.layouts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lanlelio.gsu.db.Comercial;
import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBComercial;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsuframework.MainActivity;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.helper.DBUpdate;
import es.lanlelio.gsuframework.helper.GSSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Random;

import org.apache.http.util.ByteArrayBuffer;

public class ComercialLayout100Activity extends FragmentActivity implements View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener { 
    private Typeface font;
    private Bundle data = new Bundle();
    private LinearLayout image_layout;  
    private TextView tv_counter;
    private GestureDetector gestureScanner;
    private ImageView image;
    /**
     * 1-based position of the picture on screen, kept within 1..pictures by previousPicture and
     * nextPicture and used in the file name <id>-<n>.jpg.
     */
    private int pictureNumber = 1;
    private Comercial comercial;
    private Company company;
    /**
     * Set on every ACTION_DOWN and cleared by the first onScroll of the drag, so one drag changes
     * the picture at most once.
     */
    private boolean pictureMoving = false;
    /**
     * Picture count of the record; 0 means the logo is shown and drags change nothing.
     */
    private int pictures;
      
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself receives the detector's callbacks (onDown, onScroll and the others
        // below).
        gestureScanner = new GestureDetector(this);
        data=getIntent().getExtras();
        // After recreation the saved state replaces the extras; both carry the comercialId key
        // written by onSaveInstanceState.
        if (savedInstanceState!=null) {
            data=savedInstanceState;
        }
        
        setContentView(R.layout.comercial100);
        // Loads the record by id, passing the device language code; the company lookup on the next
        // line needs its company id, so this must come first.
        comercial=DBComercial.getComercial(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE,data.getLong("comercialId"),Locale.getDefault().getLanguage(),"es",false);
        company=DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE,comercial.getCompanyId());

        pictures=comercial.getPictures();       
        
        // The font file name comes from the body GUI parameters and is loaded from the assets
        // fonts folder.
        font=Typeface.createFromAsset(getAssets(),"fonts/"+ DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE,GSSettings.BODY).getFont());    
        TextView tv_name = (TextView) findViewById(R.id.tv_comercial_name);
        tv_name.setTypeface(font);
        tv_name.setText(comercial.getName());
        // Size drops one step per four characters of the name, by integer division: 20 characters
        // give 40-5=35, 19 give 40-4=36.
        tv_name.setTextSize(40-(comercial.getName().length()/4));

        TextView tv_text=(TextView)findViewById(R.id.tv_comercial_text);
        tv_text.setText(comercial.getText());
        
        TextView tv_comercialfrom=(TextView)findViewById(R.id.tv_comercial_from);      
        tv_comercialfrom.setText(comercial.getStart());
        
        TextView tv_comercialto=(TextView)findViewById(R.id.tv_comercial_to);
        tv_comercialto.setText(comercial.getEnd());
        
        Button btAdvertiser=(Button)findViewById(R.id.btgo);
        // Both coordinates at zero are treated as no location, so the button is disabled and its
        // click listener cannot fire.
        if (company.getLatitude()==0 & company.getLongitude()==0) {
            btAdvertiser.setEnabled(false);
        }
        btAdvertiser.setOnClickListener(this);
        
        tv_counter = (TextView) findViewById(R.id.tv_counter);
        // The counter starts at 1 of N, matching the initial value of pictureNumber.
        if (pictures==0) {
            tv_counter.setText(getString(R.string.no_pictures));
        }
        else {
            tv_counter.setText(getString(R.string.picture)+" "+"1/"+pictures);
        }
        
        image_layout=(LinearLayout)findViewById(R.id.image_layout);
        // The listener sits on the surrounding layout, which is where drags are picked up for
        // paging.
        image_layout.setOnTouchListener(this);
        
        image=(ImageView)findViewById(R.id.iv_comercial_picture);
        
        Display display = getWindowManager().getDefaultDisplay(); 
        int height = display.getHeight();
        
        // The image area is half the screen height, e.g. 640 pixels on a 1280-pixel display.
        image.getLayoutParams().height=height/2;
        
        // Starts the first download, or shows the logo when the record has no pictures.
        showPicture(pictureNumber);
        
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // Only the id is stored; onCreate reloads everything else from the database, and
        // pictureNumber is not kept, so paging restarts at picture 1.
        savedInstanceState.putLong("comercialId", comercial.getId());
        super.onSaveInstanceState(savedInstanceState);
    }
           
    private boolean previousPicture() {
        if (pictures!=0) {
            if (pictureNumber>1) {
                // The pre-decrement moves the position before showing, so at picture 1 nothing
                // happens and false is returned.
                return showPicture(--pictureNumber);
            }
        }
        return false;
    }

    /**
     * Stops at the last picture; the result is false in every case, and onScroll hands it back as
     * its own.
     */
    private boolean nextPicture() {
        if (pictures!=0) {
            if (pictureNumber<pictures) {
                showPicture(++pictureNumber);
            }
        }
        return false;
    }
    
    /**
     * The array order is what DownloadImageTask reads: index 0 is the base URL, 1 the database
     * code, 2 the file name; e.g. record 15 and picture 2 give 15-2.jpg.
     */
    private boolean showPicture(int secuence) {
        if (pictures==0) {
            image.setImageResource(R.drawable.logo);
        }
        else {
            String[] imageurl=new String[] { 
                    GSSettings.SERVERURL+GSSettings.PICTURECOMERCIALURL, // 0.Server url
                    GSSettings.DBCODE+"", // 1.Database code
                    comercial.getId()+"-"+secuence+".jpg" // 2.Imagefile
                    };
            // Each call starts its own task; the counter below is updated at once, before the
            // image arrives.
            new DownloadImageTask().execute(imageurl);
            tv_counter.setText(getString(R.string.picture)+" "+secuence+"/"+pictures);
        }
        return true;
    }

    // Manage events to move pictures
    @Override
    public boolean onTouch(View v,MotionEvent ev) {
        // Only DOWN and UP are passed to the detector here; any other action is reported as not
        // consumed.
        boolean process;
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {  
            // Each new touch allows one picture change for the coming drag.
            pictureMoving=true;
            process=gestureScanner.onTouchEvent(ev);
        }       
        else {
            if (ev.getAction()==MotionEvent.ACTION_UP) {
                process=gestureScanner.onTouchEvent(ev);
            }
            else {
                process=false;
            }
        }
        return process;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Touch events that reach the activity itself are also fed to the detector.
        return gestureScanner.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        // Returning true on down lets the detector follow the rest of the gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent ev) {}

    @Override
    public boolean onScroll(MotionEvent ev1, MotionEvent ev2, float distanceX, float distanceY) {
        boolean process=false;
        // Cleared first so that later scroll callbacks of the same drag do nothing until the next
        // ACTION_DOWN.
        if (pictureMoving) {
            pictureMoving=false;
            // distanceX is the previous X minus the current X, so a drag to the left (e.g. from
            // 300 to 280, distance 20) shows the next picture and a drag to the right shows the
            // previous one.
            if (distanceX>0) {
                process=nextPicture();
            }
            else {
                process=previousPicture();
            }
        }
        return process;
    }

    @Override
    public void onShowPress(MotionEvent ev) {}

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        return false;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btgo) {
            // The company screens are fragments of MainActivity's frame: it opens the company on
            // this result
            setResult(RESULT_OK, new Intent().putExtra("companyId", company.getId()));
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        // Update database if it is necessary
        if (GSSettings.toCheck) {
            if (MainActivity.update==null || !MainActivity.update.isShowing()) {
                MainActivity.update=new DBUpdate(this);
                MainActivity.update.show();
            }
        }
        // Turns the check back on for the next resume; onBackPressed clears it just before
        // leaving, so a resume that reads the flag right after a back press skips the check once.
        GSSettings.toCheck=true;
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        GSSettings.toCheck=false;
        super.onBackPressed();
    }
    
    // Download image in background
    public class DownloadImageTask extends AsyncTask<String, Integer, Void> {
        /**
         * Parameters from showPicture: [0] base URL, [1] database code, [2] file name.
         */
        String[] url;
        /**
         * Cache file name, built from parameters 1 onward.
         */
        String imageName;
        String imageUrl;
        /**
         * Downloaded bytes, written in the background and read by onProgressUpdate on the main
         * thread for code 1.
         */
        ByteArrayBuffer baf;

        @Override
        protected Void doInBackground(String... url) {
            this.url=url;

            // Get the imagename
            imageName = "ES_";
            // Joins parameters 1..end with dashes after the ES_ prefix: database code 7 and
            // 15-2.jpg give ES_7-15-2.jpg.
            for (int i=1;i<url.length;i++) {
                imageName += url[i];
                if (i<url.length-1) {
                    imageName += "-";
                }
            }
            
            // The download URL is the base URL plus this file name only; the database code appears
            // only in the cache name.
            imageUrl=url[2];

            // Steps
            // - Check if picture already exists and has the correct size
            // - If it exists -> show it
            // - If it doesn't, we download it from server and save it to cache (if we can)
            
            if (pictureExists()) {
                // Show cached picture
                publishProgress(0);

                // Check if it is the correct picture
                if (checkPicture()) {
                    // Picture OK
                    return null;
                }
                // Picture not OK -> We download the picture from server
            }
            
            // Reached when nothing is cached or the cached size differs; if the download then
            // fails, code -1 replaces any cached picture already shown.
            baf=pictureDownload();

            if (baf != null) {
                // Progress codes handled by onProgressUpdate: 0 for the cached file, 1 for the
                // downloaded bytes, -1 for the placeholder.
                publishProgress(1);
                // Save the picture to the external storage if we can
                if (externalStorageExist()) {
                    // Save the picture only to external storage
                    pictureSave(baf);
                }
            }
            else {
                // Show imagenopicture
                publishProgress(-1);
            }
            return null;
        }
        
        /**
         * Asks the server for the content length and compares it with the cached file length: 2048
         * against a 2048-byte file keeps the copy, while 2048 against 1900 leads to a download.
         */
        private boolean checkPicture() {
            String imageurl=url[0]+imageUrl;
            String picturePath=GSSettings.PICTURECOMERCIAL_PATH+"/"+imageName;
            File f=new File(getExternalFilesDir(null),picturePath);
            try {
                URLConnection ucon = new URL(imageurl).openConnection();
                long totalUrl = ucon.getContentLength();
                if (totalUrl >= 0) {
                    long totalFile=f.length();
                    if (totalFile!=totalUrl) {
                        return false;
                    }
                }
            }
            catch(Exception e) {}
            // Unknown server size or no connection: keep the cached picture
            return true;
        }
        
        /**
         * Writes the whole buffer to the cache file; missing folders are created on the first
         * save, and an older copy is deleted first.
         */
        private void pictureSave(ByteArrayBuffer baf) {
            try {
                // Get the picture path
                String picturePath = GSSettings.PICTURECOMERCIAL_PATH;
                picturePath += "/"+imageName;
                File f=new File(getExternalFilesDir(null),picturePath);
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                }
                else {
                    f.delete();
                }
                FileOutputStream fos=new FileOutputStream(f);
                try {
                    fos.write(baf.toByteArray());
                }
                finally {
                    fos.close();
                }
            }
            catch (Exception e) {
                e.toString();
            }
        }

        /**
         * Runs on the main thread from onPostExecute, and only acts when the folder holds more
         * than PICTURENUMBER files. It first deletes the first file older than GSSettings.WEEK
         * milliseconds and stops, so at most one old file goes per call; if none is that old, it
         * deletes randomly chosen files until PICTURENUMBER remain.
         */
        private void checkCache() {
            // Check if the cache is too big and update the cache if we can
            try {
                // Get the picture path
                String picturePath = GSSettings.PICTURECOMERCIAL_PATH;
                File pictures=new File(getExternalFilesDir(null),picturePath);
                // listFiles gives null when the folder is missing; the resulting exception ends
                // the method through the empty catch.
                File[] files=pictures.listFiles();
                if (files.length>GSSettings.PICTURENUMBER) {
                    long limit=System.currentTimeMillis()-GSSettings.WEEK;
                    // Check if we have older pictures
                    for (File f: files) {
                        if (f.lastModified()<limit) {
                            f.delete();
                            return;
                        }
                    }
                    // And delete random pictures until the cache fits
                    int remaining=files.length;
                    int numdel;
                    do {
                        // A random index can hit a file that is already deleted; delete then
                        // returns false and the count is not lowered, so the loop draws again.
                        // E.g. a limit of 50 with 53 files ends after three successful deletions.
                        numdel=new Random().nextInt(files.length);
                        if (files[numdel].delete()) {
                            remaining--;
                        }
                    }
                    while (remaining>GSSettings.PICTURENUMBER);
                }
            }
            catch (Exception e) {}
        }

        private Bitmap getPicture() {
            // Decodes the cached file; decodeFile returns null when the file cannot be decoded.
            return BitmapFactory.decodeFile(getExternalFilesDir(null)+GSSettings.PICTURECOMERCIAL_PATH+"/"+imageName);
        }
        
        /**
         * Reads in 1024-byte chunks while subtracting each chunk from the announced length, and
         * returns the buffer only when exactly that many bytes arrived, e.g. 3000 = 1024+1024+952.
         * An unknown length (-1) never reaches zero, so such downloads return null, as does any
         * exception.
         */
        private ByteArrayBuffer pictureDownload() {
            try {
                String imageurl=url[0]+imageUrl;
                URLConnection ucon = new URL(imageurl).openConnection();
                long total = ucon.getContentLength(); 
                BufferedInputStream bis = new BufferedInputStream(ucon.getInputStream());
                ByteArrayBuffer buffer = new ByteArrayBuffer(50);
                byte[] bytes=new byte[1024];
                int count;
                while ((count=bis.read(bytes,0,bytes.length))!=-1) {
                    buffer.append(bytes, 0, count);
                    total-=(long)count;
                }
                bis.close();
                if (total==0) {
                    return buffer;
                }
                else {
                    return null;
                }
            }
            catch(Exception e) {}
            return null;
        }
        
        /**
         * A picture counts as cached only if storage is mounted, even read-only, and the file is
         * not empty.
         */
        private boolean pictureExists() {
            String picturePath=GSSettings.PICTURECOMERCIAL_PATH+"/"+imageName;
            
            String state = Environment.getExternalStorageState();
            boolean mExternalStorageAvailable = false;
            boolean mExternalStorageWriteable = false;
            boolean picture = false;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            }
            else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            }
            if (mExternalStorageAvailable | mExternalStorageWriteable) {
                // There is external storage available
                File f=new File(getExternalFilesDir(null),picturePath);
                // Refreshing lastModified keeps recently viewed pictures out of the old files that
                // checkCache deletes first.
                if (f.exists() && f.length()>0) {
                    // If we get the picture we update lastmodified
                    f.setLastModified(System.currentTimeMillis());
                    picture=true;
                }
            }
            return picture;
        }

        /**
         * Saving needs write access, so only MEDIA_MOUNTED counts here, unlike in pictureExists.
         */
        private boolean externalStorageExist() {
            // Check if we can save the picture
            String state = Environment.getExternalStorageState();
            boolean mExternalStorageWriteable = false;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mExternalStorageWriteable = true;
            }
            return mExternalStorageWriteable;
        }

        @Override
        protected void onProgressUpdate(Integer...values) {
            // Runs on the main thread. Code -1 loads the placeholder image from the app database;
            // if that fails, the previous image stays.
            if (values[0]==-1) {
                // Image not found so we put the imagenopicture
                try {
                    byte[] icon = DBApp.getBackground(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.image_no_picture).getData();
                    Bitmap bitmapicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                    image.setImageBitmap(bitmapicon);
                }
                catch (Exception e) {}
            }
            // -1 matches neither branch below, so each code sets only one image.
            if (values[0]==0) {
                // Show cache picture
                image.setImageBitmap(getPicture());
            }
            else if (values[0]==1){
                image.setImageBitmap(BitmapFactory.decodeByteArray(baf.buffer(), 0, baf.length()));
            }
            super.onProgressUpdate(values);
        }  
        
        @Override
        protected void  onPostExecute(Void result) {
            // Trimming runs after every load, so the file just saved counts toward the limit and
            // can itself be chosen by the random deletion.
            checkCache();
            super.onPostExecute(result);
        }
    }
}
