// Stand-in for the Mobile Ads SDK's RewardedVideoAd: the app only declares a field of this type.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
