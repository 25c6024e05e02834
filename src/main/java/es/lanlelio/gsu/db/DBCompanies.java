package es.lanlelio.gsu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Company
 ******************************************************************************/
public class DBCompanies
{

	/*
	 * Constant definitions
	 */
	public static String DBNAME = "company.sqlite";
	//********************************************************************************************************
	//						GETTERS
	//********************************************************************************************************

	/**
	 * Gets all companies in company table
	 * @param dbpath
	 * @param dbname
	 * @param order
	 * @return an array of ids with the companies
	 */
    public static long[] getCompanies(String dbpath, String dbname, String order)
    { 
		
        // Stays null when opening or querying throws, since the exception is swallowed. Callers
        // must handle a null result.
        long temp[] = null;
        Cursor c = null; // to access database
        SQLiteDatabase myDataBase = null;
               
		try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company";
	    	// order is inserted as a column expression; an invalid one makes the query throw and
	    	// null is returned.
	    	SQL += " ORDER BY " + order + " ASC";
			c = myDataBase.rawQuery(SQL, null);
			c.moveToFirst();
			temp = Company.getCompanies(c);
						
		} 
		catch (Exception e)
		{ 
		}
		// The cursor is closed before the database that produced it. Both checks allow for a
		// failure before either was assigned.
		if( c != null )
        {
			c.close();
        }
		
		// isOpen guards against closing a database that is null because openDatabase threw.
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
     * Gets companies using the id list from parameter
     * @param dbpath
     * @param dbname
     * @param order
     * @param ids
     * @return
     */
    public static List<Company> getCompaniesByIds(String dbpath, String dbname, String order, long[] ids)
    { 
		
        // Starts as an empty list, so this method returns an empty list rather than null when the
        // query fails.
        List<Company> temp = new ArrayList<Company>();
        Cursor c = null; // to access database
        SQLiteDatabase myDataBase = null;
               
		try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company";
			// One placeholder per id, joined with OR. ids must hold at least one id, or the
			// statement keeps a bare WHERE, the query throws and the initial empty list is
			// returned.
			String where[] = new String[ids.length];
			SQL += " WHERE";
			for( int i=0; i<ids.length; i++ )
			{
				SQL += " _id LIKE ?";
				if( i<ids.length-1 ) SQL += " OR";
				where[i] = ids[i] + "";
			}
							
	    	// order is inserted into the statement as a column expression and must be valid SQL
	    	// for the company table.
	    	SQL += " ORDER BY " + order + " ASC";
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();
			temp = Company.getCompaniesList(c);
						
		} 
		catch (Exception e)
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
	 * Gets all companies in a city
	 * @param dbpath
	 * @param dbname
	 * @return an array of ids with the companies
	 */
    public static long[] getCompaniesByCity(String dbpath, String dbname, long cityId)
    { 		
        long temp[] = null;
        Cursor c = null; // to access database
        SQLiteDatabase myDataBase = null;
               
		try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company WHERE cityId LIKE ?";
			SQL += " ORDER BY level ASC, name ASC";
			// The id is bound as text with no wildcards, so LIKE matches only that exact city id.
			String where[] = {cityId+""};
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();
			temp = Company.getCompanies(c);						
		} 
		catch( Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
	 * Gets all companies with a field containing a name
	 * @param dbpath
	 * @param dbname
	 * @return an array of ids with the companies
	 */
    public static long[] getCompaniesByField(String dbpath, String dbname, String fieldname, String name)
    { 		
        long temp[] = null;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
        try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// fieldname is inserted as a column name and must exist in company. name gets "%" on
			// both sides, so any substring matches.
			String SQL = "SELECT * FROM company WHERE " + fieldname + " LIKE ?";
			SQL += " ORDER BY level ASC, name ASC";
			String where[] = { "%" + name + "%"};
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();
			temp = Company.getCompanies(c);						
		} 
		catch( Exception e )
		{ 
		}
		if( c != null)
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
   	 * Gets all companies in the level top
   	 * @param dbpath
   	 * @param dbname
   	 * @return a list with the companies
   	 */
       public static List<Company> getCompaniesByTop(String dbpath, String dbname, long top)
       { 
           // Stays null if the database cannot be opened or the query throws.
           List<Company> result = null;
           
           SQLiteDatabase myDataBase = null;
           Cursor c = null; // to access database
                  
   		try {
   			// open database: get all data from company, sort
   			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
   			String SQL = "SELECT * FROM company WHERE topids LIKE ?";
   			SQL += " ORDER BY level ASC, name ASC";
   			// topids uses the same ":id:" list format, so only whole ids match.
   			String where[] = {"%:" + top + ":%"};
   			c = myDataBase.rawQuery(SQL, where);
   			c.moveToFirst();
   			result = Company.getCompaniesList(c);				
   			
   		} 
   		catch( Exception e )
   		{ 
   		}
   		if( c != null )
           {
   			c.close();
           }
   		
   		if( myDataBase != null && myDataBase.isOpen() )
   		{	
   			myDataBase.close();
   		}	
   		return result;
       }
    
    /**
   	 * Gets all companies with containing a name
   	 * @param dbpath
   	 * @param dbname
   	 * @return an array of ids with the companies
   	 */
       public static long[] getCompaniesByName(String dbpath, String dbname, String name)
       { 			
           long temp[] = null;
           Cursor c = null; // to access database
           SQLiteDatabase myDataBase = null;
                  
   		try {
   			// open database: get all data from company, sort
   			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
   			String SQL = "SELECT * FROM company WHERE name LIKE ?";
   			SQL += " ORDER BY level ASC, name ASC";
   			String where[] = {"%" + name + "%"};
   			c = myDataBase.rawQuery(SQL, where);
   			c.moveToFirst();
   			temp = Company.getCompanies(c);						
   		} 
   		catch( Exception e )
   		{ 
   		}
   		if( c != null )
           {
   			c.close();
           }
   		
   		if( myDataBase != null && myDataBase.isOpen() )
   		{
   			myDataBase.close();
   		}	
   		return temp;
       }
        
     	
    /**
	 * Gets all companies in a subcategory
	 * @param dbpath
	 * @param dbname
	 * @return an array of ids with the companies
	 */
    public static long[] getCompaniesInSubcategory(String dbpath, String dbname, long subcategoryId)
    { 		
        long temp[] = null;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company WHERE subcategoriesId LIKE ?";
			SQL += " ORDER BY level ASC, name ASC";
			// Colon-delimited match on subcategoriesId: only the whole id counts, not ids that
			// merely contain its digits.
			String where[] = { "%:" + subcategoryId + ":%"};
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();
			temp = Company.getCompanies(c);						
		} 
		catch( Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
   	 * Gets all companies in a subcategory
   	 * @param dbpath
   	 * @param dbname
   	 * @return a list with the companies
   	 */
       public static List<Company> getCompaniesInSubcategoryList(String dbpath, String dbname, long subcategoryId)
       { 
           List<Company> result = null;
           
           SQLiteDatabase myDataBase = null;
           Cursor c = null; // to access database
                  
   		try {
   			// open database: get all data from company, sort
   			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
   			String SQL = "SELECT * FROM company WHERE subcategoriesId LIKE ?";
   			SQL += " ORDER BY level ASC, name ASC";
   			String where[] = { "%:" + subcategoryId + ":%"};
   			c = myDataBase.rawQuery(SQL, where);
   			c.moveToFirst();
   			result = Company.getCompaniesList(c);				
   			
   		} 
   		catch( Exception e )
   		{ 
   		}
   		if( c != null )
           {
   			c.close();
           }
   		
   		if( myDataBase != null && myDataBase.isOpen() )
   		{	
   			myDataBase.close();
   		}	
   		return result;
       }
    
    /**
	 * Gets all companies with a tag
	 * @param dbpath
	 * @param dbname
	 * @param tagId
	 * @return
	 */
    public static long[] getCompaniesByTag(String dbpath, String dbname, long tagId)
    { 		
        long temp[] = null;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company WHERE tag LIKE ?";
			SQL += " ORDER BY level ASC, name ASC";
			// Tags are stored colon-delimited as well, so only whole tag ids match.
			String where[] = { "%:" + tagId + ":%"};
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();
			temp = Company.getCompanies(c);						
		} 
		catch( Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
     * Gets the company
     * @param dbpath
     * @param dbname
     * @param companyId
     * @return
     */
    public static Company getCompany(String dbpath, String dbname, long companyId)
    { 		
        Company temp = null;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from company select
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company";
			// The id is bound as text with no wildcards, so LIKE acts as an equality test on the
			// id.
			SQL += " WHERE _id LIKE ?";
			String where[] = {companyId+""};
			c = myDataBase.rawQuery(SQL, where); 
			c.moveToFirst();
			temp = Company.getCompany(c);						
		} 
		catch(Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
	
	/**
     * Gets the description
     * @param dbpath
     * @param dbname
     * @param descriptionId
     * @return
     */
    public static Description getDescriptionById(String dbpath, String dbname, long descriptionId, String languageCode, String defaultlanguageCode, boolean manager)
    { 		
        Description temp = null;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from description select
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// languageCode is placed into the statement as a column name. The descriptions table
			// must have both a column named after it and a "t_" prefixed one.
			String SQL1 = "SELECT *," + languageCode + " AS text" + 
			", t_" + languageCode +" AS title FROM descriptions";
			String SQL2 = " WHERE";
			String SQL3 = " _id LIKE ?";
			String SQL4 = " ORDER BY level ASC";
			String where[] = {descriptionId+""};
			
			if( !manager )
			{	
				// get data first with currently language code
				int l = 0;
				try{
					c = myDataBase.rawQuery(SQL1 + SQL2 + SQL3, where); 
					c.moveToFirst();
					l = c.getString(c.getColumnIndex("text")).length();
				}
				catch(Exception e)
				{
					l = 0;
				}
				
				// A text of length 0 or 1 counts as missing for this language. An exception while
				// reading (no row, or no text) also sets l to 0, so either case falls back to the
				// default language.
				if( l <= 1 )
				{
					// try to get default language code
					SQL1 = "SELECT *," + defaultlanguageCode + " AS text" + 
							", t_" + defaultlanguageCode +" AS title FROM descriptions";
					// The fallback query adds ORDER BY level, so with several matching rows the
					// lowest level is read first. The first query has no ordering.
					if( c != null ) c.close();
					c = myDataBase.rawQuery(SQL1 + SQL2 + SQL3 + SQL4, where); 
				}
			}
			else
			{
				// In manager mode the raw columns are read with no language aliasing and no
				// fallback, so no "text" or "title" alias exists in this cursor.
				c = myDataBase.query("descriptions", null, SQL3, where, null, null, " level ASC");
			}
			
			c.moveToFirst();
			temp = Description.getDescription(c);						
		} 
		catch(Exception e )
		{ 
			// Failures are only logged; temp stays null and the cursor and database are still
			// closed below.
			Log.d("DBCompany", e.toString());
		}
		
		if( c != null)
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;	  
    }
    
    /**
     * Gets a description for a company id
     * @param dbpath
     * @param dbname
     * @param companyid
     * @return
     */
    public static Description getDescriptionByCompanyId(String dbpath, String dbname, long companyid, String languageCode, String defaultlanguageCode, boolean manager)
    { 		
        Description temp = null;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from description select
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// Same language rule as getDescriptionById, but rows are matched by company, so the
			// first row by level is used when a company has several.
			String SQL1 = "SELECT *," + languageCode + " AS text" + 
			", t_" + languageCode +" AS title FROM descriptions";
			String SQL2 = " WHERE";
			String SQL3 = " companyId LIKE ?";
			String SQL4 = " ORDER BY level ASC";
			String where[] = {companyid+""};
			
			if( !manager )
			{
				// get data first with currently language code
				int l = 0;
				try{
					c = myDataBase.rawQuery(SQL1 + SQL2 + SQL3, where); 
					c.moveToFirst();
					l = c.getString(c.getColumnIndex("text")).length();
				}
				catch(Exception e)
				{
					l = 0;
				}
				
				if( l <= 1 )
				{
					// try to get default language code
					SQL1 = "SELECT *," + defaultlanguageCode + " AS text" + 
							", t_" + defaultlanguageCode +" AS title FROM descriptions";
					if( c != null ) c.close();
					c = myDataBase.rawQuery(SQL1 + SQL2 + SQL3 + SQL4, where); 
				}
			}
			else
			{
				c = myDataBase.query("descriptions", null, SQL3, where, null, null, " level ASC");
			}
			
			c.moveToFirst();
			temp = Description.getDescription(c);						
		} 
		catch(Exception e )
		{ 
			Log.d("DBCompany", e.toString());
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;	  
    }
		
	
	/**
     * Gets all descriptions for a company id
     * @param dbpath
     * @param dbname
     * @param company
     * @return
     */
	public static long[] getDescriptions(String dbpath, String dbname, long company, String languageCode, String defaultlanguageCode)
	{
		long temp[] = null;
		SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
        
        try {
		    // open database: get all ids for company
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String where[] = {company+""};
			String column[] = {"_id"};
			// Only _id is selected, in level order, so the returned ids follow the description
			// levels.
			c = myDataBase.query("descriptions", column, " companyid LIKE ?", where, null, null, " level ASC");
			c.moveToFirst();
			temp = Description.getDescriptions(c);		    
		     
        } 
		catch(Exception e) 
		{ 
		}

        if( c != null )
        {
        	c.close();
        }
        
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
	}
	
	/**
     * Gets the id of the company select from the name
     * @param dbpath
     * @param dbname
     * @param name
     * @return the id of the selected company
     */
    public static long getCompanyId(String dbpath, String dbname, String name)
    { 		
        // Declared int although the method returns long; -1 is widened on return.
        int temp = -1;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from company
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// No wildcards are added, so only the whole name matches. SQLite LIKE ignores ASCII
			// case, and the first matching row's id is used.
			String SQL = "SELECT * FROM company WHERE name LIKE ?";
			String where[] = {name};
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();
			// getInt on a cursor with no rows throws, which leaves temp at -1. So -1 means no
			// match or any failure.
			temp = c.getInt(c.getColumnIndex("_id"));						
		} 
		catch(Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
     * Gets all companies containing a name in any subcategory of a category
     * @param dbpath
     * @param dbname
     * @param name
     * @param categoryId
     * @param languageCode
     * @return an array of ids with the companies
     */
    public static long[] getCompaniesByNameInCategory(String dbpath, String dbname, String name, int categoryId, String languageCode)
    { 		
        long temp[] = null;
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// The category is expanded to its subcategory ids first; each gets its own placeholder
			// after the name.
			long subcategories[] = DBParameters.getSubcategoriesByCategoryId(dbpath, dbname, categoryId, languageCode, false);
			String SQL = "SELECT * FROM company WHERE name LIKE ? AND (";
			// where[0] is the name pattern and where[i+1] the i-th subcategory. Example: 3
			// subcategories need 4 arguments.
			String where[] = new String[subcategories.length + 1];
			where[0] = "%" + name + "%";
			for( int i=0; i<subcategories.length; i++ )
			{
				SQL += "subcategoriesId LIKE ? ";
				where[i+1] = "%:" + subcategories[i] + ":%";
				if( i < subcategories.length-1 ) SQL += "OR ";
			}
			SQL += ") ORDER BY name ASC";
			c = myDataBase.rawQuery(SQL, where);
			temp = Company.getCompanies(c);						
		} 
		catch(Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
     * Gets all companies containing a name in a subcategory
     * @param dbpath
     * @param dbname
     * @param name
     * @param subcategoryId
     * @return a list with the companies
     */
    public static List<Company> getCompaniesByNameInSubcategory(String dbpath, String dbname, String name, long subcategoryId)
    { 
        List<Company> result = null;
        
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from company, sort
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company WHERE name LIKE ? AND subcategoriesId LIKE ?";
			SQL += " ORDER BY level ASC, name ASC";
			String where[] = {"%" + name + "%", "%:" + subcategoryId + ":%"};
			c = myDataBase.rawQuery(SQL, where);
			c.moveToFirst();
			result = Company.getCompaniesList(c);				
		} 
		catch( Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{	
			myDataBase.close();
		}	
		return result;
    }
    
    /**
   	 * Gets the id of the company select from the name and subcategory
   	 * @param dbpath
   	 * @param dbname
   	 * @param name
   	 * @return the id of the selected company
   	 */
       public static int getCompanyId(String dbpath, String dbname, String name, long subcategoryId)
       { 		
           // Returns -1 when no row matches or any step fails.
           int temp = -1;
           SQLiteDatabase myDataBase = null;
           Cursor c = null; // to access database
                  
   		try {
   			// open database: get all data from company
   			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
   			// Unlike the three-argument getCompanyId, the name gets wildcards here, so the first
   			// row whose name contains the text is returned.
   			String SQL = "SELECT * FROM company WHERE name LIKE ? and subcategoriesId like ?";
   			String where[] = {"%" + name + "%", "%:" + subcategoryId + ":%"};
   			c = myDataBase.rawQuery(SQL, where);
   			c.moveToFirst();
   			// -1 is returned when nothing matches or the query fails.
   			temp = c.getInt(c.getColumnIndex("_id"));						
   		} 
   		catch(Exception e )
   		{ 
   		}
   		if( c != null )
           {
   			c.close();
           }
   		
   		if( myDataBase != null && myDataBase.isOpen() )
   		{
   			myDataBase.close();
   		}	
   		return temp;
       }
       
    /**
	 * Gets companies list from a name by searching in the mayority of possible items
	 * @param dbpath
	 * @param dbname
	 * @param completetext
	 * @param languageCode
	 * @return
	 */
    public static List<Company> getCompaniesFullSearchByDistance(String dbpath, String dbname, String completetext,
    		String languageCode, double latitude, double longitude, double distance)
    {		
		List<Company> result = null;
		
		Cursor c = null; // to access database
		SQLiteDatabase myDataBase = null;
		
		// get texts with vowels permutation
		String texttemp = completetext;
		int n = 0;		
		for(int i=0; i<completetext.length(); i++)
		{
			char ach = completetext.charAt(i);
			if( ach=='a' || ach=='e' || ach=='i' || ach=='o' || ach=='u' ||
					ach=='\ufffd' || ach=='\ufffd' || ach=='\ufffd' || ach=='\ufffd' || ach=='\ufffd')
			{
				n++;
			}	
		}
		
		// One combination per vowel choice: 3 matching characters give 2^3 = 8 entries in texts.
		// Only the first 10 vowels vary, so a long text can't ask for more entries than memory holds.
		int perm = (int) Math.pow(2, Math.min(n, 10));
		String[] texts = null;
		if( n > 0 )
		{
			texts = new String[perm];
			texts[0] = texttemp;
			for(int a=1; a<perm; a++)
			{	
			}
		}	
		
		// convert text to search. Remove vowels
		String text = completetext;	
		if( languageCode.equals("es" ))
		{
			text = text.toLowerCase();		
			text = text.replace("a", "_");
			text = text.replace("e", "_");
			text = text.replace("i", "_");
			text = text.replace("o", "_");
			text = text.replace("u", "_");
			
			text = text.replace("_____", "%");
			text = text.replace("____", "%");
			text = text.replace("___", "%");
			text = text.replace("__", "%");
			
			text = completetext;
		}
		
		String whereField[] = null;
		long tags[] = null;
		long subcategories[] = null;
		
		try {

			// open database: get all data from company
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			
			// get tags and subcategories ids
			if( !text.isEmpty() )
			{
				// Tag and subcategory ids are looked up only for a non-empty text, so an empty
				// text searches by distance alone, or returns everything.
				tags = DBApp.getTags(dbpath, dbname, text, languageCode);
				subcategories = DBParameters.getSubcategoriesByName(dbpath, dbname, text, languageCode);
			}
			
			String SQL = "SELECT * FROM company";
			int w = 0;
			
			double lonmin = 0.0;
			double lonmax = 0.0;						
			double latmin = 0.0;
			double latmax = 0.0;					
			
			if( !text.isEmpty() ) w++;
			if( distance > 0.0 ) w += 4;
			if(tags != null) w += tags.length;
			if(subcategories != null) w += subcategories.length;
						
			whereField = null;
			// w now holds the number of "?" placeholders and must equal what the builder below
			// appends. Example: a non-empty text, 2 tags, 1 subcategory and distance > 0 give 1 +
			// 2 + 1 + 4 = 8 arguments.
			if( w > 0)
			{
				SQL += " WHERE";
				whereField = new String[w];
				// w is reused as the write index into whereField, so each placeholder's value
				// lands in the same order as its "?" in the statement.
				w = 0;
				
				// search in company name
				if( !text.isEmpty() )
				{
					SQL += " (name LIKE ?";
					
					whereField[w] = "%" + text + "%";
					w++;
				}
				
				// search in tags
		    	if(tags != null)
		    	{
		    		// The first group present opens the parenthesis and later groups join with OR.
		    		// The single ")" below closes it, so name, tag and subcategory matches bind
		    		// together before being ANDed with the distance box.
		    		if( w > 0 ) SQL += " OR";
		    		else SQL += " (";
		    		for( int i=0; i<tags.length; i++)
		    		{
						SQL += " tag LIKE ?";
						// Tag ids are stored as ":id1:id2:...:" so matching "%:" + id +
						// ":%" hits whole ids only: id 3 matches ":12:3:" but not ":13:" or
						// ":31:".
						whereField[w] = "%:" + tags[i] + ":%";
						w++;
						if( i < tags.length-1 ) SQL += " OR ";
		    		}
		    	}
		    	
		    	// search in subcategories
		    	if(subcategories != null)
		    	{		
		    		if( w > 0 ) SQL += " OR";
		    		else SQL += " (";
		    		for( int i=0; i<subcategories.length; i++)
		    		{
						SQL += " subcategoriesId LIKE ?";
						whereField[w] = "%:" + subcategories[i] + ":%";
						w++;
						if( i < subcategories.length-1 ) SQL += " OR ";
		    		}
		    	}
		    	
		    	if(w > 0) SQL += ")";		    			
								
				// search in distance	
				if( distance > 0.0 )
				{
					if(w > 0) SQL += " AND";
					// Longitude and latitude are filtered independently, so the area is a
					// rectangle around the point. Corners of the rectangle lie farther away than
					// distance.
					SQL += " ((longitude BETWEEN ? AND ?) AND (latitude BETWEEN ? AND ?))";
					
					lonmin = ToolsDB.getLonMin(longitude, distance);
					lonmax = ToolsDB.getLonMax(longitude, distance);				
					latmin = ToolsDB.getLatMin(latitude, distance);
					latmax = ToolsDB.getLatMax(latitude, distance);
					
					whereField[w] = Double.toString(lonmin);
					w++;
					whereField[w] = Double.toString(lonmax);
					w++;
					whereField[w] = Double.toString(latmin);
					w++;
					whereField[w] = Double.toString(latmax);
					w++;
				}
			}
    		
    		SQL += " ORDER BY level ASC, name ASC";
    		
    		// When w is 0, whereField stays null and no WHERE is added, so every company is
    		// returned in level and name order.
    		c = myDataBase.rawQuery(SQL, whereField);
			result = Company.getCompaniesList(c);
									   		
		} 
		catch(Exception e ) { }
				
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return result;
	}
    
    /**
     * Gets a list with all companies id searching a name in category places
     * @param dbpath
     * @param dbname
     * @param completetext
     * @return
     */
    public static long[] getCompaniesIdFullSearchByDistance(String dbpath, String dbname, String completetext,
    		String languageCode, double latitude, double longitude, double distance)
    {		
		long temp[] = null;
		
		Cursor c = null; // to access database
		SQLiteDatabase myDataBase = null;
		
		// get texts with vowels permutation
		String texttemp = completetext;
		int n = 0;		
		for(int i=0; i<completetext.length(); i++)
		{
			char ach = completetext.charAt(i);
			if( ach=='a' || ach=='e' || ach=='i' || ach=='o' || ach=='u' ||
					ach=='\ufffd' || ach=='\ufffd' || ach=='\ufffd' || ach=='\ufffd' || ach=='\ufffd')
			{
				n++;
			}	
		}
		
		int perm = (int) Math.pow(2, Math.min(n, 10));
		String[] texts = null;
		if( n > 0 )
		{
			texts = new String[perm];
			texts[0] = texttemp;
			for(int a=1; a<perm; a++)
			{	
			}
		}	
		
		// convert text to search. Remove vowels
		String text = completetext;	
		if( languageCode.equals("es" ))
		{
			text = text.toLowerCase();		
			text = text.replace("a", "_");
			text = text.replace("e", "_");
			text = text.replace("i", "_");
			text = text.replace("o", "_");
			text = text.replace("u", "_");
			
			text = text.replace("_____", "%");
			text = text.replace("____", "%");
			text = text.replace("___", "%");
			text = text.replace("__", "%");
			
			text = completetext;
		}
		
		String whereField[] = null;
		long tags[] = null;
		long subcategories[] = null;
		
		try {

			// open database: get all data from company
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			
			// get tags and subcategories ids
			if( !text.isEmpty() )
			{
				tags = DBApp.getTags(dbpath, dbname, text, languageCode);
				subcategories = DBParameters.getSubcategoriesByName(dbpath, dbname, text, languageCode);
			}
			
			// Only ids are needed here, so only _id is selected; the conditions match the full-row
			// search.
			String SQL = "SELECT _id FROM company";
			int w = 0;
			
			double lonmin = 0.0;
			double lonmax = 0.0;						
			double latmin = 0.0;
			double latmax = 0.0;					
			
			if( !text.isEmpty() ) w++;
			if( distance > 0.0 ) w += 4;
			if(tags != null) w += tags.length;
			if(subcategories != null) w += subcategories.length;
						
			whereField = null;
			// Same placeholder count as in getCompaniesFullSearchByDistance. The statement and
			// whereField must stay in step if a group is added or removed.
			if( w > 0)
			{
				SQL += " WHERE";
				whereField = new String[w];
				w = 0;
				
				// search in company name
				if( !text.isEmpty() )
				{
					SQL += " (name LIKE ?";
					
					whereField[w] = "%" + text + "%";
					w++;
				}
				
				// search in tags
		    	if(tags != null)
		    	{
		    		if( w > 0 ) SQL += " OR";
		    		else SQL += " (";
		    		for( int i=0; i<tags.length; i++)
		    		{
						SQL += " tag LIKE ?";
						whereField[w] = "%:" + tags[i] + ":%";
						w++;
						if( i < tags.length-1 ) SQL += " OR ";
		    		}
		    	}
		    	
		    	// search in subcategories
		    	if(subcategories != null)
		    	{		
		    		if( w > 0 ) SQL += " OR";
		    		else SQL += " (";
		    		for( int i=0; i<subcategories.length; i++)
		    		{
						SQL += " subcategoriesId LIKE ?";
						whereField[w] = "%:" + subcategories[i] + ":%";
						w++;
						if( i < subcategories.length-1 ) SQL += " OR ";
		    		}
		    	}
		    	
		    	if(w > 0) SQL += ")";		    			
								
				// search in distance	
				if( distance > 0.0 )
				{
					if(w > 0) SQL += " AND";
					SQL += " ((longitude BETWEEN ? AND ?) AND (latitude BETWEEN ? AND ?))";
					
					lonmin = ToolsDB.getLonMin(longitude, distance);
					lonmax = ToolsDB.getLonMax(longitude, distance);				
					latmin = ToolsDB.getLatMin(latitude, distance);
					latmax = ToolsDB.getLatMax(latitude, distance);
					
					whereField[w] = Double.toString(lonmin);
					w++;
					whereField[w] = Double.toString(lonmax);
					w++;
					whereField[w] = Double.toString(latmin);
					w++;
					whereField[w] = Double.toString(latmax);
					w++;
				}
			}
    		
    		// Ordering by level and name works even though only _id is selected, so the ids come
    		// back in the same order as the full-row search.
    		SQL += " ORDER BY level ASC, name ASC";
    		
    		c = myDataBase.rawQuery(SQL, whereField);
			temp = Company.getCompanies(c);
									   		
		} 
		catch(Exception e ) { }
				
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
	}
    
    /**
	 * Gets a list with the guis id and current parameters for a element id of type
	 * @param dbpath
	 * @param dbname
	 * @param companyId
	 * @param type
	 * @return
	 */
    public static GuiParams getCompanyGuiParams(String dbpath, String dbname, long companyId, int type)
    { 
    	// Stays null if the row cannot be read or the query throws.
    	GuiParams temp = null;
        
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from company select
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM company";
			SQL += " WHERE _id LIKE ?";
			String where[] = {companyId + ""};
			c = myDataBase.rawQuery(SQL, where); 			
			// The cursor is passed unpositioned together with type. The description variant passes
			// -1 instead.
			temp = GuiParams.getGuiParam(c, type);
									
		} 
		catch(Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    /**
	 * Gets gui parameters for a description id
	 * @param dbpath
	 * @param dbname
	 * @param descriptionId
	 * @return
	 */
    public static GuiParams getDescriptionGuiParams(String dbpath, String dbname, long descriptionId)
    { 
        // Stays null if the row cannot be read or the query throws.
        GuiParams temp = null;
        
        SQLiteDatabase myDataBase = null;
        Cursor c = null; // to access database
               
		try {
			// open database: get all data from description select
			myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL = "SELECT * FROM descriptions";
			SQL += " WHERE _id LIKE ?";
			String where[] = {descriptionId + ""};
			c = myDataBase.rawQuery(SQL, where); 			
			// Gui parameters are read from the descriptions row, with -1 passed as the type.
			temp = GuiParams.getGuiParam(c, -1);
									
		} 
		catch(Exception e )
		{ 
		}
		if( c != null )
        {
			c.close();
        }
		
		if( myDataBase != null && myDataBase.isOpen() )
		{
			myDataBase.close();
		}	
		return temp;
    }
    
    //********************************************************************************************************
	//						SETTERS
	//********************************************************************************************************
    
    /**
     * Updates company changing old data with data from new company
     * @param dbpath
     * @param dbname
     * @param companyold
     * @param companynew
     * @return
     */
    public static int updateCompany(String dbpath, String dbname, Company companyold, Company companynew)
	{			
		// 0 means every changed column was written without an exception.
		int error = 0;		   
        String tablename = "company";
        
        // check data to set
        if( companyold.getId() != companynew.getId() ) return ToolsDB.error_different_id;
		// The table is checked before the try block, so a missing table returns
		// error_not_exist_table with nothing written.
		if( !ToolsDB.existTable(dbpath, dbname + DBNAME, tablename) ) return ToolsDB.error_not_exist_table;
        
        
        // try to update data
		try
		{
			// check data to update
	        if( !companyold.getName().equals(companynew.getName()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "name", companynew.getName());
	        if( !companyold.getAddress().equals(companynew.getAddress()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "address", companynew.getAddress());
	        if( !companyold.getAddressComplementary().equals(companynew.getAddressComplementary()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "addresscomplementary", companynew.getAddressComplementary());
	        if( !companyold.getEmail().equals(companynew.getEmail()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "email", companynew.getEmail());
	        if( !companyold.getFacebook().equals(companynew.getFacebook()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "facebook", companynew.getFacebook());
	        if( !companyold.getFax().equals(companynew.getFax()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "fax", companynew.getFax());
	        if( !companyold.getSubcategoriesId().equals(companynew.getSubcategoriesId())) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "subcategoriesid", companynew.getSubcategoriesId());
	        if( !companyold.getTelephone().equals(companynew.getTelephone()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "telephone", companynew.getTelephone());
	        if( !companyold.getTag().equals(companynew.getTag()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "tag", companynew.getTag());
	        if( !companyold.getTwiter().equals(companynew.getTwiter()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "twiter", companynew.getTwiter());
	        if( !companyold.getWeb().equals(companynew.getWeb()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "web", companynew.getWeb());
	        
	        if( !companyold.getBackgroundcolor1().equals(companynew.getBackgroundcolor1()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "backgroundcolor1", companynew.getBackgroundcolor1());
	        if( !companyold.getTextcolor1().equals(companynew.getTextcolor1()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "textcolor1", companynew.getTextcolor1());
	        if( !companyold.getTextfont1().equals(companynew.getTextfont1()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "textfont1", companynew.getTextfont1());
	        if( !companyold.getBackgroundcolor2().equals(companynew.getBackgroundcolor2()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "backgroundcolor2", companynew.getBackgroundcolor2());
	        if( !companyold.getTextcolor2().equals(companynew.getTextcolor2()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "textcolor2", companynew.getTextcolor2());
	        if( !companyold.getTextfont2().equals(companynew.getTextfont2()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "textfont2", companynew.getTextfont2());
	        
	        // Numeric fields are compared with !=, so latitude and longitude are rewritten on any
	        // exact bit difference.
	        if( companyold.getLayout() != companynew.getLayout() ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "layout", companynew.getLayout());
	        
	        if( companyold.getLatitude() != companynew.getLatitude() ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "latitude", companynew.getLatitude());
	        if( companyold.getLongitude() != companynew.getLongitude() ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "longitude", companynew.getLongitude());
	        if( !companyold.getPostalCode().equals(companynew.getPostalCode()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "postalcode", companynew.getPostalCode());
	        if( !companyold.getCity().equals(companynew.getCity()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "city", companynew.getCity());
	        if( !companyold.getRegion().equals(companynew.getRegion()) ) ToolsDB.setData(dbpath, dbname + DBNAME, companynew.getId(), tablename, "region", companynew.getRegion());	        	        
		} 
		catch( Exception e ) 
		{
			error = ToolsDB.error_updating_data; 
		}
		
		return error;
	}
    
    /**
	 * Adds a company to db
	 * @param dbpath
	 * @param dbname
	 * @param company
	 */
    public static long addCompany(String dbpath, String dbname, Company company)
    {
    	long result;
    	SQLiteDatabase myDataBase = null;
        ContentValues cv = null;               
        
        String tablename = "company";
        // Checked before opening for writing. A missing table returns error_not_exist_table and no
        // database is opened.
        if( !ToolsDB.existTable(dbpath, dbname + DBNAME, tablename) ) return ToolsDB.error_not_exist_table;
        
        //open database
        try {   
	        myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READWRITE);
	        // data to add in company
	        cv = new ContentValues();
	        // An id of 0 or less leaves _id out so SQLite assigns one. A positive id is kept as
	        // given, and inserting an existing id makes insert fail.
	        if( company.getId() > 0 ) cv.put("_id", company.getId());
	        cv.put("name", company.getName());
	        cv.put("tag", company.getTag());
	        cv.put("telephone", company.getTelephone());
	        cv.put("fax", company.getFax());
	        cv.put("address", company.getAddress());
	        cv.put("addresscomplementary", company.getAddressComplementary());
	        cv.put("layout", company.getLayout());
	        // subcategory ids stored as ":id1:id2:...:"
	        String subcategoriesid = ":";
	        // Example: subcategories {4, 12} are stored as ":4:12:". With none, the stored value
	        // is ":".
	        for( int subcatid : company.getSubcategoriesId() )
	        {
	        	subcategoriesid += subcatid + ":";
	        }
	        cv.put("subcategoriesid", subcategoriesid);
	        cv.put("latitude", company.getLatitude());
	        cv.put("longitude", company.getLongitude());
	        cv.put("postalcode", company.getPostalCode());
	        cv.put("city", company.getCity());
	        cv.put("region", company.getRegion());
	        cv.put("email", company.getEmail());
	        cv.put("web", company.getWeb());
	        cv.put("twiter", company.getTwiter());
	        cv.put("facebook", company.getFacebook());
	        cv.put("backgroundcolor1", company.getBackgroundcolor1());
	        cv.put("textcolor1", company.getTextcolor1());
	        cv.put("textfont1", company.getTextfont1());
	        cv.put("backgroundcolor2", company.getBackgroundcolor2());
	        cv.put("textcolor2", company.getTextcolor2());
	        cv.put("textfont2", company.getTextfont2());
	        
	        cv.put("icon", company.getIcon());
	        cv.put("logo", company.getLogo());
	        
	        // add data in company        
			result = myDataBase.insert(tablename, null, cv);
			// SQLiteDatabase.insert returns -1 on failure. That is mapped to error_adding_data;
			// otherwise the new row id is returned.
			if( result < 0 ) result = ToolsDB.error_adding_data;
	        
		} 
        catch( Exception e ) 
        {
			// Any exception while building or inserting returns error_adding_data instead of a row
			// id.
			return ToolsDB.error_adding_data;
        }
        
        // Reached only when no exception was thrown, so the database was opened here.
        if( myDataBase != null ) myDataBase.close();
        
        return result;
    }	
    
    /**
     * Updates description changing old data with data from new description
     * @param dbpath
     * @param dbname
     * @param descriptionold
     * @param descriptionnew
     * @return
     */
    public static int updateDescription(String dbpath, String dbname, Description descriptionold, Description descriptionnew, String languageCode)
	{			
		int error = 0;		   
        // Updates go to the per-language table "description_" + languageCode. A missing table
        // returns error_not_exist_table before any write.
        String tablename = "description_" + languageCode;
        
        // check data to set
		if( !ToolsDB.existTable(dbpath, dbname + DBNAME, tablename) ) return ToolsDB.error_not_exist_table;
        
        
        // try to update data
		try
		{
			// check data to update
	        if( descriptionold.getCompanyId() != descriptionnew.getCompanyId() ) ToolsDB.setData(dbpath, dbname + DBNAME, descriptionold.getId(), tablename, "companyid", descriptionnew.getCompanyId());
	        if( !descriptionold.getText().equals(descriptionnew.getText()) ) ToolsDB.setData(dbpath, dbname + DBNAME, descriptionnew.getId(), tablename, "text", descriptionnew.getText());
	        if( descriptionold.getLevel() != descriptionnew.getLevel() ) ToolsDB.setData(dbpath, dbname + DBNAME, descriptionnew.getId(), tablename, "level", descriptionnew.getLevel());
		} 
		catch( Exception e ) 
		{
			error = ToolsDB.error_updating_data; 
		}
		
		return error;
	}
    
    /**
	 * Adds a description to db
	 * @param dbpath
	 * @param dbname
	 * @param description
	 */
    public static long addDescription(String dbpath, String dbname, Description description, String languageCode)
    {
    	long result;
    	SQLiteDatabase myDataBase = null;
        ContentValues cv = null;               
        
        // Descriptions are written to one table per language, "description_" + languageCode, which
        // must already exist.
        String tablename = "description_" + languageCode;
        if( !ToolsDB.existTable(dbpath, dbname + DBNAME, tablename) ) return ToolsDB.error_not_exist_table;
        
        //open database
        try {   
	        myDataBase = SQLiteDatabase.openDatabase(dbpath + dbname + DBNAME, null, SQLiteDatabase.OPEN_READWRITE);
	        // data to add in description table
	        cv = new ContentValues();
	        // Same id rule as addCompany: only a positive id is written explicitly.
	        if( description.getId() > 0 ) cv.put("_id", description.getId());
	        cv.put("companyid", description.getCompanyId());
	        cv.put("text", description.getText());
	        cv.put("level", description.getLevel());
	        
	        // add data in description table        
			result = myDataBase.insert(tablename, null, cv);
			if( result < 0 ) result = ToolsDB.error_adding_data;
	        
		} 
        catch( Exception e ) 
        {
			return ToolsDB.error_adding_data;
        }
        
        if( myDataBase != null ) myDataBase.close();
        
        return result;
    }	
}
