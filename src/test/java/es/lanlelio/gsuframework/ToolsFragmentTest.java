/*
 * Checks the tools tab (pager item 0): its grid has exactly four cells, in this label order, each
 * with an icon background. Tapping a cell pushes a fragment into frame_main, and the cell decides
 * which: weather, a ToolListFragment told which table to read, or a company layout told which
 * company. Back must empty frame_main again before the next tap.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsuframework.layouts.LayoutCompany100Fragment;

/** the tools tab shows a cell per tool; a tap opens the weather, the tool's list or the company. */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    /**
     * Clicks the cell, using position as both the child index and the item position, settles, and
     * returns what frame_main then holds, which is null when nothing was pushed.
     */
    private static Fragment tap(AppStart app, int position) {
        GridView grid = (GridView) app.current.findViewById(R.id.gv_tools);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        app.settle();
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    @Test
    public void gridShowsEachToolAndATapOpensItInTheMainFrameUntilBack() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(0);
            app.settle();

            GridView grid = (GridView) app.current.findViewById(R.id.gv_tools);
            String[] labels = { "Weather", "Chemists on duty", "Hospital General", "Ayuntamiento de Villamar" };
            // Equal counts also mean there is no cell beyond the four labels.
            assertEquals(labels.length, grid.getChildCount());
            for (int i = 0; i < labels.length; i++) {
                assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_tool)).getText().toString());
                assertNotNull(grid.getChildAt(i).findViewById(R.id.iv_tool).getBackground());
            }

            assertTrue(tap(app, 0) instanceof WeatherFragment);
            app.current.onBackPressed();
            app.settle();
            assertNull(((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_main));

            Fragment list = tap(app, 1);
            assertTrue(list instanceof ToolListFragment);
            // The list's table comes in the tableName argument, not from the cell's label.
            assertEquals("chemists", list.getArguments().getString("tableName"));
            app.current.onBackPressed();
            app.settle();

            Fragment company = tap(app, 3);
            assertTrue(company instanceof LayoutCompany100Fragment);
            // The company cell passes its company through the companyId long argument.
            assertEquals(9, company.getArguments().getLong("companyId"));
        }
    }
}
