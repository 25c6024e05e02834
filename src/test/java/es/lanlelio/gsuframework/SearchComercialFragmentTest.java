/*
 * Works on tab 3 of the main pager, the comercial search. type() puts text in its search box and
 * returns the list, and rows() flattens the visible rows into "name / company" lines for exact
 * comparison. The test covers the unfiltered list with images, filtering by name and by text, the
 * no-result toast, and a tap that opens the comercial.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;

/** the comercial search tab lists every comercial with its company; typing filters; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class SearchComercialFragmentTest {

    /** The list after typing the text into the tab's search box. */
    private static ListView type(AppStart app, String text) {
        // The tab's view is fetched again from mSectionsPagerAdapter at index 3 on every call.
        View tab = ((MainActivity) app.current).mSectionsPagerAdapter.getItem(3).getView();
        ((EditText) tab.findViewById(R.id.et_search)).setText(text);
        app.settle();
        return (ListView) tab.findViewById(R.id.list);
    }

    /** The rows shown, as "comercial / company". */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Only the visible children are read, so a long list yields just its first rows. The full
        // count is checked on the adapter instead.
        for (int i = 0; i < list.getChildCount(); i++)
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(" / ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tv_detail)).getText()).append('\n');
        return out.toString();
    }

    @Test
    public void listsEveryComercialWithItsCompanyTypingFiltersByNameAndTextAndATapOpensIt() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(3);
            app.settle();

            ListView list = (ListView) ((MainActivity) app.current).mSectionsPagerAdapter.getItem(3).getView().findViewById(R.id.list);
            // The adapter holds four comercials, but only the first three rows are compared,
            // through startsWith.
            assertEquals(4, list.getAdapter().getCount());
            assertTrue(rows(list).startsWith("Daily menu / Restaurante El Puerto\nWinter sales / Moda Sol\nFull breakfast / Café Central\n"));
            for (int i = 0; i < list.getChildCount(); i++)
                assertTrue(((ImageView) list.getChildAt(i).findViewById(R.id.iv_image)).getDrawable() != null);

            // "pair" picks one comercial by its name. "shop" picks another that has no such word
            // in the name shown, so the match comes from its text.
            assertEquals("Second pair half price / Zapatería Luna\n", rows(type(app, "pair")));
            assertEquals("Winter sales / Moda Sol\n", rows(type(app, "shop")));

            list = type(app, "zzz");
            assertEquals(0, list.getAdapter().getCount());
            // No match leaves an empty adapter, and the no-result message must be the latest
            // toast.
            assertEquals(app.current.getString(R.string.search_noresult), ShadowToast.getTextOfLatestToast());

            list = type(app, "shop");
            list.performItemClick(list.getChildAt(0), 0, 0);
            app.settle();
            // The tapped comercial's screen text begins with its name line.
            assertTrue(app.texts().startsWith("Winter sales\n"));
        }
    }
}
