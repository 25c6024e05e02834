/*
 * Loads the comments stored for one company from comments.sqlite at dbpath+dbname+DBNAME and
 * returns them newest date first as Comments objects, or null if anything fails.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DBComments {

	public static String DBNAME="comments.sqlite";

	public static List<Comments> getCommentsByCompanyId(String dbpath, String dbname, int companyid){
		SQLiteDatabase myDataBase = null;
		Cursor c = null;
		List<Comments> temp=null;

		try {
	  		myDataBase = SQLiteDatabase.openDatabase(dbpath+dbname+DBNAME, null, SQLiteDatabase.OPEN_READONLY);
			String SQL1="SELECT * FROM comments";
			String SQL2 = " WHERE";
			String SQL3 = " companyId LIKE ?";
			String SQL4 = " ORDER BY date DESC";
			String[] where = {companyid+""};
			// The company id is bound as a string argument, and the cursor is handed to
			// Comments.getComments without first being moved to a row.
			c = myDataBase.rawQuery(SQL1+SQL2+SQL3+SQL4, where);
			temp=(Comments.getComments(c));
	           

		} catch (Exception e) {
			temp=null;
		}
		
		if(c!=null){c.close();}
		if(myDataBase!=null){myDataBase.close();}
		return temp;
	}
	
}
