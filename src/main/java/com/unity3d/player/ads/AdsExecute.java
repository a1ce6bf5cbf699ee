/*
 * Each ad reports its load result to the single AdsListener: the banner is attached to the window,
 * and the interstitial and rewarded video are kept in fields. Loading of all three ads is
 * requested inside the constructor, so building the object is enough to start it. The two
 * full-screen ads load again when closed, so a later show call can find a loaded ad. actionUtils
 * and actionUtilsRewarad only show an ad when two things hold: the location is in the activity's
 * whitespace-separated list, and the ad has loaded. quit runs an optional callback and then
 * finishes the activity.
 */
package com.unity3d.player.ads;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Arrays;

/**
 * Sets up the banner, the interstitial and the rewarded video from the activity's getters, and
 * shows the full-screen ones at the locations the settings list.
 */
public class AdsExecute {
    private final BaseAndroidActivity activity;
    private final InterstitialAd interstitialAd;
    private final RewardedVideoAd rewardedVideoAd;

    public AdsExecute(BaseAndroidActivity activity, final AdsListener listener) {
        this.activity = activity;

        final AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getBanerAds());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }
        });
        // Position 0 puts the banner at the top; any other value, negatives included, puts it at
        // the bottom.
        int gravity = activity.getAdsPosition() == 0 ? Gravity.TOP : Gravity.BOTTOM;
        // The banner sits on the window's decor, so it stays over whatever content is set later.
        ((ViewGroup) activity.getWindow().getDecorView()).addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        // Loading starts right after the view is attached, and onAdLoaded passes this same AdView
        // to the listener.
        adView.loadAd();

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getInterAds());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // A new load is requested as the interstitial closes, so isLoaded can turn true
                // again before the next show attempt.
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();

        rewardedVideoAd = new RewardedVideoAd(activity);
        rewardedVideoAd.setAdUnitId(activity.getRewardAds());
        rewardedVideoAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(rewardedVideoAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // Same reload-on-close rule as the interstitial, for the rewarded video.
                rewardedVideoAd.loadAd();
            }
        });
        rewardedVideoAd.loadAd();

        // loadDone fires as soon as the three loads have been requested and does not wait for any
        // onAdLoaded or onAdFailedToLoad.
        listener.loadDone();
    }

    /**
     * The list is trimmed and split on runs of whitespace, and matching is exact and
     * case-sensitive; a null location is never listed. Example: "date  refresh" gives date and
     * refresh, so "date" matches and "popup" does not.
     */
    private static boolean isListed(String locations, String location) {
        return location != null && Arrays.asList(locations.trim().split("\\s+")).contains(location);
    }

    /**
     * An unlisted location or an interstitial that has not loaded is skipped silently, with only
     * the trace line left behind.
     */
    public void actionUtils(String location) {
        Trace.d("actionUtils " + location);
        if (isListed(activity.getAdsLocation(), location) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Same rule as actionUtils, but checked against getRewardVideoAdsLocation and the rewarded
     * video.
     */
    public void actionUtilsRewarad(String location) {
        Trace.d("actionUtilsRewarad " + location);
        if (isListed(activity.getRewardVideoAdsLocation(), location) && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * The callback runs before finish, so it still sees a live activity; with null the activity
     * just finishes.
     */
    public void quit(Runnable onQuit) {
        if (onQuit != null) {
            onQuit.run();
        }
        activity.finish();
    }
}
