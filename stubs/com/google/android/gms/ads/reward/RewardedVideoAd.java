/*
 * Stand-in for the ad service SDK's rewarded video ad: see FullScreenAd.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;

public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context) {
        super(context, "Rewarded video");
    }
}
