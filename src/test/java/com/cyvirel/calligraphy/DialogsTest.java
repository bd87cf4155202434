/*
 * Robolectric tests of MainActivity's dialogs. They read the latest dialog through ShadowDialog,
 * press its buttons through Host, then check the preferences, painter settings, panel colours or
 * started intents that result. Launches within one test share the application and its preferences,
 * so launch counting and the welcome flag carry from one launch to the next. Calling
 * ShadowDialog.reset between steps makes a null latest dialog prove that a launch opened nothing.
 * Most tests set the welcome flag before launching so the welcome dialog does not lie on top of
 * the dialog under test.
 */
package com.cyvirel.calligraphy;

import static com.cyvirel.calligraphy.Host.click;
import static com.cyvirel.calligraphy.Host.dialog;
import static com.cyvirel.calligraphy.Host.icon;
import static com.cyvirel.calligraphy.Host.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import pen.PenMode;
import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The title that the shadow recorded for the dialog.
     */
    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Marks the welcome as already shown, so the dialog on top is the one the test opens.
     */
    private MainActivity launchWelcomed() {
        Prefs.setWelcomeShown(app, true);
        return Host.launch().get();
    }

    @Test
    public void welcomeOnFirstStartOnly() {
        // The first launch with no stored flag shows the welcome. The second launch shows nothing,
        // and the welcome view reopens it on demand.
        Host.launch();
        assertEquals("Welcome", title(dialog()));
        ShadowDialog.reset();
        MainActivity main = Host.launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        click(main, R.id.welcomeView);
        assertEquals("Welcome", title(dialog()));
    }

    @Test
    public void messageFromLaunchExtras() {
        Prefs.setWelcomeShown(app, true);
        Intent intent = new Intent(app, MainActivity.class);
        // The extras title, mess and notes become a dialog. The message is mess, a blank line,
        // then notes.
        Host.launch(intent.putExtra("title", "News").putExtra("mess", "Hello").putExtra("notes", "See more"));
        assertEquals("News", title(dialog()));
        assertEquals("Hello\n\nSee more", shadowOf(dialog()).getMessage().toString());
        ShadowDialog.reset();
        // Notes alone open no dialog.
        Host.launch(new Intent(app, MainActivity.class).putExtra("notes", "Only notes"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thirdLaunchShowsTheCarouselOnce() {
        // The first two launches show nothing, the third shows the carousel, and a fourth launch
        // after a reset shows nothing, so it appears only once.
        launchWelcomed();
        launchWelcomed();
        assertNull(ShadowDialog.getLatestDialog());
        launchWelcomed();
        AlertDialog carousel = dialog();
        ImageView image = carousel.findViewById(R.id.imgnewfun);
        // Four steps forward and one back must land on the image shown after three steps forward.
        for (int i = 0; i < 4; i++)
            carousel.findViewById(R.id.btnnext).performClick();
        assertEquals(R.drawable.hide_show640, shadowOf(image.getDrawable()).getCreatedFromResId());
        carousel.findViewById(R.id.btnback).performClick();
        assertEquals(R.drawable.orienation640, shadowOf(image.getDrawable()).getCreatedFromResId());
        ShadowDialog.reset();
        launchWelcomed();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = launchWelcomed();
        click(main, R.id.aboutButton);
        assertEquals("version 2.3", ((TextView) dialog().findViewById(R.id.version)).getText().toString());
        // launchHelp is called directly, with no button, and must open the Help dialog.
        main.launchHelp();
        assertEquals("Help", title(dialog()));
    }

    @Test
    public void penColourPickers() {
        MainActivity main = launchWelcomed();
        // OK with no colour picked keeps the pen colour.
        click(main, R.id.tipsButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.BLACK, main.getPainterSettings().getColorPen());
        click(main, R.id.tipsButton);
        // Host.pick feeds the colour to the picker's listeners as if the wheel had been used.
        Host.pick(Color.argb(128, 0, 0, 0));
        press(AlertDialog.BUTTON_POSITIVE);
        // Half-transparent black flattened onto white.
        assertEquals(Color.rgb(126, 126, 126), main.getPainterSettings().getColorPen());
        assertEquals(Color.rgb(126, 126, 126), main.getBackcanvas().getThread().getColor());

        click(main, R.id.tipsButton);
        // The neutral button opens the RGB slider dialog, which starts from the current colour.
        // Raising only red to 255 keeps green and blue at 126.
        press(AlertDialog.BUTTON_NEUTRAL);
        ((SeekBar) dialog().findViewById(R.id.seekBarR)).setProgress(255);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.rgb(255, 126, 126), main.getBackcanvas().getThread().getColor());
        assertEquals(Color.rgb(255, 126, 126), main.getPainterSettings().getColorPen());

        click(main, R.id.tipsButton);
        press(AlertDialog.BUTTON_NEUTRAL);
        // Another neutral press now brings up a dialog whose OK button reads "Download".
        assertEquals("Download", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void backgroundColourAndPanelTint() {
        MainActivity main = launchWelcomed();
        // OK with no colour picked keeps the white paper, tinted as white.
        click(main, R.id.helpButton);
        press(AlertDialog.BUTTON_POSITIVE);
        // White paper gives a fully dark panel tint at alpha 130.
        assertEquals(Color.argb(130, 0, 0, 0), ((ColorDrawable) main.findViewById(R.id.topPanel).getBackground()).getColor());
        click(main, R.id.helpButton);
        Host.pick(Color.rgb(200, 100, 50));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.rgb(200, 100, 50), main.getBrush().getBackgroundPaint().getColor());
        assertEquals(Color.rgb(200, 100, 50), main.getPainterSettings().getColorBackground());
        // The tint is the inverse of the background at alpha 130: 255−200 = 55, 255−100 = 155,
        // 255−50 = 205.
        assertEquals(Color.argb(130, 55, 155, 205), ((ColorDrawable) main.findViewById(R.id.topPanel).getBackground()).getColor());

        click(main, R.id.helpButton);
        Host.pick(Color.BLACK);
        press(AlertDialog.BUTTON_POSITIVE);
        // A black background instead gives the toolbar a fixed red-orange tint at alpha 120.
        assertEquals(Color.argb(120, 255, 20, 0), ((ColorDrawable) main.findViewById(R.id.mainToolbar).getBackground()).getColor());
    }

    @Test
    public void brushShadow() {
        MainActivity main = launchWelcomed();
        ((SeekBar) main.findViewById(R.id.sizeSeekBar)).setProgress(100);
        click(main, R.id.optionsButton);
        AlertDialog shadow = dialog();
        ((SeekBar) shadow.findViewById(R.id.seekBarShadowAngle)).setProgress(90);
        ((SeekBar) shadow.findViewById(R.id.seekBarShadowSize)).setProgress(10);
        ((SeekBar) shadow.findViewById(R.id.seekBarShadowRadius)).setProgress(5);
        shadow.findViewById(R.id.btnshadowcolor).performClick();
        ((SeekBar) dialog().findViewById(R.id.seekBarR)).setProgress(255);
        press(AlertDialog.BUTTON_POSITIVE);
        shadow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the OK button posted before the paint is read.
        Host.idle();

        ShadowPaint brush = shadowOf(Host.paint(main, "mBrush"));
        assertEquals(5f, brush.getShadowRadius(), 0);
        assertEquals(0f, brush.getShadowDx(), 0.001);
        assertEquals(10f, brush.getShadowDy(), 0.001);
        assertEquals(Color.RED, brush.getShadowColor());
        assertEquals(80, main.getBackcanvas().getThread().getPenSize());

        // The dialog is reopened for its second, third and fourth showing. The angle slider is
        // disabled every time, and the radius slider is enabled only before the fourth showing.
        for (int showing = 2; showing <= 4; showing++) {
            click(main, R.id.optionsButton);
            assertFalse(dialog().findViewById(R.id.seekBarShadowAngle).isEnabled());
            assertEquals(showing < 4, dialog().findViewById(R.id.seekBarShadowRadius).isEnabled());
            press(AlertDialog.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void rewardsGrantOnlyWhenTheAdIsWatched() {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity main = controller.get();
        MyApplication application = (MyApplication) main.getApplication();
        // This test launches without the welcome flag, so the reset discards the welcome dialog
        // before the dual pen's dialog is read.
        ShadowDialog.reset();
        click(main, R.id.dualPenButton);
        assertEquals("Dual pen", title(dialog()));
        // Without a granted reward, OK neither unlocks the dual pen nor removes ads, and the
        // launch pen, PEN_PEN, stays selected.
        press(AlertDialog.BUTTON_POSITIVE);
        click(main, R.id.removeAdsButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertSame(PenMode.PEN_PEN, main.getBackcanvas().getModePen());
        assertFalse(application.adsDisabled);

        application.getAdManager().setRewardGranted(true);
        click(main, R.id.dualPenButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertSame(PenMode.DUAL_PEN, main.getBackcanvas().getModePen());
        assertEquals(R.drawable.dual_pen_selected, icon(main, R.id.dualPenButton));
        // Selecting the dual pen shows its angle as "45", the label form without a trailing space.
        assertEquals("45", ((TextView) main.findViewById(R.id.angleText)).getText().toString());
        click(main, R.id.removeAdsButton);
        press(AlertDialog.BUTTON_POSITIVE);
        // Removing ads hides its button only once the activity has been paused and resumed.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.removeAdsButton).getVisibility());
    }

    private void assertStoreOpened(MainActivity main, String app) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + app, intent.getDataString());
    }

    @Test
    public void storePagesAndRating() {
        MainActivity main = launchWelcomed();
        click(main, R.id.infoButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertStoreOpened(main, "com.cyvirel.calligrapherpro");
        // Dialogs 11 and 12, made directly through the dialog helper, lead to the same store page
        // as the info button.
        for (int id : new int[] { 11, 12 }) {
            main.dialogs.createDialog(id).show();
            press(AlertDialog.BUTTON_POSITIVE);
            assertStoreOpened(main, "com.cyvirel.calligrapherpro");
        }
        main.dialogs.createDialog(12).show();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Declining dialog 12 opens a further dialog with its own title view.
        assertEquals("Calligrapher Pro", ((TextView) dialog().findViewById(R.id.title)).getText().toString());

        click(main, R.id.promoView);
        assertStoreOpened(main, "com.example.calligrapherpro");
        // From here on, Robolectric only starts intents that some installed activity can handle.
        // No store is installed, so the promo click ends in a toast instead of a launch.
        shadowOf(app).checkActivities(true);
        click(main, R.id.promoView);
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast());

        main.dialogs.createDialog(2).show();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Declining dialog 2 stores a rate of 5.
        assertEquals(5, main.getPainterSettings().getRate());
    }
}
