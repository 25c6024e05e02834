/*
 * Holds a background color, a text color and a font for one gui row, and reads them from the first
 * row of a cursor, choosing the set of columns by a number.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

public class GuiParams {

	public static String table = "CREATE TABLE gui (_id INTEGER PRIMARY KEY, backgroundcolor TEXT, textcolor TEXT, textfont TEXT)";
	private int id;
	private String backgroundcolor;
	private String textcolor;	
	private String font;
	
	public GuiParams(int id, String backgroundcolor, String textcolor, String font) {
		this.id = id;
		this.backgroundcolor = backgroundcolor;
		this.textcolor = textcolor;
		this.font = font;
	}
	
	public String getBackgroundcolor() {
		return backgroundcolor;
	}
	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}
	public String getTextcolor() {
		return textcolor;
	}
	public void setTextcolor(String textcolor) {
		this.textcolor = textcolor;
	}
	public String getFont() {
		return font;
	}
	public void setFont(String font) {
		this.font = font;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * Returns null for a null or empty cursor. A type above zero is appended to each column name,
	 * so type 2 reads backgroundcolor2, textcolor2 and textfont2, while zero or less reads the
	 * unsuffixed names declared in table. A column that cannot be read leaves its value null, but
	 * _id is read outside any try.
	 */
	public static GuiParams getGuiParam(Cursor c, int type) {
		GuiParams temp = null;
		
		if (c!=null && c.getCount()!=0) {
			String types = "" + type;
			
			if (type<=0)
				types = "";
		
			c.moveToFirst();
			
			int id = c.getInt(c.getColumnIndex("_id"));
			String backgroundcolor = null;
			try {
				backgroundcolor = c.getString(c.getColumnIndex("backgroundcolor"+types));
			} catch (Exception e) {
				
			}
			
			String textcolor = null;
			try {
				textcolor = c.getString(c.getColumnIndex("textcolor"+types));
			} catch (Exception e) {
				
			}
			
			String font = null;
			try {
				font = c.getString(c.getColumnIndex("textfont"+types));
			} catch (Exception e) {
				
			}
			
			temp = new GuiParams(id,backgroundcolor,textcolor,font);
		}
		
		return temp;
	}
	
}
