/*
 * Reads tool rows and dated tool items from a read-only SQLite file whose path is pathtodb, gsuid
 * and DBNAME joined with no separator. Every method opens the file and runs one query. It hands
 * the cursor to a Tools or ToolItems helper to build the result, then closes the database and the
 * cursor. Any exception inside the try is discarded, so a file, table or column that cannot be
 * read yields null, or false for the two boolean methods. The item methods map a calendar date to
 * a stored day number in which Feb 29 of a leap year is 366 and the days after it are shifted down
 * by one.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DBTools {

	/**
	 * Public and not final, so reassigning it changes the file name every method opens; for
	 * example pathtodb "/data/x/" and gsuid "12" give "/data/x/12tools.sqlite".
	 */
	public static String DBNAME = "tools.sqlite";

	/**
	 * Returns the tool whose _id matches id, or null when opening, the query or Tools.getTool
	 * throws. The id is bound as text with LIKE; since it holds only digits, with no % or _, the
	 * pattern matches only the same digits.
	 */
	public static Tools getTool(String pathtodb, String gsuid, int id) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		Tools temp = null;

		try {
			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);


			String SQL = "SELECT * FROM tools WHERE _id LIKE ?";
			String[] where = { id + "" };

			c = myDataBase.rawQuery(SQL, where);
			temp = Tools.getTool(c);

		} catch (Exception e) {

		}

		// The database is closed before the cursor, and both are closed whether the try finished
		// or an exception was swallowed.
		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	
	/**
	 * Returns the _id values of the tools table as built by Tools.getTools, or null on any
	 * exception. The cursor is moved to its first row here before the helper reads it.
	 */
	public static long[] getTools(String pathtodb, String gsuid) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		long[] temp = null;

		try {
			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);


			String SQL = "SELECT _id FROM tools";

			c = myDataBase.rawQuery(SQL, null);
			c.moveToFirst();
			temp = Tools.getTools(c);

		} catch (Exception e) {

		}

		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	
	/**
	 * Returns every row of tools as Tools objects via Tools.getToolList, with the cursor already
	 * on its first row; null on any exception.
	 */
	public static List<Tools> getToolList(String pathtodb, String gsuid) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<Tools> temp = null;

		try {
			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);


			String SQL = "SELECT * FROM tools";

			c = myDataBase.rawQuery(SQL, null);
			c.moveToFirst();
			temp = Tools.getToolList(c);

		} catch (Exception e) {

		}

		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	
	//////////////////////////////////////////
	/////////////////////////////////////////
	////////////////////////////////////////
	// From here methods to get tool items
	
	public static List<ToolItems> getToolItems(String pathtodb, String gsuid, String tableName, GregorianCalendar day) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<ToolItems> temp = null;

		try {

			// gsuid is the file-name prefix, and tableName is the table queried in that file.
			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);

			
			String where = "day LIKE ?";
			String[] whereargs = new String[1];

			// Maps the date to the stored day number. In a leap year Feb 29 (day 60) becomes "366"
			// and later days drop by one, so March 1 (day 61) is sent as "60", the same as March 1
			// in a common year. Other dates pass their day of year unchanged.
			if (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>59) //Checks if is a leapyear and the day is over 28/febr
				if (day.get(Calendar.DAY_OF_YEAR)==60)
					whereargs[0]="366";
				else
					whereargs[0] = (day.get(Calendar.DAY_OF_YEAR)-1) + "";
			else
				whereargs[0] = (day.get(Calendar.DAY_OF_YEAR)) + "";

			// SQLite cannot bind a table name with ?, so only the day value is bound.
			c = myDataBase
					.query(tableName, null, where, whereargs, null, null, null);
			
			temp = ToolItems.getToolItems(c);

		} catch (Exception e) {

		}

		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	
	/**
	 * Returns the items whose stored day comes before the given date, or null on any exception.
	 */
	public static List<ToolItems> getToolItemsBeforeDay(String pathtodb, String gsuid, String tableName, GregorianCalendar day) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<ToolItems> temp = null;

		try {

			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);
			String where = "day<?";
			// Past Feb 29 of a leap year, the Feb 29 row stored as 366 also lies before the date,
			// so it is added. Example: March 1 of a leap year (day 61) gives "day<? OR day=366"
			// with "60", which is Jan 1 to Feb 28 plus Feb 29. On Feb 29 itself (day 60) the test
			// fails, and day<60 covers Jan 1 to Feb 28.
			if (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>60) 
				where += " OR day=366";
			
			String[] whereargs = new String[1];
			
			// Past Feb 29 of a leap year the day is compared in the stored numbering, one less.
			whereargs[0] = (day.get(Calendar.DAY_OF_YEAR) - (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>60 ? 1 : 0)) + "";


			c = myDataBase
					.query(tableName, null, where, whereargs, null, null, null);
			
			temp = ToolItems.getToolItems(c);

		} catch (Exception e) {
			
		}

		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	
	/**
	 * Uses the same filter as getToolItemsBeforeDay but returns what ToolItems.isToolItem reports
	 * for the cursor, and false when anything throws.
	 */
	public static boolean thereIsToolItemsBeforeDay(String pathtodb, String gsuid, String tableName, GregorianCalendar day) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		boolean temp = false;

		try {

			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);
			String where = "day<?";
			if (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>60) 
				where += " OR day=366";
			
			String[] whereargs = new String[1];
			
			// Past Feb 29 of a leap year the day is compared in the stored numbering, one less.
			whereargs[0] = (day.get(Calendar.DAY_OF_YEAR) - (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>60 ? 1 : 0)) + "";


			c = myDataBase
					.query(tableName, null, where, whereargs, null, null, null);
			
			temp = ToolItems.isToolItem(c);

		} catch (Exception e) {
			
		}

		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	
	/**
	 * Returns the items whose stored day comes after the given date, or null on any exception.
	 */
	public static List<ToolItems> getToolItemsAfterDay(String pathtodb, String gsuid, String tableName, GregorianCalendar day) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<ToolItems> temp = null;

		try {

			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);
			// Rows stored as 366 are left out from Feb 29 of a leap year on. Otherwise any day-366
			// row satisfies day>? and is included.
			String where = "day>?";
			// The bound here is 59, not 60 as in the before-day methods, so on Feb 29 itself its
			// own 366 row is also left out. Example: Feb 29 (day 60) yields "day>59 AND day<366",
			// the rows for March 1 to Dec 31; March 1 (day 61) yields day>60 with the same upper
			// bound.
			if (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>59) 
				where += " AND day<366";
			
			String[] whereargs = new String[1];
			
			// From Feb 29 of a leap year the day is compared in the stored numbering, one less.
			whereargs[0] = (day.get(Calendar.DAY_OF_YEAR) - (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>59 ? 1 : 0)) + "";


			c = myDataBase
					.query(tableName, null, where, whereargs, null, null, null);
			
			temp = ToolItems.getToolItems(c);

		} catch (Exception e) {
			
		}

		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	
	/**
	 * Uses the same filter as getToolItemsAfterDay and returns what ToolItems.isToolItem reports,
	 * or false when anything throws.
	 */
	public static boolean thereIsToolItemsAfterDay(String pathtodb, String gsuid, String tableName, GregorianCalendar day) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		boolean temp = false;

		try {

			myDataBase = SQLiteDatabase.openDatabase(pathtodb + gsuid + DBNAME,
					null, SQLiteDatabase.OPEN_READONLY);
			String where = "day>?";
			if (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>59) 
				where += " AND day<366";
			
			String[] whereargs = new String[1];
			
			// From Feb 29 of a leap year the day is compared in the stored numbering, one less.
			whereargs[0] = (day.get(Calendar.DAY_OF_YEAR) - (day.isLeapYear(day.get(Calendar.YEAR)) && day.get(Calendar.DAY_OF_YEAR)>59 ? 1 : 0)) + "";


			c = myDataBase
					.query(tableName, null, where, whereargs, null, null, null);
			
			temp = ToolItems.isToolItem(c);

		} catch (Exception e) {
			
		}

		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}
	

}
