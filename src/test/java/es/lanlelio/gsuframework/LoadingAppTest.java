/*
 * Drives the app's start through AppStart against a ContentServer, then checks three things: which
 * database files land under the app's DB path, which requests the server saw, and which screen,
 * toast or dialog the start ends on. Launches within one test run in sequence and share the files
 * the earlier ones left on disk, so a first launch against a plain server acts as the install for
 * the later cases. The static MainActivity.update is cleared before every test, so no value set
 * elsewhere reaches a launch.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBComercial;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.DBTools;
import es.lanlelio.gsuframework.helper.GSSettings;

/** the start puts the databases in place from the content server and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoadingAppTest {

    /**
     * Runs before each test and resets the static MainActivity.update, so every launch here starts
     * with it unset.
     */
    @Before
    public void noUpdateRunning() {
        MainActivity.update = null;
    }

    /**
     * Builds the path by plain concatenation of APP_PATH, DB_PATH and the name, the same way the
     * other tests open these files. File.length() is 0 for a missing file, which is what the
     * non-empty checks rely on.
     */
    private static File db(String name) {
        return new File(GSSettings.APP_PATH + GSSettings.DB_PATH + name);
    }

    @Test
    public void firstStartDownloadsEveryDatabaseAndOpensMain() throws Exception {
        // The server closes when the block ends, so each block's launch sees only the server
        // opened for it.
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();

            assertTrue(app.current instanceof MainActivity);
            // The parameters database is the only name without the DBCODE prefix. The other four
            // carry it, and each must exist and be non-empty after a first start.
            for (String name : new String[] { DBParameters.DBNAME, GSSettings.DBCODE + DBApp.DBNAME, GSSettings.DBCODE + DBComercial.DBNAME,
                    GSSettings.DBCODE + DBCompanies.DBNAME, GSSettings.DBCODE + DBTools.DBNAME })
                assertTrue(name, db(name).length() > 0);
            // A complete first download ends with the success toast.
            assertTrue(ShadowToast.showedToast(app.current.getString(R.string.updatesuccess)));
        }
    }

    @Test
    public void laterStartDownloadsOnlyWhatTheServerHasNewer() throws Exception {
        // This first launch only installs every database; the checks begin with the second launch,
        // which runs on those files.
        try (ContentServer server = new ContentServer(0)) {
            AppStart.launch();
        }
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            assertTrue(app.current instanceof MainActivity);
            // With nothing newer on the server, the start still fetches db.xml but requests no
            // .sqlite file.
            assertTrue(server.requests().contains("db.xml"));
            assertFalse(server.requests().contains(".sqlite"));
        }
        // Bumping only "app" makes just the app database newer: its exact GET path is requested,
        // while the company database is not.
        try (ContentServer server = new ContentServer(0, "--bump", "app")) {
            assertTrue(AppStart.launch().current instanceof MainActivity);
            assertTrue(server.requests().contains("GET /es03001/update/es03001app.sqlite"));
            assertFalse(server.requests().contains("company.sqlite"));
        }
        // A newer database that the server fails to send: the error toast, not the success one.
        try (ContentServer server = new ContentServer(0, "--bump", "comercial", "--missing", "/es03001/update/es03001comercial.sqlite")) {
            // MainActivity still opens although one download failed, and the latest toast must be
            // the error text.
            AppStart app = AppStart.launch();
            assertTrue(app.current instanceof MainActivity);
            assertEquals(app.current.getString(R.string.updateerror), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void startWithNoDatabasesAndNoServerShowsDbMissingWhoseOkFinishes() {
        // No server is opened in this test, so the start stays on LoadingApp and shows the
        // missing-database text.
        AppStart app = AppStart.launch();

        assertTrue(app.current instanceof LoadingApp);
        assertTrue(app.texts().contains(app.current.getString(R.string.dbmissingtext)));

        ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        // The dialog's OK finishes LoadingApp and leaves no dialog open.
        assertTrue(app.current.isFinishing());
        assertNull(app.dialog());
    }

    @Test
    public void databaseForANewerAppAsksForTheUpdateAndOpensTheStore() throws Exception {
        try (ContentServer server = new ContentServer(0)) {
            AppStart.launch();
        }
        // The app database is bumped and marked with androidversion app=2, which makes the start
        // ask for a newer app instead of downloading.
        try (ContentServer server = new ContentServer(0, "--bump", "app", "--androidversion", "app=2")) {
            AppStart app = AppStart.launch();
            assertTrue(app.texts().contains(app.current.getString(R.string.newappversion)));

            ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
            // Accepting sends out a VIEW intent whose data is the SETTINGSPLAYURL value read from
            // the installed app database.
            Intent store = app.outside.get(0);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(DBApp.getParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.SETTINGSPLAYURL).getValue(),
                    store.getDataString());
            // Going to the store skips the database download, and the question is not shown a
            // second time.
            assertFalse(server.requests().contains(".sqlite"));
            assertFalse("asked once", app.texts().contains(app.current.getString(R.string.newappversion)));
        }
    }
}
