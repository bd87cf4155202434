/*
 * Every method looks up the default shared preferences again, so it sees the same values the
 * settings screen writes. Most brush fields go through SaveLoadSetting, while alpha is kept under
 * its own key. The counters and the welcome flag are saved with apply, which writes in the
 * background, but the brush alpha is saved with commit, which writes before returning.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.cyvirel.calligraphy.PainterSettings;
import com.cyvirel.calligraphy.SaveLoadSetting;

/**
 * Static access to the default preferences: the brush settings (through SaveLoadSetting, with the
 * alpha that it does not store), the welcome and launch counters and the settings screen's values.
 */
public class Prefs {

    private static final String ALPHA = "alpha";
    private static final String WELCOME_SHOWN = "welcome_shown";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String MAX_BRUSH_SIZE = "max_brush_size";
    private static final String HIDE_BUTTON_ALPHA = "hide_button_alpha";

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PainterSettings loadBrushPreferences(Context context) {
        // The object is filled with these starting values first and is then passed to loadSetting.
        PainterSettings settings = new PainterSettings(null, Color.BLACK, Color.WHITE, 255, 0, 0, 3);
        new SaveLoadSetting(settings, get(context)).loadSetting();
        // Alpha is read after loadSetting, so the stored alpha, or 255 when none is stored, is the
        // final value.
        settings.setAlpha(get(context).getInt(ALPHA, 255));
        return settings;
    }

    public static void saveBrushPreferences(Context context, PainterSettings settings) {
        // Alpha is written separately after saveSetting, and commit blocks until that write is
        // finished.
        new SaveLoadSetting(settings, get(context)).saveSetting();
        get(context).edit().putInt(ALPHA, settings.getAlpha()).commit();
    }

    public static boolean isWelcomeShown(Context context) {
        return get(context).getBoolean(WELCOME_SHOWN, false);
    }

    public static void setWelcomeShown(Context context, boolean shown) {
        get(context).edit().putBoolean(WELCOME_SHOWN, shown).apply();
    }

    public static int getLaunchCount(Context context) {
        return get(context).getInt(LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        get(context).edit().putInt(LAUNCH_COUNT, count).apply();
    }

    /** The settings screen accepts any text, so an unreadable value reads as the default. */
    public static float getHideButtonAlpha(Context context) {
        try {
            // Example: a stored "abc" throws NumberFormatException and gives 0.3; with nothing
            // stored, the default string also parses to 0.3.
            return Float.parseFloat(get(context).getString(HIDE_BUTTON_ALPHA, "0.3"));
        } catch (NumberFormatException e) {
            return 0.3f;
        }
    }

    public static int getMaxBrushSize(Context context) {
        try {
            // The settings screen stores this as a string, so it has to be parsed; text like
            // "12.5" fails Integer.parseInt and gives 100.
            return Integer.parseInt(get(context).getString(MAX_BRUSH_SIZE, "100"));
        } catch (NumberFormatException e) {
            return 100;
        }
    }
}
