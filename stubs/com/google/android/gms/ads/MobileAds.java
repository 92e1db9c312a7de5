// Stand-in for Google Mobile Ads' MobileAds (SDK not available here):
// a plain stand-in that hands out a placeholder rewarded video ad for a context.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Each call makes a new ad here, while the SDK hands back one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
