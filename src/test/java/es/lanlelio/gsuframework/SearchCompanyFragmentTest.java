/*
 * Exercises the company search tab, pager tab 2. shown() renders the count and each visible row's
 * name and distance as one line, and type() sets the search text and returns that line. The test
 * runs through the empty search, then name, tag and subcategory matches, then near me. Near me
 * waits for a GPS fix simulated through the shadow LocationManager, re-sorts the rows and adds
 * metres. After that it checks a tap on the sorted first row, the map with nine results, that
 * typing switches near me off, and that cancelling the wait still lets the map draw. All steps
 * share the tab's state and must run in this order.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;

/** the company search tab: names, tags and subcategories; "near me" sorts by GPS distance; map or "too many". */
@RunWith(RobolectricTestRunner.class)
public class SearchCompanyFragmentTest {

    /** The count, then each row's name and distance. */
    private static String shown(View tab) {
        // The line starts with tv_count's text, so an empty result gives an empty string with no
        // rows after it.
        StringBuilder out = new StringBuilder(((TextView) tab.findViewById(R.id.tv_count)).getText());
        ListView list = (ListView) tab.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            out.append(" | ").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tv_distance)).getText());
        return out.toString();
    }

    private static String type(AppStart app, View tab, String text) {
        ((EditText) tab.findViewById(R.id.et_search)).setText(text);
        app.settle();
        return shown(tab);
    }

    @Test
    public void searchShowsMatchesNearMeSortsByDistanceAndMapOrTapOpens() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            MainActivity main = (MainActivity) app.current;
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
            app.settle();
            View tab = main.mSectionsPagerAdapter.getItem(2).getView();

            // The empty search lists every company: too many for the map.
            assertEquals("62 | Ayuntamiento de Villamar | Café Central", shown(tab));
            tab.findViewById(R.id.ib_search_map).performClick();
            assertTrue(ShadowToast.showedToast(main.getString(R.string.search_toomany)));

            // a name with an accent, a tag (wifi), a subcategory (Museums), nothing
            assertEquals("1 | Café Central", type(app, tab, "Café"));
            assertEquals("2 | Café Central | Restaurante El Puerto", type(app, tab, "wifi"));
            assertEquals("2 | Museo de la Ciudad | Cines Palmeras", type(app, tab, "Museums"));
            // A text of 32 vowels searches like any other.
            assertEquals("", type(app, tab, "aeiouaeiouaeiouaeiouaeiouaeiouae"));
            assertEquals("", type(app, tab, "xyz"));
            // The empty results end with the no-result toast.
            assertTrue(ShadowToast.showedToast(main.getString(R.string.search_noresult)));

            // Near me: the GPS gives a fix by Tienda 03; rows sort by distance and show metres.
            assertEquals("9 | Tienda 01 | Tienda 02", type(app, tab, "Tienda 0"));
            tab.findViewById(R.id.cb_search_proximity).performClick();
            app.settle();
            // Checking near me puts up the waiting message until a fix arrives.
            assertTrue(app.texts().contains(main.getString(R.string.PositionWaiting)));
            // Leaving the screen and coming back sorts nothing from a cleared position: the wait goes on.
            app.controller.pause();
            app.settle();
            app.controller.resume();
            app.settle();
            assertEquals("9 | Tienda 01 | Tienda 02", shown(tab));
            assertTrue(app.texts().contains(main.getString(R.string.PositionWaiting)));
            // A GPS fix at 38.3425, -0.4900 stamped with the current time, delivered through the
            // shadow LocationManager.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(38.3425);
            fix.setLongitude(-0.4900);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            app.settle();
            // The same nine results are now nearest first, the first at 33 m and the next at 189 m
            // from the fix.
            assertEquals("9 | Tienda 03(33 m) | Tienda 04(189 m)", shown(tab));

            // A tap opens the sorted row's company (a layout without a screen: the basic dialog).
            ListView list = (ListView) tab.findViewById(R.id.list);
            // Row 0 after sorting is the nearest company, so the tap must open it rather than the
            // first by name.
            list.performItemClick(list.getChildAt(0), 0, 0);
            app.settle();
            assertEquals("Tienda 03", ((TextView) app.dialog().findViewById(R.id.tv_name)).getText().toString());
            app.dialog().dismiss();

            // Nine results: the map opens with them.
            tab.findViewById(R.id.ib_search_map).performClick();
            app.settle();
            MapsFragment map = (MapsFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
            // The map receives all nine results, not just the visible rows.
            assertEquals(9, map.companyList.size());
            main.onBackPressed();
            app.settle();

            // Typing again turns near me off.
            assertEquals("9 | Tienda 01 | Tienda 02", type(app, tab, "Tienda 0"));
            // Changing the text clears the proximity box and brings back name order.
            assertFalse(((CheckBox) tab.findViewById(R.id.cb_search_proximity)).isChecked());

            // Cancelling the wait for a fix ends it: the map's markers, drawn by a later task, still come.
            tab.findViewById(R.id.cb_search_proximity).performClick();
            app.settle();
            // Cancelling the waiting dialog ends near me without a fix.
            app.dialog().cancel();
            app.settle();
            tab.findViewById(R.id.ib_search_map).performClick();
            app.settle();
            map = (MapsFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
            // Ten rows means the state row plus all nine markers, drawn even though the wait was
            // cancelled.
            assertEquals(10, MapsFragmentTest.rows(map).getChildCount());
        }
    }
}
