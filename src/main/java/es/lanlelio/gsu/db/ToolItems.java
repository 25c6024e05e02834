/*
 * Turns cursor rows that hold a day, an info text and a colon-separated "companies" string into
 * one item per company id. getToolItems expands every row, while isToolItem only checks whether
 * the first row holds at least one id that parses as an int. Every item is built with id 0.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ToolItems {
    private int id;
    private String info;
    private int day;
    private int companyid;

    public ToolItems(int id, int day, int companyid, String info) {
        this.id = id;
        this.companyid = companyid;
        this.day = day;
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    /**
     * For a row with companies "3:7:x", split gives "3", "7" and "x"; parseInt throws on "x", so
     * that part is skipped and two items are added, with companyid 3 and 7, each sharing the row's
     * day and info. A null or empty cursor gives null.
     */
    public static List<ToolItems> getToolItems(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }

        List<ToolItems> data = new ArrayList<>();
        c.moveToFirst();

        do {
            int day = c.getInt(c.getColumnIndex("day"));
            String info = c.getString(c.getColumnIndex("info"));
            String companies = c.getString(c.getColumnIndex("companies"));

            String[] companyIds = companies.split(":");

            for (String companyId : companyIds) {
                try {
                    ToolItems item = new ToolItems(0, day, Integer.parseInt(companyId), info);
                    data.add(item);
                } catch (Exception e) {
                }
            }
        } while (c.moveToNext());
        return data;

    }

    /**
     * Reads the first row only, whatever the cursor's position. An empty companies string splits
     * into one empty part, which fails to parse, so the method returns false.
     */
    public static boolean isToolItem(Cursor c) {
        if (c == null || c.getCount() <= 0) {
            return false;
        }

        c.moveToFirst();

        int day = c.getInt(c.getColumnIndex("day"));
        String info = c.getString(c.getColumnIndex("info"));
        String companies = c.getString(c.getColumnIndex("companies"));

        String[] companyIds = companies.split(":");

        // true as soon as one company id parses
        for (String companyId : companyIds) {
            try {
                new ToolItems(0, day, Integer.parseInt(companyId), info);
                return true;
            } catch (Exception e) {
            }
        }
        return false;

    }
}
