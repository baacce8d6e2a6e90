// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: start-up and the rewarded video
// ad of the stand-in ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static final RewardedVideoAd REWARDED_VIDEO_AD = new RewardedVideoAd();

    public static void initialize(Context context, String applicationCode) {
        Log.i("StandInAds", "initialized for " + applicationCode + " (stand-in)");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED_VIDEO_AD;
    }
}
