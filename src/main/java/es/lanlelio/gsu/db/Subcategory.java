/*
 * Models one subcategory row: a numeric id, a name, a category id and six byte-array images, built
 * from either a database Cursor or plain values. Both constructors replace null text and arrays
 * with "" and empty arrays, so objects read from a cursor never hold null there, though the
 * setters can still store null. Static helpers read the current cursor row (getSubcategory),
 * collect every row's id or full object, and find an object by id in a list already loaded.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Subcategory {
    /**
     * Schema text for the table, with '%' left in the table name as it stands. It lists only _id,
     * categoryId, icon, used and name, so licon, bar, lbar, marker and lmarker have no column
     * here.
     */
    public static String table = "CREATE TABLE subcategory_% (_id INTEGER PRIMARY KEY, categoryId NUMERIC, icon TEXT, used NUMERIC, name TEXT)";

    private long id = 0;
    private String name = "";
    private byte[] icon,licon,bar,lbar,marker,lmarker;


    public byte[] getMarker() {
		return marker;
	}

	public void setMarker(byte[] marker) {
		this.marker = marker;
	}

	public byte[] getLmarker() {
		return lmarker;
	}

	public void setLmarker(byte[] lmarker) {
		this.lmarker = lmarker;
	}

	private int categoryId = 0;

    /**
     * The int id is widened into the long field. Each null argument becomes "" or a new empty
     * array, so a row with a missing image gives a zero-length array rather than null.
     */
    public Subcategory(int id, String name, byte[] icon, byte[] licon, byte[] bar, byte[] lbar, byte[] marker, byte[] lmarker, int categoryId) {
        this.id = id;
        if (name == null) {
            this.name = "";
        } else{
            this.name = name;
        }
        if (icon == null) {
            this.icon = new byte[]{};
        } else {
            this.icon = icon;
        }
        if (licon == null) {
            this.licon = new byte[]{};
        } else {
            this.licon = licon;
        }
        if (bar == null) {
            this.bar = new byte[]{};
        } else {
            this.bar = bar;
        }
        if (lbar == null) {
            this.lbar = new byte[]{};
        } else {
            this.lbar = lbar;
        }
        if (marker == null) {
            this.marker = new byte[]{};
        } else {
            this.marker = marker;
        }
        if (lmarker == null) {
            this.lmarker = new byte[]{};
        } else {
            this.lmarker = lmarker;
        }

        this.categoryId = categoryId;
    }

    public Subcategory() {
        id = 0;
        name = "";
        icon = new byte[]{};
        licon =new byte[]{};
        bar = new byte[]{};
        lbar = new byte[]{};
        marker = new byte[]{};
        lmarker = new byte[]{};
        categoryId = 0;
    }

    /**
     * Only the id, name and categoryId accessors lock on the instance; the byte-array accessors do
     * not.
     */
    public synchronized int getCategoryId() {
        return categoryId;
    }

    public synchronized void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized long getId() {
        return id;
    }

    /**
     * Reads the row the cursor is already on and never moves it, so the caller must position it
     * first. Each optional column is read in its own try block; if a read throws, that value keeps
     * its default (null or 0) and the constructor turns null into empty. Only an exception outside
     * these blocks, such as reading _id, makes the outer catch return null. A null or empty cursor
     * also gives null.
     */
    public static Subcategory getSubcategory(Cursor c) {
        if (c != null && c.getCount() != 0) {
            try {
                int id = c.getInt(c.getColumnIndex("_id"));
                String name = "";
                try {
                    name = c.getString(c.getColumnIndex("name"));
                } catch (Exception e) {
                }
                byte[] icon = null;
                try {
                    icon = c.getBlob(c.getColumnIndex("icon"));
                } catch (Exception e) {
                }
                byte[] licon = null;
                try {
                    licon = c.getBlob(c.getColumnIndex("licon"));
                } catch (Exception e) {
                }
                byte[] bar = null;
                try {
                    bar = c.getBlob(c.getColumnIndex("bar"));
                } catch (Exception e) {
                }
                byte[] lbar = null;
                try {
                    lbar = c.getBlob(c.getColumnIndex("lbar"));
                } catch (Exception e) {
                }
                byte[] marker = null;
                try {
                    marker = c.getBlob(c.getColumnIndex("marker"));
                } catch (Exception e) {
                }
                byte[] lmarker = null;
                try {
                    lmarker = c.getBlob(c.getColumnIndex("lmarker"));
                } catch (Exception e) {
                }
                int category = 0;
                try {
                    category = c.getInt(c.getColumnIndex("categoryId"));
                } catch (Exception e) {
                }

                return new Subcategory(id, name, icon, licon, bar, lbar, marker, lmarker, category);
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Moves to the first row and stores every _id in order, so the array length equals getCount().
     * A null or empty cursor gives null, not an empty array.
     */
    public static long[] getSubcategories(Cursor c) {
        if (c != null && c.getCount() != 0) {
            long[] mSubcategories = new long[c.getCount()];
            c.moveToFirst();
            int index = 0;
            do {
                mSubcategories[index++] = c.getInt(c.getColumnIndex("_id"));
            } while (c.moveToNext());
            return mSubcategories;
        }
        return null;
    }

    /**
     * Builds one object per row by moving the cursor and calling getSubcategory. A row whose read
     * fails adds a null entry. A null or empty cursor gives null.
     */
    public static List<Subcategory> getSubcategoryList(Cursor c) {
        if (c != null && c.getCount() != 0) {
            List<Subcategory> mSubcategories = new ArrayList<>();
            c.moveToFirst();
            do {
                mSubcategories.add(getSubcategory(c));
            } while (c.moveToNext());
            return mSubcategories;
        }
        return null;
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

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public synchronized void setId(long id) {
		this.id = id;
	}

    /**
     * Linear scan that returns the first entry whose id matches. An id of 0, a null list or an
     * empty list always gives null, so a default-constructed object (id 0) can never be found this
     * way.
     */
    public static Subcategory getSubcategory(List<Subcategory> mSubcategories, long id) {
        if (mSubcategories != null && mSubcategories.size() != 0
                && id != 0) {
            Iterator<Subcategory> iterator = mSubcategories.iterator();
            while (iterator.hasNext()) {
                Subcategory s = iterator.next();
                if (s.getId() == id) {
                    return s;
                }
            }
        }
        return null;
    }
}
