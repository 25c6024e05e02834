/*
 * Opens the weather tool from the tools grid against a local ContentServer and checks the screen
 * once the answer is in: city, today's date, the three following day names, and four rows of
 * formatted readings with icons. Another test changes the default Locale between openings to check
 * the language code sent. The last two start the server with "--missing", "/weather". A failed
 * download must then toast and close the dialog, unless the activity was already destroyed.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;

/** the weather tool shows the city and the forecast of today and three days in the device language. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

    /**
     * Runs before each test, so every launch starts with MainActivity.update cleared.
     */
    @Before
    public void noUpdateRunning() {
        MainActivity.update = null;
    }

    /** Taps the weather tool (the first cell of the tools tab). */
    private static void tapWeather(AppStart app) {
        ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(0);
        app.settle();
        GridView grid = (GridView) app.current.findViewById(R.id.gv_tools);
        // There is no settle here, so the caller decides when the download's answer is handled;
        // openWeather settles at once.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    /** Taps the weather tool and waits for the forecast. */
    private static AppStart openWeather(AppStart app) {
        tapWeather(app);
        return app.settle();
    }

    private static String text(AppStart app, int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCityTodayAndThreeDaysWithTheirIcons() throws Exception {
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = openWeather(AppStart.launch());

            assertNull(app.dialog());
            // The trailing space ends the parameter right after EN.
            assertTrue(server.requests().contains("GET /weather?lang=EN "));
            assertEquals("Villamar", text(app, R.id.tv_city));
            LocalDate today = LocalDate.now();
            assertTrue(text(app, R.id.tv_current).endsWith(" " + today.format(DateTimeFormatter.ofPattern("d/MMMM/yyyy", Locale.ENGLISH))));
            // Today has no day label, so day[0] is a placeholder and day names are checked only
            // from i = 1.
            int[] day = { 0, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4 };
            int[] cond = { R.id.tv_cond1, R.id.tv_cond2, R.id.tv_cond3, R.id.tv_cond4 };
            int[] temp = { R.id.tv_temp1, R.id.tv_temp2, R.id.tv_temp3, R.id.tv_temp4 };
            int[] hum = { R.id.tv_hum1, R.id.tv_hum2, R.id.tv_hum3, R.id.tv_hum4 };
            int[] wind = { R.id.tv_wind1, R.id.tv_wind2, R.id.tv_wind3, R.id.tv_wind4 };
            int[] icon = { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4 };
            for (int i = 0; i < 4; i++) {
                if (i > 0) assertEquals(today.plusDays(i).format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)), text(app, day[i]));
                assertFalse(text(app, cond[i]).isEmpty());
                // For example "Temperature: 9/17 °C"; on failure the message shows the text.
                assertTrue(text(app, temp[i]), text(app, temp[i]).matches("Temperature: \\d+/\\d+ \u00b0C"));
                assertTrue(text(app, hum[i]).matches("Humidity: \\d+% \\(\\d+/\\d+\\)"));
                // For example "Wind: 10 Km/h NE (Max. 25 Km/h N)".
                assertTrue(text(app, wind[i]).matches("Wind: \\d+ Km/h [NSEW]+ \\(Max\\. \\d+ Km/h [NSEW]+\\)"));
                assertNotNull(((ImageView) app.current.findViewById(icon[i])).getDrawable());
            }
        }
    }

    @Test
    public void serviceLanguageComesFromTheDeviceLanguagesParameterElseEnglish() throws Exception {
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            // The locale changes after launch but before the tap, so the language is read when the
            // request is made: Spanish sends SP, and French, having no code of its own, falls back
            // to EN.
            Locale.setDefault(new Locale("es"));
            openWeather(app);
            assertTrue(server.requests().contains("GET /weather?lang=SP "));
            assertTrue(text(app, R.id.tv_temp1).startsWith("Temperatura: "));

            app.current.onBackPressed();
            Locale.setDefault(new Locale("fr"));
            openWeather(app);
            assertTrue(server.requests().contains("GET /weather?lang=EN "));
        }
    }

    @Test
    public void aScreenClosedBeforeTheServiceAnswersShowsNothing() throws Exception {
        try (ContentServer server = new ContentServer(0, "--missing", "/weather")) {
            AppStart app = AppStart.launch();
            tapWeather(app);
            // The dialog shows and the download starts; the activity goes before its answer is handled.
            shadowOf(Looper.getMainLooper()).idle();
            // Polls up to 100 × 50 ms, 5 s in all, until the server has seen the request, then
            // gives the download another 500 ms.
            for (int i = 0; i < 100 && !server.requests().contains("GET /weather"); i++) Thread.sleep(50);
            Thread.sleep(500);
            // The activity is destroyed before the main looper handles the download's result, and
            // the idle that follows must not raise the error toast.
            app.controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowToast.showedToast(app.current.getString(R.string.errordownloadingweather)));
        }
    }

    @Test
    public void unreachableServiceToastsAndClosesTheProgressDialog() throws Exception {
        try (ContentServer server = new ContentServer(0, "--missing", "/weather")) {
            AppStart app = openWeather(AppStart.launch());

            // A failure that is handled does toast, removes the dialog and leaves the readings
            // empty.
            assertTrue(ShadowToast.showedToast(app.current.getString(R.string.errordownloadingweather)));
            assertNull(app.dialog());
            assertEquals("", text(app, R.id.tv_temp1));
        }
    }
}
