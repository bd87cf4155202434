/*
 * Checks the state a fresh MainActivity starts in: the app holds an ad manager, analytics events
 * reach the log, the pen is the selected tool, all panels are closed, the settings hold their
 * defaults and the render thread is running.
 */
package com.cyvirel.calligraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import drawing.AdEvents;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTheMainScreen() {
        MainActivity main = Host.launch().get();
        MyApplication app = (MyApplication) main.getApplication();
        assertNotNull(app.getAdManager());
        // Analytics was turned on, so the events are logged.
        AdEvents.logRewardRequest(main);
        // The analytics stub logs only while collection is enabled, so this entry shows that the
        // launch turned collection on. The exact message also shows the event was sent without
        // parameters.
        assertEquals("reward_request", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        assertEquals(R.drawable.pen_selected, Host.icon(main, R.id.penButton));
        assertEquals(R.drawable.pencil, Host.icon(main, R.id.pencilButton));
        for (int panel : new int[] { R.id.topPanel, R.id.sliderPanel, R.id.dropdownPanel, R.id.menuPanel, R.id.zoomPanel })
            assertEquals(View.GONE, main.findViewById(panel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainToolbar).getVisibility());
        // The settings' defaults before anything is set.
        assertEquals(100, ((SeekBar) main.findViewById(R.id.sizeSeekBar)).getMax());
        assertEquals(0.3f, main.findViewById(R.id.hideButton).getAlpha(), 0.001);
        assertEquals(Color.BLACK, main.getPainterSettings().getColorPen());
        // The render thread runs on the surface.
        assertTrue(main.getBackcanvas().getThread().isAlive());
        assertTrue(main.getBackcanvas().getThread().isReady());
    }
}
