/*
 * Reads one tag from a cursor: getTag takes the first row and reads the icon only when that column
 * is present, while getTags hands the id walk to ToolsDB.getList.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

/**
 * A tag (_id, name, icon): a search word that companies carry in their tag column as ":id:".
 */
public class Tag {

	private int id;
	private String name;
	private byte[] icon;

	/**
	 * A null name becomes "" and a null icon an empty array.
	 */
	public Tag(int id, String name, byte[] icon) {
		this.id = id;
		if (name == null) this.name = "";
		else this.name = name;
		if (icon == null) this.icon = new byte[0];
		else this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public byte[] getIcon() {
		return icon;
	}

	/**
	 * Ids of every row, from the first; null for a null or empty cursor.
	 */
	public static long[] getTags(Cursor c) {
		return ToolsDB.getList(c);
	}

	/**
	 * The first row; null for a null or empty cursor. The icon column is optional (the DBApp
	 * queries select only _id and name).
	 */
	public static Tag getTag(Cursor c) {
		Tag temp = null;
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			int id = c.getInt(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex("name"));
			byte[] icon = null;
			// getColumnIndex gives -1 when the column was not selected; the icon then stays null
			// and the constructor stores an empty array.
			int index = c.getColumnIndex("icon");
			if (index >= 0)
				icon = c.getBlob(index);
			temp = new Tag(id, name, icon);
		}
		return temp;
	}

}
