/*
 * Launches MainActivity through Host under Robolectric and prints a text outline of its content
 * view. The outline starts with the view's vertical offset in the window, then lists each visible
 * leaf view that has an id, by resource name. Text views add their text, and image views whose
 * drawable came from a resource ending in _selected are marked as the selected tool. The walk is
 * depth-first in child order, so the lines follow the layout's tree.
 */
package com.cyvirel.calligraphy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app under Robolectric and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity main = Host.launch().get();
        View content = main.getWindow().getDecorView().findViewById(android.R.id.content);
        // getLocationInWindow fills the array with x and then y; only y is printed.
        int[] at = new int[2];
        content.getLocationInWindow(at);
        // A title bar above the content would push it down.
        StringBuilder out = new StringBuilder("Main screen, from y=" + at[1] + ":\n");
        print(content, out);
        System.out.println(out);
    }

    private static void print(View view, StringBuilder out) {
        // Views that are gone, or that lie off the screen, are not shown.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
            return;
        // Only leaves are printed: groups are walked but not named, and views without an id are
        // skipped.
        if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            String name = view.getResources().getResourceEntryName(view.getId());
            out.append("  ").append(name);
            if (view instanceof TextView)
                out.append(" \"").append(((TextView) view).getText()).append('"');
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // Robolectric's shadow reports the resource id the drawable was loaded from; the
                // check that follows skips drawables with no positive id.
                int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                if (icon > 0 && view.getResources().getResourceEntryName(icon).endsWith("_selected"))
                    out.append("  <- selected tool");
            }
            out.append('\n');
        }
        // Children of a group are visited even when the group has no id, but a hidden or
        // off-screen group cuts off its whole subtree through the early return.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }
}
