/*
 * Robolectric tests of the gradient editor and the photo background on a launched MainActivity
 * whose welcome flag is already set. The gradient test edits layers through nested colour dialogs
 * and drags on the gradient view, then checks that confirming makes the top layer's colours the
 * brush gradient and that pencil strokes are painted with a bitmap shader. The photo tests feed a
 * result back to the image picker intent, then check how the bitmap is scaled, that a saved PNG
 * matches it, and that cancelling keeps it.
 */
package com.cyvirel.calligraphy;

import static com.cyvirel.calligraphy.Host.click;
import static com.cyvirel.calligraphy.Host.dialog;
import static com.cyvirel.calligraphy.Host.press;
import static com.cyvirel.calligraphy.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvirel.calligraphy.gradient.BrushGradient;
import com.larswerkman.lobsterpicker.LobsterPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class GradientPhotoTest {

    /**
     * The welcome flag is set inside the initialiser, before launch, so no welcome dialog covers
     * the dialogs under test.
     */
    private final MainActivity main = welcomed();

    private static MainActivity welcomed() {
        Prefs.setWelcomeShown(RuntimeEnvironment.getApplication(), true);
        return Host.launch().get();
    }

    /** Picks a colour for the chosen layer; returns the colour that the picker settled on. */
    private int pickLayerColor(AlertDialog editor, int button, int color) {
        // Opens the layer's colour dialog, sets the wheel and confirms. The returned value is what
        // the picker reports, because the test compares against the picker's colour rather than
        // the one it asked for.
        editor.findViewById(button).performClick();
        LobsterPicker picker = dialog().findViewById(R.id.lobsterpicker);
        picker.setColor(color);
        press(AlertDialog.BUTTON_POSITIVE);
        return picker.getColor();
    }

    @Test
    public void gradientBecomesTheBrush() {
        click(main, R.id.colorPreviewButton);
        // Cancelling the editor leaves the brush with no gradient.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(main.getBrush().getGradient());

        click(main, R.id.colorPreviewButton);
        AlertDialog editor = dialog();
        pickLayerColor(editor, R.id.btncolor1, Color.RED);
        View gradientView = editor.findViewById(R.id.gradientView);
        // A drag across the gradient view through three points.
        touch(gradientView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(gradientView, MotionEvent.ACTION_MOVE, 50, 40);
        touch(gradientView, MotionEvent.ACTION_UP, 90, 80);

        ImageView preview = editor.findViewById(R.id.imglayergrad1);
        Drawable before = preview.getDrawable();
        // One swap changes the preview, and a second swap restores the order before the type is
        // switched to radial.
        editor.findViewById(R.id.btnswap).performClick();
        assertNotSame(before, preview.getDrawable());
        editor.findViewById(R.id.btnswap).performClick();
        before = preview.getDrawable();
        editor.findViewById(R.id.radioRadial).performClick();
        assertNotSame(before, preview.getDrawable());

        // Choosing layer 2 activates it; it lies on top, so its colours are the brush's.
        editor.findViewById(R.id.imglayergrad2).performClick();
        // These colours go to layer 2, which was just made active.
        int start = pickLayerColor(editor, R.id.btncolor1, Color.BLUE);
        int end = pickLayerColor(editor, R.id.btncolor2, Color.GREEN);
        // The swatch is read before OK so that the check below proves the button got a new
        // drawable.
        Drawable swatch = ((ImageView) main.findViewById(R.id.colorPreviewButton)).getDrawable();
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by OK run before the brush is read.
        Host.idle();

        BrushGradient gradient = main.getBrush().getGradient();
        assertEquals(start, gradient.getStartColor());
        assertEquals(end, gradient.getEndColor());
        assertNotSame(swatch, ((ImageView) main.findViewById(R.id.colorPreviewButton)).getDrawable());
        click(main, R.id.pencilButton);
        Host.stroke(main.getBackcanvas(), 50, 50, 60, 60, 70, 70);
        // A pencil stroke with a gradient brush is painted through a BitmapShader, not a flat
        // colour.
        assertTrue(Host.drawn(main).getDrawnLine(0).paint.getShader() instanceof BitmapShader);
    }

    @Test
    public void photoGoesUnderTheDrawing() throws Exception {
        File file = new File(main.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // A 200×200 PNG in the cache directory, returned later as the picked image.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        CurrentState state = main.getBrush();
        // The square photo is scaled to the width of the portrait paper.
        int width = state.getMainBitmap().getWidth();

        click(main, R.id.openImageButton);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // Feeds the picker a successful result carrying the file's URI, as the system would.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(state.getMyPhotoBoolean());
        Bitmap photo = state.getBackgroundBitmap();
        assertEquals(width, photo.getWidth());
        // The square photo comes out as wide as the paper and equally high.
        assertEquals(width, photo.getHeight());

        click(main, R.id.saveButton);
        // The save toast's text is the saved file's path, which is decoded to compare its size
        // with the photo's.
        Bitmap png = BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast());
        assertEquals(photo.getWidth(), png.getWidth());
        assertEquals(photo.getHeight(), png.getHeight());

        click(main, R.id.openImageButton);
        // A cancelled pick leaves the very same background bitmap in place.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(photo, state.getBackgroundBitmap());
    }

    @Test
    public void firstBackgroundCellOpensThePicker() {
        ((GridView) main.findViewById(R.id.backgroundGrid)).performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
