/*
 * Reads pictures from a backgrounds-table cursor: getPictures lists only the names of all rows,
 * and getPicture builds one Picture with its bytes from the first row.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the backgrounds table (_id, name, data): a picture (the image file's bytes) under a
 * name.
 */
public class Picture {

	private String name;
	private byte[] data;

	/**
	 * A null name becomes "" and null data an empty array.
	 */
	public Picture(String name, byte[] data) {
		if (name == null) this.name = "";
		else this.name = name;
		if (data == null) this.data = new byte[0];
		else this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The names of every row, from the first. A null or empty cursor gives null.
	 */
	public static List<String> getPictures(Cursor c) {
		List<String> list = null;
		if (c != null && c.getCount() != 0) {
			list = new ArrayList<String>();
			c.moveToFirst();
			do {
				// Only the name column is read, so a cursor for this list needs no data column. A
				// NULL name is added as null, because the constructor's "" rule is not used here.
				list.add(c.getString(c.getColumnIndex("name")));
			} while (c.moveToNext());
		}
		return list;
	}

	/**
	 * The first row; null for a null or empty cursor.
	 */
	public static Picture getPicture(Cursor c) {
		Picture temp = null;
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			String name = c.getString(c.getColumnIndex("name"));
			byte[] data = c.getBlob(c.getColumnIndex("data"));
			temp = new Picture(name, data);
		}
		return temp;
	}

}
