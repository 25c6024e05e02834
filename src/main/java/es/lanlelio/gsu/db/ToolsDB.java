/*
 * Opens a database file by path, does one job and closes it again. createDataBase copies a bundled
 * asset into place through a temporary file, and getVersion and existTable read from a database.
 * The setData overloads wrap one column write in ContentValues and funnel it into a single private
 * update by _id. getList collects the _id column of any cursor for the row classes, and the
 * distance helpers give a haversine distance and a search box.
 */
package es.lanlelio.gsu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers shared by the DB classes: database files, versions, column writes, id lists and
 * distances.
 */
public class ToolsDB {

	/**
	 * Error codes of the add and update calls. They are negative, so they never look like a row id
	 * (positive) or like the 0 that an update returns on success.
	 */
	public static final int error_not_exist_table = -1;
	public static final int error_different_id = -2;
	public static final int error_adding_data = -3;
	public static final int error_updating_data = -4;

	/** mean radius of the Earth in km */
	private static final double EARTH_RADIUS = 6371.0;

	/**
	 * Makes sure the folder path exists and, when the database path + name is not there yet, puts
	 * in place the copy bundled in the app's assets under name. The app bundles none (the
	 * databases come from the server), so for a missing database this throws and no file is
	 * made: an empty file would pass the checks that the data is there.
	 */
	public static void createDataBase(Context context, String path, String name) throws Exception {
		// The path is joined to the name by plain concatenation, so it has to end with a
		// separator: "/x/databases/" + "a.db" gives "/x/databases/a.db".
		File folder = new File(path);
		if (!folder.exists())
			folder.mkdirs();

		File db = new File(path + name);
		if (db.exists())
			return;

		// Opened before any file is made, so a missing asset leaves nothing behind.
		InputStream input = context.getAssets().open(name);
		File temp = new File(path + name + ".tmp");
		OutputStream output = null;
		try {
			output = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) > 0)
				output.write(buffer, 0, count);
			// Closed and set to null before the rename, so the bytes are flushed and the finally
			// block does not close the stream twice.
			output.close();
			output = null;
			// The database appears only once it is complete.
			if (!temp.renameTo(db))
				throw new Exception("cannot put " + name + " in place");
		} finally {
			input.close();
			if (output != null)
				output.close();
			// The temporary file is deleted on every path: after a failed copy or rename this
			// removes the leftover, and after a successful rename there is nothing left to delete.
			temp.delete();
		}
	}

	/**
	 * Version of the database path + name, read from its info table; 0 when the database is
	 * missing or unreadable.
	 */
	public static int getVersion(String path, String name) {
		int version = 0;
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(path + name, null, SQLiteDatabase.OPEN_READONLY);
			// When InfoDB.getInfoDB returns null, version stays 0; a database without an info
			// table throws in rawQuery, and the catch also gives 0.
			c = myDataBase.rawQuery("SELECT * FROM info", null);
			InfoDB info = InfoDB.getInfoDB(c);
			if (info != null)
				version = info.getVersion();
		} catch (Exception e) {
			version = 0;
		} finally {
			if (c != null)
				c.close();
			if (myDataBase != null)
				myDataBase.close();
		}
		return version;
	}

	/**
	 * True when the database dbpath + dbname opens and has a table with that name.
	 */
	public static boolean existTable(String dbpath, String dbname, String table) {
		boolean exist = false;
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname, null, SQLiteDatabase.OPEN_READONLY);
			// The table name is bound as a ? argument, not joined into the SQL, so it is matched
			// as literal text.
			String SQL = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
			String[] where = { table };
			c = myDataBase.rawQuery(SQL, where);
			exist = c.getCount() > 0;
		} catch (Exception e) {
			exist = false;
		} finally {
			if (c != null)
				c.close();
			if (myDataBase != null)
				myDataBase.close();
		}
		return exist;
	}

	/**
	 * Writes value into column of the row with _id = id of table, in the database dbpath +
	 * dbname. Returns the number of rows changed (0 when no row has that id). A missing database,
	 * table or column throws, which the callers turn into error_updating_data.
	 */
	public static int setData(String dbpath, String dbname, long id, String table, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return setData(dbpath, dbname, id, table, values);
	}

	public static int setData(String dbpath, String dbname, long id, String table, String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return setData(dbpath, dbname, id, table, values);
	}

	public static int setData(String dbpath, String dbname, long id, String table, String column, double value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return setData(dbpath, dbname, id, table, values);
	}

	public static int setData(String dbpath, String dbname, long id, String table, String column, byte[] value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return setData(dbpath, dbname, id, table, values);
	}

	/**
	 * A list of ids is stored as ":id1:id2:...:", the form DBCompanies.addCompany writes: {4, 12}
	 * gives ":4:12:".
	 */
	public static int setData(String dbpath, String dbname, long id, String table, String column, int[] value) {
		String ids = ":";
		// An empty array gives ":", which Company.parseIds reads back as an empty array, so
		// writing and reading give the same ids.
		for (int i : value)
			ids += i + ":";
		return setData(dbpath, dbname, id, table, column, ids);
	}

	private static int setData(String dbpath, String dbname, long id, String table, ContentValues values) {
		SQLiteDatabase myDataBase = null;
		try {
			// Each call opens and closes the database for one update. Nothing is caught here, so a
			// failure to open or update reaches the caller after the finally block has closed the
			// database.
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname, null, SQLiteDatabase.OPEN_READWRITE);
			String[] where = { String.valueOf(id) };
			return myDataBase.update(table, values, "_id=?", where);
		} finally {
			if (myDataBase != null)
				myDataBase.close();
		}
	}

	/**
	 * The _id of every row, from the first. A null or empty cursor gives null, not an empty array.
	 */
	public static long[] getList(Cursor c) {
		if (c == null || c.getCount() == 0)
			return null;
		// The array is sized from getCount before the walk, so each row fills exactly one slot;
		// the cursor must have an _id column and ends on its last row.
		long[] temp = new long[c.getCount()];
		c.moveToFirst();
		int i = 0;
		do {
			temp[i++] = c.getLong(c.getColumnIndex("_id"));
		} while (c.moveToNext());
		return temp;
	}

	/**
	 * Great-circle distance in km between (lat1, lon1) and (lat2, lon2), in degrees (haversine).
	 * Note the order: both latitudes first, then both longitudes.
	 */
	public static double getDistance(double lat1, double lat2, double lon1, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Trace from (0, 0) to (1, 0): dLat = 0.017453 rad, so a = sin²(0.0087266) ≈ 7.615e-5 and
		// atan2 gives 0.0087266. Then 6371 × 2 × 0.0087266 ≈ 111.19 km, one degree of latitude.
		return EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/*
	 * Search box around a point: distance km each way. A km is the same angle along any meridian,
	 * so the latitude bounds are exact. The longitude bounds get no latitude, so they use the
	 * same angle, which is distance km only on the equator and fewer km away from it.
	 */
	private static double getAngle(double distance) {
		// Arc length over radius gives the angle in radians: 10 km gives 10 / 6371 ≈ 0.0015696 rad
		// ≈ 0.0899 degrees.
		return Math.toDegrees(distance / EARTH_RADIUS);
	}

	public static double getLatMin(double latitude, double distance) {
		return latitude - getAngle(distance);
	}

	public static double getLatMax(double latitude, double distance) {
		return latitude + getAngle(distance);
	}

	/**
	 * At latitude 40 the same 0.0899 degrees of longitude spans about 10 × cos 40 ≈ 7.66 km, so
	 * the box is narrower east-west than north-south. No bound is clamped, so near a pole or the
	 * 180th meridian the values pass ±90 or ±180.
	 */
	public static double getLonMin(double longitude, double distance) {
		return longitude - getAngle(distance);
	}

	public static double getLonMax(double longitude, double distance) {
		return longitude + getAngle(distance);
	}

}
