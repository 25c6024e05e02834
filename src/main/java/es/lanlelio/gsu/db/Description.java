/*
 * Holds one description record, with its text, position, styling and background image, and builds
 * it from a query cursor. getDescription reads the first row field by field, each optional column
 * in its own try, so a column that cannot be read keeps its default. It then passes the values to
 * the full constructor, which replaces null strings with "". getDescriptions collects only the _id
 * column of every row. The table string declares fewer columns than getDescription reads.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

public class Description {

	/**
	 * The % in description_% is literal text here; nothing in this class replaces it.
	 */
	public static String table = "CREATE TABLE description_% (_id INTEGER PRIMARY KEY, companyId NUMERIC, text TEXT, level NUMERIC)";
	private int id;
	private int companyId;
	private String text;
	private int level;
	private String title;
	private double latitude, longitude;
	private int cssid;
	private String csstext;
	private int frame;
	private String backgroundcolor;
	private String textcolor;
	private int pictures;
	private byte[] background;
	private int javascriptid;
	private String javascripttext;
	

	/**
	 * Sets only id, companyId, title, text, pictures, level and the coordinates. csstext,
	 * javascripttext, backgroundcolor, textcolor and background stay null, whereas the full
	 * constructor turns null strings into "".
	 */
	public Description() {
		this.id = 0;
		this.companyId = 0;
		this.title = "";
		this.text = "";
		this.pictures = 0;
		this.level = 0;
		this.latitude = 0.0;
		this.longitude = 0.0;
	}

	/**
	 * Each String argument that is null is stored as "", so right after construction those getters
	 * return a non-null value. background keeps the array reference as passed and may be null.
	 */
	public Description(int id, int companyId, String title, String text, int pictures,
			int level, double latitude, double longitude,
			String csstext, int cssid, String javascripttext, int javascriptid, int frame, String backgroundcolor,
			String textcolor, byte[] background) {
		this.id = id;
		this.companyId = companyId;
		this.pictures = pictures;
		this.level = level;
		this.latitude = latitude;
		this.longitude = longitude;
		this.javascriptid = javascriptid;
		this.cssid = cssid;
		this.frame = frame;
		
		if (title != null)
			this.title = title;
		else
			this.title = "";
		
		if (text != null)
			this.text = text;
		else
			this.text = "";
		
		if (csstext != null)
			this.csstext = csstext;
		else
			this.csstext = "";
		
		if (javascripttext != null)
			this.javascripttext = javascripttext;
		else
			this.javascripttext = "";
		if (backgroundcolor != null)
			this.backgroundcolor = backgroundcolor;
		else
			this.backgroundcolor = "";
		if (textcolor != null)
			this.textcolor = textcolor;
		else
			this.textcolor = "";
			
		this.background = background;			
	}
	
	public byte[] getBackground() {
		return background;
	}

	public void setBackground(byte[] background) {
		this.background = background;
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

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public String getCsstext() {
		return csstext;
	}

	public void setCsstext(String csstext) {
		this.csstext = csstext;
	}

	public int getCssid() {
		return cssid;
	}

	public void setCssid(int cssid) {
		this.cssid = cssid;
	}

	public String getJavascripttext() {
		return javascripttext;
	}

	public void setJavascripttext(String javascripttext) {
		this.javascripttext = javascripttext;
	}

	public int getJavascriptid() {
		return javascriptid;
	}

	public void setJavascriptid(int javascriptid) {
		this.javascriptid = javascriptid;
	}

	/**
	 * Only the companyId, text, level and id accessors are synchronized; the other getters and
	 * setters are not.
	 */
	public synchronized int getCompanyId() {
		return companyId;
	}

	public synchronized void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public synchronized  String getText() {
		return text;
	}

	public synchronized void setText(String text) {
		this.text = text;
	}

	public int getPictures() {
		return pictures;
	}

	public void setPictures(int pictures) {
		this.pictures = pictures;
	}

	/**
	 * Returns the _id of each row in cursor order, or null for a null or empty cursor. The values
	 * are read with getInt and widened to long, and the cursor ends past its last row.
	 */
	public static long[] getDescriptions(Cursor c) {
		long[] temp = null;

		if (c == null || c.getCount() == 0)
			return null;

		temp = new long[c.getCount()];
		c.moveToFirst();
		int i = 0;
		do {
			temp[i++] = c.getInt(c.getColumnIndex("_id"));
		} while (c.moveToNext());

		return temp;
	}
	

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Builds a Description from the first row only, or returns null for a null or empty cursor.
	 */
	public static Description getDescription(Cursor c) {
		Description temp = null;

		if (c != null && c.getCount() != 0) {
			c.moveToFirst();

			try {
				// _id and companyId are read outside the inner tries, so if either read throws,
				// the outer catch returns null rather than a partly filled object.
				int id = c.getInt(c.getColumnIndex("_id"));
				int companyId = c.getInt(c.getColumnIndex("companyId"));
				String title = "";
				try {
					// A NULL value in the row can come back as null, which the constructor then
					// stores as "". A read that throws keeps the "" set just above.
					title = c.getString(c.getColumnIndex("title"));
				} catch (Exception e) {

				}
				
				String text = "";
				try {
					text = c.getString(c.getColumnIndex("text"));
				} catch (Exception e) {

				}
				

				int level = 0;
				try {
					level = c.getInt(c.getColumnIndex("level"));
				} catch (Exception e) {

				}
				
				int pictures = 0;
				try {
					pictures = c.getInt(c.getColumnIndex("pictures"));
				} catch (Exception e) {

				}
				
				double latitude = 0;
				try {
					latitude = c.getDouble(c.getColumnIndex("latitude"));
				} catch (Exception e) {

				}
				
				double longitude = 0;
				try {
					longitude = c.getDouble(c.getColumnIndex("longitude"));
				} catch (Exception e) {

				}
				
				int cssid = 0;
				try {
					cssid = c.getInt(c.getColumnIndex("cssid"));
				} catch (Exception e) {

				}
				
				int javascriptid = 0;
				try {
					javascriptid = c.getInt(c.getColumnIndex("javascriptid"));
				} catch (Exception e) {

				}
				
				String javascripttext = "";
				try {
					javascripttext = c.getString(c.getColumnIndex("javascripttext"));
				} catch (Exception e) {

				}
				
				String csstext = "";
				try {
					csstext = c.getString(c.getColumnIndex("csstext"));
				} catch (Exception e) {

				}
				
				int frame = 0;
				try {
					frame = c.getInt(c.getColumnIndex("frame"));
				} catch (Exception e) {

				}
				String backgroundcolor = "";
				try {
					backgroundcolor = c.getString(c.getColumnIndex("backgroundcolor"));
				} catch (Exception e) {

				}
				
				String textcolor = "";
				try {
					textcolor = c.getString(c.getColumnIndex("textcolor"));
				} catch (Exception e) {

				}
				
				// Stays null when the read throws, and the constructor keeps that null.
				byte[] background = null;
				try {
					background = c.getBlob(c.getColumnIndex("background"));
				} catch (Exception e) {

				}
				temp = new Description(id, companyId, title, text, pictures, level, latitude, longitude,
						csstext, cssid, javascripttext, javascriptid, frame, backgroundcolor, textcolor, background);

				
			} catch (Exception e) {
				return null;
			}

		}
		return temp;
	}

	public synchronized int getLevel() {
		return level;
	}

	public synchronized void setLevel(int level) {
		this.level = level;
	}

	public synchronized int getId() {
		return id;
	}

	public synchronized void setId(int id) {
		this.id = id;
	}

}
