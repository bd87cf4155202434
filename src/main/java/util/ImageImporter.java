/*
 * Scales a bitmap by the smaller of its width and height ratios to the main bitmap, which keeps
 * its aspect ratio. It then stores the result as the state's background and calls setMyphoto.
 */
package util;

import android.graphics.Bitmap;

import com.cyvirel.calligraphy.CurrentState;
import com.cyvirel.calligraphy.MainActivity;

/**
 * Puts a picked photo under the drawing, scaled to fit the paper.
 */
public class ImageImporter {

    private final MainActivity main;

    public ImageImporter(MainActivity main) {
        this.main = main;
    }

    public void importBitmap(Bitmap bitmap) {
        CurrentState state = main.getBrush();
        Bitmap paper = state.getMainBitmap();
        // Example: paper 1000 by 800 and a photo 2000 by 1000 give ratios 0.5 and 0.8, so the
        // scale is 0.5 and the result is 1000 by 500.
        float scale = Math.min((float) paper.getWidth() / bitmap.getWidth(),
                (float) paper.getHeight() / bitmap.getHeight());
        state.setBackgroundBitmap(Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true));
        state.setMyphoto();
    }
}
