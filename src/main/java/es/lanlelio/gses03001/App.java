/*
 * Sets up the shared GSSettings values at startup: marks the free version, builds the update and
 * picture paths from the database code (e.g. "es03001/update/"), stores the external files
 * directory, then starts Parse.
 */
package es.lanlelio.gses03001;

import android.app.Application;

import com.parse.Parse;
import com.parse.PushService;

import es.lanlelio.gsuframework.LoadingApp;
import es.lanlelio.gsuframework.helper.GSSettings;

public class App extends Application {

	  @Override
	  public void onCreate() {
		GSSettings.ispaidversion = false;
		
		GSSettings.DBCODE = "es03001";
		GSSettings.DBURL = GSSettings.DBCODE + "/update/";
		GSSettings.PICTUREURL = GSSettings.DBCODE + "/pictures/";
		GSSettings.PICTURECOMERCIALURL = GSSettings.DBCODE + "/picturescomercial/";
	    GSSettings.APP_PATH = this.getExternalFilesDir(null).getAbsolutePath();
	    
	    // Must run after DBCODE is assigned, because the push subscription channel is read from
	    // it.
	    this.initParse();
	    
	    super.onCreate();
	  }

	  private void initParse() {
		  Parse.initialize(this, GSSettings.parseApplicationID, GSSettings.parseClientKey);
		  PushService.subscribe(this, GSSettings.DBCODE, LoadingApp.class);
	  }
}
