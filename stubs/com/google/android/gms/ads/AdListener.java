/*
 * Stand-in for the ad service SDK's ad listener (the SDK is not served here; ad services are not
 * rebuilt). Only the callbacks the app's AdsExecute uses.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
