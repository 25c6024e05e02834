/*
 * Turns the rows of a settings cursor into Params objects: getSettings walks every row from the
 * first, and getSetting reuses it and keeps only the first. Both leave the cursor on its last row.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the settings table (_id, key, value): a key and its value, both kept as text.
 */
public class Params {

	private int id;
	private String key;
	private String value;

	/**
	 * Null strings become "".
	 */
	public Params(int id, String key, String value) {
		this.id = id;
		if (key == null) this.key = "";
		else this.key = key;
		if (value == null) this.value = "";
		else this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Every row from the first, in cursor order. A null or empty cursor gives null.
	 */
	public static List<Params> getSettings(Cursor c) {
		List<Params> list = null;
		if (c != null && c.getCount() != 0) {
			list = new ArrayList<Params>();
			c.moveToFirst();
			do {
				// No -1 check here, so the cursor must carry _id, key and value columns; a NULL
				// key or value becomes "" in the constructor.
				int id = c.getInt(c.getColumnIndex("_id"));
				String key = c.getString(c.getColumnIndex("key"));
				String value = c.getString(c.getColumnIndex("value"));
				list.add(new Params(id, key, value));
			} while (c.moveToNext());
		}
		return list;
	}

	/**
	 * The first row; null for a null or empty cursor.
	 */
	public static Params getSetting(Cursor c) {
		List<Params> list = getSettings(c);
		if (list == null)
			return null;
		return list.get(0);
	}

}
