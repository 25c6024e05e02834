/*
 * Holds metadata from an info row (an id, app and platform version numbers, a date and an update
 * string) and reads it from the first row of a cursor.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

public class InfoDB {
	
	private int id;
	private int version;
	private int androidVersion;
	private double iosVersion;
	private String date;
	private String name;
	private String updated;
	
	/**
	 * Leaves name null, as does the six-argument constructor; name is set only through setName.
	 */
	public InfoDB() {
		this.id = 0;
		this.version = 0;
		this.androidVersion = 0;
		this.iosVersion = 0.0;
		this.date = "";
		this.updated = "";
	}
	
	/**
	 * iosVersion arrives as an int and is widened to double when stored.
	 */
	public InfoDB(int id, int version, int androidVersion, int iosVersion, String date, String updated) {
		this.id = id;
		this.version = version;
		this.androidVersion = androidVersion;
		this.iosVersion = iosVersion;
		this.date = date;
		this.updated = updated;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized int getId() {
		return id;
	}
	
	public synchronized int getVersion() {
		return version;
	}
	public synchronized void setVersion(int version) {
		this.version = version;
	}
	public synchronized int getAndroidVersion() {
		return androidVersion;
	}
	public synchronized void setAndroidVersion(int androidVersion) {
		this.androidVersion = androidVersion;
	}
	public synchronized double getIosVersion() {
		return iosVersion;
	}
	public synchronized void setIosVersion(double iosVersion) {
		this.iosVersion = iosVersion;
	}
	public synchronized String getDate() {
		return date;
	}
	public synchronized void setDate(String date) {
		this.date = date;
	}
	
	public synchronized String getUpdated() {
		return updated;
	}

	public synchronized void setUpdated(String updated) {
		this.updated = updated;
	}

	/**
	 * The cursor must not be null, since getCount is called on it directly; an empty cursor gives
	 * null. All six columns are read without a try, so a column that cannot be read makes this
	 * method throw instead of returning null.
	 */
	public static InfoDB getInfoDB(Cursor c) {
		InfoDB temp = null;
	    	
    	if (c.getCount()!=0) {
    		c.moveToFirst();   
    		
	        int id =  c.getInt(c.getColumnIndex("_id"));
	        int version =  c.getInt(c.getColumnIndex("version"));
	        int androidversion =  c.getInt(c.getColumnIndex("androidversion"));
	        int iosversion =  c.getInt(c.getColumnIndex("iosversion"));
	        String date =  c.getString(c.getColumnIndex("date"));
	        String updated =  c.getString(c.getColumnIndex("updated"));
	        
	        	        
	        temp = new InfoDB(id, version, androidversion, iosversion, date, updated);
    	}
		return temp;
	}


}
