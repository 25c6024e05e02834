/*
 * Checks the hidden test-mode switch: taps on the developer label of the About page (pager item 4)
 * flip a boolean "test" kept in the "Test" shared preferences. The two try blocks run in order and
 * share only that preference, since each starts its own ContentServer and AppStart. On the second
 * start the app waits on LoadingApp with a dialog. Only the dialog's positive button starts a
 * download, which must fetch the app database from test/ and never parameters.sqlite.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;

/** eleven taps on About's developer label toggle test mode; the update then takes test/. */
@RunWith(RobolectricTestRunner.class)
public class TestModeTest {

    /**
     * Looks the label up once on the current activity, then clicks it the given number of times
     * with no settle in between.
     */
    private static void tapDeveloper(AppStart app, int times) {
        View developer = app.current.findViewById(R.id.tvDeveloper);
        for (int i = 0; i < times; i++) developer.performClick();
    }

    private static boolean testMode(AppStart app) {
        return app.current.getSharedPreferences("Test", Context.MODE_PRIVATE).getBoolean("test", false);
    }

    @Test
    public void elevenTapsToggleTestModeAndTheUpdateThenAsksAndTakesTestDatabases() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(4);
            app.settle();

            // Ten taps leave the flag false and the eleventh sets it; the next eleven clear it and
            // eleven more set it again, so it flips on taps 11, 22 and 33.
            tapDeveloper(app, 10);
            assertFalse(testMode(app));
            tapDeveloper(app, 1);
            assertTrue(testMode(app));
            assertEquals("Modo TEST Activado", ShadowToast.getTextOfLatestToast());
            tapDeveloper(app, 11);
            assertFalse(testMode(app));
            tapDeveloper(app, 11);
            assertTrue(testMode(app));
        }
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            assertTrue(app.current instanceof LoadingApp);
            assertTrue(ShadowToast.showedToast("Modo TEST Activado"));
            assertTrue(app.texts().contains(app.current.getString(R.string.updating)));
            // Before the dialog is answered, no database file has been requested.
            assertFalse(server.requests().contains(".sqlite"));

            ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
            assertTrue(app.current instanceof MainActivity);
            assertTrue(server.requests().contains("GET /es03001/update/test/es03001app.sqlite"));
            assertFalse(server.requests().contains("parameters.sqlite"));
        }
    }
}
