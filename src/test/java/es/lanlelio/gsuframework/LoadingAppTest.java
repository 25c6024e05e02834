package es.lanlelio.gsuframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.lanlelio.gses03001.AppStart;

@RunWith(RobolectricTestRunner.class)
public class LoadingAppTest {

    @Test
    public void startWithNoDatabasesAndNoServerShowsDbMissingWhoseOkFinishes() {
        MainActivity.update = null;
        AppStart app = AppStart.launch();

        assertTrue(app.current instanceof LoadingApp);
        assertTrue(app.texts().contains(app.current.getString(R.string.dbmissingtext)));

        ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(app.current.isFinishing());
        assertEquals(null, app.dialog());
    }
}
