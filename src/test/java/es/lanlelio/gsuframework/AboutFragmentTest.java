/*
 * Opens the About page of the main pager and checks its pictures and text colours against the
 * app's data. It then taps the mail button and checks the send intent that results. Picture
 * colours are compared by sampling one pixel, because the data's pictures are solid colours.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsuframework.helper.GSSettings;

/** About shows the pictures and colours of the data; the mail button mails setting contactemail. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /** The colour of the data's picture of that name (a solid one) and of what the drawable shows. */
    private static int colour(String name) {
        // Reads the named background picture from the app database and takes its top-left pixel,
        // which is enough because the picture is solid.
        byte[] data = DBApp.getBackground(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, name).getData();
        return BitmapFactory.decodeByteArray(data, 0, data.length).getPixel(0, 0);
    }

    private static int colour(Drawable shown) {
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // A pixel from the centre of the displayed bitmap is compared; for a solid picture any
        // scaling still keeps that colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void aboutShowsTheDataAndTheMailButtonMailsTheContact() throws Exception {
        // The static MainActivity.update is reset before launch, as in the other app tests.
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            ((ViewPager) app.current.findViewById(R.id.pager)).setCurrentItem(4);
            app.settle();
            View about = null;
            for (Fragment fragment : ((MainActivity) app.current).getSupportFragmentManager().getFragments())
                if (fragment instanceof AboutFragment) about = fragment.getView();

            assertEquals(colour("about_title"), colour(((ImageView) about.findViewById(R.id.iv_logo)).getDrawable()));
            assertEquals(colour("about"), colour(about.findViewById(R.id.rl_background).getBackground()));
            // All four texts must have the same colour, #2B2B2B.
            for (int id : new int[] { R.id.tvAbout, R.id.tvAbout2, R.id.tvAbout3, R.id.tvDeveloper })
                assertEquals(Color.parseColor("#2B2B2B"), ((TextView) about.findViewById(id)).getCurrentTextColor());

            about.findViewById(R.id.ibMail).performClick();
            app.settle();
            // A send intent has no component, so settle records it in outside instead of opening
            // it, and it is the first one recorded.
            Intent mail = app.outside.get(0);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[] { "info@villamar.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
    }
}
