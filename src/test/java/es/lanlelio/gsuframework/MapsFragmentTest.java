/*
 * Goes from the category tab into one subcategory's companies and their map, then from the company
 * search to its map, and checks the rows the map view draws. rows() reads those rows from the
 * child fragment under R.id.map. marker() names the subcategory whose marker picture a row shows
 * by comparing one pixel against each candidate's decoded marker, and gives "@?" when none match.
 * The first row is the map state, recording type, centre, zoom and my location, so changes made
 * with the spinner and the centre box are read back from its text.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.layouts.LayoutCompany100Fragment;

/** the map of a subcategory's companies and of a search; map type, centre; a marker's info opens its company. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsFragmentTest {

    /**
     * frame_main changes as screens are pushed, so the fragment is looked up again after each step
     * instead of being kept.
     */
    private static Fragment main(AppStart app) {
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    private static void tap(AppStart app, View screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Uses position both as the child index and as the adapter position, which only agree
        // while the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, 0);
        app.settle();
    }

    /** The map stand-in's rows: its state, then a marker a row. */
    static ViewGroup rows(Fragment map) {
        return (ViewGroup) ((ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
    }

    /** The row's text, then "@" and the subcategory whose marker picture the row shows. */
    private static String marker(ViewGroup rows, int i, int... subcategories) {
        TextView row = (TextView) rows.getChildAt(i);
        // Only pixel (1, 1) is compared, and the first listed subcategory whose marker matches
        // there wins.
        int shown = ((BitmapDrawable) row.getCompoundDrawables()[0]).getBitmap().getPixel(1, 1);
        for (int id : subcategories) {
            byte[] png = DBParameters.getSubcategory(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, id,
                    Locale.getDefault().getLanguage()).getMarker();
            if (BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1) == shown)
                return row.getText() + "@" + id;
        }
        return row.getText() + "@?";
    }

    @Test
    public void markersOfLocatedCompaniesWithTheirPicturesTypeCentreAndTapOpensTheirCompany() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            FragmentActivity main = (FragmentActivity) app.current;

            // Health, Chemists: Farmacia Nueva, second in the list, has no position.
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
            app.settle();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof CategoryFragment) tap(app, f.getView(), 2);
            // Row 0 of the list now in frame_main opens that subcategory's companies, whose map
            // icon is clicked next.
            tap(app, main(app).getView(), 0);
            main(app).getView().findViewById(R.id.iv_map).performClick();
            app.settle();
            Fragment map = main(app);
            ViewGroup rows = rows(map);
            // There are three rows: the state plus the two chemists that have a position. The one
            // without a position gets no row.
            assertEquals(3, rows.getChildCount());
            // Each row is checked against subcategories 0 and 5. "@5" means it shows the chemists'
            // own marker rather than subcategory 0's.
            assertEquals("Farmacia Mayor\nChemists@5", marker(rows, 1, 0, 5));
            assertEquals("Farmacia del Mar\nChemists@5", marker(rows, 2, 0, 5));
            // The camera at the settings' latitude and longitude; the type spinner and the centre box.
            TextView state = (TextView) rows.getChildAt(0);
            assertEquals("Map (normal) centre 38.345200, -0.481000 zoom 13.0, my location off", state.getText().toString());
            ((Spinner) map.getView().findViewById(R.id.sp_map_satellite)).setSelection(2);
            map.getView().findViewById(R.id.cb_map_center).performClick();
            app.settle();
            // Spinner position 2 is hybrid, and the centre box switches my location on. The centre
            // and zoom are unchanged.
            assertEquals("Map (hybrid) centre 38.345200, -0.481000 zoom 13.0, my location on", state.getText().toString());

            // Farmacia del Mar's marker opens Farmacia del Mar (a layout without a screen: the basic dialog).
            rows.getChildAt(2).performClick();
            app.settle();
            assertEquals("Farmacia del Mar", ((TextView) app.dialog().findViewById(R.id.tv_name)).getText().toString());
            // The company dialog is dismissed before moving on to the search tab.
            app.dialog().dismiss();

            // The search's map: Cafés have no marker picture, so subcategory 0's stands in.
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
            app.settle();
            // The search fragment is taken from mSectionsPagerAdapter at index 2 to reach its
            // search box and map button.
            View tab = ((MainActivity) main).mSectionsPagerAdapter.getItem(2).getView();
            ((EditText) tab.findViewById(R.id.et_search)).setText("wifi");
            app.settle();
            tab.findViewById(R.id.ib_search_map).performClick();
            app.settle();
            rows = rows(main(app));
            // The cafés row matches subcategory 0's picture, because its own subcategory has none.
            // The restaurant row matches subcategory 1.
            assertEquals("Café Central\nCafés@0", marker(rows, 1, 0, 1));
            assertEquals("Restaurante El Puerto\nRestaurants@1", marker(rows, 2, 0, 1));
            rows.getChildAt(1).performClick();
            app.settle();
            assertTrue(main(app) instanceof LayoutCompany100Fragment);
            // Tapping the first marker row opens a LayoutCompany100Fragment carrying company 2 as
            // its companyId long argument.
            assertEquals(2, main(app).getArguments().getLong("companyId"));
        }
    }
}
