/*
 * Holds the AdManager and three unlock flags for the whole process. Only in the main process does
 * onCreate enable analytics collection and create the AdManager, and elsewhere getAdManager
 * returns null.
 */
package com.cyvirel.calligraphy;

import android.app.Application;

import com.google.android.gms.common.util.ProcessUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdManager;

public class MyApplication extends Application {

    /**
     * Static, and set to true by MainActivity.toggleOrientation.
     */
    public static boolean orientationLocked = false;

    private AdManager adManager;
    public boolean shadowEnabled = false;
    public boolean textureEnabled = false;
    public boolean adsDisabled = false;


    private boolean isMainProcess() {
        return getPackageName().equals(ProcessUtils.getMyProcessName());
    }

    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            adManager = new AdManager(this);
        }
    }
}
