/*
 * Robolectric tests of the main drawing screen's visible state: panels that open and close, tool
 * icons and the angle slider, panel tints that follow the chosen background, and the texture and
 * background grids. Each test drives the activity through Host's click helpers, direct calls such
 * as selectTool, or performItemClick on the grids. It then reads visibility, icon resource ids,
 * background colours and brush state.
 */
package com.cyvirel.calligraphy;

import static com.cyvirel.calligraphy.Host.click;
import static com.cyvirel.calligraphy.Host.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own freshly launched
     * activity and shares no state with the others.
     */
    private final MainActivity main = Host.launch().get();

    /**
     * A layout id that isn't in the activity gives a null view here and fails the test with a
     * NullPointerException.
     */
    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void panelsOpenAndClose() {
        // Each pair is a button id and the panel it toggles. The second click must leave the panel
        // GONE, not just invisible, so every panel is closed before the next pair starts.
        int[][] toggles = { { R.id.topPanelButton, R.id.topPanel }, { R.id.dropdownButton, R.id.dropdownPanel },
                { R.id.menuButton, R.id.menuPanel }, { R.id.zoomText, R.id.zoomPanel } };
        for (int[] toggle : toggles) {
            click(main, toggle[0]);
            assertEquals(View.VISIBLE, visibility(toggle[1]));
            click(main, toggle[0]);
            assertEquals(View.GONE, visibility(toggle[1]));
        }
        // Any other click closes an open top or zoom panel.
        click(main, R.id.topPanelButton);
        // Undo stands in for an unrelated click; it must close the open panel on its own.
        click(main, R.id.undoButton);
        assertEquals(View.GONE, visibility(R.id.topPanel));
        click(main, R.id.zoomText);
        click(main, R.id.undoButton);
        assertEquals(View.GONE, visibility(R.id.zoomPanel));

        // Choosing the pen opens the slider panel, and its close button must set it GONE again.
        click(main, R.id.penButton);
        assertEquals(View.VISIBLE, visibility(R.id.sliderPanel));
        click(main, R.id.closeSliderButton);
        assertEquals(View.GONE, visibility(R.id.sliderPanel));

        // Hiding swaps the icon to toolbars_hidden and sets all three toolbars GONE; a second
        // click restores both the icon and the visibility.
        click(main, R.id.hideButton);
        assertEquals(R.drawable.toolbars_hidden, icon(main, R.id.hideButton));
        for (int bar : new int[] { R.id.mainToolbar, R.id.leftToolbar, R.id.rightToolbar })
            assertEquals(View.GONE, visibility(bar));
        click(main, R.id.hideButton);
        assertEquals(R.drawable.toolbars_shown, icon(main, R.id.hideButton));
        for (int bar : new int[] { R.id.mainToolbar, R.id.leftToolbar, R.id.rightToolbar })
            assertEquals(View.VISIBLE, visibility(bar));
    }

    @Test
    public void selectedToolIconAndAngleSlider() {
        // buttons and selected are parallel arrays indexed by tool number minus one, so tool 1 is
        // the pencil and tool 3 the pen.
        int[] buttons = { R.id.pencilButton, R.id.parallelPenButton, R.id.penButton, R.id.finePenButton, R.id.eraserButton, R.id.dualPenButton };
        int[] selected = { R.drawable.pencil_selected, R.drawable.parallel_pen_selected, R.drawable.pen_selected,
                R.drawable.fine_pen_selected, R.drawable.eraser_selected, R.drawable.dual_pen_selected };
        for (int tool = 1; tool <= 6; tool++) {
            // The pen click opens the slider before each selection, so for tools 1, 2 and 5 the
            // final check proves that selectTool also closes it. For tool 3, only buttons[2] may
            // show pen_selected, and the slider stays visible.
            click(main, R.id.penButton);
            main.selectTool(tool);
            Host.idle();
            for (int i = 0; i < 6; i++)
                assertEquals(i == tool - 1, icon(main, buttons[i]) == selected[i]);
            assertEquals(tool == 3 || tool == 4 || tool == 6, visibility(R.id.sliderPanel) == View.VISIBLE);
        }
    }

    /**
     * Assumes the view's background is a ColorDrawable and returns its packed ARGB colour; any
     * other drawable fails the test with a ClassCastException.
     */
    private int background(int id) {
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void panelTintFollowsTheBackground() {
        GridView backgrounds = main.findViewById(R.id.backgroundGrid);
        SeekBar alpha = main.findViewById(R.id.alphaSeekBar);
        int[] panels = { R.id.topPanel, R.id.leftToolbar, R.id.rightToolbar, R.id.mainToolbar, R.id.sliderPanel, R.id.zoomPanel };
        // Positions 8, 12 and 20 must all give argb(130, 255, 20, 0) and position 2 argb(130, 0,
        // 0, 0), whatever the opacity. The seekbar is set to 50 before each click and must read
        // 255 after it, so picking a background resets opacity to full.
        for (int position : new int[] { 8, 12, 20, 2 }) {
            alpha.setProgress(50);
            // No view is passed, and the row id equals the position.
            backgrounds.performItemClick(null, position, position);
            int tint = position == 2 ? Color.argb(130, 0, 0, 0) : Color.argb(130, 255, 20, 0);
            for (int panel : panels)
                assertEquals(tint, background(panel));
            assertEquals(255, alpha.getProgress());
        }
    }

    @Test
    public void textureAndBackgroundGrids() {
        ((GridView) main.findViewById(R.id.textureGrid)).performItemClick(null, 3, 3);
        click(main, R.id.pencilButton);
        Host.stroke(main.getBackcanvas(), 50, 50, 60, 60, 70, 70);
        assertTrue(Host.drawn(main).getDrawnLine(0).paint.getShader() instanceof BitmapShader);

        // Background 5 makes the background paint bitmap-shaded and keeps transparency off. After
        // setMyphoto, background 1 must turn transparency on and also clear the photo flag.
        CurrentState state = main.getBrush();
        GridView backgrounds = main.findViewById(R.id.backgroundGrid);
        backgrounds.performItemClick(null, 5, 5);
        assertTrue(state.getBackgroundPaint().getShader() instanceof BitmapShader);
        assertFalse(state.getTransparency());
        state.setMyphoto();
        backgrounds.performItemClick(null, 1, 1);
        assertTrue(state.getTransparency());
        assertFalse(state.getMyPhotoBoolean());
        // A transparent export is the drawing alone.
        assertSame(state.getMainBitmap(), main.getBackcanvas().getThread().getBitmap());
    }
}
