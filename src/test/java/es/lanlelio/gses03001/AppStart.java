/*
 * A Robolectric harness that starts the app the way a device would and then drives it until its
 * screen stops changing. launch names the network types, opens the manifest's launcher activity,
 * and calls settle. settle repeatedly idles the main looper. Each intent started along the way
 * either opens an activity of this package, which replaces current and controller, or is recorded
 * in outside. It stops once the activity and its visible texts have stayed the same for 2.5
 * seconds, or after 60 seconds. dialog, screen and texts read whichever window is on top, and
 * savePng renders that window to a file. The start test runs the whole sequence against a content
 * server on port 8765.
 */
package es.lanlelio.gses03001;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start, as Android does it: the manifest's application (Robolectric has
 * created App), then the launcher activity, following each activity that one starts and driving the
 * main looper until the screen settles. Run by the README's start command; the tests use it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The activity in front, or null once the last one finished. */
    public Activity current;
    /** The lifecycle of the activity in front (pause, resume, destroy as the system would). */
    public ActivityController<? extends Activity> controller;
    /** Intents started that are not this app's activities (store link, call, mail...). */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the manifest's launcher activity and runs until the screen settles. */
    public static AppStart launch() {
        // The network types are named before any activity exists, so the app's first connectivity
        // check already sees "WIFI" or "MOBILE".
        nameNetworks();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppStart host = new AppStart();
        host.open(launcher);
        return host.settle();
    }

    /** The device's networks name their types, as a phone's do. */
    public static void nameNetworks() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type name is written into each NetworkInfo by reflection: the Wi-Fi type gets "WIFI"
        // and every other type gets "MOBILE".
        for (NetworkInfo info : connectivity.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public AppStart open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create and resume and makes the activity visible.
            // The new controller then replaces the previous one as the activity in front.
            controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Drives the main looper, following started activities, until nothing changes for a while. */
    public AppStart settle() {
        String last = null;
        // The stability clock starts now, and the whole loop gives up after 60 seconds even if the
        // screen keeps changing.
        long stableSince = System.currentTimeMillis(), deadline = stableSince + 60000;
        while (System.currentTimeMillis() < deadline) {
            // Runs every task that is due on the main looper, including those posted by background
            // work that finished since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null) {
                // Only explicit intents for this package are opened as activities. Intents with no
                // component, such as send or view actions, go to outside.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                    open(next);
                else
                    outside.add(next);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The fingerprint combines the activity class, whether it is finishing, and every
            // visible text, or "-" when there is no activity. A change to any of these restarts
            // the 2.5-second count.
            String state = (current == null ? "-" : current.getClass().getName() + current.isFinishing()) + texts();
            if (!state.equals(last)) {
                last = state;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2500)
                break;
            try {
                // A 50 ms real-time pause lets work on other threads, such as downloads, move
                // forward between passes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends settling early with whatever state has been reached.
                break;
            }
        }
        return this;
    }

    /** The dialog shown last and still showing, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is read from newest to oldest, so a dialog opened later wins over older ones
        // that are still showing.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The top window's root: the showing dialog's, else the activity's. */
    public View screen() {
        Dialog dialog = dialog();
        // A showing dialog covers the activity, so its decor view is used as the root.
        if (dialog != null) return dialog.getWindow().getDecorView();
        return current == null ? null : current.getWindow().getDecorView();
    }

    /** The texts the top window shows, one a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        collect(screen(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is GONE or INVISIBLE is skipped together with all its children, so hidden
        // text never affects the fingerprint.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add no line, so blank labels cannot make two different screens look
        // alike or different.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the top window into a PNG. */
    public void savePng(File file) throws Exception {
        View root = screen();
        // A width of 0 means the root was never laid out. It is measured with the display size as
        // an upper bound and then laid out, so the bitmap has a real size.
        if (root.getWidth() == 0) {
            int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    @Test
    public void start() throws Exception {
        AppStart host;
        try (ContentServer server = new ContentServer(8765)) {
            // The server only runs during launch; the texts printed and the PNG show the state
            // that was reached while it was available.
            host = launch();
        }
        System.out.println("== " + (host.current == null ? "no activity" : host.current.getClass().getSimpleName()
                + (host.current.isFinishing() ? " (finishing)" : "")) + (host.dialog() != null ? ", dialog on top" : ""));
        System.out.print(host.texts());
        for (Intent intent : host.outside) System.out.println("== started: " + intent);
        File png = new File("target/start.png");
        host.savePng(png);
        System.out.println("== saved " + png.getAbsolutePath());
    }
}
