/*
 * Stand-in for the ad service SDK's banner: a plain view with a word on it, no ad service reached.
 * loadAd reports to the listener on the main thread; a blank unit id fails to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, this needs no AdRequest or ad size.
     */
    public void loadAd() {
        AdListener.deliver(adUnitId, listener);
    }
}
