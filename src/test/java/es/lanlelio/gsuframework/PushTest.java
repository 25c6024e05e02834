/*
 * Builds a push intent shaped as the Parse push service delivers it: the comercial action for the
 * app's channel with value 1, in the "com.parse.Data" extra. It checks that the intent opens the
 * comercial layout with that comercial's text. After Back, and a pause and resume of the activity
 * under it, the comercial must still be current and finishing, so it was not opened a second time.
 */
package es.lanlelio.gsuframework;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.parse.PushService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.lanlelio.gses03001.AppStart;
import es.lanlelio.gses03001.ContentServer;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.layouts.ComercialLayout100Activity;

/** a push for the app's channel with a comercial action opens that comercial, once. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aComercialPushOpensTheComercialAndBackDoesNotOpenItAgain() throws Exception {
        MainActivity.update = null;
        try (ContentServer server = new ContentServer(0)) {
            AppStart app = AppStart.launch();
            // As the push service delivers it: the activity subscribed to the channel, the payload in "com.parse.Data".
            Intent push = new Intent(app.current, PushService.subscriptions.get(GSSettings.DBCODE));
            push.putExtra("com.parse.Data", new JSONObject().put(GSSettings.parseAction, GSSettings.parseActionComercial)
                    .put(GSSettings.parsedb, GSSettings.DBCODE).put(GSSettings.parseValue, "1").put(GSSettings.parseURL, "").toString());
            Activity main = app.open(push).current;
            app.settle();

            Activity comercial = app.current;
            assertTrue(comercial instanceof ComercialLayout100Activity);
            // The comercial screen's text begins with that comercial's title line.
            assertTrue(app.texts().startsWith("Daily menu\n"));

            // Back: the comercial closes and the activity under it resumes.
            comercial.onBackPressed();
            // The activity under the comercial is run through pause and resume again, the path on
            // which a second opening would show up.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            app.settle();
            assertSame(comercial, app.current);
            assertTrue(comercial.isFinishing());
        }
    }
}
