/*
 * Opens companies through the categories tab and checks what their frames show. Frame 100 shows
 * the address, description, options icon and a gallery of pictures downloaded from the
 * ContentServer; frame 150 appears on a later pager page; frame 200 lists the companies inside,
 * each with a plan viewer. Pictures are compared by the single pixel at (5, 5) against the
 * downloaded files, the database's no_picture background or a company icon, so every check needs
 * those images to differ at that point. The plan viewer is driven with hand-built multi-pointer
 * MotionEvents and read back through the ImageView's image matrix.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.layouts.FrameCompany150;
import es.lanlelio.gsuframework.layouts.PictureViewer;
import es.lanlelio.gsuframework.layouts.PlanViewer;

/** the company frames 100, 150 and 200, the picture viewer and the plan viewer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FrameCompanyTest {

    @Before
    public void noUpdateRunning() {
        // Cleared before every test, so no value one test leaves in this static field carries into
        // the next.
        MainActivity.update = null;
    }

    private static Fragment main(AppStart app) {
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    private static void tap(AppStart app, View screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Only laid-out rows are searched by tv_name; a name that is not found becomes the
        // AssertionError message.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                app.settle();
                return;
            }
        throw new AssertionError(name);
    }

    /** Opens the company through the categories tab; its screen. */
    private static View open(AppStart app, String category, String subcategory, String company) {
        ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(1);
        app.settle();
        View categories = null;
        // The categories fragment is found by type among the activity's fragments; if there is
        // none, categories stays null and the next tap fails.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments())
            if (f instanceof CategoryFragment) categories = f.getView();
        tap(app, categories, category);
        // Each level replaces the content of frame_main, so main(app) is read again after every
        // tap.
        tap(app, main(app).getView(), subcategory);
        tap(app, main(app).getView(), company);
        return main(app).getView();
    }

    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /** A downloaded picture, by its path under the external files folder. */
    private static Bitmap file(AppStart app, String path) {
        // E.g. the path "-1-1-1.jpg" reads PICTURE_PATH/<DBCODE>-1-1-1.jpg under the external
        // files folder; decodeFile returns null if the picture was never saved.
        return BitmapFactory.decodeFile(new File(app.current.getExternalFilesDir(null), GSSettings.PICTURE_PATH + "/" + GSSettings.DBCODE + path).getPath());
    }

    private static Bitmap bitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void frame100ShowsAddressHtmlOptionsAndServerPicturesAndATapOpensThePicture() throws Exception {
        // The extra arguments make the server fail that one picture, which the comment below
        // relies on.
        try (ContentServer server = new ContentServer(0, "--missing", "/es03001/pictures/1/1-2.jpg")) {
            AppStart app = AppStart.launch();
            View screen = open(app, "Eat and drink", "Restaurants", "Restaurante El Puerto");

            assertEquals("Paseo del Puerto 3\nLocal 2\n03001 Villamar\nTel: 965 123 456",
                    ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
            assertTrue(((TextView) screen.findViewById(R.id.tv_description)).getText().toString()
                    .startsWith("Mediterranean cooking\n\nRice dishes, fresh fish and a daily menu."));
            assertNotNull(shown(screen.findViewById(R.id.iv_options)));

            // Pictures 1 and 3 come from the server; picture 2 is missing there and keeps the "no picture" image.
            Gallery gallery = (Gallery) screen.findViewById(R.id.ga_image);
            Adapter pictures = gallery.getAdapter();
            assertEquals(3, pictures.getCount());
            // The database's no_picture background, decoded from its bytes, is what a picture that
            // failed to download keeps showing.
            int none = bitmap(DBApp.getBackground(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, "no_picture").getData()).getPixel(5, 5);
            int first = file(app, "-1-1-1.jpg").getPixel(5, 5);
            // The downloaded picture must differ from the placeholder at (5, 5), or the
            // single-pixel checks below could not tell them apart.
            assertNotEquals(none, first);
            // getView with a null convertView builds each gallery cell fresh, so cells off screen
            // can be checked too.
            assertEquals(first, shown(pictures.getView(0, null, gallery)).getPixel(5, 5));
            assertEquals(none, shown(pictures.getView(1, null, gallery)).getPixel(5, 5));
            assertEquals(file(app, "-1-1-3.jpg").getPixel(5, 5), shown(pictures.getView(2, null, gallery)).getPixel(5, 5));

            // Tapping the selected cell at position 0 opens PictureViewer showing that same
            // picture.
            gallery.performItemClick(gallery.getSelectedView(), 0, 0);
            app.settle();
            assertTrue(app.current instanceof PictureViewer);
            assertEquals(first, shown(app.current.findViewById(R.id.iv_picture)).getPixel(5, 5));
            assertTrue(server.requests().contains("GET /es03001/pictures/1/1-1.jpg"));
        }
    }

    @Test
    public void frame150OnALaterPageShowsIconAddressAndItsOwnTextAndPictures() throws Exception {
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            View screen = open(app, "Health", "Hospitals", "Hospital General");
            ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
            // Page 1 must be made current so the pager creates the FrameCompany150 page before the
            // child fragments are searched.
            app.settle();
            View page = null;
            // If no FrameCompany150 is among the screen's child fragments, page stays null and the
            // next line fails.
            for (Fragment f : main(app).getChildFragmentManager().getFragments())
                if (f instanceof FrameCompany150) page = f.getView();

            assertNotNull(shown(page.findViewById(R.id.iv_icon)));
            assertEquals("Cardiology, paediatrics, traumatology and rehabilitation.",
                    ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
            assertEquals("Avenida de la Salud s/n\nTel: 965 900 900", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
            Gallery gallery = (Gallery) page.findViewById(R.id.ga_image);
            assertEquals(1, gallery.getAdapter().getCount());
            assertEquals(file(app, "-8-2-1.jpg").getPixel(5, 5), shown(gallery.getAdapter().getView(0, null, gallery)).getPixel(5, 5));
        }
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x, y pair per pointer, and pointer ids follow their order, so (100,100,
        // 200,100) gives pointer 0 at (100,100) and pointer 1 at (200,100).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // This obtain overload takes metaState 0, buttonState 0, precision 1 on both axes, and
        // zero device id, edge flags, source and flags; down time and event time are the same
        // moment.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Where the plan's point (x, y) shows on the screen. */
    private static String on(ImageView plan, float x, float y) {
        float[] point = { x, y };
        // getImageMatrix maps plan coordinates to view coordinates; rounding gives a string such
        // as "240,400" that compares exactly with integer expectations.
        plan.getImageMatrix().mapPoints(point);
        return Math.round(point[0]) + "," + Math.round(point[1]);
    }

    @Test
    public void frame200ListsTheCompaniesInsideAndThePlanShowsEachOnTheServerPlan() throws Exception {
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            View screen = open(app, "Shopping", "Shopping centres", "Centro Comercial Las Palmeras");
            TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
            // The second tab is selected through its tab view before its list is read.
            tabs.getTabWidget().getChildAt(1).performClick();
            app.settle();
            ListView list = (ListView) screen.findViewById(R.id.tab_2).findViewById(R.id.list);
            StringBuilder rows = new StringBuilder();
            // Rows are built through the adapter's getView, so every row is listed even if not all
            // of them are laid out.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                rows.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(" (").append(((TextView) row.findViewById(R.id.tv_detail)).getText()).append(");");
            }
            assertEquals("Cines Palmeras (Museums);Moda Sol (Shops);Zapatería Luna (Shops);", rows.toString());
            // Company 4's stored icon, sampled at (5, 5), is what row 1 must show.
            int icon = bitmap(DBCompanies.getCompany(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, 4).getIcon()).getPixel(5, 5);
            assertEquals(icon, shown(list.getChildAt(1).findViewById(R.id.iv_image)).getPixel(5, 5));

            // Moda Sol: its icon centred on its position (120, 200) on plan 1, shown at the screen's centre.
            list.getChildAt(1).findViewById(R.id.ib_map).performClick();
            app.settle();
            assertTrue(app.current instanceof PlanViewer);
            // The plan picture is fetched from the server when the viewer opens.
            assertTrue(server.requests().contains("GET /es03001/pictures/3/m1.jpg"));
            ImageView plan = (ImageView) app.current.findViewById(R.id.iv_picture);
            Bitmap drawn = shown(plan);
            // Away from the icon, the drawn bitmap shows the downloaded plan picture.
            assertEquals(file(app, "-3-m1.jpg").getPixel(5, 5), drawn.getPixel(5, 5));
            // A pixel 27 up and 27 left of the position lies inside the icon drawn centred there.
            assertEquals(icon, drawn.getPixel(120 - 27, 200 - 27));
            int width = app.current.getWindowManager().getDefaultDisplay().getWidth(), height = app.current.getWindowManager().getDefaultDisplay().getHeight();
            // The matrix puts the company's position at the integer halves of the display size;
            // e.g. a 480 x 800 display gives "240,400".
            assertEquals(width / 2 + "," + height / 2, on(plan, 120, 200));

            // A drag pans by the finger's move; two fingers moving apart to twice their distance zoom by 2.
            touch(plan, MotionEvent.ACTION_DOWN, 50, 50);
            touch(plan, MotionEvent.ACTION_MOVE, 80, 90);
            touch(plan, MotionEvent.ACTION_UP, 80, 90);
            assertEquals((width / 2 + 30) + "," + (height / 2 + 40), on(plan, 120, 200));
            touch(plan, MotionEvent.ACTION_DOWN, 100, 100);
            // ACTION_POINTER_DOWN with pointer index 1 shifted in marks the second finger going
            // down while the first stays at (100,100).
            touch(plan, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
            // The fingers go from 100 to 200 pixels apart, a scale of 2 about their midpoint
            // (150,100), so a screen point p becomes 2p minus (150,100); e.g. x = w/2+30 becomes
            // 2(w/2+30)-150.
            touch(plan, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
            assertEquals((2 * (width / 2 + 30) - 150) + "," + (2 * (height / 2 + 40) - 100), on(plan, 120, 200));

            // Cines Palmeras has no icon: the marker (32x48, 21x32 at the test's density) stands on its position (300, 240) on plan 2.
            list.getChildAt(0).findViewById(R.id.ib_map).performClick();
            app.settle();
            assertTrue(server.requests().contains("GET /es03001/pictures/3/m2.jpg"));
            // Robolectric's bitmap description records what was drawn: the marker's top-left lands
            // at (300, 240 - 32) because the marker, 32 high at this density, stands with its
            // bottom on the position.
            assertTrue(shadowOf(shown(app.current.findViewById(R.id.iv_picture))).getDescription().endsWith(" at (300,208)"));
        }
    }
}
