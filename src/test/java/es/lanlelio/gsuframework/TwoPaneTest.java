/*
 * Launches the app on a large-land configuration, where MainActivity has a frame_right pane, and
 * checks which fragment that pane holds for each initialtab value. Between launches the test edits
 * the settings table of the database the previous launch left on disk. Every launch after the
 * first therefore reads the value set just before it. Values that are not a number, name nothing,
 * or name a missing company all leave About in the pane.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.layouts.LayoutCompany100Fragment;

/** on a large landscape screen frame_right shows the pane that setting initialtab names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class TwoPaneTest {

    /** Sets a settings row in the downloaded app database (versions match: the next start keeps it). */
    private static void setting(String key, String value) {
        // Without a create flag this open fails if the file is missing, so it works only after a
        // launch has written the database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBApp.DBNAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("value", value);
        // update changes an existing row only; if no row has this key, nothing is written and the
        // next launch sees the old value.
        db.update("settings", row, "key = ?", new String[] { key });
        db.close();
    }

    private static Fragment rightPane(AppStart app) {
        assertTrue(app.current instanceof MainActivity);
        return ((MainActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_right);
    }

    @Test
    public void rightPaneFollowsTheInitialTabSetting() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            // settings: initialtab -1 (weather), initialtabtoolid 2 (the chemists list)
            assertTrue(rightPane(AppStart.launch()) instanceof WeatherFragment);

            setting(GSSettings.SETTINGSINITIALTAB, "-2");
            Fragment pane = rightPane(AppStart.launch());
            assertTrue(pane instanceof ToolListFragment);
            assertEquals("chemists", pane.getArguments().getString("tableName"));

            setting(GSSettings.SETTINGSINITIALTAB, "1");
            pane = rightPane(AppStart.launch());
            assertTrue(pane instanceof LayoutCompany100Fragment);
            assertEquals(1, pane.getArguments().getLong("companyId"));

            // not a number, a value naming nothing, no such company
            for (String value : new String[] { "x", "0", "99" }) {
                setting(GSSettings.SETTINGSINITIALTAB, value);
                assertTrue(value, rightPane(AppStart.launch()) instanceof AboutFragment);
            }
        }
    }
}
