/*
 * Walks the category screens of the main pager: the categories, then Health's subcategories, then
 * the chemists, then the map, then a company. Every step taps a list row or icon, settles the app,
 * and reads the fragment in the main frame. Each Back is expected to return the exact same
 * fragment instance, until the frame is empty and a further Back shows the exit question.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsuframework.layouts.LayoutCompany100Fragment;

/** categories, a category's subcategories, a subcategory's companies, a company; the map icon; Back walks back. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private static Fragment main(AppStart app) {
        // The fragment in frame_main is the current screen of this flow; null means no screen is
        // shown there.
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    /** The rows' names, each followed by "*" when its icon shows. */
    private static String rows(View screen) {
        // Only rows that are laid out as list children are read, so the expected strings assume
        // every row fits on the screen.
        ListView list = (ListView) screen.findViewById(R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.iv_image);
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())
                    .append(icon.getBackground() != null || icon.getDrawable() != null ? "*;" : ";");
        }
        return out.toString();
    }

    private static Fragment tap(AppStart app, View screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // A click is simulated on the row's view, with its position and id 0.
        list.performItemClick(list.getChildAt(position), position, 0);
        app.settle();
        return main(app);
    }

    private static Fragment back(AppStart app) {
        app.current.onBackPressed();
        app.settle();
        return main(app);
    }

    @Test
    public void categoriesLeadToSubcategoriesCompaniesTheMapAndACompanyAndBackWalksBack() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(1);
            app.settle();
            View categories = null;
            for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments())
                if (f instanceof CategoryFragment) categories = f.getView();
            // The five categories must each show an icon, and the expected string fixes their
            // order.
            assertEquals("Culture and leisure*;Eat and drink*;Health*;Public services*;Shopping*;", rows(categories));

            // Position 2 is Health, as the title check below confirms.
            Fragment subcategories = tap(app, categories, 2);
            assertTrue(subcategories instanceof SubCategoriesFragment);
            View screen = subcategories.getView();
            assertEquals("Health", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            assertNotNull(screen.findViewById(R.id.ly_title).getBackground());
            // A width of 0 means the map icon takes no space on the subcategories screen.
            assertEquals(0, screen.findViewById(R.id.iv_map).getLayoutParams().width);
            assertEquals("Chemists*;Hospitals*;", rows(screen));

            Fragment companies = tap(app, screen, 0);
            assertTrue(companies instanceof CompaniesFragment);
            screen = companies.getView();
            assertEquals("Chemists", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Farmacia Mayor*;Farmacia Nueva*;Farmacia del Mar*;", rows(screen));

            // The map icon appears on the companies screen, and the map must receive the same
            // companies in the same order.
            screen.findViewById(R.id.iv_map).performClick();
            app.settle();
            Fragment map = main(app);
            assertTrue(map instanceof MapsFragment);
            StringBuilder located = new StringBuilder();
            for (Company company : ((MapsFragment) map).companyList) located.append(company.getName()).append(';');
            assertEquals("Farmacia Mayor;Farmacia Nueva;Farmacia del Mar;", located.toString());

            // Back must return the same CompaniesFragment instance, not a rebuilt one.
            assertTrue(back(app) == companies);
            Fragment company = tap(app, companies.getView(), 0);
            assertTrue(company instanceof LayoutCompany100Fragment);
            // The first row, Farmacia Mayor, opens the layout-100 company screen with companyId 6.
            assertEquals(6, company.getArguments().getLong("companyId"));

            assertTrue(back(app) == companies);
            assertTrue(back(app) == subcategories);
            // Leaving the subcategories screen leaves frame_main empty.
            assertNull(back(app));
            back(app);
            // The next Back shows the exit question, which texts() finds in the dialog on top.
            assertTrue(app.texts().contains(app.current.getString(R.string.exitquestion)));
        }
    }
}
