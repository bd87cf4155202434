/*
 * Owns the drawing surface and the PainterThread that renders onto it, and routes touches to that
 * thread. The paper bitmap is created on the first non-zero size, and the thread is activated at
 * that point. Surface callbacks start, resume and freeze the thread, and detaching the view stops
 * it. Single-finger moves feed every batched point to the thread between drawBegin and drawEnd. A
 * second finger switches the gesture to zoom and pan through the thread's Zoom for the rest of
 * that touch.
 */
package com.cyvirel.calligraphy;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import pen.PenMode;

/**
 * The drawing surface. PainterThread renders the paper while the surface exists; one finger
 * draws with the current pen, two fingers zoom and pan.
 */
public class BackCanvas extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Static, so the size of the first paper can be read without a view reference. The new-paper
     * dialog reads it for its size choices.
     */
    public static int screenWidth, screenHeight;

    public CurrentState currentState;
    private PainterThread thread;
    private PenMode modePen = PenMode.PEN_PEN;
    private float lastDistance, lastCenterX, lastCenterY;
    private boolean pinched;

    public BackCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentState = new CurrentState(null, null, null);
        getHolder().addCallback(this);
        // The thread is created with the view, before any surface exists, and is started later in
        // surfaceCreated.
        thread = new PainterThread(this, getHolder());
        thread.setState(new PainterThread.State());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paper is made once, at the size the view first gets.
        if (currentState.getMainBitmap() == null && w > 0 && h > 0) {
            screenWidth = w;
            screenHeight = h;
            currentState.setMainBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
            thread.setBitmap(false);
            // The blank paper is the first undo step.
            thread.clearBitmap();
            thread.activate();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread.on();
        // A Java thread can be started only once, so later surface recreations just switch it back
        // on.
        if (thread.getState() == Thread.State.NEW)
            thread.start();
        // Before the first size arrives there is no paper yet, and onSizeChanged activates the
        // thread instead.
        if (currentState.getMainBitmap() != null)
            thread.activate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is frozen rather than stopped, so the same thread resumes when the surface
        // returns.
        thread.freeze();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        thread.off();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action strips the pointer index, so a second finger arrives as
        // ACTION_POINTER_DOWN rather than as an unrecognised code.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinched = false;
                thread.drawBegin();
                thread.draw(event.getX(), event.getY(), modePen.getMode());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Once a second finger joins, the stroke ends until the next ACTION_DOWN.
                pinched = true;
                // The starting spacing and midpoint let the first move report changes rather than
                // absolute values.
                lastDistance = distance(event);
                lastCenterX = (event.getX(0) + event.getX(1)) / 2;
                lastCenterY = (event.getY(0) + event.getY(1)) / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                // Two or more fingers zoom and pan. The label update at the end casts the context,
                // so this view must live inside MainActivity.
                if (event.getPointerCount() > 1) {
                    float centerX = (event.getX(0) + event.getX(1)) / 2;
                    float centerY = (event.getY(0) + event.getY(1)) / 2;
                    float d = distance(event);
                    Zoom zoom = thread.getZoom();
                    zoom.setCenter(centerX, centerY);
                    // Scale and translate receive the change since the last event. Fingers going
                    // from 100 to 120 pixels apart pass 20, and a midpoint moving from (300,400)
                    // to (310,400) passes (10,0).
                    zoom.setScale(d - lastDistance);
                    zoom.setTranslate(centerX - lastCenterX, centerY - lastCenterY);
                    lastDistance = d;
                    lastCenterX = centerX;
                    lastCenterY = centerY;
                    ((MainActivity) getContext()).updateZoomLabel();
                } else if (!pinched) {
                    // Points batched since the last event are drawn first, in order, so fast
                    // strokes keep their shape.
                    for (int i = 0; i < event.getHistorySize(); i++)
                        thread.draw(event.getHistoricalX(i), event.getHistoricalY(i), modePen.getMode());
                    thread.draw(event.getX(), event.getY(), modePen.getMode());
                }
                break;
            case MotionEvent.ACTION_UP:
                // drawEnd runs on every lift, even when the touch turned into a pinch.
                thread.drawEnd();
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * Spacing of the first two pointers. It is only called when at least two are down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public CurrentState getCurrentState() {
        return currentState;
    }

    public PainterThread getThread() {
        return thread;
    }

    public PenMode getModePen() {
        return modePen;
    }

    public void setModePen(PenMode modePen) {
        this.modePen = modePen;
    }

    /**
     * Both getters return constants, so every caller gets size 20 and opaque alpha whatever the
     * pen.
     */
    public int getProgressSize() {
        return 20;
    }

    public int getProgressAlpha() {
        return 255;
    }
}
