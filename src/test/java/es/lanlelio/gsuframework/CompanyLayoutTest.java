/*
 * Opens companies by name through the company search tab and checks which screen each layout
 * gives. Layouts 100 and 999 give LayoutCompany100Fragment with one body frame, 700 gives
 * LayoutCompany700Fragment with a pager page per description, 800 gives LayoutCompany800Fragment
 * with two tabs, and any other layout gives a basic dialog. open() first closes any dialog and
 * pops every fragment off frame_main, so each search starts from the tabs, and it returns whatever
 * then sits in frame_main. frame() names a body fragment by its class and descriptionId, so one
 * string checks both the frame type and the description it shows.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.layouts.FrameCompany100;
import es.lanlelio.gsuframework.layouts.FrameCompany150;
import es.lanlelio.gsuframework.layouts.FrameCompany200;
import es.lanlelio.gsuframework.layouts.LayoutCompany100Fragment;
import es.lanlelio.gsuframework.layouts.LayoutCompany700Fragment;
import es.lanlelio.gsuframework.layouts.LayoutCompany800Fragment;

/** a company opens the screen of its layout (100/999, 700, 800) or the basic dialog. */
@RunWith(RobolectricTestRunner.class)
public class CompanyLayoutTest {

    /** Types the name in the company search tab and taps the first row; the fragment then in frame_main. */
    private static Fragment open(AppStart app, String name) {
        MainActivity main = (MainActivity) app.current;
        // A dialog left open by a previous open() would cover the tabs, so it is closed first.
        if (app.dialog() != null) app.dialog().dismiss();
        // Back is pressed until frame_main is empty, one pop per press, so the loop ends with the
        // tab pager in front.
        while (main.getSupportFragmentManager().findFragmentById(R.id.frame_main) != null) {
            main.onBackPressed();
            app.settle();
        }
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        app.settle();
        // Page 2 is the company search; its view comes from the adapter's fragment rather than the
        // activity.
        View tab = main.mSectionsPagerAdapter.getItem(2).getView();
        ((EditText) tab.findViewById(R.id.et_search)).setText(name);
        // Setting the text filters the list; settling lets the filtered rows be laid out before
        // row 0 is tapped.
        app.settle();
        ListView list = (ListView) tab.findViewById(R.id.list);
        // Only the first match is tapped, so a search name must put the wanted company first; a
        // shorter prefix of a longer name works, as in the 800 test.
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        // Null here means the company placed no fragment, which is the basic dialog case.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The frame's class and the description it shows. */
    private static String frame(Fragment frame) {
        // E.g. a FrameCompany100 showing description 2 gives "FrameCompany100:2"; a frame with no
        // descriptionId argument reads as 0, since Bundle.getLong defaults to 0.
        return frame.getClass().getSimpleName() + ":" + frame.getArguments().getLong("descriptionId");
    }

    @Test
    public void layouts100And999ShowTitleAndTheFrameTheirDescriptionNames() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            // 999 reuses the 100 screen; frame 100 of description 2.
            Fragment company = open(app, "Café Central");
            assertTrue(company instanceof LayoutCompany100Fragment);
            View screen = company.getView();
            assertEquals("Café Central|Cafés", text(screen, R.id.tv_name) + "|" + text(screen, R.id.tv_subcategories));
            assertNotNull(((ImageView) screen.findViewById(R.id.iv_icon)).getDrawable());
            // The body frame is a child fragment of the company screen, so it is found through
            // that fragment's own manager by R.id.ly_body.
            assertEquals("FrameCompany100:2", frame(company.getChildFragmentManager().findFragmentById(R.id.ly_body)));

            // frame 150 of description 6
            company = open(app, "Farmacia Mayor");
            assertTrue(company instanceof LayoutCompany100Fragment);
            assertEquals("Farmacia Mayor", text(company.getView(), R.id.tv_name));
            assertEquals("FrameCompany150:6", frame(company.getChildFragmentManager().findFragmentById(R.id.ly_body)));
        }
    }

    @Test
    public void layout700ShowsAPagePerDescriptionTitledWithItsFrame() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            Fragment company = open(app, "Hospital General");
            assertTrue(company instanceof LayoutCompany700Fragment);
            View screen = company.getView();
            assertEquals("Hospital General|Hospitals", text(screen, R.id.tv_name) + "|" + text(screen, R.id.tv_subcategories));
            ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
            pager.setCurrentItem(2);
            app.settle();
            StringBuilder pages = new StringBuilder();
            // The tags follow the android:switcher:<pager id>:<position> form that
            // FragmentPagerAdapter gives its pages; page 2 was made current first, so every page
            // has been created and stays findable by tag.
            for (int i = 0; i < pager.getAdapter().getCount(); i++)
                pages.append(pager.getAdapter().getPageTitle(i)).append('=').append(frame(company.getChildFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i))).append(';');
            // Each page shows its title, then its frame class and descriptionId, in page order.
            assertEquals("Information=FrameCompany100:7;Specialities=FrameCompany150:8;Visiting hours=FrameCompany100:9;", pages.toString());

            // A description whose frame has no class gets an empty page.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBCompanies.DBNAME,
                    null, SQLiteDatabase.OPEN_READWRITE);
            // Frame 300 has no frame class in the app; the change goes straight into the companies
            // database file, which is closed before the next open() reads it.
            db.execSQL("UPDATE descriptions SET frame = 300 WHERE _id = 12");
            db.close();
            pager = (ViewPager) open(app, "Museo de la Ciudad").getView().findViewById(R.id.pager);
            pager.setCurrentItem(1);
            app.settle();
            assertEquals(2, pager.getChildCount());
        }
    }

    @Test
    public void layout800ShowsTheInfoAndServicesTabs() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            Fragment company = open(app, "Centro Comercial");
            assertTrue(company instanceof LayoutCompany800Fragment);
            View screen = company.getView();
            // open() searched by a shorter name and tapped the first row, but the title shows the
            // company's full name.
            assertEquals("Centro Comercial Las Palmeras|Shopping centres", text(screen, R.id.tv_name) + "|" + text(screen, R.id.tv_subcategories));
            TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
            // Tab titles come from string resources and are read through each tab view's
            // android.R.id.title.
            assertEquals(app.current.getString(R.string.tab_info) + "|" + app.current.getString(R.string.tab_services),
                    text(tabs.getTabWidget().getChildTabViewAt(0), android.R.id.title) + "|" + text(tabs.getTabWidget().getChildTabViewAt(1), android.R.id.title));
            // Both tabs hold their frames at once: the info frame in tab_1, and in tab_2 a
            // FrameCompany200 built on the same description, id 3.
            assertEquals("FrameCompany100:3", frame(company.getChildFragmentManager().findFragmentById(R.id.tab_1)));
            FrameCompany200 services = (FrameCompany200) company.getChildFragmentManager().findFragmentById(R.id.tab_2);
            assertEquals(3, services.description.getId());

            // Clicking the second tab view switches the TabHost, which shows tab_2 and sets tab_1
            // to GONE.
            tabs.getTabWidget().getChildTabViewAt(1).performClick();
            app.settle();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_2).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.tab_1).getVisibility());

            // Back: the tabs' frames go with their screen.
            app.current.onBackPressed();
            app.settle();
            // The assertion message is the leftover fragment's class name, so a failure says which
            // frame outlived its screen.
            for (Fragment f : ((MainActivity) app.current).getSupportFragmentManager().getFragments())
                assertFalse(f.getClass().getSimpleName(), f instanceof FrameCompany100 || f instanceof FrameCompany200);
        }
    }

    @Test
    public void otherLayoutsOpenTheBasicDialogWhoseCallAsksFirstAndGoOpensTheMap() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            // A null from open() shows that no fragment was placed; the basic dialog is then what
            // app.screen() returns.
            assertEquals(null, open(app, "Moda Sol"));
            View dialog = app.screen();
            assertEquals("Moda Sol", text(dialog, R.id.tv_name));
            assertEquals("Avenida de las Palmeras 40\nPlanta baja, local 12\nTel: 965 300 301", text(dialog, R.id.tv_address));

            // call: asks first, OK starts the call
            dialog.findViewById(R.id.bt_nopartner_call).performClick();
            app.settle();
            AlertDialog ask = (AlertDialog) app.dialog();
            // The call button first shows a confirm dialog containing R.string.sure; only its
            // positive button starts ACTION_CALL.
            assertTrue(app.texts().contains(app.current.getString(R.string.sure)));
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            app.settle();
            Intent call = app.outside.get(app.outside.size() - 1);
            // The tel: data keeps the number exactly as it appears on the address's telephone
            // line, spaces included.
            assertEquals(Intent.ACTION_CALL + " tel:965 300 301", call.getAction() + " " + call.getData());

            // go: a map intent at the company's position
            open(app, "Moda Sol");
            app.screen().findViewById(R.id.bt_nopartner_go).performClick();
            app.settle();
            // With a stored position, the map intent uses the geo:0,0?q=latitude,longitude form.
            assertEquals("geo:0,0?q=38.3521,-0.4901", app.outside.get(app.outside.size() - 1).getData().toString());

            // no position, and the address finds none: "nogeo"
            open(app, "Farmacia Nueva");
            app.screen().findViewById(R.id.bt_nopartner_go).performClick();
            // No settle() follows the click, so the nogeo toast must be shown during the click
            // itself.
            assertTrue(ShadowToast.showedToast(app.current.getString(R.string.nogeo)));

            // no telephone: no call
            open(app, "Tienda 50");
            // Without a telephone, the call button is already disabled when the dialog opens.
            assertFalse(app.screen().findViewById(R.id.bt_nopartner_call).isEnabled());
        }
    }
}
