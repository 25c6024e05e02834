/*
 * Holds a text value with its id and reads it from cursors: getPictures collects every row's _id
 * into an array, and getPicture builds a Css from the first row only.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

public class Css {

	private String text; 
	private int id;
	
	
	
	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getCsstext() {
		return text;
	}



	public void setCsstext(String text) {
		this.text = text;
	}



	public Css(int id, String text){
		
		this.text = text;
		this.id = id;
	
	}
	
	
	
	 /**
	  * The array length equals the row count, e.g. three rows give three ids in cursor order; a
	  * null or empty cursor gives null.
	  */
	 static public int[] getPictures(Cursor c){
		int[] vector = null;
		if(c != null && c.getCount() != 0){
			vector = new int[c.getCount()];
			c.moveToFirst();
			int i = 0;
			do{
				vector[i++] = c.getInt(c.getColumnIndex("_id"));
			}while(c.moveToNext());
		}
		return vector;
	}
	
	 static public Css getPicture(Cursor c){
		Css css = null;
		if(c != null && c.getCount() != 0){
			c.moveToFirst();
			int id = c.getInt(c.getColumnIndex("_id"));	
			String text = c.getString(c.getColumnIndex("text"));
			css = new Css(id, text);
		}
		return css;
	}

	
	
}
