/*
 * Drives the app from launch to the comercial search tab and checks both ways a tapped comercial
 * opens. The first row opens ComercialLayout100Activity, whose Go button finishes with a result
 * that MainActivity turns into the advertiser's company screen. Other rows open a dialog over
 * MainActivity with dates, picture, advertiser and share buttons. Every step goes through
 * AppStart: the tests read its current activity, screen(), dialog(), texts() and outside intents
 * after each settle(). A ContentServer opened per test records requests that show which pictures
 * were fetched, and expected dates are computed relative to today by day().
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsuframework.layouts.ComercialLayout100Activity;
import es.lanlelio.gsuframework.layouts.LayoutCompany100Fragment;

/** a comercial of layout 100 opens its activity; any other layout the comercial999 dialog. */
@RunWith(RobolectricTestRunner.class)
public class ComercialTest {

    /** Taps the comercial at the position in the comercial search tab. */
    private static void tap(AppStart app, int position) {
        ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(3);
        // The list below is read from the adapter's fragment for page 3, so that page must be made
        // current and settled first.
        app.settle();
        // The list is looked up inside the page fragment's own view rather than the activity,
        // because more than one page carries an R.id.list (the company search page does too).
        ListView list = (ListView) ((MainActivity) app.current).mSectionsPagerAdapter.getItem(3).getView().findViewById(R.id.list);
        // getChildAt counts only laid-out rows, so position serves as both child index and adapter
        // position only while the list is unscrolled; 0 is passed as the row id.
        list.performItemClick(list.getChildAt(position), position, 0);
        app.settle();
    }

    /** Drags a finger across the pictures by dx pixels. */
    private static void swipe(AppStart app, float dx) {
        // Events go to the activity's dispatchTouchEvent, so the gesture is placed in window
        // coordinates, starting at the centre of the pictures view.
        View pictures = app.current.findViewById(R.id.image_layout);
        int[] at = new int[2];
        pictures.getLocationInWindow(at);
        float x = at[0] + pictures.getWidth() / 2f, y = at[1] + pictures.getHeight() / 2f;
        // One down time t is shared by all three events, with move and up 50 and 100 ms later, so
        // they form one gesture; as the first test shows, a negative dx drags left and advances to
        // the next picture.
        long t = SystemClock.uptimeMillis();
        app.current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        app.current.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        app.current.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        app.settle();
    }

    /**
     * Today moved by offset days (negative for the past) in the dd/MM/yyyy form the screens show;
     * Calendar.add rolls over months and years, so day(25) late in December falls in the next
     * year.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    /**
     * Looks the view up in app.screen(), which serves both for the comercial activity and for the
     * dialog shown over MainActivity.
     */
    private static String text(AppStart app, int id) {
        return ((TextView) app.screen().findViewById(id)).getText().toString();
    }

    /**
     * Width of the bitmap really set on the picture view; 400 matches the server picture's width,
     * so it shows the downloaded picture reached the view.
     */
    private static int pictureWidth(AppStart app) {
        return ((BitmapDrawable) ((ImageView) app.screen().findViewById(R.id.iv_comercial_picture)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void layout100ShowsTheComercialAndItsServerPicturesBySwipeAndGoOpensTheAdvertiser() throws Exception {
        // Cleared before launch so no value another test left in this static field reaches this
        // one.
        MainActivity.update = null;
        // The server lives only for the try block, so every download the test checks must happen
        // inside it.
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            MainActivity main = (MainActivity) app.current;
            // Row 0 is the comercial with layout 100, which starts its own activity.
            tap(app, 0);

            assertTrue(app.current instanceof ComercialLayout100Activity);
            assertEquals("Daily menu", text(app, R.id.tv_comercial_name));
            assertEquals(Typeface.createFromAsset(app.current.getAssets(), "fonts/DejaVuSans.ttf"),
                    ((TextView) app.current.findViewById(R.id.tv_comercial_name)).getTypeface());
            assertEquals("Starter, main course, dessert and a drink for 12 euros, Monday to Friday.", text(app, R.id.tv_comercial_text));
            // Expected dates are five days back and twenty-five days ahead of today, formatted by
            // day().
            assertEquals(day(-5), text(app, R.id.tv_comercial_from));
            assertEquals(day(25), text(app, R.id.tv_comercial_to));
            // The counter reads position over count starting at 1, and before any swipe only
            // picture 1 must already have been requested.
            assertEquals("Imagen 1/3", text(app, R.id.tv_counter));
            assertTrue(server.requests().contains("GET /es03001/picturescomercial/1-1.jpg"));
            assertEquals(400, pictureWidth(app));

            // A leftward drag of 100 pixels moves to picture 2, which is then requested; dragging
            // 100 back to the right returns to picture 1.
            swipe(app, -100);
            assertEquals("Imagen 2/3", text(app, R.id.tv_counter));
            assertTrue(server.requests().contains("GET /es03001/picturescomercial/1-2.jpg"));
            swipe(app, 100);
            assertEquals("Imagen 1/3", text(app, R.id.tv_counter));

            ComercialLayout100Activity comercial = (ComercialLayout100Activity) app.current;
            comercial.findViewById(R.id.btgo).performClick();
            // Go finishes the comercial activity with a result instead of opening the company
            // itself.
            assertTrue(comercial.isFinishing());
            // The system hands the comercial's result to the activity that started it.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                    shadowOf(comercial).getResultCode(), shadowOf(comercial).getResultIntent());
            // Settling after the result is delivered lets MainActivity act on it and place the
            // company fragment in frame_main.
            app.settle();
            Fragment company = main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
            assertTrue(company instanceof LayoutCompany100Fragment);
            // The result carries the advertiser's companyId, here 1, which ends up in the company
            // fragment's arguments.
            assertEquals(1, company.getArguments().getLong("companyId"));
        }
    }

    @Test
    public void otherLayoutsShowTheDialogWhoseAdvertiserOpensTheCompanyAndShareOffersTheSharingApps() throws Exception {
        MainActivity.update = null;
        // Registers three handlers for ACTION_SEND of type image/jpg, in this order; the chooser
        // later uses the first as its main intent, offers the second as its only extra target and
        // leaves out the third.
        for (String app : new String[] { "com.whatsapp", "com.google.android.gm", "com.example.notes" }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpg"), info);
        }
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            // Row 1 has another layout, so no activity starts and the dialog opens over
            // MainActivity.
            tap(app, 1);

            assertTrue(app.current instanceof MainActivity);
            assertEquals("Winter sales", text(app, R.id.tv_name));
            assertEquals(day(-2), text(app, R.id.tv_comercial999_from));
            assertEquals(day(12), text(app, R.id.tv_comercial999_to));
            assertTrue(server.requests().contains("GET /es03001/picturescomercial/2-1.jpg"));
            assertEquals(400, pictureWidth(app));
            // The advertiser button opens a further dialog whose texts begin with the company's
            // name line; it is dismissed so the next tap starts from the list again.
            app.screen().findViewById(R.id.bt_advertiser).performClick();
            app.settle();
            assertTrue(app.texts().startsWith("Moda Sol\n"));
            app.dialog().dismiss();

            // No end date: its row collapses.
            tap(app, 3);
            // Row 3 has no end date, so the to label and its value both measure zero height while
            // the from label keeps its height.
            assertEquals("Second pair half price", text(app, R.id.tv_name));
            // A name over 15 characters is drawn smaller: 22 characters at 13.
            TextView name = (TextView) app.screen().findViewById(R.id.tv_name);
            // The size is given in sp, so the expected pixel size is 13 times scaledDensity; the
            // 0.01 tolerance absorbs float rounding.
            assertEquals(13 * name.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
            assertEquals(0, app.screen().findViewById(R.id.tv_comercial999_to_label).getHeight());
            assertEquals(0, app.screen().findViewById(R.id.tv_comercial999_to).getHeight());
            assertTrue(app.screen().findViewById(R.id.tv_comercial999_from_label).getHeight() > 0);

            // Share sends a chooser out of the app, and the last intent recorded in app.outside is
            // taken as that chooser.
            app.screen().findViewById(R.id.bt_share).performClick();
            app.settle();
            Intent chooser = app.outside.get(app.outside.size() - 1);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // EXTRA_INITIAL_INTENTS holds the targets offered beside the main one; here there is
            // only one.
            Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            assertEquals("com.whatsapp", first.getPackage());
            assertEquals(1, more.length);
            assertEquals("com.google.android.gm", ((Intent) more[0]).getPackage());
            // The picture (400 x 300) under a row of the name, over rows of the company and the app.
            Uri image = first.getParcelableExtra(Intent.EXTRA_STREAM);
            // inJustDecodeBounds reads only the size of the written file, without decoding its
            // pixels.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), size);
            assertEquals(400, size.outWidth);
            // Three rows of 25 pixels are added around the 300-pixel picture, so the height is 375
            // while the width stays 400.
            assertEquals(300 + 3 * 25, size.outHeight);
        }
    }
}
