/*
 * Two empty Robolectric shadows, one for TabHost and one for TabSpec, that let the real framework
 * classes run in tests.
 */
package es.lanlelio.gses03001;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for TabHost: the framework's own TabHost and TabSpec run, as on a device.
 * Robolectric's built-in ShadowTabHost fakes them (getTabWidget() looks up the activity's window,
 * so it is null while a fragment builds its view; addTab() adds no indicator to the TabWidget).
 * Named in robolectric.properties, these shadows take their place and implement nothing.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * The empty body means that no TabSpec method is faked, so indicators are really added to the
     * TabWidget.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
