/*
 * Maps a company-table row, read through an Android Cursor, onto a Company object and renders it
 * as vCard text. getCompaniesList walks the cursor from its first row and hands each position to
 * getCompany. getCompany reads every column through the index-checked readers and passes the
 * values to the setters. The setters turn null into "" or an empty array, which keeps the class's
 * never-null rule when a column is missing or NULL. parseIds turns the stored ":id:" text back
 * into subcategory ids, and getVCard escapes every text value through vcardText.
 */
package es.lanlelio.gsu.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the company table. Strings are never null ("" instead) and arrays are never null
 * (empty instead), so callers can call length() or iterate without checks.
 */
public class Company {

	private int id;
	private String name;
	private String address;
	private String addressComplementary;
	private String postalCode;
	private String city;
	private String region;
	private String telephone;
	private String fax;
	private String email;
	private String web;
	private String twiter;
	private String facebook;
	private String tag;
	private String info;
	private int layout;
	/**
	 * Filled by getCompany from the subcategoriesId text column through parseIds; the getter hands
	 * out this same array, so a caller's changes reach the object.
	 */
	private int[] subcategoriesId;
	private double latitude;
	private double longitude;
	/**
	 * icon and logo hold the raw blob bytes; an empty array means the column was missing or NULL.
	 */
	private byte[] icon;
	private byte[] logo;
	// position of the company on the plan (picture "m" + topmap) of its top company
	private int topmap;
	private int topx;
	private int topy;
	private String backgroundcolor1, textcolor1, textfont1;
	private String backgroundcolor2, textcolor2, textfont2;

	/**
	 * Every field starts at its empty value, so an object built here already keeps the never-null
	 * rule and getVCard can call length() on any text field.
	 */
	public Company() {
		id = 0;
		name = "";
		address = "";
		addressComplementary = "";
		postalCode = "";
		city = "";
		region = "";
		telephone = "";
		fax = "";
		email = "";
		web = "";
		twiter = "";
		facebook = "";
		tag = "";
		info = "";
		layout = 0;
		subcategoriesId = new int[0];
		latitude = 0.0;
		longitude = 0.0;
		icon = new byte[0];
		logo = new byte[0];
		topmap = 0;
		topx = 0;
		topy = 0;
		backgroundcolor1 = "";
		textcolor1 = "";
		textfont1 = "";
		backgroundcolor2 = "";
		textcolor2 = "";
		textfont2 = "";
	}

	/**
	 * Ids of every row, from the first; null for a null or empty cursor.
	 */
	public static long[] getCompanies(Cursor c) {
		return ToolsDB.getList(c);
	}

	/**
	 * Every row from the first, in cursor order. A null or empty cursor gives null, not an empty
	 * list.
	 */
	public static List<Company> getCompaniesList(Cursor c) {
		List<Company> list = null;
		// getCount guards both a null cursor and one with no rows. moveToFirst is needed because a
		// fresh cursor sits before its first row. The do-while reads that first row before
		// moveToNext is tried and stops when moveToNext returns false past the last row.
		if (c != null && c.getCount() != 0) {
			list = new ArrayList<Company>();
			c.moveToFirst();
			do {
				// getCompany reads whatever row the cursor is on, so this loop is what moves it;
				// the cursor ends on the last row.
				list.add(getCompany(c));
			} while (c.moveToNext());
		}
		return list;
	}

	/**
	 * Reads the row the cursor is on; it is not moved. Only _id is required: any other column the
	 * cursor lacks (or holds NULL) keeps its default.
	 */
	public static Company getCompany(Cursor c) {
		Company co = null;
		// Checks only that the cursor has rows, not where it stands, so the caller places it on a
		// row first, as getCompaniesList does.
		if (c != null && c.getCount() != 0) {
			co = new Company();
			// _id is read without the -1 check the other columns get, so a cursor without it fails
			// here instead of defaulting.
			co.setId(c.getInt(c.getColumnIndex("_id")));
			co.setName(getString(c, "name"));
			co.setAddress(getString(c, "address"));
			co.setAddressComplementary(getString(c, "addresscomplementary"));
			co.setPostalCode(getString(c, "postalcode"));
			co.setCity(getString(c, "city"));
			co.setRegion(getString(c, "region"));
			co.setTelephone(getString(c, "telephone"));
			co.setFax(getString(c, "fax"));
			co.setEmail(getString(c, "email"));
			co.setWeb(getString(c, "web"));
			co.setTwiter(getString(c, "twiter"));
			co.setFacebook(getString(c, "facebook"));
			co.setTag(getString(c, "tag"));
			co.setInfo(getString(c, "info"));
			co.setLayout(getInt(c, "layout"));
			// A missing column gives null here, which parseIds turns into an empty array.
			co.setSubcategoriesId(parseIds(getString(c, "subcategoriesId")));
			co.setLatitude(getDouble(c, "latitude"));
			co.setLongitude(getDouble(c, "longitude"));
			co.setIcon(getBlob(c, "icon"));
			co.setLogo(getBlob(c, "logo"));
			co.setTopmap(getInt(c, "topmap"));
			co.setTopx(getInt(c, "topx"));
			co.setTopy(getInt(c, "topy"));
			co.setBackgroundcolor1(getString(c, "backgroundcolor1"));
			co.setTextcolor1(getString(c, "textcolor1"));
			co.setTextfont1(getString(c, "textfont1"));
			co.setBackgroundcolor2(getString(c, "backgroundcolor2"));
			co.setTextcolor2(getString(c, "textcolor2"));
			co.setTextfont2(getString(c, "textfont2"));
		}
		return co;
	}

	// A missing column gives index -1; these readers return null or 0 for it instead of throwing.
	private static String getString(Cursor c, String column) {
		// Cursor.getString and getBlob also return null for a NULL cell; the setters replace that
		// null with the default.
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	private static int getInt(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getInt(index);
	}

	private static double getDouble(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0.0 : c.getDouble(index);
	}

	private static byte[] getBlob(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getBlob(index);
	}

	/**
	 * Ids stored as ":id1:id2:...:", e.g. ":4:12:" gives {4, 12}. Parts that are not numbers are
	 * dropped; null or ":" gives an empty array.
	 */
	private static int[] parseIds(String ids) {
		if (ids == null)
			return new int[0];
		List<Integer> list = new ArrayList<Integer>();
		// Trace for ":4:12:": split gives "", "4" and "12", because split drops only trailing
		// empty strings. The empty first part fails to parse and is skipped, leaving {4, 12}. A
		// part like "x" is skipped the same way without stopping the loop.
		for (String part : ids.split(":")) {
			try {
				list.add(Integer.parseInt(part.trim()));
			} catch (Exception e) {
			}
		}
		// The boxed List<Integer> is copied into a plain int[], the type the field and its callers
		// use.
		int[] temp = new int[list.size()];
		for (int i = 0; i < temp.length; i++)
			temp[i] = list.get(i);
		return temp;
	}

	/**
	 * The company as a vCard 3.0 text (name, phones, e-mail, web, address, position), for
	 * sharing as text/x-vcard. Empty fields are left out.
	 */
	public String getVCard() {
		String vcard = "BEGIN:VCARD\r\nVERSION:3.0\r\n";
		// FN and ORG are written for every company, so an empty name gives "FN:" and "ORG:" lines
		// with no value.
		vcard += "FN:" + vcardText(name) + "\r\n";
		vcard += "ORG:" + vcardText(name) + "\r\n";
		if (telephone.length() > 0)
			vcard += "TEL;TYPE=WORK,VOICE:" + vcardText(telephone) + "\r\n";
		if (fax.length() > 0)
			vcard += "TEL;TYPE=WORK,FAX:" + vcardText(fax) + "\r\n";
		if (email.length() > 0)
			vcard += "EMAIL;TYPE=INTERNET:" + vcardText(email) + "\r\n";
		if (web.length() > 0)
			vcard += "URL:" + vcardText(web) + "\r\n";
		// The line is written when street, postal code or city is set; a region or complement
		// alone adds no ADR.
		if (address.length() > 0 || postalCode.length() > 0 || city.length() > 0) {
			// ADR parts: post office box; extended address; street; locality; region; postal code;
			// country
			vcard += "ADR;TYPE=WORK:;" + vcardText(addressComplementary) + ";" + vcardText(address) + ";"
					+ vcardText(city) + ";" + vcardText(region) + ";" + vcardText(postalCode) + ";\r\n";
		}
		// A position of exactly 0, 0 counts as no position. Otherwise the doubles are printed with
		// Java's default formatting, e.g. 40.4 and -3.7 give "GEO:40.4;-3.7".
		if (latitude != 0 || longitude != 0)
			vcard += "GEO:" + latitude + ";" + longitude + "\r\n";
		vcard += "END:VCARD\r\n";
		return vcard;
	}

	// vCard text values escape backslash, comma, semicolon and line breaks.
	private static String vcardText(String text) {
		// Backslash is escaped first, so the backslashes added for commas, semicolons and newlines
		// are not doubled again. "a;b" followed by CR LF and "c" becomes "a\;b\nc", with a literal
		// backslash-n: the CR is dropped and the LF escaped.
		return text.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\r", "")
				.replace("\n", "\\n");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Every String setter maps null to "", which getCompany relies on because its readers
		// return null for missing or NULL columns.
		this.name = name == null ? "" : name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address == null ? "" : address;
	}

	public String getAddressComplementary() {
		return addressComplementary;
	}

	public void setAddressComplementary(String addressComplementary) {
		this.addressComplementary = addressComplementary == null ? "" : addressComplementary;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode == null ? "" : postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city == null ? "" : city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region == null ? "" : region;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone == null ? "" : telephone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax == null ? "" : fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web == null ? "" : web;
	}

	public String getTwiter() {
		return twiter;
	}

	public void setTwiter(String twiter) {
		this.twiter = twiter == null ? "" : twiter;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook == null ? "" : facebook;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag == null ? "" : tag;
	}

	/**
	 * Link to the company's PDF ("" when it has none).
	 */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info == null ? "" : info;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public int[] getSubcategoriesId() {
		return subcategoriesId;
	}

	public void setSubcategoriesId(int[] subcategoriesId) {
		this.subcategoriesId = subcategoriesId == null ? new int[0] : subcategoriesId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon == null ? new byte[0] : icon;
	}

	public byte[] getLogo() {
		return logo;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo == null ? new byte[0] : logo;
	}

	public int getTopmap() {
		return topmap;
	}

	public void setTopmap(int topmap) {
		this.topmap = topmap;
	}

	public int getTopx() {
		return topx;
	}

	public void setTopx(int topx) {
		this.topx = topx;
	}

	public int getTopy() {
		return topy;
	}

	public void setTopy(int topy) {
		this.topy = topy;
	}

	public String getBackgroundcolor1() {
		return backgroundcolor1;
	}

	public void setBackgroundcolor1(String backgroundcolor1) {
		this.backgroundcolor1 = backgroundcolor1 == null ? "" : backgroundcolor1;
	}

	public String getTextcolor1() {
		return textcolor1;
	}

	public void setTextcolor1(String textcolor1) {
		this.textcolor1 = textcolor1 == null ? "" : textcolor1;
	}

	public String getTextfont1() {
		return textfont1;
	}

	public void setTextfont1(String textfont1) {
		this.textfont1 = textfont1 == null ? "" : textfont1;
	}

	public String getBackgroundcolor2() {
		return backgroundcolor2;
	}

	public void setBackgroundcolor2(String backgroundcolor2) {
		this.backgroundcolor2 = backgroundcolor2 == null ? "" : backgroundcolor2;
	}

	public String getTextcolor2() {
		return textcolor2;
	}

	public void setTextcolor2(String textcolor2) {
		this.textcolor2 = textcolor2 == null ? "" : textcolor2;
	}

	public String getTextfont2() {
		return textfont2;
	}

	public void setTextfont2(String textfont2) {
		this.textfont2 = textfont2 == null ? "" : textfont2;
	}

}
