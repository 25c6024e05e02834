/*
 * Tests the data library's add, update and read calls against databases that a fresh content
 * server builds for each test. Each added row is changed with an update call, which must return 0,
 * and then read back either through the library or with raw SQL through row. The tests cover
 * companies, descriptions, commercials, categories, subcategories, sharing, tags, GUI settings and
 * comments. Other tests cover name searches within a subcategory or category and the ToolsDB error
 * codes for a missing language table, mismatched ids, and adding an existing company.
 */
package es.lanlelio.gsu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import es.lanlelio.gses03001.ContentServer;

/** the data library's add, update and comment calls, on the content server's databases. */
@RunWith(RobolectricTestRunner.class)
public class DataLibraryTest {

    /**
     * The app code is the prefix of the per-app database file names, for example CODE +
     * DBCompanies.DBNAME.
     */
    private static final String CODE = "es03001";
    private ContentServer server;
    private String path;

    @Before
    public void databases() throws Exception {
        // Port 0 gives each test its own server and its own temporary folder, so rows added by one
        // test never reach another.
        server = new ContentServer(0);
        // A trailing slash is needed because the library calls and row both append file names
        // directly to path.
        path = server.dir.getAbsolutePath() + "/";
    }

    @After
    public void stop() {
        server.close();
    }

    /** The row's columns, joined by "|". */
    private String row(String db, String sql, long id) {
        // Opens the database read-only and binds the id as the query's only parameter, so the SQL
        // must contain exactly one "?".
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path + db, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = database.rawQuery(sql, new String[] { String.valueOf(id) });
        c.moveToFirst();
        StringBuilder out = new StringBuilder();
        // Column values are joined in the order they are selected; for example "prensa" and 3 give
        // "prensa|3".
        for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : "").append(c.getString(i));
        c.close();
        database.close();
        return out.toString();
    }

    @Test
    public void addThenUpdateThenReadBack() {
        Company company = new Company();
        company.setName("Librería Sur");
        company.setTwiter("twitter.com/sur");
        company.setPostalCode("03001");
        company.setCity("Villamar");
        company.setSubcategoriesId(new int[] { 3 });
        // addCompany returns the new row id as a long, and a positive value means the row was
        // added.
        int id = (int) DBCompanies.addCompany(path, CODE, company);
        assertTrue(id > 0);
        // Two separate reads give the update an unchanged copy and an edited copy of the same
        // company.
        Company old = DBCompanies.getCompany(path, CODE, id);
        Company changed = DBCompanies.getCompany(path, CODE, id);
        changed.setName("Librería del Sur");
        changed.setTwiter("twitter.com/delsur");
        changed.setPostalCode("03002");
        assertEquals(0, DBCompanies.updateCompany(path, CODE, old, changed));
        Company back = DBCompanies.getCompany(path, CODE, id);
        // The city and subcategory, which were not edited, must come back unchanged next to the
        // new values.
        assertEquals("Librería del Sur|twitter.com/delsur|03002|Villamar|3",
                back.getName() + "|" + back.getTwiter() + "|" + back.getPostalCode() + "|" + back.getCity() + "|" + back.getSubcategoriesId()[0]);

        Description description = new Description();
        description.setCompanyId(id);
        description.setText("<p>Libros</p>");
        // The "es" language argument selects the description_es table that the SQL check reads
        // below.
        description.setId((int) DBCompanies.addDescription(path, CODE, description, "es"));
        Description newText = new Description();
        newText.setId(description.getId());
        newText.setCompanyId(id);
        newText.setText("<p>Libros y prensa</p>");
        assertEquals(0, DBCompanies.updateDescription(path, CODE, description, newText, "es"));
        // Raw SQL confirms the updated text and that the company link is still in place.
        assertEquals(id + "|<p>Libros y prensa</p>", row(CODE + DBCompanies.DBNAME, "SELECT companyid, text FROM description_es WHERE _id=?", description.getId()));

        Comercial comercial = new Comercial();
        comercial.setCompanyId(id);
        comercial.setName("Vuelta al cole");
        comercial.setLayout(100);
        comercial.setId((int) DBComercial.addComercial(path, CODE, comercial, "es"));
        Comercial renamed = new Comercial();
        renamed.setId(comercial.getId());
        renamed.setCompanyId(id);
        renamed.setName("Vuelta al colegio");
        renamed.setLayout(100);
        assertEquals(0, DBComercial.updateComercial(path, CODE, comercial, renamed, "es"));
        assertEquals("Vuelta al colegio|100", row(CODE + DBComercial.DBNAME, "SELECT name, layout FROM comercial_es WHERE _id=?", comercial.getId()));

        // Category, subcategory and sharing rows belong to the parameters database, which takes no
        // app code. Per-language tables get the language as a suffix, as in categorieses.
        long category = DBParameters.addCategory(path, new Category(0, "Libros", null, null, null, null), "es");
        assertEquals(0, DBParameters.updateCategory(path, new Category((int) category, "Librerías", null, null, null, null), "es"));
        assertEquals("Librerías", row(DBParameters.DBNAME, "SELECT name FROM categorieses WHERE _id=?", category));
        long subcategory = DBParameters.addSubcategory(path, new Subcategory(0, "Prensa", null, null, null, null, null, null, (int) category), "es");
        assertEquals(0, DBParameters.updateSubcategory(path, new Subcategory((int) subcategory, "Quioscos", null, null, null, null, null, null, (int) category), "es"));
        assertEquals("Quioscos|" + category, row(DBParameters.DBNAME, "SELECT name, categoryid FROM subcategorieses WHERE _id=?", subcategory));
        // Sharing rows take no language, so their table has no suffix.
        long sharing = DBParameters.addSharing(path, new Sharing(0, "org.example.chat", "chat"));
        assertEquals(0, DBParameters.updateSharing(path, new Sharing((int) sharing, "org.example.talk", "talk")));
        assertEquals("org.example.talk|talk", row(DBParameters.DBNAME, "SELECT android, ios FROM sharing WHERE _id=?", sharing));

        long tag = DBApp.addTag(path, CODE, new Tag(0, "libros", null), "es");
        assertEquals(0, DBApp.updateTag(path, CODE, new Tag((int) tag, "prensa", null), "es"));
        assertEquals("prensa", row(CODE + DBApp.DBNAME, "SELECT name FROM tag_es WHERE _id=?", tag));
        long gui = DBApp.addGUI(path, CODE, new GuiParams(0, "#FFFFFF", "#000000", "DejaVuSans.ttf"));
        assertEquals(0, DBApp.updateGUI(path, CODE, new GuiParams((int) gui, "#000000", "#FFFFFF", "DejaVuSans.ttf")));
        assertEquals("#000000|#FFFFFF", row(CODE + DBApp.DBNAME, "SELECT backgroundcolor, textcolor FROM gui WHERE _id=?", gui));

        // Company 1's two comments come from the server's own data, in the order they are
        // returned.
        List<Comments> comments = DBComments.getCommentsByCompanyId(path, CODE, 1);
        assertEquals("El menú del día, recomendable.|Muy buena comida y buen servicio.", comments.get(0).getText() + "|" + comments.get(1).getText());
        // A company with no comments gives null, not an empty list.
        assertNull(DBComments.getCommentsByCompanyId(path, CODE, id));
    }

    @Test
    public void nameSearchesWithinASubcategoryOrCategoryMatchTheStoredIdList() {
        Company company = new Company();
        company.setName("Librería Sur");
        // The company belongs to two subcategories, and the searches must find it through the
        // second one in the stored list.
        company.setSubcategoriesId(new int[] { 12, 3 });
        int id = (int) DBCompanies.addCompany(path, CODE, company);
        assertEquals("Librería Sur", DBCompanies.getCompaniesByNameInSubcategory(path, CODE, "Sur", 3).get(0).getName());
        assertEquals(id, DBCompanies.getCompanyId(path, CODE, "Sur", 3));
        assertEquals(id, DBCompanies.getCompaniesByNameInCategory(path, CODE, "Sur", 2, "es")[0]);
        // Subcategory 2 is not in the stored list, so the same name search there returns null.
        assertNull(DBCompanies.getCompaniesByNameInSubcategory(path, CODE, "Sur", 2));
    }

    @Test
    public void errorCodes() {
        // Language "xx" has no table, so both an add and an update report error_not_exist_table.
        assertEquals(ToolsDB.error_not_exist_table, DBParameters.addCategory(path, new Category(0, "Libros", null, null, null, null), "xx"));
        assertEquals(ToolsDB.error_not_exist_table, DBApp.updateTag(path, CODE, new Tag(1, "libros", null), "xx"));

        Company one = DBCompanies.getCompany(path, CODE, 1);
        // An update whose old and new companies have different ids is rejected with
        // error_different_id.
        assertEquals(ToolsDB.error_different_id, DBCompanies.updateCompany(path, CODE, one, DBCompanies.getCompany(path, CODE, 2)));
        // Adding a company read back with an existing id fails with error_adding_data.
        assertEquals(ToolsDB.error_adding_data, DBCompanies.addCompany(path, CODE, one));
    }
}
