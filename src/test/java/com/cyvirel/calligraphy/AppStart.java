package com.cyvirel.calligraphy;

import static org.robolectric.Shadows.shadowOf;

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
        StringBuilder out = new StringBuilder("Main screen:\n");
        print(main.getWindow().getDecorView().findViewById(android.R.id.content), out);
        System.out.println(out);
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            String name = view.getResources().getResourceEntryName(view.getId());
            out.append("  ").append(name);
            if (view instanceof TextView)
                out.append(" \"").append(((TextView) view).getText()).append('"');
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                if (icon > 0 && view.getResources().getResourceEntryName(icon).endsWith("_selected"))
                    out.append("  <- selected tool");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }
}
