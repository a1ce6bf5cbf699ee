/*
 * Stand-in for the ad service SDK's full-screen ads (interstitial and rewarded video): no ad
 * service is reached. loadAd reports to the listener on the main thread (a blank unit id fails);
 * show logs the ad and shows a plain dialog, and its close is reported.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public abstract class FullScreenAd {
    private final Context context;
    private final String kind;
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    protected FullScreenAd(Context context, String kind) {
        this.context = context;
        this.kind = kind;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdListener.deliver(adUnitId, new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The SDK shows nothing unless loaded; this stub always shows a dialog.
     */
    public void show() {
        loaded = false;
        Log.i("Ads", "show " + kind + " ad " + adUnitId);
        new AlertDialog.Builder(context)
                .setTitle(kind + " ad")
                .setMessage(adUnitId)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onAdClosed();
                    }
                })
                .show();
    }
}
