/*
 * Holds the framework's shared settings as public static fields. The mutable ones are overwritten
 * by the application at start; the constants serve as row names, keys and codes across the
 * database and screen classes. Derived strings such as DBURL and PICTUREURL are computed once when
 * the class loads. They follow the DBCODE value of that moment, e.g. "es00000/update/" for the
 * default code, and must be set again when DBCODE changes.
 */
package es.lanlelio.gsuframework.helper;

/**
 * Settings shared by the whole framework. The application (App) sets the database code and the
 * folders derived from it before any screen starts; the rest are defaults.
 */
public class GSSettings {

	// Application
	/** true hides the ad banner */
	public static boolean ispaidversion = false;
	/** ad unit id of the banner */
	public static String adskey = "ca-app-pub-0000000000000000/0000000000";
	/** store page, used when the settings give no playurl */
	public static String NITELMURPLAYURL = "market://details?id=es.lanlelio.gses03001";
	/** true when a resumed screen has to look for database updates */
	public static boolean toCheck = false;

	// Databases
	/** database code, prefix of the app's database names and push channel */
	public static String DBCODE = "es00000";
	/** content server, loopback stand-in */
	public static String SERVERURL = "http://localhost:8765/";
	/** server folder of the app's databases, under SERVERURL */
	public static String DBURL = DBCODE + "/update/";
	/** server folder of the parameters database, under SERVERURL */
	public static String DBPARAMETERS = "parameters/update/";
	/** list of the databases on the server, in DBURL and DBPARAMETERS */
	public static String DBXML = "db.xml";
	/** base folder of the app's files (external files dir) */
	public static String APP_PATH = "";
	/** folder of the databases under APP_PATH */
	public static String DB_PATH = "/databases/";
	/** download timeout (milliseconds) */
	public static int DOWNLOADDELAY1 = 10000;
	/** language used when a text has no translation */
	public static String DEFAULTLANGUAGE = "es";

	// Pictures
	/** server folder of the company pictures, under SERVERURL */
	public static String PICTUREURL = DBCODE + "/pictures/";
	/** server folder of the comercial pictures, under SERVERURL */
	public static String PICTURECOMERCIALURL = DBCODE + "/picturescomercial/";
	/** local folder of the company pictures, under the external files dir */
	public static String PICTURE_PATH = "/pictures";
	/** local folder of the comercial pictures, under the external files dir */
	public static String PICTURECOMERCIAL_PATH = "/picturescomercial";
	/** comercial pictures kept in the cache */
	public static int PICTURENUMBER = 50;
	/** age of a cached picture that may be deleted (milliseconds) */
	public static long WEEK = 7L * 24 * 60 * 60 * 1000;
	/** number of generic backgrounds (image_generic1..n), counted at start */
	public static int BACKGROUNDPICTURES = 0;

	// Maps
	/** the search map opens for fewer companies than this */
	public static int MAPCOMPANYNUMBER = 50;

	// Gui rows (_id of the gui table)
	public static final int BODY = 1;
	public static final int TITLE = 2;
	public static final int BAR = 3;

	// Tool values that are not company ids
	public static final int TOOLSWEATHER = -1;
	/**
	 * Negative like TOOLSWEATHER, so a tool value of -2 is never taken for a company id, which the
	 * tools table stores as positive.
	 */
	public static final int TOOLSCHEMISTS = -2;

	// Settings keys (names of the settings rows)
	public static final String SETTINGSINITTAB = "inittab";
	/**
	 * Each of these strings is matched against the key column that Params reads; inittab and
	 * initialtab are two separate keys.
	 */
	public static final String SETTINGSINITIALTAB = "initialtab";
	public static final String SETTINGSINITIALTABTOOLID = "initialtabtoolid";
	public static final String SETTINGSWEATHERURL = "weatherurl";
	public static final String SETTINGSPLAYURL = "playurl";
	public static final String SETTINGSCITY = "city";
	/**
	 * Params keeps every value as text, so latitude and longitude come back as strings that have
	 * to be turned into numbers.
	 */
	public static final String SETTINGSLATITUDE = "latitude";
	public static final String SETTINGSLONGITUDE = "longitude";
	public static final String SETTINGSAPPNAME = "appname";

	// HMI texts (names of the hmitexts rows)
	public static final String HMIYESTERDAY = "yesterday";
	/**
	 * These name hmitexts rows; DEFAULTLANGUAGE is used when a text has no translation.
	 */
	public static final String HMITOMORROW = "tomorrow";
	public static final String HMIWEATHERHUMIDITY = "weatherhumidity";
	public static final String HMIWEATHERTEMP = "weathertemp";
	public static final String HMIWEATHERWIND = "weatherwind";

	// Backgrounds (names of the backgrounds rows)
	public static final String image_loading = "loading";
	public static final String image_loading_land = "loading_land";
	/** generic backgrounds are image_generic + 1..BACKGROUNDPICTURES */
	public static final String image_generic = "generic";
	/**
	 * With BACKGROUNDPICTURES at 3 the generic names are generic1, generic2 and generic3; while it
	 * is still 0 there are none.
	 */
	public static final String image_no_picture = "no_picture";
	public static final String image_directory = "directory";
	public static final String image_about = "about";
	public static final String image_about_title = "about_title";
	/** + category id */
	public static final String image_category = "category";
	/** + subcategory id */
	public static final String image_subcategory = "subcategory";
	public static final String image_chemistry = "chemistry";
	public static final String image_weather = "weather";
	public static final String image_searchcompany = "searchcompany";
	public static final String image_searchcomercial = "searchcomercial";

	// Layouts: codes and the classes at the same index
	/** description frames that read "descriptionId" from their arguments */
	public static int[] FRAME_COMPANY_CODE = { 100, 150 };
	/**
	 * Parallel to FRAME_COMPANY_CODE: the class at index i serves the code at index i, so 150 maps
	 * to FrameCompany150, and both arrays must grow together. The classes are named as strings, so
	 * a renamed class is not caught at compile time.
	 */
	public static String[] FRAME_COMPANY_CLASS = {
			"es.lanlelio.gsuframework.layouts.FrameCompany100",
			"es.lanlelio.gsuframework.layouts.FrameCompany150" };
	/** comercial layouts with their own activity; other codes show the comercial999 dialog */
	public static int[] LAYOUT_COMERCIAL_CODE = { 100 };
	/**
	 * Index-paired with LAYOUT_COMERCIAL_CODE in the same way as the frame arrays.
	 */
	public static String[] LAYOUT_COMERCIAL_CLASS = {
			"es.lanlelio.gsuframework.layouts.ComercialLayout100Activity" };

	// Push (Parse)
	public static String parseApplicationID = "gsapplicationid";
	public static String parseClientKey = "gsclientkey";
	/** fields of the push payload */
	public static final String parseAction = "gsaction";
	public static final String parseActionComercial = "comercial";
	public static final String parsedb = "db";
	public static final String parseValue = "value";
	public static final String parseURL = "url";
}
