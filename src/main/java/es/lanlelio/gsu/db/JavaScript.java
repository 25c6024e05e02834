/*
 * Holds an id and a text value, storing null text as "", and reads them from a cursor. getPictures
 * returns the _id of every row, and getPicture builds one object from the first row.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

public class JavaScript {
	
	private int id;
	private String text;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public JavaScript(int id, String text) {
		this.id = id;
		if (text!=null)
			this.text = text;
		else
			this.text = "";
	}
	
	/**
	 * Returns null for a null or empty cursor; otherwise returns the ids in cursor order, leaving
	 * the cursor past its last row.
	 */
	public static int[] getPictures(Cursor c) {
		int[] temp = null;
		
		if (c==null || c.getCount()==0)				
			return null;		
		temp = new int[c.getCount()];
		c.moveToFirst();
		int i=0;
		do
		{
			temp[i++] = c.getInt(c.getColumnIndex("_id"));			
		} while (c.moveToNext());
		
		return temp;			
	}
	
	public static JavaScript getPicture(Cursor c) {
		JavaScript temp = null;
		
		if (c!=null && c.getCount()!=0) {
			c.moveToFirst();
			int id = c.getInt(c.getColumnIndex("_id"));
			String text = c.getString(c.getColumnIndex("text"));
			temp = new JavaScript(id, text);
		}
		
		return temp;
			
	}
	
	

}
