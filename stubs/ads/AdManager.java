// Stand-in for the ad network, which cannot be had here. It shows no ads and answers unpaid:
// a rewarded ad grants nothing unless a test's own call has granted the reward first.
package ads;

import android.app.Activity;
import android.content.Context;

public class AdManager {

    private boolean rewardGranted = false;

    public AdManager(Context context) {
    }

    /** Shows nothing; returns whether an ad was shown. */
    public boolean showInterstitial(Activity activity) {
        return false;
    }

    /** Calls onReward only when the reward has been granted by a test. */
    public void showRewarded(Activity activity, Runnable onReward) {
        if (rewardGranted)
            onReward.run();
    }

    /** For tests only: decides whether the next rewarded ads are watched to the end. */
    public void setRewardGranted(boolean granted) {
        rewardGranted = granted;
    }
}
