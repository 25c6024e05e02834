/*
 * Holds one category row (id, name and the byte arrays icon, licon, bar and lbar) and builds
 * Category objects from database cursors. The six-argument constructor turns null arguments into
 * "" or empty arrays, so the cursor readers can pass null for columns they could not read.
 * getCategoryList turns every row into a list, while getCategory keeps only the last row's
 * category.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Category {

	
	private String name;
	private byte[] lbar;
	private byte[] licon;
	private int id;
	private byte[] icon;
	private byte[] bar;
	public static String table = "CREATE TABLE category_% (_id INTEGER PRIMARY KEY, icon TEXT, used NUMERIC, name TEXT)";

	/**
	 * A null name becomes "" and each null array becomes a zero-length array, so the getters on
	 * instances built here return non-null values.
	 */
	public Category(int id, String name, byte[] icon, byte[] licon, byte[] bar, byte[] lbar){
		this.id = id;
		if (name == null) this.name = "";
		else this.name = name;
		if (icon == null) this.icon = new byte[0];
		else this.icon = icon;
		if (licon == null) this.licon = new byte[0];
		else this.licon = licon;
		if (bar == null) this.bar = new byte[0];
		else this.bar = bar;
		if (lbar == null) this.lbar = new byte[0];
		else this.lbar = lbar;
	}
	
	
	/**
	 * Leaves bar and lbar null, unlike the six-argument constructor.
	 */
	public Category(){
		this.id = 0;
		this.name = "";
		this.icon = new byte[0];
		this.licon = new byte[0];
		
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	
	
	
	
	public static long[] getCategories(Cursor c){
		return ToolsDB.getList(c);		
	}
	
	public byte[] getBar() {
		return bar;
	}
	public void setBar(byte[] bar) {
		this.bar = bar;
	}
	public byte[] getLbar() {
		return lbar;
	}
	public void setLbar(byte[] lbar) {
		this.lbar = lbar;
	}
	public byte[] getLicon() {
		return licon;
	}
	public void setLicon(byte[] licon) {
		this.licon = licon;
	}
	
	
	//ReadOptional Fields
	public static List<Category> getCategoryList(Cursor c){
		List<Category> list = null;
		if (c != null && c.getCount() != 0){
			list = new ArrayList<Category>();
			c.moveToFirst();
			do {
				int id = c.getInt(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				byte[] icon = c.getBlob(c.getColumnIndex("icon"));
				byte[] licon = null;
				// licon is optional: if reading the column throws, it stays null and the
				// constructor stores an empty array instead; lbar below is handled the same way.
				try {
					licon = c.getBlob(c.getColumnIndex("licon"));
				} catch(Exception e){}
				byte[] bar = c.getBlob(c.getColumnIndex("bar"));
				byte[] lbar = null;
				try{
					lbar = c.getBlob(c.getColumnIndex("lbar"));
				}catch(Exception e){}
				list.add(new Category(id, name, icon, licon, bar, lbar));
			}while(c.moveToNext());
		}
		return list;
	}
	
	/**
	 * c must be non-null; every row is read and each one overwrites p, so with three rows the
	 * third row's category is returned, and zero rows give null.
	 */
	public static Category getCategory(Cursor c){
		Category p = null;
		if (c.getCount() != 0){
			p = new Category();
			c.moveToFirst();
			do {
				int id = c.getInt(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				byte[] icon = c.getBlob(c.getColumnIndex("icon"));
				byte[] licon = null;
				try {
					licon = c.getBlob(c.getColumnIndex("licon"));
				} catch(Exception e){}
				byte[] bar = c.getBlob(c.getColumnIndex("bar"));
				byte[] lbar = null;
				try{
					lbar = c.getBlob(c.getColumnIndex("lbar"));
				} catch(Exception e){}
				p = (new Category(id, name, icon, licon, bar, lbar));
			}while(c.moveToNext());
		}
		return p;
	}
	@Override
	public String toString() {
		return name;
	}

	public byte[] getIcon() {
		return icon;
	}
	

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public synchronized void setId(int id) {
		this.id = id;
	}
	
	
	
	
}
