/*
 * Reads advertisement-like "comercial" rows from a per-language SQLite file and writes edits back
 * to it. Each read opens the file read-only at dbpath+dbname+DBNAME, runs a query, hands the
 * cursor to Comercial's static builders, then closes the database and cursor itself; any exception
 * makes the method return null. In the non-manager path the query aliases the language columns
 * name_<code> and text_<code> as name and text. If the first row's name is missing or at most one
 * character long, the query is rerun with the default language. Updates and inserts go to a table
 * named comercial_<code> and report failures as ToolsDB error codes.
 */
package es.lanlelio.gsu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DBComercial {

	/**
	 * File-name suffix appended to dbpath+dbname; e.g. dbpath "/data/" and dbname "x_" open
	 * "/data/x_comercial.sqlite".
	 */
	public static String DBNAME="comercial.sqlite";
	
	/**
	 * Returns the Comercial whose _id matches comercialId, built from the first cursor row, or
	 * null if opening, querying or building fails.
	 */
	public static Comercial getComercial(String dbpath, String dbname, long comercialId, String languageCode, String defaultlanguageCode, boolean manager){
		
		SQLiteDatabase myDataBase=null;
		Cursor c = null;
		Comercial temp=null;
		int l=0;
		
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			// For languageCode "de" this selects name_de AS name and text_de AS text, so the ORDER
			// BY and the length check below can refer to plain "name".
			String SQL1="SELECT *,name_"+languageCode+" AS name, text_"+languageCode+" AS text FROM comercials";
			String SQL2 = " WHERE";
			String SQL3 = " _id LIKE ?";
			String SQL4 = " ORDER BY";
			String SQL5 = " name ASC";
			// The id is bound as text through the selection argument rather than concatenated into
			// the SQL.
			String[] where = {comercialId+""};
			
			// Manager callers use query() with only the WHERE and ORDER BY fragments: no language
			// aliases and no default-language retry.
			if(manager)
				c=myDataBase.query("comercials", null, SQL3, where, null, null, SQL5);
			else{
				l=0;
				try{
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
					c.moveToFirst();
					// If the cursor is empty or name is NULL, the call throws, the exception is
					// swallowed and l stays 0, which triggers the retry below.
					l=c.getString(c.getColumnIndex("name")).length();
				}
				catch(Exception e){
				}
				
				// Fallback rule: a first-row name of length 0 or 1, e.g. "" or "-", reruns the
				// same query with defaultlanguageCode; a name like "Ok" keeps the first result.
				if(l<=1){
					SQL1="SELECT *,name_"+defaultlanguageCode+" AS name, text_"+defaultlanguageCode+" AS text FROM comercials";
					// The first cursor is closed before being replaced so it is not left open.
					if(c!=null){c.close();}
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
				}
			}
			
			// Moves to the first row before handing the cursor over; with no rows
			// Comercial.getComercial receives an empty cursor.
			c.moveToFirst();
			temp=(Comercial.getComercial(c));
			
		} catch (Exception e) {
			temp=null;
		}
		// There is no finally block, so this cleanup runs after both the success and the catch
		// paths.
		if(myDataBase!=null){myDataBase.close();}
		if(c!=null){c.close();}
			
		return temp;
	}
	
	
	/**
	 * Returns the ids built from all comercials of one company, ordered by level and then name, or
	 * null on any failure.
	 */
	public static long[] getComercialsByCompanyId(String dbpath, String dbname, long companyId, String languageCode, String defaultlanguageCode, boolean manager){
		SQLiteDatabase myDataBase=null;
		Cursor c = null;
		long[] temp=null;
		int l=0;

		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL1="SELECT *,name_"+languageCode+" AS name, text_"+languageCode+" AS text FROM comercials";
			String SQL2 = " WHERE";
			String SQL3 = " companyId LIKE ?";
			String SQL4 = " ORDER BY";
			String SQL5 = " level ASC, name ASC";
			String[] where = {companyId+""};
			
			if(manager)
				c=myDataBase.query("comercial", null, SQL3, where, null, null, SQL5);
			else{
				l=0;
				try{
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
					c.moveToFirst();
					l=c.getString(c.getColumnIndex("name")).length();
				}
				catch(Exception e){
				}
				
				// The language decision is taken from the first row only, so one short name there
				// switches the whole list to the default language.
				if(l<=1){
					SQL1="SELECT *,name_"+defaultlanguageCode+" AS name, text_"+defaultlanguageCode+" AS text FROM comercials";
					if(c!=null){c.close();}
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
				}
			}
			c.moveToFirst();
			temp=(Comercial.getComercials(c));

		} catch (Exception e) {
			temp=null;
		}
		if(myDataBase!=null){myDataBase.close();}
		if(c!=null){c.close();}
			return temp;

		
	}

	/**
	 * Like getComercialsByCompanyId but for several companies, OR-ing one equality test per id.
	 */
	public static long[] getComercialsByCompanyIds(String dbpath, String dbname, long[] companies, String languageCode, String defaultlanguageCode, boolean manager){
		SQLiteDatabase myDataBase=null;
		Cursor c = null;
		long[] temp=null;

		int l;
		try {
			
			myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL1="SELECT *,name_"+languageCode+" AS name, text_"+languageCode+" AS text FROM comercials";
			String SQL2 = "";
			String SQL3 = "";
			String SQL4 = " ORDER BY";
			String SQL5 = " level ASC, name ASC";
			String[] where = null;
			
			// For companies {3,7} this builds "  WHERE companyId=? OR companyId=?" with arguments
			// {"3","7"}; for null or an empty array no WHERE clause is added and every row is
			// read.
			if(companies!=null && companies.length>0){
				SQL2="  WHERE";
				where=new String[companies.length];
				for(int i=0;i<companies.length;i++){
					SQL3+=" companyId=?";
					if(i<(companies.length-1)){
						SQL3+=" OR";
					}
					where[i]=companies[i]+"";
				}
				
			}			
			
			
			// In this branch SQL3 holds the OR chain without the WHERE keyword, as query()
			// expects; with no companies it is an empty string and the arguments are null.
			if(manager)
				c=myDataBase.query("comercial", null, SQL3, where, null, null, SQL5);
			else{
				l=0;
				try{
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
					c.moveToFirst();
					l=c.getString(c.getColumnIndex("name")).length();
				}
				catch(Exception e){
				}
				
				if(l<=1){
					SQL1="SELECT *,name_"+defaultlanguageCode+" AS name, text_"+defaultlanguageCode+" AS text FROM comercials";
					if(c!=null){c.close();}
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
				}
			}
			c.moveToFirst();
			temp=(Comercial.getComercials(c));

	} catch (Exception e) {
		temp=null;
	}
	if(myDataBase!=null){myDataBase.close();}
	if(c!=null){c.close();}
		return temp;

		
	}
	
	/**
	 * Return all comercials in one language or default
	 * @param dbpath
	 * @param dbname
	 * @param languageCode
	 * @param defaultlanguageCode
	 * @param manager
	 * @return
	 */
	public static long[] getComercials(String dbpath, String dbname, String languageCode, String defaultlanguageCode, boolean manager){
		
		SQLiteDatabase myDataBase=null;
		Cursor c = null;
		long[] temp=null;
		int l;
		
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL1="SELECT *,name_"+languageCode+" AS name, text_"+languageCode+" AS text FROM comercials";
			String SQL4 = " ORDER BY";
			String SQL5 = " level ASC, name ASC";
			
			if(manager)
				c=myDataBase.query("comercial", null, null, null, null, null, SQL5);
			else{
				l=0;
				try{
					// No WHERE clause and no arguments: every row is read, ordered by level then
					// name.
					c = myDataBase.rawQuery(SQL1+SQL4+SQL5, null);
					c.moveToFirst();
					l=c.getString(c.getColumnIndex("name")).length();
				}
				catch(Exception e){
				}
				
				if(l<=1){

					SQL1="SELECT *,name_"+defaultlanguageCode+" AS name, text_"+defaultlanguageCode+" AS text FROM comercials";
					if(c!=null){c.close();}
					c = myDataBase.rawQuery(SQL1+SQL4+SQL5, null);
				}
			}
			
			c.moveToFirst();
			temp=(Comercial.getComercials(c));
			
			
		} catch (Exception e) {
			temp=null;
		}
		if(myDataBase!=null){myDataBase.close();}
		if(c!=null){c.close();}
		
		return temp;
	}
	
	/**
	 * Same query and language fallback as getComercials, but returns full Comercial objects built
	 * by Comercial.getComercialList instead of ids.
	 */
	public static List<Comercial> getComercialList(String dbpath, String dbname, String languageCode, String defaultlanguageCode, boolean manager){
		
		SQLiteDatabase myDataBase=null;
		Cursor c = null;
		List<Comercial> temp=null;
		int l;
		
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL1="SELECT *,name_"+languageCode+" AS name, text_"+languageCode+" AS text FROM comercials";
			String SQL4 = " ORDER BY";
			String SQL5 = " level ASC, name ASC";
			
			if(manager)
				c=myDataBase.query("comercial", null, null, null, null, null, SQL5);
			else{
				l=0;
				try{
					c = myDataBase.rawQuery(SQL1+SQL4+SQL5, null);
					c.moveToFirst();
					l=c.getString(c.getColumnIndex("name")).length();
				}
				catch(Exception e){
				}
				
				if(l<=1){

					SQL1="SELECT *,name_"+defaultlanguageCode+" AS name, text_"+defaultlanguageCode+" AS text FROM comercials";
					if(c!=null){c.close();}
					c = myDataBase.rawQuery(SQL1+SQL4+SQL5, null);
				}
			}
			
			c.moveToFirst();
			temp=(Comercial.getComercialList(c));
			
			
		} catch (Exception e) {
			temp=null;
		}
		if(myDataBase!=null){myDataBase.close();}
		if(c!=null){c.close();}
		
		return temp;
	}
	
	public static List<Comercial> getComercialsByTagList(String dbpath, String dbname, String tag, String languageCode, String defaultlanguageCode, boolean manager){
		
		SQLiteDatabase myDataBase=null;
		Cursor c = null;
		List<Comercial> temp=null;
		int l;
		
		try {
			myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL1="SELECT *,name_"+languageCode+" AS name, text_"+languageCode+" AS text FROM comercials";
			String SQL2 = " WHERE";
			String SQL3 = " name LIKE ? OR text LIKE ?";
			String SQL4 = " ORDER BY";
			String SQL5 = " level ASC, name ASC";
			// The tag is wrapped in % on both sides, so tag "pan" matches any name or text
			// containing "pan"; the same pattern is bound twice, once per placeholder.
			String[] where = {"%"+tag+"%","%"+tag+"%"};
			
			if(manager)
				c=myDataBase.query("comercial", null, SQL3, where, null, null, SQL5);
			else{
				l=0;
				try{
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
					c.moveToFirst();
					l=c.getString(c.getColumnIndex("name")).length();
				}
				catch(Exception e){
				}
				
				if(l<=1){

					SQL1="SELECT *,name_"+defaultlanguageCode+" AS name, text_"+defaultlanguageCode+" AS text FROM comercials";
					if(c!=null){c.close();}
					c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4+SQL5, where);
				}
			}
			
			c.moveToFirst();
			temp=(Comercial.getComercialList(c));
			
			
		} catch (Exception e) {
			temp=null;
		}
		if(myDataBase!=null){myDataBase.close();}
		if(c!=null){c.close();}
		
		return temp;
	}
	
	
	
	
	/**
	 * Writes only the fields that differ between the two objects into comercial_<languageCode>,
	 * one ToolsDB.setData call per field. Returns 0 on success or a ToolsDB error code.
	 */
	public static int updateComercial(String dbpath, String dbname, Comercial comercialold, Comercial comercialnew, String languageCode){
		
		String tablename = "comercial_"+languageCode;
		
		// This check runs before the try, so a null argument throws to the caller instead of
		// yielding an error code.
		if(comercialold.getId()!=comercialnew.getId()){return ToolsDB.error_different_id;}
		
		if(!ToolsDB.existTable(dbpath, dbname+DBNAME, tablename))
			return ToolsDB.error_not_exist_table;
		
		try {
			// A null field on the old object throws here, which the catch turns into
			// error_updating_data; fields written before the failure stay written.
			if(!comercialold.getName().equals(comercialnew.getName())){
				ToolsDB.setData(dbpath, dbname+DBNAME, comercialnew.getId(), tablename, "name", comercialnew.getName());
			}
			if(!comercialold.getStart().equals(comercialnew.getStart())){
				ToolsDB.setData(dbpath, dbname+DBNAME, comercialnew.getId(), tablename, "start", comercialnew.getStart());
			}
			if(!comercialold.getEnd().equals(comercialnew.getEnd())){
				ToolsDB.setData(dbpath, dbname+DBNAME, comercialnew.getId(), tablename, "end", comercialnew.getEnd());
			}
			if(!comercialold.getTag().equals(comercialnew.getTag())){
				ToolsDB.setData(dbpath, dbname+DBNAME, comercialnew.getId(), tablename, "tag", comercialnew.getTag());
			}		
			if(!comercialold.getText().equals(comercialnew.getText())){
				ToolsDB.setData(dbpath, dbname+DBNAME, comercialnew.getId(), tablename, "text", comercialnew.getText());
			}
			if(comercialold.getLayout()!=comercialnew.getLayout()){
				ToolsDB.setData(dbpath, dbname+DBNAME, comercialnew.getId(), tablename, "layout", comercialnew.getLayout());
			}			
			if(comercialold.getPictures()!=comercialnew.getPictures()){
				ToolsDB.setData(dbpath, dbname+DBNAME, comercialnew.getId(), tablename, "pictures", comercialnew.getPictures());
			}		
			
			
		} catch (Exception e) {
			return ToolsDB.error_updating_data;
		}
		 
		return 0;
	}
	
	/**
	 * Inserts one comercial into comercial_<languageCode> and returns the new row id, or a ToolsDB
	 * error code if the table is missing or the insert fails.
	 */
	public static long addComercial(String dbpath, String dbname, Comercial comercial, String languageCode){
		long l;

		String tablename = "comercial_"+languageCode;
		SQLiteDatabase myDataBase=null;

		if(!ToolsDB.existTable(dbpath, dbname+DBNAME, tablename))
			return ToolsDB.error_not_exist_table;
		
		  try {
			  myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READWRITE);
			  ContentValues values = new ContentValues();
			  // _id is only set for positive ids; otherwise it is left out of the insert so SQLite
			  // assigns the row id.
			  if(comercial.getId()>0)values.put("_id", comercial.getId());
			  values.put("name", comercial.getName());
			  values.put("text", comercial.getText());
			  values.put("end", comercial.getEnd());
			  values.put("start", comercial.getStart());
			  values.put("companyid", comercial.getCompanyId());
			  values.put("layout", comercial.getLayout());
			  values.put("pictures", comercial.getPictures());
			  values.put("tag", comercial.getTag());
			  l=myDataBase.insert(tablename, null, values);
			  // SQLiteDatabase.insert returns -1 on failure, which is mapped to the module's own
			  // error code.
			  if(l<0)l=ToolsDB.error_adding_data;
		  }
		  catch (Exception e){
			  l=ToolsDB.error_adding_data;
		  }
		  finally{
		  	// The finally closes the writable database on both success and failure.
		  	if(myDataBase!=null){myDataBase.close();}
		  }
		  return l;
	}
	
}
