/*
 * Concrete game activity that supplies the ad and service settings its parent and the ad helper
 * read, each taken from shared preferences and trimmed, with a fallback from Config or a literal
 * default. It builds the AdsExecute instance with a listener that records the banner height. The
 * listener also fires the "start" placement on the first interstitial load and the "begin"
 * placement on the first rewarded load, each at most once per activity. When loading is done, it
 * shows or hides the games button on the main thread. The listener shares the two one-shot flags
 * and the static banner height with the activity.
 */
package com.unity3d.player.game.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.player.ads.AdsExecute;
import com.unity3d.player.ads.AdsListener;
import com.unity3d.player.game.utils.Trace;
import com.unity3d.player.listview.Config;

public class MainGameActivity extends WebViewGameActivity {

    /**
     * Static so other classes can read it without an instance; starts at 88 and is overwritten
     * with the height of the most recently loaded banner view.
     */
    public static int banerHeight = 88;
    /**
     * Stays null unless a subclass or layout code assigns it; the loadDone callback returns early
     * while it is null.
     */
    protected Button email;
    /**
     * One-shot flag: only the first interstitial load fires the "start" placement. It is never
     * reset, so the rule holds for the life of this instance.
     */
    private boolean isShow = false;
    /**
     * Same one-shot rule for rewarded ads and the "begin" placement.
     */
    private boolean isRewardShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onBackPressed() {
        // Back presses never finish the activity directly here; they are handed to the ad helper's
        // quit with a null argument.
        adsExecute.quit(null);
    }
    @Override
    public void buildParams(Uri.Builder uri) {

    }

    @Override
    public String getAdsLocation() {
        // The default is a space-separated list of placement names, used when the preference is
        // unset.
        return getShared().getString("ADMOB_LOCATION", "popup stand start refresh").trim();
    }

    @Override
    public String getRewardVideoAdsLocation() {
        // An empty default means no rewarded placements unless the preference supplies some.
        return getShared().getString("ADMOB_REWARD_LOCATION", "").trim();
    }

    @Override
    public String getInterAds() {
        return getShared().getString("YOUR_AD_INTERSTITIAL_ID", Config.YOUR_AD_INTERSTITIAL_ID).trim();
    }

    @Override
    public String getRewardAds() {
        return getShared().getString("ADMOB_REWARD_ID", Config.ADMOB_REWARD_ID).trim();
    }

    @Override
    public String getOneSignalAppId() {
        return getShared().getString("ONE_SIGNAL_APP_ID", Config.ONE_SIGNAL_APP_ID).trim();
    }

    @Override
    public String getBanerAds() {
        return getBanerAds(getShared());
    }

    /**
     * Static so the banner id can be read from any SharedPreferences without an activity instance.
     */
    public static String getBanerAds(SharedPreferences share) {
        return share.getString("YOUR_AD_UNIT_ID", Config.YOUR_AD_UNIT_ID).trim();
    }

    @Override
    public String getAppAdsId() {
        return getShared().getString("APP_ADS_ID", Config.APP_ADS_ID).trim();
    }

    @Override
    public int getAdsPosition() {
        // 1 is kept if parsing fails: an ADS_POS of "top" throws NumberFormatException, the empty
        // catch swallows it, and 1 is returned.
        int position = 1;
        try {
            // Web mode forces position 0, whatever the preference says.
            if (isUsingWeb()) {
                position = 0;
            } else {
                position = Integer.parseInt(getShared().getString("ADS_POS", "1").trim());
            }
        } catch (Exception e) {
        }
        return position;
    }

    @Override
    public String getGoogleAnalytics() {
        return getShared().getString("ANALYTICS", "disable").trim();
    }

    @Override
    protected void intitActivityController() {
        Trace.d("========== intitActivityController   =========");
        // The parent's actionUtils wrappers do nothing while adsExecute is null, so placements
        // work only after this assignment.
        adsExecute = new AdsExecute(this, new AdsListener() {
            @Override
            public void onAdLoaded(AdView adView){
                Trace.e("Ad loaded: " + adView.getHeight());
                // View.getHeight is in pixels.
                banerHeight = adView.getHeight();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Trace.e("AdmobInterstitial onAdLoaded");
                if (!isShow) {
                    isShow = true;
                    adsExecute.actionUtils("start");
                }

            }

            @Override
            public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
                Trace.e("RewardedVideoAd onAdLoaded");
                if (!isRewardShow) {
                    isRewardShow = true;
                    adsExecute.actionUtilsRewarad("begin");
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Trace.e("============== onAdFailedToLoad: " + errorCode);

            }

            @Override
            public void loadDone() {
                Trace.d("========== AdsExecute loadDone");
                // The button may only be changed on the main thread, so the check is posted to the
                // main looper whatever thread calls loadDone.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (email == null) // web mode's layout has no games button
                            return;
                        // GAMES is a space-separated list: "a b" splits into 2 parts and shows the
                        // button, while "a" or "" (which splits into one empty part) hides it.
                        if (getGame().split(" ").length <= 1) {
                            email.setVisibility(View.INVISIBLE);
                        } else {
                            email.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }

    protected String getGame() {
        // Without the preference this is Config.TOURMENT as text, a single entry unless that value
        // itself contains a space, so the button stays hidden.
        return getShared().getString("GAMES", "" + Config.TOURMENT).trim();
    }
}
