// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem: the reward passed to
// RewardedVideoAdListener.onRewarded when a shown video has played to its end.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
