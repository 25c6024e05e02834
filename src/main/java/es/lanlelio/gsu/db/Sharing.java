/*
 * Holds one sharing row, an id plus an android and an ios text, each stored as "" when null, and
 * builds such rows from a cursor.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Sharing {
	
	public static String table = "CREATE TABLE sharing (_id INTEGER PRIMARY KEY, android TEXT, ios TEXT)";
	private int id;
	private String android;
	private String ios;
	
	public Sharing(int id, String android, String ios) {
		this.id = id;
		if (android == null)
			this.android = "";
		else
			this.android = android;
		if (ios == null)
			this.ios = "";
		else
			this.ios = ios;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * The cursor must not be null; an empty one gives null. Otherwise each row, from the first on,
	 * becomes a Sharing in cursor order.
	 */
	public static List<Sharing> getSharingList(Cursor c) {
		List<Sharing> temp = null;
	    	
    	if (c.getCount()==0)
    		return null;		
		
		temp = new ArrayList<Sharing>();
		
		c.moveToFirst();						
		
        do {    
	        int id =  c.getInt(c.getColumnIndex("_id"));
	        String android = c.getString(c.getColumnIndex("android"));
	        String ios = c.getString(c.getColumnIndex("ios"));
	        
	        temp.add(new Sharing(id, android, ios));
	        
        }while (c.moveToNext());
	
		return temp;
	}
	
	/**
	 * Builds the whole list and returns its first element, so every row is read even though only
	 * the first is kept.
	 */
	public static Sharing getSharing(Cursor c) {
    	if (c.getCount()==0)
    		return null;		

		List<Sharing> list = getSharingList(c);		
		return list.get(0);
	}

	public synchronized String getAndroid() {
		return android;
	}

	public synchronized void setAndroid(String android) {
		this.android = android;
	}

	public synchronized String getIos() {
		return ios;
	}

	public synchronized void setIos(String ios) {
		this.ios = ios;
	}
	
	

}
