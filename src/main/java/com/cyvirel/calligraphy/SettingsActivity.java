/*
 * Fills the screen from the preferences XML resource; the framework saves each value to the
 * default shared preferences, where Prefs reads them.
 */
package com.cyvirel.calligraphy;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: show tips, the maximum brush size and the hide button's opacity.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
