/*
 * Holds one commercial record (id, company id, start, end, tag, name, text, layout and pictures)
 * and reads it from a cursor. getComercialList walks the cursor from the first row and passes each
 * position to getComercial, which reads only the current row and does not move the cursor. Getters
 * and setters are synchronized on the instance, so threads sharing an object read and write its
 * fields under the same lock.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Comercial{

	/**
	 * The field initializers give "" and 0 defaults, which the nine-argument constructor keeps
	 * whenever a string argument is null.
	 */
	private int id = 0;
	private String start = "";
	private String end = "";
	private int companyId = 0;
	private String tag = "";
	private String text = "";
	private String name = "";
	private int layout = 0;
	private int pictures = 0;
	
	public Comercial(){
		
		id = 0;
		start = "";
		end = "";
		companyId = 0;
		name = "";
		text = "";
		tag="";
		layout = 0;
		pictures = 0;
	}
	
	 /**
	  * A null string leaves the "" default in place; the int arguments are stored as given.
	  */
	 public Comercial(int id, String start, String end, int companyId, String name, String text, String tag, int layout, int pictures){
		
		this.id = id;
		if (start != null) this.start = start;
		if (end != null) this.end = end;
		this.companyId = companyId;
		if (name != null) this.name = name;
		if (text != null) this.text = text;
		if (tag != null) this.tag = tag;
		this.layout = layout;
		this.pictures = pictures;
		
	}
	
	synchronized public String getStart() {
		return start;
	}
	
	synchronized public void setStart(String start) {
		this.start = start;
	}
	
	synchronized public String getEnd() {
		return end;
	}
	
	synchronized public void setEnd(String end) {
		this.end = end;
	}
	
	synchronized public int getCompanyId() {
		return companyId;
	}
	
	synchronized public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	
	synchronized public String getText() {
		return text;
	}
	
	synchronized public void setText(String text) {
		this.text = text;
	}
	
	synchronized public void setId(int id) {
		this.id = id;
	}
	
	synchronized public  int getId() {
		return id;
	}

	synchronized public String getTag() {
		return tag;
	}

	synchronized public void setTag(String tag) {
		this.tag = tag;
	}

	synchronized public String getName() {
		return name;
	}

	synchronized public void setName(String name) {
		this.name = name;
	}
	
	public static String table = "CREATE TABLE comercial_% (_id INTEGER PRIMARY KEY, tag TEXT, companyId NUMERIC, start TEXT, end TEXT, layout NUMERIC, pictures NUMERIC, name TEXT, text TEXT)";

	
	
	public static long[] getComercials(Cursor c){
		return ToolsDB.getList(c);		
	}
	
	/**
	 * Returns null for a null or empty cursor; otherwise it returns one Comercial per row, in
	 * cursor order.
	 */
	public static List<Comercial> getComercialList(Cursor c){
		List<Comercial> list = null;
		if (c != null && c.getCount() != 0){
			list = new ArrayList<Comercial>();
			c.moveToFirst();
			do {
				list.add(Comercial.getComercial(c));
			}while(c.moveToNext());
		}
		return list;
	}
	
	/**
	 * Reads the row at the cursor's current position, so a caller using it alone must move the
	 * cursor first (e.g. moveToFirst), since a fresh cursor sits before the first row. Returns
	 * null only for a null or empty cursor.
	 */
	public static Comercial getComercial(Cursor c){
		Comercial co = null;
		if (c != null && c.getCount() != 0){
			co = new Comercial();
			int id = c.getInt(c.getColumnIndex("_id"));
			String text = c.getString(c.getColumnIndex("text"));
			String name = c.getString(c.getColumnIndex("name"));
			int companyId  = c.getInt(c.getColumnIndex("companyId"));
			String start = c.getString(c.getColumnIndex("start"));
			String end = c.getString(c.getColumnIndex("end"));
			String tag = c.getString(c.getColumnIndex("tag"));
			int layout = c.getInt(c.getColumnIndex("layout"));
			int pictures = c.getInt(c.getColumnIndex("pictures"));
			
			co = new Comercial(id, start, end, companyId, name, text, tag, layout, pictures);
		}
		
		
		return co;
	}

	synchronized public int getLayout() {
		return layout;
	}

	synchronized public void setLayout(int layout) {
		this.layout = layout;
	}

	synchronized public int getPictures() {
		return pictures;
	}

	synchronized public void setPictures(int pictures) {
		this.pictures = pictures;
	}

	
}
