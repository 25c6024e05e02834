/*
 * Opens the chemists-on-duty list from the tools grid and reads each screen state back as one
 * string. This checks that Yesterday and Tomorrow jump over days without items and disable
 * themselves at the first and last such day. A second test builds a one-row days table by hand and
 * calls the DBTools day checks directly on a leap year's Feb 29 and Mar 1.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBTools;
import es.lanlelio.gsuframework.helper.GSSettings;

/** the tool list shows the nearest day with items; yesterday/tomorrow step between such days. */
@RunWith(RobolectricTestRunner.class)
public class ToolListFragmentTest {

    /**
     * Formats the date that lies offset days from now, in the default locale and the same pattern
     * the tv_day label is compared with; day(-2) is the day before yesterday.
     */
    private static String day(int offset) {
        Calendar date = GregorianCalendar.getInstance();
        date.add(Calendar.DATE, offset);
        return new SimpleDateFormat("EEEE, dd MMM yyyy").format(date.getTime());
    }

    /** The day label, the rows (company and info) and which buttons are enabled. */
    private static String shown(AppStart app) {
        // Joins the label, then each laid-out row's name and detail, then " <" if Yesterday is
        // enabled and " >" if Tomorrow is; "X | A a | B b >" means two rows and only Tomorrow
        // enabled.
        StringBuilder out = new StringBuilder(((TextView) screen(app).findViewById(R.id.tv_day)).getText());
        ListView list = (ListView) screen(app).findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            out.append(" | ").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())
                    .append(" ").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_detail)).getText());
        return out.append(app.current.findViewById(R.id.bt_yesterday).isEnabled() ? " <" : "")
                .append(app.current.findViewById(R.id.bt_tomorrow).isEnabled() ? " >" : "").toString();
    }

    /** The view of the screen pushed over the tabs. */
    private static View screen(AppStart app) {
        return ((MainActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_main).getView();
    }

    private static void tap(AppStart app, int button) {
        app.current.findViewById(button).performClick();
        app.settle();
    }

    @Test
    public void chemistsOnDutyStepBetweenDaysWithItemsAndOpenTheCompany() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(0);
            app.settle();
            AdapterView<?> grid = (AdapterView<?>) app.current.findViewById(R.id.gv_tools);
            grid.performItemClick(grid.getChildAt(1), 1, 0);
            app.settle();

            assertEquals("Chemists on duty", ((TextView) screen(app).findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Yesterday", ((Button) screen(app).findViewById(R.id.bt_yesterday)).getText().toString());
            // Today has two rows, and there are days with items both before and after it.
            assertEquals(day(0) + " | Farmacia Mayor 24 horas | Farmacia del Mar 24 horas < >", shown(app));
            // Yesterday jumps from today straight to day -2, so day -1 has no items; at -2 only
            // Tomorrow stays enabled, so no earlier day has any.
            tap(app, R.id.bt_yesterday);
            assertEquals(day(-2) + " | Farmacia Mayor De 9:00 a 22:00 >", shown(app));
            tap(app, R.id.bt_tomorrow);
            // The first Tomorrow returns to today and the second goes on to day 3, past empty days
            // 1 and 2; at 3 only Yesterday stays enabled.
            tap(app, R.id.bt_tomorrow);
            assertEquals(day(3) + " | Farmacia del Mar 24 horas | Farmacia Nueva 24 horas <", shown(app));

            // Farmacia Nueva has a layout without a screen of its own: the basic dialog.
            ListView list = (ListView) screen(app).findViewById(R.id.list);
            list.performItemClick(list.getChildAt(1), 1, 1);
            app.settle();
            assertEquals("Farmacia Nueva", ((TextView) app.dialog().findViewById(R.id.tv_name)).getText().toString());
        }
    }

    @Test
    public void inALeapYearTheDayButtonsCompareDaysAsTheyAreStored() {
        // A list whose only day is stored as 60: Mar 1 in every year (a leap year's Feb 29 is 366).
        File file = new File(GSSettings.APP_PATH + GSSettings.DB_PATH + GSSettings.DBCODE + DBTools.DBNAME);
        // openOrCreateDatabase creates the file but not its folder.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE days (_id INTEGER PRIMARY KEY, day INTEGER, info TEXT, companies TEXT)");
        db.execSQL("INSERT INTO days (day, info, companies) VALUES (60, '', ':6:')");
        db.close();

        String path = GSSettings.APP_PATH + GSSettings.DB_PATH;
        // Calendar numbers Feb 29 2028 as day 60 and Mar 1 2028 as day 61. A plain day-of-year
        // compare would find nothing after 60 and find 60 before 61, so both asserts hold only if
        // the stored 60 is read as Mar 1.
        assertTrue(DBTools.thereIsToolItemsAfterDay(path, GSSettings.DBCODE, "days", new GregorianCalendar(2028, Calendar.FEBRUARY, 29)));
        assertFalse(DBTools.thereIsToolItemsBeforeDay(path, GSSettings.DBCODE, "days", new GregorianCalendar(2028, Calendar.MARCH, 1)));
    }
}
