/*
 * Holds the state of one gradient layer and turns it into a shader for a small preview bitmap. The
 * start and end points default to opposite corners of the shared editor area, so a new linear
 * layer runs diagonally from top-left to bottom-right. sizeX and sizeY are static, so changing
 * them rescales every layer's preview at once.
 */
package model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * One layer of the gradient editor: two colours, a mode (0 linear, 1 radial) and the points of
 * the drag that placed it, in the editor's coordinates (sizeX by sizeY, shared by all layers).
 */
public class GradientLayer {
    /**
     * The field initialisers read these values when a layer is built, so a layer made before
     * setSizeX or setSizeY keeps the old default end point.
     */
    private static int sizeX = 700;
    private static int sizeY = 400;

    private int color1;
    private int color2;
    private int mode = 0;
    private float startX = 0;
    private float startY = 0;
    private float endX = sizeX;
    private float endY = sizeY;
    private boolean active;

    public GradientLayer(int color1, int color2, boolean active) {
        this.color1 = color1;
        this.color2 = color2;
        this.active = active;
    }

    public static void setSizeX(int x) {
        sizeX = x;
    }

    public static void setSizeY(int y) {
        sizeY = y;
    }

    /** The radial radius: the drag's length, kept above zero as the editor does. */
    public float getRadius() {
        // Example: start (0,0) and end (3,4) give sqrt(9 + 1 + 16), about 5.10; equal points give
        // 1, and RadialGradient rejects a radius of zero or less.
        return (float) Math.sqrt((startX - endX) * (startX - endX) + 1.0F + (startY - endY) * (startY - endY));
    }

    /** A 100 x 100 picture of the layer; the selected one gets a black frame. */
    public Bitmap getPreviewBitmap(boolean selected) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Mode 0 runs the gradient from the start point to the end point; any other mode draws it
        // radially around the start point. CLAMP extends the end colours beyond the gradient.
        paint.setShader(mode == 0
                ? new LinearGradient(startX, startY, endX, endY, color1, color2, Shader.TileMode.CLAMP)
                : new RadialGradient(startX, startY, getRadius(), color1, color2, Shader.TileMode.CLAMP));
        if (selected) {
            canvas.drawColor(Color.BLACK);
            // The clip leaves a 6-pixel black border around an 88-pixel inner square.
            canvas.clipRect(6, 6, 94, 94);
        }
        // The scale maps editor coordinates onto the 100-pixel bitmap; with 700 by 400, x shrinks
        // by 1/7 and y by 1/4.
        canvas.scale(100f / sizeX, 100f / sizeY);
        // drawPaint fills the whole current clip with the shader, so the gradient covers either
        // the full bitmap or the framed inner square.
        canvas.drawPaint(paint);
        return bitmap;
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int color) {
        color1 = color;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color) {
        color2 = color;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float x) {
        startX = x;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float y) {
        startY = y;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float x) {
        endX = x;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float y) {
        endY = y;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
