/*
 * Launches the app and walks the main screen in one pass. It checks the five pager tabs and their
 * titles, the tab strip's colours and font from the settings, the banner, and the side menu
 * wrapping the content. It then follows the Back chain from an open company with the menu showing
 * down to the exit question. Finally it deletes the inittab row straight from the installed app
 * database and relaunches, showing that the start tab falls back to 0. Each step relies on the
 * state the one before left, so the order matters.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsuframework.helper.GSSettings;

/** the main screen's tabs, tab strip, banner and side menu, and what Back does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsItsTabsStripBannerAndMenuAndBackStepsOut() throws Exception {
        // Cleared so this launch starts with MainActivity.update unset.
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            MainActivity main = (MainActivity) app.current;

            ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
            // Titles listed in pager order, so index i is compared with page i.
            int[] names = { R.string.tools, R.string.category, R.string.searchcompanies, R.string.searchcomercials, R.string.about };
            assertEquals(names.length, pager.getAdapter().getCount());
            for (int i = 0; i < names.length; i++)
                assertEquals(main.getString(names[i]), pager.getAdapter().getPageTitle(i));
            // settings: inittab 1; gui row BAR: #0D3B66 on #F4D35E, DejaVuSans
            assertEquals(1, pager.getCurrentItem());
            // The strip's background and its indicator colour both come from the BAR gui row.
            PagerTabStrip strip = (PagerTabStrip) main.findViewById(R.id.pager_title_strip);
            assertEquals(Color.parseColor("#0D3B66"), ((ColorDrawable) strip.getBackground()).getColor());
            assertEquals(Color.parseColor("#F4D35E"), strip.getTabIndicatorColor());
            // Child 1 is read as the current tab's title. It must be the category tab, because
            // inittab is 1, and it uses the indicator colour and the settings' font.
            TextView title = (TextView) strip.getChildAt(1);
            assertEquals(main.getString(R.string.category), title.getText().toString());
            assertEquals(Color.parseColor("#F4D35E"), title.getCurrentTextColor());
            assertEquals("fonts/DejaVuSans.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
            assertTrue(main.findViewById(R.id.adView).isShown());
            // The side menu sits as the first child of the content view, wrapping the screen.
            assertSame(main.menu, ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
            assertNotNull(main.findViewById(R.id.menu_frame));

            // The hospital tool opens its company; its options icon opens the side menu.
            pager.setCurrentItem(0);
            app.settle();
            GridView tools = (GridView) main.findViewById(R.id.gv_tools);
            // Item 2 of the tools grid opens its company as a fragment pushed on the back stack,
            // taking the count from 0 to 1.
            tools.performItemClick(tools.getAdapter().getView(2, null, tools), 2, 2);
            app.settle();
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
            main.findViewById(R.id.iv_options).performClick();
            assertTrue(main.menu.isMenuShowing());

            // Back is consumed in steps: the first only closes the menu and leaves the stack
            // alone, the second pops the company, and the third, with nothing left, asks to exit.
            main.onBackPressed();
            assertFalse(main.menu.isMenuShowing());
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
            main.onBackPressed();
            app.settle();
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
            assertNull(app.dialog());

            main.onBackPressed();
            assertTrue(app.texts().contains(main.getString(R.string.exitquestion)));
            ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
            // Confirming the exit question finishes MainActivity.
            assertTrue(main.isFinishing());

            // With no inittab setting the pager stays on tab 0.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBApp.DBNAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
            // The row is removed directly from the SQLite file with the server still open, so the
            // relaunch finds no inittab setting.
            db.delete("settings", "key = ?", new String[] { GSSettings.SETTINGSINITTAB });
            db.close();
            // With inittab gone, the relaunched pager stays on tab 0.
            assertEquals(0, ((ViewPager) AppStart.launch().current.findViewById(R.id.pager)).getCurrentItem());
        }
    }
}
