/*
 * Static helpers that read and write a SQLite file named DBNAME inside a directory the caller
 * passes as dbpath. Each lookup first calls checkColumn to turn the requested language into a
 * column that exists, falling back to the app's default language. It then opens the file
 * read-only, attaches the app database as "local", joins against it and hands a cursor on its
 * first row to a Category, Subcategory, Sharing or Params factory. Inserts and updates work on
 * per-language tables named after the language code and report problems as ToolsDB error codes
 * rather than exceptions. No connection outlives a call, so methods can be called in any order.
 */
package es.lanlelio.gsu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.util.List;

/**
 * Every method opens its own connection to dbpath+DBNAME and closes it in finally. The path is
 * built by plain concatenation, so dbpath must end with a separator: "/data/app/" gives
 * "/data/app/parameters.sqlite".
 */
public class DBParameters{
	/**
	 * Public and not final, so assigning it changes the file that every later call opens.
	 */
	public static  String DBNAME="parameters.sqlite";
	
	public static String SHARINGTYPEVCARD="1";
	
	
	
	/**
	 * Evaluated once, when the class is loaded, from the device's external storage root.
	 */
	static String ruta_sd=Environment.getExternalStorageDirectory().getAbsolutePath();

	public DBParameters() {
	}

	
	
	/************************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * CATEGORY
	 * **********************************************************************************************
	 * **********************************************************************************************
	 */

	public static long addCategory(String dbpath,Category category,String languagecode) {
		
		// Writes go to a per-language table rather than to a language column: languagecode "en"
		// gives table "categoriesen".
		String tablename="categories"+languagecode;
		// A missing table is reported through the return value, so callers must check for
		// ToolsDB.error_not_exist_table before treating the result as a row id.
		if (!ToolsDB.existTable(dbpath, DBNAME, tablename)) {
			
			return(ToolsDB.error_not_exist_table);
		}
		long res;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READWRITE);
		    ContentValues values = new ContentValues();
		    // Only a positive id is written explicitly; for id 0 or below, _id is left out so
		    // SQLite assigns the next rowid itself.
		    if (category.getId()>0)
		    	values.put("_id", category.getId());
		    values.put("name",category.getName());
		    values.put("icon",category.getIcon());
			// SQLiteDatabase.insert reports failure by returning -1 instead of throwing.
			res=myDataBase.insert(tablename, null, values); //Insert the contentValues object
			// Any negative insert result is mapped to the shared error code.
			if (res<0) res=ToolsDB.error_adding_data;
		} catch (Exception e) {
			// Open failures and insert exceptions return the same code as a rejected insert, so a
			// caller cannot tell them apart.
			res=ToolsDB.error_adding_data;
		} finally {
			// myDataBase stays null if openDatabase threw, hence the guard before close.
			if (myDataBase != null)
				myDataBase.close();
		}
		// On success this is the rowid of the new row.
		return res;
	}

	public static int updateCategory(String dbpath, Category reg,String languagecode) {
		String tablename="categories"+languagecode;
		if (!ToolsDB.existTable(dbpath, DBNAME, tablename)) {
			return(ToolsDB.error_not_exist_table);
		}

		int res = 0;
		try {

			// Each column is written by a separate ToolsDB.setData call keyed on the row id. If
			// the second call throws, the first write is not undone by this method.
			ToolsDB.setData(dbpath, DBNAME,reg.getId(), tablename,"name", reg.getName());
			ToolsDB.setData(dbpath, DBNAME,reg.getId(), tablename,"icon", reg.getIcon());
			// 0 means success; failures are negative ToolsDB codes.
			res=0;
		} catch (Exception e) {
			res=ToolsDB.error_updating_data;
		}
		return res;
	}

	public static long[] getCategoriesByName(String dbpath,String dbname,String name,String languageCode) {
		// checkColumn swaps in the default language when categories has no column for
		// languageCode. It returns null if that check fails.
		languageCode=checkColumn(dbpath, dbname, "categories",languageCode);
		// Stays null if any step throws, because the catch below is empty. A null result therefore
		// means failure, not "no matches".
		long[] temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// dbname is a file-name prefix, not a folder: dbpath "/x/" and dbname "u1" attach
			// "/x/u1" followed by DBApp.DBNAME. The alias "local" lets its categories table be
			// joined with the one in this file.
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			// Column names cannot be bound as parameters, so the language column is concatenated.
			// It is aliased as name so the Category factory reads one column whatever the
			// language.
			SQL="SELECT *,"+languageCode+" AS name FROM categories,local.categories";
			// The comma join with this WHERE keeps only categories whose _id also appears as id in
			// the app database's categories table.
			SQL+=" WHERE _id=local.categories.id AND "+languageCode+" LIKE ?";
			
			// Wrapping the text in % makes a substring match, so "ban" matches "Bananas". SQLite's
			// LIKE ignores ASCII case by default.
			String[] where={"%"+name+"%"};		
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,where);
			// The factories expect the cursor on the first row; for an empty result moveToFirst
			// returns false, and that value is ignored.
			c.moveToFirst();
			temp=Category.getCategories(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;	
	}
	
	public static long[] getCategories(String dbpath,String dbname,String languageCode,boolean zero) {
		languageCode=checkColumn(dbpath, dbname, "categories",languageCode);
		long[] temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM categories,local.categories";
			SQL+=" WHERE _id=local.categories.id";
			// With zero false, row 0 and any negative ids are dropped.
			if (!zero)SQL+=" AND _id>0";
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,null);
			c.moveToFirst();
			temp=Category.getCategories(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;	
	}
	/**
	 * Same query and filters as getCategories; only the result shape differs, a List built by
	 * Category.getCategoryList.
	 */
	public static List<Category> getCategoryList(String dbpath,String dbname,String languageCode,boolean zero) {
		languageCode=checkColumn(dbpath, dbname, "categories",languageCode);
		List<Category> temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM categories,local.categories";
			SQL+=" WHERE _id=local.categories.id";
			if (!zero)SQL+=" AND _id>0";
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,null);
			c.moveToFirst();
			temp=Category.getCategoryList(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;	
	}
	public static Category getCategory(String dbpath,String dbname,int categoryId,String languageCode) {
		languageCode=checkColumn(dbpath, dbname, "categories",languageCode);
		Category temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM categories,local.categories";		
			// LIKE without wildcards compares as text, so categoryId 5 matches "5" but not "15".
			// It acts as equality here.
			SQL+=" WHERE _id LIKE ? AND _id=local.categories.id";		
			String[] where={categoryId+""};		
			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			temp=Category.getCategory(c);
		} catch (Exception e) {
			// Failures are logged under tag "GS" and null is returned.
			Log.d("GS",e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;

	}
	/************************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * SUBCATEGORIES
	 * **********************************************************************************************
	 * **********************************************************************************************
	 */
	
	public static long[] getSubcategories(String dbpath,String dbname,String languageCode) {
		// The language column is checked against the subcategories table, not categories.
		languageCode=checkColumn(dbpath, dbname, "subcategories",languageCode);
		long[] temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM subcategories,local.subcategories";
			SQL+=" WHERE _id=local.subcategories.id";
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,null);
			c.moveToFirst();
			temp=Subcategory.getSubcategories(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;
	}
	/**
	 * Same join as getSubcategories, returning a List; unlike most lookups here, exceptions are
	 * logged under "ERROR".
	 */
	public static List<Subcategory> getSubcategoryList(String dbpath,String dbname,String languageCode) {
		languageCode=checkColumn(dbpath, dbname, "subcategories",languageCode);
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<Subcategory> temp = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM subcategories,local.subcategories";
			SQL+=" WHERE _id=local.subcategories.id";
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,null);
			c.moveToFirst();
			temp=Subcategory.getSubcategoryList(c);
		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;
	}
	public static long[] getSubcategoriesByCategoryId(String dbpath,String dbname,long categoryId,String languageCode,boolean zero) {
		languageCode=checkColumn(dbpath, dbname, "subcategories",languageCode);
		long[] temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM subcategories,local.subcategories";
			// categoryId is bound as text and compared with LIKE without wildcards, giving an
			// exact match on the parent category.
			SQL+=" WHERE _id=local.subcategories.id AND categoryId LIKE ?";
			if (!zero)SQL+=" AND _id>0";
			String[] where={categoryId+""};		
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			temp=Subcategory.getSubcategories(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;	
	}
	/**
	 * List-returning twin of getSubcategoriesByCategoryId with identical SQL.
	 */
	public static List<Subcategory> getSubcategoriesByCategoryIdList(String dbpath,String dbname,long categoryId,String languageCode,boolean zero) {
		languageCode=checkColumn(dbpath, dbname, "subcategories",languageCode);
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<Subcategory> temp = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM subcategories,local.subcategories";
			SQL+=" WHERE _id=local.subcategories.id AND categoryId LIKE ?";
			if (!zero)SQL+=" AND _id>0";
			String[] where={categoryId+""};		
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			temp=Subcategory.getSubcategoryList(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;	
	}
	public static long[] getSubcategoriesByName(String dbpath,String dbname,String name,String languageCode) {
		languageCode=checkColumn(dbpath, dbname, "subcategories",languageCode);
		long[] temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM subcategories,local.subcategories";
			SQL+=" WHERE _id=local.subcategories.id";
			String[] where=null;
			// A null name skips the filter and passes null selection args, so every linked
			// subcategory is returned. An empty string instead becomes "%%", which matches every
			// non-null name.
			if (name!=null) {
				SQL+=" AND "+languageCode+" LIKE ?";
				where=new String[] {"%"+name+"%"};
			}
			SQL+=" ORDER BY "+languageCode+" ASC";
			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			temp=Subcategory.getSubcategories(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;	
	}
	public static Subcategory getSubcategory(String dbpath,String dbname,long subcategoryId,String languageCode) {
		languageCode=checkColumn(dbpath, dbname, "subcategories",languageCode);
		Subcategory temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL="ATTACH '" + dbpath + dbname + DBApp.DBNAME + "' AS local";
			myDataBase.execSQL(SQL);
			SQL="SELECT *,"+languageCode+" AS name FROM subcategories,local.subcategories";
			// _id LIKE ? acts as an exact text match, so at most the one subcategory is expected.
			SQL+=" WHERE  _id=local.subcategories.id AND _id LIKE ?";		
			SQL+=" ORDER BY "+languageCode+" ASC";
			String[] where={subcategoryId+""};		
			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			temp=Subcategory.getSubcategory(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;

	}
	public static long addSubcategory(String dbpath,Subcategory subcategory,String languagecode) {
		
		// For example, "subcategories"+"en" gives "subcategoriesen".
		String tablename="subcategories"+languagecode;
		if (!ToolsDB.existTable(dbpath, DBNAME, tablename)) {
			
			return(ToolsDB.error_not_exist_table);
		}
		long res;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READWRITE);
		    ContentValues values = new ContentValues();
		    if (subcategory.getId()>0)
		    	values.put("_id", subcategory.getId());
		    values.put("name",subcategory.getName());
		    values.put("icon",subcategory.getIcon());
		    // categoryid links the row to its parent; it is not checked against any category table
		    // here.
		    values.put("categoryid",subcategory.getCategoryId());
			res=myDataBase.insert(tablename, null, values); //Insert the contentValues object
			if (res<0) res=ToolsDB.error_adding_data;
		} catch (Exception e) {
			res=ToolsDB.error_adding_data;
		} finally {
			if (myDataBase != null)
				myDataBase.close();
		}
		return res;
	}

	public static int updateSubcategory(String dbpath, Subcategory reg,String languagecode) {
		String tablename="subcategories"+languagecode;
		if (!ToolsDB.existTable(dbpath, DBNAME, tablename)) {
			return(ToolsDB.error_not_exist_table);
		}

		int res = 0;
		try {

			ToolsDB.setData(dbpath, DBNAME,reg.getId(), tablename,"name", reg.getName());
			ToolsDB.setData(dbpath, DBNAME,reg.getId(), tablename,"icon", reg.getIcon());
			// Three independent setData calls; a failure part-way leaves the earlier columns
			// already written.
			ToolsDB.setData(dbpath, DBNAME,reg.getId(), tablename,"categoryid", reg.getCategoryId());
			res=0;
		} catch (Exception e) {
			res=ToolsDB.error_updating_data;
		}
		return res;
	}
	

	/************************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * HMITEXTS
	 * **********************************************************************************************
	 * **********************************************************************************************
	 */
	public static String getHMIText(String dbpath,String dbname,String hmitext,String languageCode) {
		// Resolved against hmitexts, so the fallback language applies per table.
		languageCode=checkColumn(dbpath, dbname, "hmitexts",languageCode);
		String temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			
			// No ATTACH here: UI texts come only from the parameters file.
			String SQL="SELECT "+languageCode+" AS text FROM hmitexts";
			SQL+=" WHERE name=?";
			
			// String concatenation turns a null hmitext into the text "null".
			String[] where={hmitext+""};		

			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			// If no row matches, reading from a cursor positioned before the first row throws. The
			// empty catch then leaves temp null.
			temp=c.getString(c.getColumnIndex("text"));
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;
	}
	
	/************************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * **********************************************************************************************
	 * SHARING AND PARAMETERS
	 * **********************************************************************************************
	 * **********************************************************************************************
	 */
	public static Sharing getSharing(String dbpath,int id) {
		
		// Sharing rows are not language-specific, so neither checkColumn nor ATTACH is used.
		Sharing temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			
			String SQL="SELECT * FROM sharing";
			SQL+=" WHERE _id=?";
			
			String[] where={id+""};		

			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			temp=Sharing.getSharing(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;
	}
	public static List<Sharing> getSharings(String dbpath,int type) {
		
		List<Sharing> temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			
			String wherename=null;
			// Placeholder array, replaced below by the type text or by null.
			String[] where={""};
			// A positive type filters on vcard, e.g. 1 gives vcard LIKE "1". Zero or a negative
			// type passes null selection and args, so all sharing rows are returned.
			if (type>0)
			{
				wherename="vcard LIKE ?";
				where[0]=type+"";
			}else
				where=null;

			// Null columns select every column of sharing.
			c = myDataBase.query("sharing", null, wherename, where, null, null, null);
			c.moveToFirst();
			temp=Sharing.getSharingList(c);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;
	}
	
	public static Params getParams(String dbpath,String key) {
		
		Params temp = null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			
			String SQL="SELECT * FROM settings";
			// The key is matched with LIKE, so % and _ inside it act as wildcards and ASCII case
			// is ignored. When several rows match, only the first reaches Params.getSetting.
			SQL+=" WHERE key LIKE ?";
			
			String[] where={key};		

			c = myDataBase.rawQuery(SQL,where);
			c.moveToFirst();
			temp=Params.getSetting(c);
		} catch (Exception e) {
			Log.d("DBParameters",e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;
	}

	/**
	 * Only the android and ios columns are updated; the row is found by sha.getId().
	 */
	public static int updateSharing(String dbpath, Sharing sha) {
		String tablename="sharing";
		if (!ToolsDB.existTable(dbpath, DBNAME, tablename)) {
			return(ToolsDB.error_not_exist_table);
		}

		int res = 0;
		try {

			// Each column is written by its own setData call, in this order.
			ToolsDB.setData(dbpath, DBNAME,sha.getId(), tablename,"android", sha.getAndroid());
			ToolsDB.setData(dbpath, DBNAME,sha.getId(), tablename,"ios", sha.getIos());
			res=0;
		} catch (Exception e) {
			res=ToolsDB.error_updating_data;
		}
		return res;
	}

	/**
	 * Same insert pattern as addCategory, writing the android and ios columns to the single
	 * sharing table.
	 */
	public static long addSharing(String dbpath, Sharing sha) {
		String tablename="sharing";
		if (!ToolsDB.existTable(dbpath, DBNAME, tablename)) {
			return(ToolsDB.error_not_exist_table);
		}
		long res;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READWRITE);
		    ContentValues values = new ContentValues();
		    // A non-positive id lets SQLite choose the rowid.
		    if (sha.getId()>0)
		    	values.put("_id", sha.getId());
		    values.put("android",sha.getAndroid());
		    values.put("ios",sha.getIos());
			res=myDataBase.insert(tablename, null, values); //Insert the contentValues object
			if (res<0) res=ToolsDB.error_adding_data;
		} catch (Exception e) {
			res=ToolsDB.error_adding_data;
		} finally {
			if (myDataBase != null)
				myDataBase.close();
		}
		return res;
	}


	/*******************************************************************************
	 * 
	 * ************************************************************************************************
	 * Utilities
	 * ************************************************************************************************
	 * ************************************************************************************************
	 * ************************************************************************************************
	 */
	public static String checkColumn(String dbpath,String dbname,String tablename,String columnname) {
		
		// Returns null if any step throws, for example when tablename does not exist in the
		// parameters file.
		String temp=null;

		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		try {
			myDataBase=SQLiteDatabase.openDatabase(dbpath+DBNAME, null, SQLiteDatabase.OPEN_READONLY);

			// tablename is concatenated into the SQL because table names cannot be bound.
			String SQL="SELECT * FROM "+tablename;
			// LIMIT 0,1 means offset 0, count 1. The query exists only to obtain the cursor's
			// column names.
			SQL+=" LIMIT 0,1";
			c = myDataBase.rawQuery(SQL,null);
			c.moveToFirst();
			// getColumnIndex returns -1 for an absent column. For example, asking for "fr" when
			// the table has no fr column falls back to the "defaultlanguage" setting.
			if (c.getColumnIndex(columnname)<0)
				temp = DBApp.getParam(dbpath, dbname, "defaultlanguage").getValue();
			else temp=columnname;
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDataBase != null) {
				myDataBase.close();
			}
		}
		return temp;
	}	
}
