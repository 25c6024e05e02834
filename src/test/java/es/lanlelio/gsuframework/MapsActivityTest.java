/*
 * Opens MapsActivity with a companyIds extra naming every company and reads the rows the map view
 * lays out. There must be one row per located company with no duplicates, and each row must carry
 * its subcategory's localized marker. A tap on a row must open that company's dialog. Marker
 * pictures are compared by a single decoded pixel, not by the whole image.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsuframework.helper.GSSettings;

/** MapsActivity shows the companies its "companyIds" name as items with their markers; a tap opens the company. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest {

    @Test
    public void everyLocatedCompanyIsAnItemWithItsMarkerAndATapOpensIt() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            // Every company: 61 located (Farmacia Nueva, 11, has no position), more than a batch of 22.
            StringBuilder ids = new StringBuilder(":1:2:3:4:5:6:7:8:9:10:11:12:");
            for (int id = 101; id <= 150; id++) ids.append(id).append(':');
            app.open(new Intent(app.current, MapsActivity.class).putExtra("companyIds", ids.toString()));
            app.settle();
            assertTrue(app.current instanceof MapsActivity);
            assertTrue(((ViewGroup) app.current.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);

            // The map's rows: its state, then an item a row ("id  (position)"), then my location.
            ViewGroup rows = (ViewGroup) ((ViewGroup) app.current.findViewById(R.id.map)).getChildAt(0);
            List<String> items = new ArrayList<>();
            TextView tienda = null, farmacia = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = (TextView) rows.getChildAt(i);
                // A row's text starts with the id before its first space. The state and
                // my-location rows start with no number and are skipped.
                String id = row.getText().toString().split(" ")[0];
                if (!id.matches("\\d+")) continue;
                items.add(id);
                if (id.equals("101")) tienda = row;
                if (id.equals("7")) farmacia = row;
            }
            assertEquals(61, items.size());
            // The set has the same size as the list, so no company appears twice even though the
            // ids exceed one batch of 22.
            assertEquals(61, new HashSet<>(items).size());
            assertFalse(items.contains("11"));
            // Tienda 01's marker is its subcategory's (Shops, 3) localized one.
            byte[] png = DBParameters.getSubcategory(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, 3,
                    Locale.getDefault().getLanguage()).getLmarker();
            // The decoded getLmarker picture must match, at pixel (1, 1), the compound drawable on
            // the left of company 101's row.
            assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1),
                    ((BitmapDrawable) tienda.getCompoundDrawables()[0]).getBitmap().getPixel(1, 1));

            // A tap hands Farmacia del Mar to loadCompanyLayout: its layout has no screen, so the basic dialog.
            farmacia.performClick();
            app.settle();
            // The name field of the dialog shows which company the tap opened.
            assertEquals("Farmacia del Mar", ((TextView) app.dialog().findViewById(R.id.tv_name)).getText().toString());
        }
    }
}
