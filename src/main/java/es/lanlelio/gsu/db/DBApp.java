package es.lanlelio.gsu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * tool to work with app parameters
 * 
 */
public class DBApp {
	public static String DBNAME ="app.sqlite";

	/**
	 * get a parameter from setting table with key = key
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param key
	 * @return the parameter
	 */
	static public Params getParam(String dbpath, String dbname, String key) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		Params temp = null;
		try {
			// The file path is plain concatenation, so dbname acts as a prefix: dbpath "/data/db/"
			// and dbname "user_" open "/data/db/user_app.sqlite". dbpath must end with its own
			// separator.
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// LIKE treats % and _ in the key as wildcards, and SQLite compares ASCII letters
			// case-insensitively, so one key can match several rows.
			String SQL = "SELECT * FROM settings WHERE key LIKE ?";
			String[] where = { String.valueOf(key) };
			c = myDataBase.rawQuery(SQL, where);

			temp = Params.getSetting(c);
		} catch (Exception e) {
		}
		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}

	/**
	 * get all parameters from setting table with key = key
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param key
	 * @return list of parameters
	 */
	static public List<Params> getParams(String dbpath, String dbname, String key) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<Params> temp = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM settings WHERE key LIKE ?";
			String[] where = { String.valueOf(key) };
			c = myDataBase.rawQuery(SQL, where);
			temp = Params.getSettings(c);
		} catch (Exception e) {
		}
		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}// get setting from db

	/**
	 * get pictures from backgrounds with name like name
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param name
	 *            start of the background's name
	 * @return
	 */
	static public List<String> getBackgrounds(String dbpath, String dbname, String name) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<String> temp = null;

		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);

			String SQL = "SELECT * FROM backgrounds WHERE name LIKE ?";
			// The trailing % makes this a prefix match: "sky" matches "sky", "sky2" and "skyline".
			// A null name becomes the text "null%".
			String[] where = { String.valueOf(name) + "%" };
			c = myDataBase.rawQuery(SQL, where);

			temp = Picture.getPictures(c);
		} catch (Exception e) {
		}
		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}

	/**
	 * get background with name like name
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param name
	 * @return
	 */
	static public Picture getBackground(String dbpath, String dbname, String name) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		Picture temp = null;

		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);

			String SQL = "SELECT * FROM backgrounds WHERE name LIKE ?";
			// No wildcard is added here, so this matches the whole name, apart from any % or _ the
			// caller puts in it.
			String[] where = { name };
			c = myDataBase.rawQuery(SQL, where);

			temp = Picture.getPicture(c);
		} catch (Exception e) {
		}
		if (myDataBase != null)
			myDataBase.close();
		if (c != null)
			c.close();

		return temp;
	}

	/**
	 * Returns the new row id on success, or a ToolsDB error code if the per-language table is
	 * missing or the insert fails.
	 */
	static public long addTag(String dbpath, String dbname, Tag tag, String languagecode) {
		long result = 0;
		String tablename = "tag_" + languagecode;

		if (!ToolsDB.existTable(dbpath, dbname + DBNAME, tablename)) {
			result = ToolsDB.error_not_exist_table;
		} else {

			SQLiteDatabase myDataBase = null;
			try {
				myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READWRITE);

				ContentValues values = new ContentValues();
				// An id of 0 or below leaves _id out, so SQLite assigns the next row id.
				if (tag.getId() > 0)
					values.put("_id", tag.getId());
				values.put("name", tag.getName());
				values.put("icon", tag.getIcon());

				result = myDataBase.insert(tablename, null, values);
				// insert reports failure as -1, which is mapped here to the ToolsDB error code.
				if (result < 0)
					result = ToolsDB.error_adding_data;
			} catch (Exception e) {
				result = ToolsDB.error_adding_data;
			} finally {
				if (myDataBase != null)
					myDataBase.close();
			}
		}

		return result;
	}

	/**
	 * Returns 0 on success, or a ToolsDB error code.
	 */
	static public int updateTag(String dbpath, String dbname, Tag reg, String languagecode) {

		int result = 0;
		String tablename = "tag_" + languagecode;

		if (!ToolsDB.existTable(dbpath, dbname + DBNAME, tablename)) {
			result = ToolsDB.error_not_exist_table;
		} else {
			try {
				ToolsDB.setData(dbpath, dbname + DBNAME, reg.getId(), tablename, "name", reg.getName());
				ToolsDB.setData(dbpath, dbname + DBNAME, reg.getId(), tablename, "icon", reg.getIcon());

			} catch (Exception e) {
				result = ToolsDB.error_updating_data;
			}
		}

		return result;
	}

	static public Tag getTag(String dbpath, String dbname, String name, String languageCode) {

		// 1. if column for language doesn't exist get column for default language
		String language = checkColumn(dbpath, dbname, "tags", languageCode);

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		Tag temp = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// The language column is aliased to "name" so Tag.getTag reads the same column
			// whatever the language. Column names cannot be bound as parameters, so the value from
			// checkColumn is concatenated.
			String SQL = "SELECT _id, " + language + " AS name FROM tags";
			SQL += " WHERE " + language + " LIKE ?";

			String[] where = { name };
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();

			temp = Tag.getTag(c);
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
			if (myDataBase != null)
				myDataBase.close();
		}
		return temp;
	}

	/**
	 * get Tag with tagId
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param tagId
	 * @param languageCode
	 * @return
	 */
	static public Tag getTag(String dbpath, String dbname, int tagId, String languageCode) {

		// 1. if column for language doesn't exist get column for default language
		String language = checkColumn(dbpath, dbname, "tags", languageCode);

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		Tag temp = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT _id, " + language + " AS name FROM tags";
			SQL += " WHERE _id LIKE ?";

			// The id is bound as text and compared with LIKE, so it matches an _id whose text form
			// is the same digits.
			String[] where = { tagId + "" };
			c = myDataBase.rawQuery(SQL, where);

			temp = Tag.getTag(c);
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
			if (myDataBase != null)
				myDataBase.close();
		}
		return temp;
	}

	/**
	 * get all ids of tags with name contain name
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param name
	 *            string that the tag's name have to contain
	 * @param languageCode
	 * @return
	 */
	static public long[] getTags(String dbpath, String dbname, String name, String languageCode) {

		// 1. if column for language doesn't exist get column for default language
		String language = checkColumn(dbpath, dbname, "tags", languageCode);

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		long[] temp = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT _id FROM tags";
			String[] where = null;
			// A null name drops the WHERE clause and returns every tag id. Otherwise the name may
			// appear anywhere in the tag name.
			if (name != null) {
				SQL += " WHERE " + language + " LIKE ?";
				where = new String[] { "%" + name + "%" };
			}
			// The results are sorted by the name in the chosen language, so the order can change
			// with languageCode.
			SQL += " ORDER BY " + language + " ASC";

			c = myDataBase.rawQuery(SQL, where);

			temp = Tag.getTags(c);
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
			if (myDataBase != null)
				myDataBase.close();
		}
		return temp;
	}

	/**
	 * get a parameter from gui table with _id = type
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param type
	 * @return the gui parameters
	 */
	static public GuiParams getGuiParam(String dbpath, String dbname, int type) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		GuiParams temp = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM gui WHERE _id LIKE ?";
			String[] where = { String.valueOf(type) };
			c = myDataBase.rawQuery(SQL, where);

			// Only the first matching row is used.
			temp = GuiParams.getGuiParam(c, 0); // get the first one
		} catch (Exception e) {
		}
		if (c != null)
			c.close();
		if (myDataBase != null)
			myDataBase.close();

		return temp;
	}

	/**
	 * update gui in database
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param gui
	 * @return error code
	 */
	static public int updateGUI(String dbpath, String dbname, GuiParams gui) {
		int result = 0;
		String tablename = "gui";

		if (!ToolsDB.existTable(dbpath, dbname + DBNAME, tablename)) {
			result = ToolsDB.error_not_exist_table;
		} else {
			try {
				ToolsDB.setData(dbpath, dbname + DBNAME, gui.getId(), tablename, "backgroundcolor",
						gui.getBackgroundcolor());
				ToolsDB.setData(dbpath, dbname + DBNAME, gui.getId(), tablename, "textcolor",
						gui.getTextcolor());
				ToolsDB.setData(dbpath, dbname + DBNAME, gui.getId(), tablename, "textfont",
						gui.getFont());

			} catch (Exception e) {
				result = ToolsDB.error_updating_data;
			}
		}

		return result;
	}

	/**
	 * Same contract as addTag: returns a row id or a ToolsDB error code, and an id of 0 or below
	 * lets SQLite assign one.
	 */
	static public long addGUI(String dbpath, String dbname, GuiParams gui) {
		long result = 0;
		String tablename = "gui";

		if (!ToolsDB.existTable(dbpath, dbname + DBNAME, tablename)) {
			result = ToolsDB.error_not_exist_table;
		} else {

			SQLiteDatabase myDataBase = null;
			try {
				myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READWRITE);

				ContentValues values = new ContentValues();
				if (gui.getId() > 0)
					values.put("_id", gui.getId());
				values.put("backgroundcolor", gui.getBackgroundcolor());
				values.put("textcolor", gui.getTextcolor());
				values.put("textfont", gui.getFont());

				result = myDataBase.insert(tablename, null, values);
				if (result < 0)
					result = ToolsDB.error_adding_data;
			} catch (Exception e) {
				result = ToolsDB.error_adding_data;
			} finally {
				if (myDataBase != null)
					myDataBase.close();
			}
		}

		return result;
	}

	/**
	 * check if column exists in the table
	 * 
	 * @param dbpath
	 * @param dbname
	 * @param tableName
	 * @param columnName
	 * @return if column exists returns columnName, otherwise the default language
	 */
	static public String checkColumn(String dbpath, String dbname, String tableName, String columnName) {
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		String temp = null;
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// At most one row is read. The cursor still lists every column name when the table is
			// empty, which is all getColumnIndex needs.
			String SQL = "SELECT * FROM " + tableName + " LIMIT 0,1";

			c = myDataBase.rawQuery(SQL, null);

			int index = c.getColumnIndex(columnName);
			// If the column is missing, the value of "defaultlanguage" from the settings table is
			// used. If that lookup returns null, the exception is caught and this method returns
			// null.
			if (index < 0) // if doesn't exist
				temp = getParam(dbpath, dbname, "defaultlanguage").getValue();
			else
				temp = columnName;
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
			if (myDataBase != null)
				myDataBase.close();
		}

		return temp;
	}

}
