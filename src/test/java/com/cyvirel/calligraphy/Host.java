/*
 * Test helpers that start MainActivity and act for the user. launch runs the activity through
 * setup and then fires the canvas surface callbacks, which the painter thread needs before any
 * drawing. click and press run the main looper after acting, so posted work and new dialogs are in
 * place when the test reads them, and dialog idles before returning the latest one. touch and
 * stroke build real MotionEvents, and drawn and paint reach PainterThread's private fields through
 * reflection.
 */
package com.cyvirel.calligraphy;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.larswerkman.lobsterpicker.OnColorListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The host's part: starts MainActivity as Android does (MyApplication is made by Robolectric
 * from the manifest) and fires the canvas surface callbacks as the system would. The rest are
 * the user's hands for the tests: clicks, touches and dialog buttons.
 */
class Host {

    static ActivityController<MainActivity> launch() {
        return launch(null);
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        // setup takes the activity through create, start, resume and visible, so views and dialogs
        // exist on return.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        BackCanvas canvas = controller.get().getBackcanvas();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(canvas).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated and then surfaceChanged with the view's
        // own size, the order in which the system calls them.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, canvas.getWidth(), canvas.getHeight());
        }
        return controller;
    }

    static void idle() {
        // Runs everything queued on the main looper, so clicks that post work or show dialogs take
        // full effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** The drawable resource that an image button shows. */
    static int icon(MainActivity main, int id) {
        // Which resource the drawable was built from, so icon swaps can be compared by resource
        // id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static AlertDialog dialog() {
        // Idling first makes sure a dialog shown through a posted call is already the latest one.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The user picks a colour on the colour wheel of the dialog on top. */
    static void pick(int color) {
        // Reaches the picker's private listener list and notifies each listener, as a touch on the
        // wheel would.
        List<OnColorListener> listeners = ReflectionHelpers.getField(dialog().findViewById(R.id.lobsterpicker), "listeners");
        for (OnColorListener listener : listeners)
            listener.onColorSelected(color);
    }

    /** Presses a button of the dialog on top. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** One touch event; xy holds a pair of coordinates for each finger. */
    static void touch(View view, int action, float... xy) {
        // Two values per finger. An odd trailing value is dropped.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1 and so on match the pointer indices used in the action codes.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time, and meta state, buttons, device, edge flags, source
        // and flags are all 0, with a precision of 1 on both axes.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A one-finger stroke through the given points. */
    static void stroke(View view, float... xy) {
        // Down at the first point, a move at each later point, then up at the last one. A single
        // point therefore sends only down and up.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2)
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** What PainterThread has drawn on the paper. */
    static ShadowLegacyCanvas drawn(MainActivity main) {
        // The shadow of the thread's mCanvas records every draw call, which the tests read and
        // reset.
        return Shadow.extract(ReflectionHelpers.getField(main.getBackcanvas().getThread(), "mCanvas"));
    }

    /** One of PainterThread's paints: mBrush, mPaintLine or mEraser. */
    static Paint paint(MainActivity main, String name) {
        // Reads the named paint field of the painter thread as it stands.
        return ReflectionHelpers.getField(main.getBackcanvas().getThread(), name);
    }
}
