/*
 * Counts each creation of a subclass in the default shared preferences under PLAYED, then hands
 * control to the subclass's controller setup. Subclasses supply the ad unit ids, ad locations,
 * banner position and other service ids that AdsExecute reads. isUsingWeb reads the IS_WEB flag
 * from the same preferences.
 */
package com.unity3d.player.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Base of the app's activities: its settings, the start count and the ads controller's getters.
 */
public abstract class BaseAndroidActivity extends Activity {
    private static final String PLAYED_KEY = "PLAYED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count is stored before intitActivityController runs, so the controller already sees
        // this start, and commit writes it synchronously. Example: a first start reads 0 and
        // stores 1.
        getShared().edit().putInt(PLAYED_KEY, getPlayed() + 1).commit();
        intitActivityController();
    }

    public SharedPreferences getShared() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public int getPlayed() {
        return getShared().getInt(PLAYED_KEY, 0);
    }

    public boolean isUsingWeb() {
        // Surrounding whitespace and letter case are ignored, so " TRUE " counts as true; a
        // missing key reads as false.
        return "true".equalsIgnoreCase(getShared().getString("IS_WEB", "false").trim());
    }

    public abstract void buildParams(Uri.Builder uri);

    public abstract String getAdsLocation();

    public abstract String getRewardVideoAdsLocation();

    public abstract String getInterAds();

    public abstract String getRewardAds();

    public abstract String getOneSignalAppId();

    public abstract String getBanerAds();

    public abstract String getAppAdsId();

    public abstract int getAdsPosition();

    public abstract String getGoogleAnalytics();

    protected abstract void intitActivityController();
}
