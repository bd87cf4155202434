/*
 * Robolectric tests of what MainActivity writes to storage and keeps between runs. They cover
 * numbered PNG saves in the app's external Pictures folder, resuming an action after a permission
 * result, sharing through a FileProvider, and saving before the activity rotates or exits.
 * Preferences must also be read back by a relaunch or on resume. Results are checked on disk, in
 * Robolectric's recorded toasts and started intents, and in the painter settings of a newly
 * launched activity.
 */
package com.cyvirel.calligraphy;

import static com.cyvirel.calligraphy.Host.click;
import static com.cyvirel.calligraphy.Host.dialog;
import static com.cyvirel.calligraphy.Host.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    /**
     * Field initialisers run in textual order, so controller is set before main takes its
     * activity.
     */
    private final ActivityController<MainActivity> controller = welcomed();
    private final MainActivity main = controller.get();

    /**
     * Writes the welcome flag to Prefs before calling Host.launch, so the flag is already stored
     * when the activity is created.
     */
    private static ActivityController<MainActivity> welcomed() {
        Prefs.setWelcomeShown(RuntimeEnvironment.getApplication(), true);
        return Host.launch();
    }

    /**
     * Only builds the expected path; it doesn't check whether the file exists.
     */
    private File saved(String name) {
        return new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    @Test
    public void saveWritesNumberedPngs() {
        // The brush's main bitmap must be a different object from the render thread's bitmap; the
        // saved PNG is then checked against the former's size.
        Bitmap paper = main.getBrush().getMainBitmap();
        // The drawing is saved on its opaque background.
        assertNotSame(paper, main.getBackcanvas().getThread().getBitmap());
        // The toast shows the full saved path. A second save doesn't overwrite: it adds _1, so
        // calligraphy.png is followed by calligraphy_1.png.
        click(main, R.id.saveButton);
        assertEquals(saved("calligraphy.png").getPath(), ShadowToast.getTextOfLatestToast());
        Bitmap png = BitmapFactory.decodeFile(saved("calligraphy.png").getPath());
        assertEquals(paper.getWidth(), png.getWidth());
        assertEquals(paper.getHeight(), png.getHeight());
        click(main, R.id.saveButton);
        assertEquals(saved("calligraphy_1.png").getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved("calligraphy_1.png").exists());
    }

    @Test
    public void storageGrantResumesTheAction() {
        // Request code 2 resumes a save: a denial writes nothing and a grant writes
        // calligraphy.png. Request code 5 with a grant instead starts ACTION_PICK_IMAGES for a
        // result.
        String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        main.onRequestPermissionsResult(2, storage, new int[] { PackageManager.PERMISSION_DENIED });
        assertFalse(saved("calligraphy.png").exists());
        main.onRequestPermissionsResult(2, storage, new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(saved("calligraphy.png").exists());
        main.onRequestPermissionsResult(5, storage, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(MediaStore.ACTION_PICK_IMAGES, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void shareSendsTheSavedPng() {
        // Sharing saves first, then starts a chooser that wraps an image/png ACTION_SEND. Its
        // stream URI maps the saved file under the fileprovider authority's pictures path.
        click(main, R.id.shareButton);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.cyvirel.calligraphy.fileprovider/pictures/calligraphy.png", uri.toString());
        assertTrue(saved("calligraphy.png").exists());
    }

    @Test
    public void saveBeforeRotatingAndExit() {
        // The positive answer to the rate dialog saves the drawing and then requests landscape
        // orientation.
        click(main, R.id.rateButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(saved("calligraphy.png").exists());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        // Dialog 1's positive button saves again, to calligraphy_1.png because calligraphy.png
        // already exists, and then finishes the activity.
        main.dialogs.createDialog(1).show();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(saved("calligraphy_1.png").exists());
        assertTrue(main.isFinishing());

        // A second activity checks the negative answer. It resets the pen to black and clears the
        // last picture, so a red pen set before exiting is not kept, and the activity still
        // finishes.
        MainActivity other = Host.launch().get();
        other.getPainterSettings().setColorPen(Color.RED);
        other.dialogs.createDialog(1).show();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, other.getPainterSettings().getColorPen());
        assertNull(other.getPainterSettings().getLastPicture());
        assertTrue(other.isFinishing());
    }

    @Test
    public void brushColourAndOpacitySurviveARestart() {
        ((SeekBar) main.findViewById(R.id.alphaSeekBar)).setProgress(128);
        // The neutral button of the tips dialog opens a colour dialog. Setting its seekBarG to 200
        // and confirming turns the default black pen into rgb(0, 200, 0), since red and blue stay
        // at 0.
        click(main, R.id.tipsButton);
        press(AlertDialog.BUTTON_NEUTRAL);
        ((SeekBar) dialog().findViewById(R.id.seekBarG)).setProgress(200);
        press(AlertDialog.BUTTON_POSITIVE);
        // The whole pause, stop and destroy sequence runs before the relaunch, so the values
        // checked next must come from what the first activity kept.
        controller.pause().stop().destroy();

        MainActivity again = Host.launch().get();
        assertEquals(Color.rgb(0, 200, 0), again.getPainterSettings().getColorPen());
        assertEquals(128, again.getPainterSettings().getAlpha());
        // ORing in 0xFF000000 forces full alpha, so only the RGB channels are compared; the
        // thread's own alpha byte may differ.
        assertEquals(Color.rgb(0, 200, 0), again.getBackcanvas().getThread().getColor() | 0xFF000000);
        assertEquals(128, Host.paint(again, "mBrush").getAlpha());
        assertEquals(128, ((SeekBar) again.findViewById(R.id.alphaSeekBar)).getProgress());
        // 128 of 255 is 128 × 100 / 255 ≈ 50.2, which the label must show as 50%.
        assertEquals("50%", ((TextView) again.findViewById(R.id.alphaText)).getText().toString());
    }

    @Test
    public void settingsApplyOnResume() {
        // The settings intent is used to build a SettingsActivity whose preferences are edited
        // directly. Pausing and resuming main then shows that the new values take effect on
        // resume, without a relaunch.
        click(main, R.id.settingsButton);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((EditTextPreference) settings.findPreference("max_brush_size")).setText("50");
        ((EditTextPreference) settings.findPreference("hide_button_alpha")).setText("0.8");
        ((CheckBoxPreference) settings.findPreference(main.getString(R.string.pref_show_tips_key))).setChecked(false);
        controller.pause().resume();
        assertEquals(50, ((SeekBar) main.findViewById(R.id.sizeSeekBar)).getMax());
        assertEquals(0.8f, main.findViewById(R.id.hideButton).getAlpha(), 0.001);
        assertFalse(main.isShowTips());
    }

    @Test
    public void unreadableSettingsReadAsDefaults() {
        // An empty size and a lone dot can't be parsed as numbers, so the next launch must fall
        // back to 100 and 0.3, the same defaults a first start shows.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("max_brush_size")).setText("");
        ((EditTextPreference) settings.findPreference("hide_button_alpha")).setText(".");
        MainActivity again = Host.launch().get();
        assertEquals(100, ((SeekBar) again.findViewById(R.id.sizeSeekBar)).getMax());
        assertEquals(0.3f, again.findViewById(R.id.hideButton).getAlpha(), 0.001);
    }
}
