/*
 * Stand-in for the ad service SDK's interstitial ad: see FullScreenAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context) {
        super(context, "Interstitial");
    }
}
