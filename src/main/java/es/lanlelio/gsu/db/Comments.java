/*
 * Holds one comment (date text, company id, text and an integer value) and converts a cursor of
 * comment rows into a list; a null date or text becomes "".
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Comments {

	
	private String date;
	private int companyid;
	private String text;
	private int value;
	
	public static String table = "CREATE TABLE category_% (_id INTEGER PRIMARY KEY, icon TEXT, used NUMERIC, name TEXT)";
	
	public Comments(String date, int companyid, String text, int value){
		if (date == null) this.date = "";
		else this.date = date;
		if (text == null) this.text = "";
		else this.text = text;
		this.companyid = companyid;
		this.value = value;
	}
	
	public Comments(){
		date = "";
		companyid = 0;
		text = "";
		value = 0;
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getCompanyid() {
		return companyid;
	}
	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * c must be non-null, and zero rows return null rather than an empty list. Otherwise every row
	 * from the first is read by the column names date, companyid, text and value, and appended in
	 * cursor order.
	 */
	public static List<Comments> getComments(Cursor c){
		List<Comments> list = null;
		if (c.getCount() == 0) return list;
		list = new ArrayList<Comments>();
		c.moveToFirst();
		do {
			String date =  c.getString(c.getColumnIndex("date"));
			int companyid =  c.getInt(c.getColumnIndex("companyid"));
			String text = c.getString(c.getColumnIndex("text"));
			int value = c.getInt(c.getColumnIndex("value"));
			
			Comments comment = new Comments(date, companyid, text, value);
			list.add(comment);
			
		}while(c.moveToNext());
		return list;
	}
	
}
