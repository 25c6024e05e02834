/*
 * Opens a company through the categories tab and checks the options menu that CompanyOptions fills
 * in menu_frame. It checks which options the company's fields allow, the drawable each icon was
 * made from, and the intent each tap sends out of the app. company() walks the category,
 * subcategory and company rows by their visible names, then touches ly_main. options() turns the
 * menu into one string of name and drawable-entry pairs. The taps' intents are read back in order
 * from app.outside, and the info option's PDF is compared byte for byte with what the server
 * serves.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsuframework.helper.CompanyOptions;
import es.lanlelio.gsuframework.helper.GSSettings;

/** a company's options menu: the options its fields allow, each with its icon, and each tap's intent. */
@RunWith(RobolectricTestRunner.class)
public class CompanyOptionsTest {

    /** Taps the row with that name in the list of the fragment in front (or the categories tab). */
    private static void tap(AppStart app, View screen, String name) {
        // Menu lists use android.R.id.list and the category lists use R.id.list, so the first
        // lookup falls back to the second.
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        if (list == null) list = (ListView) screen.findViewById(R.id.list);
        // Only laid-out rows are searched, matching on their tv_name text; a name that is not on
        // screen fails with AssertionError instead of scrolling to it.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                app.settle();
                return;
            }
        throw new AssertionError("no row " + name);
    }

    /** Opens the company from the categories tab, and touches its frame. */
    private static AppStart company(String category, String subcategory, String name) {
        AppStart app = AppStart.launch();
        ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(1);
        app.settle();
        // The categories page is among the activity's fragments rather than in frame_main, so it
        // is found by type; the next two levels then open in frame_main.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments())
            if (f instanceof CategoryFragment) tap(app, f.getView(), category);
        tap(app, frame(app, R.id.frame_main).getView(), subcategory);
        tap(app, frame(app, R.id.frame_main).getView(), name);
        app.current.findViewById(R.id.ly_main).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.settle();
        return app;
    }

    private static Fragment frame(AppStart app, int id) {
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(id);
    }

    /** The menu's rows: name and the name of the drawable its icon came from. */
    private static String options(AppStart app) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from,
        // and its entry name (such as option_call) shows which icon each row got.
        ListView list = (ListView) frame(app, R.id.menu_frame).getView().findViewById(android.R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ')
                    .append(app.current.getResources().getResourceEntryName(shadowOf(((ImageView) list.getChildAt(i)
                            .findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId())).append(';');
        return out.toString();
    }

    private static void mailApp(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        // Adds a handler for ACTION_SEND of type text/plain; the email option then targets the
        // first handler registered, whose package becomes the intent's component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void theFrameFillsTheMenuTheIconOpensItAndEachOptionStartsItsIntentInfoThePdf() throws Exception {
        MainActivity.update = null;
        mailApp("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        mailApp("org.example.mail", "org.example.mail.Compose");
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = company("Eat and drink", "Restaurants", "Restaurante El Puerto");
            assertTrue(frame(app, R.id.menu_frame) instanceof CompanyOptions);
            // The menu fragment exists but stays closed until the iv_options icon is clicked.
            assertFalse(((MainActivity) app.current).getMenu().isMenuShowing());
            app.current.findViewById(R.id.iv_options).performClick();
            app.settle();
            assertTrue(((MainActivity) app.current).getMenu().isMenuShowing());
            assertEquals("Llamar option_call;Cómo llegar option_go;Facebook option_facebook;Twitter option_twitter;"
                    + "Web option_web;Correo option_email;Información option_info;", options(app));

            // Options are tapped in menu order and each tap adds one intent to app.outside, so
            // indexes 5 and 6 below are the email and info intents.
            for (String option : new String[] { "Llamar", "Cómo llegar", "Facebook", "Twitter", "Web", "Correo", "Información" })
                tap(app, frame(app, R.id.menu_frame).getView(), option);
            StringBuilder started = new StringBuilder();
            // Each intent becomes its action without the android.intent.action. prefix, its data
            // and, when it names a component, that package; the email intent has no data, so it
            // shows null.
            for (Intent intent : app.outside)
                started.append(intent.getAction().replace("android.intent.action.", "")).append(' ').append(intent.getDataString())
                        .append(intent.getComponent() == null ? "" : " " + intent.getComponent().getPackageName()).append(";\n");
            // The info option saves the PDF under pdf/ in the external files folder and views it
            // by its file Uri.
            File pdf = new File(app.current.getExternalFilesDir(null), "pdf/es03001-elpuerto.pdf");
            assertEquals("CALL tel:965 123 456;\nVIEW geo:0,0?q=38.341,-0.478;\n"
                    + "VIEW http://facebook.com/elpuerto.example;\nVIEW http://twitter.com/elpuerto_example;\n"
                    + "VIEW http://www.elpuerto.example;\nSEND null com.google.android.gm;\n"
                    + "VIEW " + android.net.Uri.fromFile(pdf) + ";\n", started.toString());
            assertArrayEquals(new String[] { "reservas@elpuerto.example" }, app.outside.get(5).getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("application/pdf", app.outside.get(6).getType());
            // The served copy is read straight from the server URL, so the saved file can be
            // compared with it byte for byte.
            try (InputStream served = new URL(GSSettings.SERVERURL + "es03001/info/elpuerto.pdf").openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(pdf.toPath()));
            }
        }
    }

    @Test
    public void fewerFieldsGiveFewerOptionsAndADescriptionsOwnPositionLeadsGo() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = company("Culture and leisure", "Museums", "Cines Palmeras");
            app.current.findViewById(R.id.iv_options).performClick();
            app.settle();
            // Only call, go and web appear, so options whose fields this company lacks are left
            // out.
            assertEquals("Llamar option_call;Cómo llegar option_go;Web option_web;", options(app));
            tap(app, frame(app, R.id.menu_frame).getView(), "Cómo llegar");
            // Exactly one intent went out, and its coordinates are the ones the go option chose
            // for this company.
            assertEquals(1, app.outside.size());
            assertEquals("geo:0,0?q=38.3524,-0.4906", app.outside.get(0).getDataString());
        }
    }
}
