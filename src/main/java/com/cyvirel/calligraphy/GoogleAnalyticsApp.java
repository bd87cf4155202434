/*
 * An Application subclass that lazily creates one Google Analytics tracker per TrackerName and
 * caches it in mTrackers, so repeat calls with the same name return the same Tracker.
 */
package com.cyvirel.calligraphy;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application {


    public static int GENERAL_TRACKER = 0;
    private static final String PROPERTY_ID = "UA-00000000-0";
    

    public enum TrackerName {
        APP_TRACKER, 
        GLOBAL_TRACKER, 
        ECOMMERCE_TRACKER, 
    }

    public HashMap mTrackers = new HashMap();

    /**
     * Synchronized so that two threads cannot both find the key missing and create two trackers
     * for it.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // APP_TRACKER is built from the property ID string, GLOBAL_TRACKER from the
            // global_tracker XML config, and every other name from ecommerce_tracker.
            if (trackerId == TrackerName.APP_TRACKER) {
            	t =
                        analytics.newTracker(PROPERTY_ID);
            }
            else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            }else 
            {
	t = analytics.newTracker(R.xml.ecommerce_tracker);}
            
            mTrackers.put(trackerId, t);

        }
        // The map is a raw HashMap, so the stored value must be cast back to Tracker.
        return (Tracker) mTrackers.get(trackerId);
    }
}
