// Stand-in for the analytics service, which cannot be had here. It writes each event it is
// given to the log while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    /**
     * Off until enabled; real FirebaseAnalytics collects by default unless the manifest disables
     * it.
     */
    private boolean collectionEnabled = false;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled)
            Log.i("FirebaseAnalytics", name + (params == null ? "" : " " + params));
    }
}
