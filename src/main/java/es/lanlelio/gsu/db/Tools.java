/*
 * Reads tools-table rows into Tools objects. getToolList and getTool share readTool, which reads
 * whatever row the cursor is on. getToolList moves the cursor from the first row to the last,
 * getTool only to the first, and getTools returns just the ids through ToolsDB.getList. A negative
 * value names a built-in tool, a positive one a company.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tools table (_id, value, text, tablename, picture). value says what the tool opens: a negative GSSettings.TOOLS*
 * constant (weather, a list) or, when positive, a company id. text is the HMI text key of its
 * label, tableName the table of a list tool's items, picture its icon.
 */
public class Tools {

	private int id;
	private int value;
	private String text;
	private String tableName;
	private byte[] picture;

	/**
	 * Null strings become "" and a null picture an empty array.
	 */
	public Tools(int id, int value, String text, String tableName, byte[] picture) {
		this.id = id;
		// Stored as read; e.g. GSSettings.TOOLSWEATHER is -1 and TOOLSCHEMISTS is -2, so neither
		// can clash with a positive company id.
		this.value = value;
		if (text == null) this.text = "";
		else this.text = text;
		if (tableName == null) this.tableName = "";
		else this.tableName = tableName;
		if (picture == null) this.picture = new byte[0];
		else this.picture = picture;
	}

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public String getTableName() {
		return tableName;
	}

	public byte[] getPicture() {
		return picture;
	}

	/**
	 * Ids of every row, from the first; null for a null or empty cursor.
	 */
	public static long[] getTools(Cursor c) {
		return ToolsDB.getList(c);
	}

	/**
	 * Every row from the first, in cursor order. A null or empty cursor gives null.
	 */
	public static List<Tools> getToolList(Cursor c) {
		List<Tools> list = null;
		if (c != null && c.getCount() != 0) {
			list = new ArrayList<Tools>();
			c.moveToFirst();
			do {
				list.add(readTool(c));
			} while (c.moveToNext());
		}
		return list;
	}

	/**
	 * The first row; null for a null or empty cursor.
	 */
	public static Tools getTool(Cursor c) {
		Tools temp = null;
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			temp = readTool(c);
		}
		return temp;
	}

	// reads the row the cursor is on
	private static Tools readTool(Cursor c) {
		// None of the five columns is index-checked, so the cursor has to select all of them; a
		// NULL text, tablename or picture becomes "" or an empty array in the constructor.
		int id = c.getInt(c.getColumnIndex("_id"));
		int value = c.getInt(c.getColumnIndex("value"));
		String text = c.getString(c.getColumnIndex("text"));
		String tableName = c.getString(c.getColumnIndex("tablename"));
		byte[] picture = c.getBlob(c.getColumnIndex("picture"));
		return new Tools(id, value, text, tableName, picture);
	}

}
