package com.cyvirel.calligraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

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
        assertEquals("reward_request", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        assertEquals(R.drawable.pen_selected, Host.icon(main, R.id.penButton));
        assertEquals(R.drawable.pencil, Host.icon(main, R.id.pencilButton));
        for (int panel : new int[] { R.id.topPanel, R.id.sliderPanel, R.id.dropdownPanel, R.id.menuPanel, R.id.zoomPanel })
            assertEquals(View.GONE, main.findViewById(panel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainToolbar).getVisibility());
        assertFalse(main.getBackcanvas().getThread().isFreeze());
    }
}
