/*
 * Robolectric tests that drive MainActivity's BackCanvas with Host's simulated clicks, touches and
 * dialog presses, then check the result either in the draw calls recorded by the shadow of
 * PainterThread's canvas or in the pixels of the paper bitmap. JUnit builds a new instance for
 * each test method, so the field initialisers launch a new activity every time and the pen,
 * sliders, zoom and undo history start at their launch values. Tests that count draw calls select
 * a tool, clear the recorded history and only then stroke. Undo tests repaint the whole paper a
 * solid colour before each stroke and read one pixel back, so each step can be told apart.
 */
package com.cyvirel.calligraphy;

import static com.cyvirel.calligraphy.Host.click;
import static com.cyvirel.calligraphy.Host.dialog;
import static com.cyvirel.calligraphy.Host.drawn;
import static com.cyvirel.calligraphy.Host.paint;
import static com.cyvirel.calligraphy.Host.press;
import static com.cyvirel.calligraphy.Host.stroke;
import static com.cyvirel.calligraphy.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pen.PenMode;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

    /**
     * Host.launch also fires the surface callbacks, so the painter thread has a surface and a
     * paper before any touch arrives.
     */
    private final MainActivity main = Host.launch().get();
    /**
     * The view that receives the touch events and owns the PainterThread whose canvas and fields
     * the tests inspect.
     */
    private final BackCanvas canvas = main.getBackcanvas();

    /**
     * Selects a tool and draws one fixed five-point stroke with it. The history reset comes after
     * the click, so draw calls made while switching tools are not counted. The stroke's four moves
     * lengthen step by step, (10,2), (10,4), (10,6), (10,8), which gives the speed-dependent pens
     * some change to react to. The returned shadow is the same object on every call, so each
     * call's reset discards the previous tool's record.
     */
    private ShadowLegacyCanvas drawWith(int button) {
        click(main, button);
        drawn(main).resetCanvasHistory();
        stroke(canvas, 50, 50, 60, 52, 70, 56, 80, 62, 90, 70);
        return drawn(main);
    }

    @Test
    public void eachPenDrawsItsOwnSegments() {
        ShadowLegacyCanvas pencil = drawWith(R.id.pencilButton);
        assertSame(PenMode.PENCIL, canvas.getModePen());
        // More than two lines from four moves shows that the pencil draws plain line segments and
        // fills no paths.
        assertTrue(pencil.getLinePaintHistoryCount() > 2);
        assertEquals(0, pencil.getPathPaintHistoryCount());
        // At the launch-default size the pencil's segment width comes out at 20.
        assertEquals(20f, pencil.getDrawnLine(2).paint.getStrokeWidth(), 0);

        // The parallel pen's width is half the size, growing while the move is slow.
        ShadowLegacyCanvas parallel = drawWith(R.id.parallelPenButton);
        assertSame(PenMode.PARALLEL_PEN, canvas.getModePen());
        int last = parallel.getLinePaintHistoryCount() - 1;
        // The first segment must be narrower than the last, because the width grows during the
        // stroke.
        assertTrue(parallel.getDrawnLine(0).paint.getStrokeWidth() < parallel.getDrawnLine(last).paint.getStrokeWidth());
        assertTrue(parallel.getDrawnLine(last).paint.getStrokeWidth() <= 10f);

        // The broad pen fills a nib shape per segment and outlines its two edges.
        ShadowLegacyCanvas pen = drawWith(R.id.penButton);
        assertSame(PenMode.PEN_PEN, canvas.getModePen());
        assertTrue(pen.getPathPaintHistoryCount() > 2);
        // Each filled nib path comes with exactly two outline lines, one for each edge, so the
        // line count is always twice the path count.
        assertEquals(2 * pen.getPathPaintHistoryCount(), pen.getLinePaintHistoryCount());
        // The edge outlines keep a fixed width of 2, whatever the brush size.
        assertEquals(2f, pen.getDrawnLine(0).paint.getStrokeWidth(), 0);

        ShadowLegacyCanvas eraser = drawWith(R.id.eraserButton);
        assertSame(PenMode.ERASER, canvas.getModePen());
        assertEquals(1, eraser.getCirclePaintHistoryCount());
        // Four lines match the four move events of drawWith's stroke. A single circle is drawn for
        // the whole stroke.
        assertEquals(4, eraser.getLinePaintHistoryCount());
        // The eraser's paint clears pixels through a PorterDuff transfer mode rather than laying
        // down colour.
        assertTrue(eraser.getDrawnLine(0).paint.getXfermode() instanceof PorterDuffXfermode);
    }

    /**
     * Width of the most recent line recorded since the last reset. It needs at least one line, or
     * the index falls to -1.
     */
    private float lastWidth() {
        return drawn(main).getDrawnLine(drawn(main).getLinePaintHistoryCount() - 1).paint.getStrokeWidth();
    }

    @Test
    public void dualPenOnceUnlockedDrawsTwoLines() {
        ((MyApplication) main.getApplication()).getAdManager().setRewardGranted(true);
        // The first click only opens the unlock dialog. drawWith's click then selects the now
        // unlocked pen.
        click(main, R.id.dualPenButton);
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowLegacyCanvas dual = drawWith(R.id.dualPenButton);
        assertSame(PenMode.DUAL_PEN, canvas.getModePen());
        assertEquals(0, dual.getPathPaintHistoryCount());
        assertTrue(dual.getLinePaintHistoryCount() >= 4);
        // Each segment has its two edges, the nib's width apart at the broad pen's 45 degrees.
        ShadowCanvas.LinePaintHistoryEvent edge = dual.getDrawnLine(0), other = dual.getDrawnLine(1);
        // With nib 20 at 45 degrees the second edge starts 20·cos45 ≈ 14.14 to the right of the
        // first and, because screen y grows downward, 14.14 up.
        assertEquals(20 * Math.cos(Math.PI / 4), other.startX - edge.startX, 0.01);
        assertEquals(-20 * Math.sin(Math.PI / 4), other.startY - edge.startY, 0.01);
        // The angle slider keeps the broad pen's scale.
        ((SeekBar) main.findViewById(R.id.angleSeekBar)).setProgress(100);
        // The label fits progress divided by four (100 → "25 ", and 180 → "45 " further down),
        // with a trailing space when it is set from the slider.
        assertEquals("25 ", ((TextView) main.findViewById(R.id.angleText)).getText().toString());
    }

    @Test
    public void finePenWidthFollowsTheDirection() {
        click(main, R.id.finePenButton);
        assertSame(PenMode.FINE_PEN, canvas.getModePen());
        // A downward stroke along a vertical line. The reverse stroke below covers the same points
        // upward, so only the direction differs between the two widths.
        stroke(canvas, 100, 100, 100, 110, 100, 120, 100, 130, 100, 140);
        float down = lastWidth();
        stroke(canvas, 100, 140, 100, 130, 100, 120, 100, 110, 100, 100);
        assertTrue(down > 2 * lastWidth());
    }

    @Test
    public void slidersSetLabelsAndStroke() {
        SeekBar size = main.findViewById(R.id.sizeSeekBar);
        SeekBar alpha = main.findViewById(R.id.alphaSeekBar);
        SeekBar angle = main.findViewById(R.id.angleSeekBar);
        // Size progress maps straight to width: 30 gives the label "30 " and a pencil width of 30.
        size.setProgress(30);
        assertEquals("30 ", ((TextView) main.findViewById(R.id.sizeText)).getText().toString());
        // Alpha 128 of 255 is about 50.2%, shown as "50%", and reaches the paint unchanged as
        // alpha 128.
        alpha.setProgress(128);
        assertEquals("50%", ((TextView) main.findViewById(R.id.alphaText)).getText().toString());
        ShadowLegacyCanvas pencil = drawWith(R.id.pencilButton);
        assertEquals(30f, pencil.getDrawnLine(0).paint.getStrokeWidth(), 0);
        assertEquals(128, pencil.getDrawnLine(0).paint.getAlpha());

        // The floors: size 1 and opacity 3.
        size.setProgress(0);
        alpha.setProgress(0);
        assertEquals("1 ", ((TextView) main.findViewById(R.id.sizeText)).getText().toString());
        assertEquals("1%", ((TextView) main.findViewById(R.id.alphaText)).getText().toString());
        assertEquals(3, Host.paint(main, "mBrush").getAlpha());
        // Size goes back to 30 so the pen's nib below is 30 wide.
        size.setProgress(30);

        // The pen is selected first so that the angle slider applies to its angle. Passing through
        // 100 first makes the move to 180 a real change, because SeekBar notifies its listener
        // only when the progress changes.
        click(main, R.id.penButton);
        angle.setProgress(100);
        angle.setProgress(180);
        assertEquals("45 ", ((TextView) main.findViewById(R.id.angleText)).getText().toString());
        ShadowLegacyCanvas pen = drawWith(R.id.penButton);
        ShadowCanvas.LinePaintHistoryEvent edge = pen.getDrawnLine(0), other = pen.getDrawnLine(1);
        // With nib 30 at 45 degrees the edges lie 30·cos45 ≈ 21.21 apart on each axis, the second
        // one up and to the right.
        assertEquals(30 * Math.cos(Math.PI / 4), other.startX - edge.startX, 0.01);
        assertEquals(-30 * Math.sin(Math.PI / 4), other.startY - edge.startY, 0.01);

        // Other pens show the angle as progress - 180.
        click(main, R.id.finePenButton);
        // For the fine pen, 200 − 180 = 20.
        angle.setProgress(200);
        assertEquals("20 ", ((TextView) main.findViewById(R.id.angleText)).getText().toString());
    }

    @Test
    public void eachToolKeepsItsAngle() {
        SeekBar angle = main.findViewById(R.id.angleSeekBar);
        // The pen's angle is set to progress 100 (shown as 25) and the fine pen's to 270, which is
        // 270 − 180 = 90 degrees. Each tool must then bring back its own value when it is
        // reselected.
        click(main, R.id.penButton);
        angle.setProgress(100);
        click(main, R.id.finePenButton);
        angle.setProgress(270);
        click(main, R.id.penButton);
        // A label restored by a tool switch has no trailing space, unlike one written by the
        // slider.
        assertEquals("25", ((TextView) main.findViewById(R.id.angleText)).getText().toString());
        // The pen's angle is kept in the thread field anglegrad and the fine pen's in angleFine,
        // so switching tools leaves the other tool's angle untouched.
        assertEquals(25, (int) ReflectionHelpers.getField(canvas.getThread(), "anglegrad"));
        click(main, R.id.finePenButton);
        assertEquals(90f, ReflectionHelpers.getField(canvas.getThread(), "angleFine"), 0);
    }

    @Test
    public void firstStrokeUndoesToABlankPaper() {
        Bitmap paper = canvas.getCurrentState().getMainBitmap();
        // The red is painted before the first stroke, yet undo brings back a transparent white
        // paper. So the first undo step is the blank paper, not a picture of the paper as it was
        // when the stroke began.
        paper.eraseColor(Color.RED);
        stroke(canvas, 50, 50, 60, 60, 70, 70);
        click(main, R.id.undoButton);
        assertEquals(Color.argb(0, 255, 255, 255), paper.getPixel(5, 5));
        // An eraser tap, a single draw call, is a step of its own.
        paper.eraseColor(Color.RED);
        stroke(canvas, 50, 50, 60, 60, 70, 70);
        click(main, R.id.eraserButton);
        paper.eraseColor(Color.GREEN);
        // A single point sends only down and up. The undo after it returns to the paper as it
        // stood after the previous stroke (red), and the green painted in between is lost.
        stroke(canvas, 80, 80);
        click(main, R.id.undoButton);
        assertEquals(Color.RED, paper.getPixel(5, 5));
    }

    @Test
    public void undoGoesBackThreeStepsAndClearIsUndone() {
        Bitmap paper = canvas.getCurrentState().getMainBitmap();
        // Strokes change no pixels in this graphics mode, so each one is marked by a colour.
        int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN };
        // Each stroke saves an undo step while the paper is in its colour, giving the steps red,
        // green, blue, yellow and cyan.
        for (int color : colors) {
            paper.eraseColor(color);
            stroke(canvas, 50, 50, 60, 60, 70, 70);
        }
        click(main, R.id.clearButton);
        assertEquals(Color.argb(0, 255, 255, 255), paper.getPixel(5, 5));
        // The history holds three steps back from the clear: the clear itself and two strokes.
        click(main, R.id.undoButton);
        assertEquals(Color.CYAN, paper.getPixel(5, 5));
        // Undo after the clear goes cyan → yellow → blue, then stays blue. The history stops three
        // steps back, and any further undo leaves the paper as it is.
        int[] back = { Color.YELLOW, Color.BLUE, Color.BLUE };
        for (int color : back) {
            click(main, R.id.undoButton);
            assertEquals(color, paper.getPixel(5, 5));
        }
    }

    @Test
    public void zoomPresetsAndPinch() {
        // Clicking the zoom label opens the presets. Each preset rewrites the label, and the last
        // one, 200%, must leave a scale of 2.
        click(main, R.id.zoomText);
        int[] presets = { R.id.zoom50, R.id.zoom75, R.id.zoom100, R.id.zoom150, R.id.zoom200 };
        String[] labels = { "50%", "75%", "100%", "150%", "200%" };
        for (int i = 0; i < presets.length; i++) {
            click(main, presets[i]);
            assertEquals(labels[i], ((TextView) main.findViewById(R.id.zoomText)).getText().toString());
        }
        assertEquals(2f, canvas.getThread().getZoom().getScaleX(), 0);

        click(main, R.id.zoom100);
        Zoom zoom = canvas.getThread().getZoom();
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        // POINTER_DOWN with pointer index 1 encoded in the index bits adds the second finger.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150);
        // The finger gap grows from about 70.7 to about 127.3, so the scale rises above 1. The
        // label shows the scale rounded to a whole percent.
        touch(canvas, MotionEvent.ACTION_MOVE, 80, 80, 170, 170);
        assertTrue(zoom.getScaleX() > 1f);
        String label = Math.round(zoom.getScaleX() * 100) + "%";
        assertEquals(label, ((TextView) main.findViewById(R.id.zoomText)).getText().toString());
        float tx = zoom.getTranslateX();
        // Both fingers move 30 to the right while their gap stays the same, so the pan follows the
        // midpoint (125 → 155) by exactly 30 and the scale does not change.
        touch(canvas, MotionEvent.ACTION_MOVE, 110, 80, 200, 170);
        assertEquals(tx + 30, zoom.getTranslateX(), 0.01);
    }

    @Test
    public void pinchInOnTheLargePaperDrawsThePanIn() {
        main.newPapers(0);
        Zoom zoom = canvas.getThread().getZoom();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers start 100 apart. The first move widens the gap to 103, and the second shifts
        // both fingers 50 to the right with the gap unchanged.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 200, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 100, 203, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 150, 100, 253, 100);
        float before = zoom.getTranslateX();
        // Two pixels closer, the centre a pixel to the left: the pan shrinks a little.
        touch(canvas, MotionEvent.ACTION_MOVE, 150, 100, 251, 100);
        // The second finger moves back 2, so the midpoint moves 1 to the left (201.5 → 200.5). The
        // pan is expected to drop by about 1, within a tolerance of 1.
        assertEquals(before - 1, zoom.getTranslateX(), 1);
    }

    @Test
    public void newPaperDuringAFramePostsTheLockedCanvas() {
        // A one-element array, because the anonymous canvas and holder must refer to a thread that
        // is created after them.
        PainterThread[] thread = new PainterThread[1];
        Canvas locked = new Canvas() {
            @Override
            public void drawColor(int color) {
                // Replacing the paper here happens in the middle of the frame, after lockCanvas
                // and before unlockCanvasAndPost.
                thread[0].setBitmap(false); // the UI thread makes a new paper mid-frame
            }
        };
        List<Canvas> posted = new ArrayList<>();
        thread[0] = new PainterThread(canvas, new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return locked;
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted.add(canvas);
                // Turning the thread off after the first post makes run() return after exactly one
                // frame. run() is called directly on the test thread and is never started as a
                // separate thread.
                thread[0].off();
            }
        });
        // A paper must exist and the thread must be active and on before run() draws a frame.
        thread[0].setBitmap(false);
        thread[0].activate();
        thread[0].on();
        thread[0].run();
        // Exactly one post, of the very canvas that was locked, even though the paper changed
        // during the frame.
        assertEquals(Collections.singletonList(locked), posted);
    }

    @Test
    public void oneFingerLeftAfterAPinchDrawsNothing() {
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 150, 150);
        touch(canvas, MotionEvent.ACTION_MOVE, 80, 80, 170, 170);
        // The second finger lifts, leaving one finger down. The moves that follow must neither
        // draw nor resume a stroke.
        touch(canvas, MotionEvent.ACTION_POINTER_UP | second, 80, 80, 170, 170);
        drawn(main).resetCanvasHistory();
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 90);
        touch(canvas, MotionEvent.ACTION_MOVE, 140, 95);
        assertEquals(0, drawn(main).getLinePaintHistoryCount());
        assertEquals(0, drawn(main).getPathPaintHistoryCount());
    }

    @Test
    public void newPaperInThreeSizes() {
        int w = BackCanvas.screenWidth, h = BackCanvas.screenHeight;
        int[] radios = { R.id.radio0, R.id.radio1, R.id.radio2 };
        // The three radio sizes are 1.5 times the screen (rounded), the screen itself, and three
        // quarters of it with integer division first. For example, a width of 1081 gives 1081/4 =
        // 270, and 270·3 = 810.
        int[][] sizes = { { Math.round(w * 1.5f), Math.round(h * 1.5f) }, { w, h }, { w / 4 * 3, h / 4 * 3 } };
        for (int i = 0; i < 3; i++) {
            // A stroke before each new paper leaves undo history, which the new paper must then
            // drop.
            stroke(canvas, 50, 50, 60, 60, 70, 70);
            click(main, R.id.newCanvasButton);
            AlertDialog paper = dialog();
            RadioButton radio = paper.findViewById(radios[i]);
            assertEquals(sizes[i][0] + " x " + sizes[i][1], radio.getText().toString());
            radio.performClick();
            press(AlertDialog.BUTTON_POSITIVE);
            Bitmap bitmap = canvas.getCurrentState().getMainBitmap();
            assertEquals(sizes[i][0], bitmap.getWidth());
            assertEquals(sizes[i][1], bitmap.getHeight());
            // undoBuffer2 is null right after the new paper, so the earlier history is gone, and
            // the zoom is back at 100%.
            assertNull(((PainterThread.State) ReflectionHelpers.getField(canvas.getThread(), "mState")).undoBuffer2);
            assertEquals("100%", ((TextView) main.findViewById(R.id.zoomText)).getText().toString());
            // The blank paper is the first undo step.
            bitmap.eraseColor(Color.RED);
            stroke(canvas, 50, 50, 60, 60, 70, 70);
            click(main, R.id.undoButton);
            assertEquals(Color.argb(0, 255, 255, 255), bitmap.getPixel(5, 5));
        }
    }
}
