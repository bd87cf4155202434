/*
 * Sends one analytics event, with no parameters, to Firebase Analytics for the given context.
 */
package drawing;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AdEvents {

    /** Logs that the user asked for a rewarded ad. */
    public static void logRewardRequest(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("reward_request", null);
    }
}
