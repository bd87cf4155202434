/*
 * Draws up to three full-canvas gradient layers, stacked over an opaque fill, and lets a touch
 * drag set the gradient's start and end points. Each touch event rebuilds the shader for the layer
 * chosen by numGradientLayout from the current points and gradientMode; lifting the finger copies
 * the points into that layer's GradientLayer and refreshes its ImageView thumbnail. Layers and
 * thumbnails come in through setters and must be set before drawing, touch or image updates, which
 * dereference them. onMeasure publishes the measured sides to GradientLayer statically.
 */
package com.cyvirel.calligraphy.gradient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import model.GradientLayer;

public class GradientView extends View implements View.OnTouchListener {
    /**
     * Defaults hold only until the first onMeasure, which stores the larger measured side here and
     * the smaller in sizeY.
     */
    int sizeX = 700;
    int sizeY = 400;

    GradientLayer layer1;
    GradientLayer layer2;
    GradientLayer layer3;

    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;

    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    int tickCount = 10;

    // center of the view
    private float centerX;
    private float centerY;

    float initialRadius = 100;

    float strokeMin = 5;
    float strokeMax = 5;

    float scale = 1;

    /**
     * Touch points in view coordinates, rewritten on every gesture; the 0,0 to 100,100 defaults
     * serve any shader built before the first touch.
     */
    float offsetX = 0;
    float startX = 0;
    float endX = 100;
    float startY = 0;
    float endY = 100;

    /**
     * Alpha is zero, so thumbnail backgrounds set from this in updateImages are fully transparent.
     */
    int backgroundColor = Color.argb(0, 255, 255, 255);

    /**
     * Selects which layer (1 to 3) edits and shader rebuilds target; any other value makes every
     * switch on it do nothing.
     */
    int numGradientLayout = 1;
    /**
     * 0 builds a linear gradient and 1 a radial one; any other value yields a null shader.
     */
    int gradientMode = 0;

    public GradientView(Context context) {
        this(context, null);
        setOnTouchListener(this);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        // Paints must exist before the first draw because onDraw draws paint1 unconditionally.
        initPaints(context);
    }

    /**
     * Halves the stored sizes, e.g. sizeX 700 and sizeY 400 give a center of 350,200.
     */
    private void updateCenter() {
        centerX = sizeX * 0.5f;
        centerY = sizeY * 0.5f;
        onLayoutChanged();
    }

    // Hook for layout-dependent updates; currently does nothing.
    private void onLayoutChanged() {
    }

    /**
     * Returns a new bitmap on each call. The white rect spans pixels 1 to 97, leaving a one-pixel
     * black edge at left and top and a two-pixel edge at right and bottom.
     */
    private Bitmap createCrossBitmap() {
        // Placeholder image for an empty layer: white square with a black border and a black plus sign

        Bitmap unassignedLayerBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        Canvas canvas = new Canvas(unassignedLayerBitmap);
        canvas.drawRGB(0, 0, 0);
        canvas.drawRect(1, 1, 98, 98, whitePaint);
        canvas.drawRect(47, 25, 53, 75, blackPaint);
        canvas.drawRect(25, 47, 75, 53, blackPaint);
        return unassignedLayerBitmap;
    }

    /**
     * Only the colors come from the layer; the geometry is the live touch points, so the result
     * follows the drag rather than the layer's saved points. A null result clears the paint's
     * shader.
     */
    private Shader buildViewShader(GradientLayer layer) {
        switch (gradientMode) {
            case 0:
                return new LinearGradient(startX, startY, endX, endY, layer.getColor1(), layer.getColor2(), Shader.TileMode.CLAMP);

            case 1:
                // the extra 1 keeps the radius above zero when start and end coincide
                float radius = (float) Math.sqrt((startX - endX) * (startX - endX) + 1.0F + (startY - endY) * (startY - endY));
                // Example: start 0,0 and end 3,4 give sqrt(9 + 1 + 16), about 5.10, and coinciding
                // points give 1.
                return new RadialGradient(startX, startY, radius, layer.getColor1(), layer.getColor2(), Shader.TileMode.CLAMP);
        }
        return null;
    }

    /**
     * Uses the layer's own saved mode, points and radius, so it reproduces a stored layer
     * regardless of the current touch state.
     */
    private Shader buildLayerShader(GradientLayer layer) {
        switch (layer.getMode()) {
            case 0:
                return new LinearGradient(layer.getStartX(), layer.getStartY(), layer.getEndX(), layer.getEndY(), layer.getColor1(), layer.getColor2(), Shader.TileMode.CLAMP);

            case 1:
                return new RadialGradient(layer.getStartX(), layer.getStartY(), layer.getRadius(), layer.getColor1(), layer.getColor2(), Shader.TileMode.CLAMP);
        }
        return null;
    }

    /**
     * paint1 keeps the default opaque black color, so without a shader it paints the canvas black;
     * paints 2 and 3 are transparent, so they add nothing until a shader is set.
     */
    private void initPaints(Context context) {
        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint2.setColor(Color.argb(0, 0, 0, 0));
        paint3.setColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * Example: an AT_MOST or EXACTLY spec of 500 returns 500, while UNSPECIFIED returns 200.
     */
    private int measureSize(int measureSpec) {
        int defaultSize = 200;


        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            //If no bounds are specified return a default size
            return defaultSize;
        } else {
            //As you want to fill the available space
            //always return the full available size
            return specSize;
        }
    }

    /**
     * Swaps colors on whatever layer is passed, but the rebuild below covers only the selected
     * layer's paint, built from the touch points.
     */
    public void swapColors(GradientLayer layer) {
        int previousColor = layer.getColor1();
        layer.setColor1(layer.getColor2());
        layer.setColor2(previousColor);

        updatePaintShader();
        invalidate();
        updateImages();
    }

    //設定渲染著色器
    //功能就是負責「幫你畫出漸層」
    public void updatePaintShader() {
        // reset clears any previous paint state before the new shader is attached.
        switch (numGradientLayout) {
            case 1:
                paint1.setShader(buildViewShader(layer1));
                break;
            case 2:
                paint2.reset();
                paint2.setShader(buildViewShader(layer2));
                break;
            case 3:
                paint3.reset();
                paint3.setShader(buildViewShader(layer3));
                break;

        }
        invalidate();
    }

    //漸層預覽
    //依目前圖層儲存的設定重建著色器並更新預覽圖
    public void refreshPreviews() {
        // Rebuilds from stored layer data rather than touch points. updateImages then reloads all
        // three thumbnails and replaces the white background set here with backgroundColor.
        switch (numGradientLayout) {
            case 1:
                paint1.reset();
                paint1.setShader(buildLayerShader(layer1));
                imageView1.setBackgroundColor(Color.WHITE);
                imageView1.setImageBitmap(layer1.getPreviewBitmap(true));
                break;
            case 2:
                paint2.reset();
                paint2.setShader(buildLayerShader(layer2));
                imageView2.setBackgroundColor(Color.WHITE);
                imageView2.setImageBitmap(layer2.getPreviewBitmap(true));
                break;
            case 3:
                paint3.reset();
                paint3.setShader(buildLayerShader(layer3));
                imageView3.setBackgroundColor(Color.WHITE);
                imageView3.setImageBitmap(layer3.getPreviewBitmap(true));
                break;

        }
        updateImages();
        invalidate();
    }

    public int getNumGradientLayout() {
        return numGradientLayout;
    }

    public int getSizeX() {
        return sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    /**
     * Copies only the four points; colors and mode reach the layer through setCurrentLayerValue
     * and setMode, and the radius is not touched here.
     */
    public void copyPointsTo(GradientLayer layer) {
        layer.setStartX(startX);
        layer.setStartY(startY);
        layer.setEndX(endX);
        layer.setEndY(endY);
    }

    /**
     * Runs on ACTION_UP to commit the finished drag, and passes true to the selected layer's
     * preview.
     */
    public void applyToCurrentLayer() {
        //將目前的參數存入現在正在操作的圖層內
        switch (numGradientLayout) {
            case 1:
                copyPointsTo(layer1);

                imageView1.setBackgroundColor(Color.WHITE);
                imageView1.setImageBitmap(layer1.getPreviewBitmap(true));
                break;
            case 2:
                copyPointsTo(layer2);

                imageView2.setBackgroundColor(Color.WHITE);
                imageView2.setImageBitmap(layer2.getPreviewBitmap(true));
                break;
            case 3:
                copyPointsTo(layer3);

                imageView3.setBackgroundColor(Color.WHITE);
                imageView3.setImageBitmap(layer3.getPreviewBitmap(true));
                break;

        }
    }

    /**
     * A colorNumber of 1 sets color1; any other value sets color2.
     */
    public void setCurrentLayerValue(int colorNumber, int color) {
        // After storing the color, the shader is rebuilt from the current touch points, not from
        // the layer's saved points.
        switch (numGradientLayout) {
            case 1:
                if (colorNumber == 1) {
                    layer1.setColor1(color);
                } else {
                    layer1.setColor2(color);
                }
                break;
            case 2:
                if (colorNumber == 1) {
                    layer2.setColor1(color);
                } else {
                    layer2.setColor2(color);
                }
                break;
            case 3:
                if (colorNumber == 1) {
                    layer3.setColor1(color);
                } else {
                    layer3.setColor2(color);
                }
                break;

        }
        updatePaintShader();
        invalidate();
    }

    /**
     * Requires layer1 and all three image views to be set. Only the layer matching
     * numGradientLayout gets a true preview flag, and inactive or missing layers 2 and 3 get the
     * cross placeholder.
     */
    public void updateImages() {
        imageView1.setBackgroundColor(backgroundColor);
        imageView1.setImageBitmap(layer1.getPreviewBitmap(numGradientLayout == 1));
        if (layer2 != null && layer2.isActive()) {
            imageView2.setBackgroundColor(backgroundColor);
            imageView2.setImageBitmap(layer2.getPreviewBitmap(numGradientLayout == 2));
        } else {

            imageView2.setBackgroundColor(backgroundColor);
            imageView2.setImageBitmap(createCrossBitmap());
        }
        if (layer3 != null && layer3.isActive()) {
            imageView3.setBackgroundColor(backgroundColor);
            imageView3.setImageBitmap(layer3.getPreviewBitmap(numGradientLayout == 3));
        } else {

            imageView3.setBackgroundColor(backgroundColor);
            imageView3.setImageBitmap(createCrossBitmap());
        }
    }

    /**
     * Needs all three layers non-null, since buildLayerShader dereferences each one.
     */
    public void refreshAllShaders()
    {
        paint1.reset();
        paint1.setShader(buildLayerShader(layer1));

        paint2.reset();
        paint2.setShader(buildLayerShader(layer2));

        paint3.reset();
        paint3.setShader(buildLayerShader(layer3));

        updateImages();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clear is immediately overwritten by the opaque fill. Each drawPaint then covers the
        // whole canvas, so layer 3 is drawn on top of 2 and 2 on top of 1, and later layers fully
        // hide earlier ones unless their colors carry transparency.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawARGB(255,255,50,50);

        canvas.drawPaint(paint1);

        if (layer2 != null && layer2.isActive()) {
            canvas.drawPaint(paint2);
        }
        if (layer3 != null && layer3.isActive()) {
            canvas.drawPaint(paint3);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        // Example: 1080 by 600 gives sizeX 1080 and sizeY 600, and the view measures itself as a
        // 600 by 600 square.
        sizeY = Math.min(width, height);
        sizeX = Math.max(width, height);
        GradientLayer.setSizeX(sizeX);
        GradientLayer.setSizeY(sizeY);
        setMeasuredDimension(sizeY, sizeY);
        updateCenter();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            // Collapsing the end onto the start gives a zero-length line, which in radial mode
            // means a radius of 1.
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                endX = startX;
                startY = event.getY();
                endY = startY;
                updatePaintShader();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                endX = event.getX();
                endY = event.getY();
                updatePaintShader();
                invalidate();
                break;
            }
            // Only ACTION_UP commits the points to the layer; a cancelled gesture changes the live
            // shader but never reaches the layer.
            case MotionEvent.ACTION_UP: {
                endX = event.getX();
                endY = event.getY();
                updatePaintShader();
                invalidate();
                applyToCurrentLayer();
                break;
            }
        }
        // Returning true consumes ACTION_DOWN, which is required for the later MOVE and UP events
        // of the gesture to arrive.
        return true;
    }

    public void setGradientLayer1(GradientLayer layer) {
        layer1 = layer;
    }

    public void setGradientLayer2(GradientLayer layer) {
        layer2 = layer;
    }

    public void setGradientLayer3(GradientLayer layer) {
        layer3 = layer;
    }

    public void setImglayergrad1(ImageView imageView) {
        imageView1 = imageView;
    }

    public void setImglayergrad2(ImageView imageView) {
        imageView2 = imageView;
    }

    public void setImglayergrad3(ImageView imageView) {
        imageView3 = imageView;
    }

    /**
     * Updates both the live mode used during drags and the selected layer's saved mode, but
     * triggers no redraw.
     */
    public void setMode(int mode) {
        gradientMode = mode;
        switch (getNumGradientLayout()) {
            case 1:
                layer1.setMode(mode);
                break;
            case 2:
                layer2.setMode(mode);
                break;
            case 3:
                layer3.setMode(mode);
                break;

        }
    }

    /**
     * Only stores the index; callers must refresh shaders and images themselves.
     */
    public void setNumGradientLayout(int numGradientLayout) {
        this.numGradientLayout = numGradientLayout;
    }
}
