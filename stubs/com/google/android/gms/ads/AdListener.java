/*
 * Stand-in for the ad service SDK's ad listener (the SDK is not served here; ad services are not
 * rebuilt). Only the callbacks the app's AdsExecute uses, and the stand-ins' shared load report.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    /** Reports a load on the main thread: a blank unit id fails, any other loads. */
    static void deliver(final String adUnitId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unlike the SDK, only a blank id fails here.
                if (adUnitId == null || adUnitId.trim().isEmpty()) {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
