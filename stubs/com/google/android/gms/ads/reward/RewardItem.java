// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem: the reward passed to
// RewardedVideoAdListener.onRewarded. The stand-in ads never give one by themselves.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
