/*
 * Abstract base activity that hosts one full-screen portrait WebView and publishes itself through
 * a static instance so the web client and helpers can reach it. onCreate sets that instance before
 * super and then configures the WebView: JavaScript with an "nesjs" bridge, DOM storage, cookies,
 * no-cache loading and an optional user agent from preferences. Subclasses create adsExecute; the
 * actionUtils wrappers move to the UI thread and skip while it is null. URL builders join
 * preference values with Config.TOURMENT, and every load passes through SPUtils.getUrl before
 * reaching the WebView.
 */
package com.unity3d.player.game.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.unity3d.player.ads.AdsExecute;
import com.unity3d.player.ads.BaseAndroidActivity;
import com.unity3d.player.ads.Utils;
import com.unity3d.player.game.brs.ChromeClient;
import com.unity3d.player.game.brs.DialogWebViewClient;
import com.unity3d.player.game.brs.js.NFJavaScript;
import com.unity3d.player.game.utils.SPUtils;
import com.unity3d.player.game.utils.Trace;
import com.unity3d.player.listview.Config;

import garvinor.com.livestreaming.mlb.baseball.R;

import java.net.URLEncoder;
import java.util.Random;

public abstract class WebViewGameActivity extends BaseAndroidActivity {
    /**
     * Holds the most recently created activity; DialogWebViewClient's constructor reads it.
     */
    private static WebViewGameActivity instance;
    private WebView webView;
    protected AdsExecute adsExecute;
    /**
     * Shared by all instances; supplies the 0 to 9 digit inside the played parameter.
     */
    static Random random = new Random();
    /**
     * Static, so once filled the value is reused by later activity instances in the same process.
     */
    private static String imageLoadingPathCache;

    public static WebViewGameActivity getInstance() {
        return instance;
    }

    public static String getImageLoadingPathCache() {
        // The preference is read on the first call, defaulting to "asset", and later calls return
        // the cached string.
        if (imageLoadingPathCache == null || instance == null) {
            imageLoadingPathCache = "";
            imageLoadingPathCache = instance.getShared().getString("IMAGE_LOADING_PATH", "asset").trim();
        }
        return imageLoadingPathCache;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must precede the DialogWebViewClient construction below, which reads getInstance() and
        // builds its spinner on this activity.
        instance = this;
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.webview);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new DialogWebViewClient());
        webView.setWebChromeClient(new ChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the NFJavaScript object under the global name "nesjs".
        webView.addJavascriptInterface(new NFJavaScript(this), "nesjs");
        webView.getSettings().setUseWideViewPort(true);
        // Overview mode is applied only on API level 18 and above.
        if (Build.VERSION.SDK_INT >= 18) {
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 gives an 8 MiB app-cache cap.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE sends every load to the network even though the app cache is enabled
        // above.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        try {
            // "disable" is a sentinel that keeps the WebView's default user agent; any other
            // stored value replaces it.
            String agentcache = getShared().getString("agent", "disable");
            if (!"disable".equals(agentcache)) {
                webView.getSettings().setUserAgentString(agentcache);
            }
        } catch (Exception e) {
        }
    }

    public void actionUtils(final String location) {
        // Posting to the UI thread lets callers on any thread trigger a placement.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsExecute != null)
                    adsExecute.actionUtils(location);
            }
        });
    }

    public void actionUtilsRewarad(final String location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsExecute != null)
                    adsExecute.actionUtilsRewarad(location);
            }
        });
    }

    public String getDonateUrl() {
        // Returned untrimmed, unlike most settings here; "OFF" when unset.
        return getShared().getString("DONATE_URL", "OFF");
    }

    public String getMainURL() {
        String url;
        try {
            // Result is base + "/" + Config.TOURMENT; a base B with TOURMENT 5 gives B/5.
            url = getShared().getString("BASE_URL", "http://api.example:6688").trim();
            Trace.e(url);
            url += "/" + Config.TOURMENT;
        } catch (Exception e) {
            // Used when reading the preference throws, with the same "/" + TOURMENT suffix.
            url = "http://api.example:6688/" + Config.TOURMENT;
        }
        return url;
    }

    private String getPlayedParam() {
        // "notset" is returned if any encoding step throws.
        String base = "notset";
        try {
            // Joins played, package name, a random digit and PKOFTEST with hyphens. The UTF-8
            // bytes are then encoded as single-line Base64, and the result is URL-encoded because
            // Base64 can contain +, / and =.
            base = URLEncoder.encode(Base64.encodeToString((getPlayed() + "-" + getPackageName() + "-" + random.nextInt(10) + "-" + getShared().getString("PKOFTEST", "test")).getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
        }
        return base;
    }

    public String getJsonUrl() {
        String jsonUrl;
        jsonUrl = getShared().getString("BASE_JSON_URL", "http://203.0.113.10").trim();
        // Query carries game, played, version code and the web-mode flag; getPlayedParam runs
        // again on each call, so the random digit can differ between calls.
        jsonUrl = jsonUrl + "?game=" + Config.TOURMENT + "&" + "played=" + getPlayedParam() + "&" + "version=" + Utils.getVersionCode(this) + "&" + "iuw=" + isUsingWeb();
        return jsonUrl;
    }

    public String getJsonBackupUrl() {
        String jsonUrl;
        jsonUrl = getShared().getString("BASE_JSON_BACKUP_URL", "http://backup.example").trim();
        // Same query as getJsonUrl, built on the backup base.
        jsonUrl = jsonUrl + "?game=" + Config.TOURMENT + "&" + "played=" + getPlayedParam() + "&" + "version=" + Utils.getVersionCode(this) + "&" + "iuw=" + isUsingWeb();
        Trace.e(jsonUrl);
        return jsonUrl;
    }

    public void dismissWebView() {
        try {
            if (webView != null) {
                // Only stops the current load; the WebView keeps its page and stays on screen.
                webView.stopLoading();
            }
        } catch (Exception t) {
            Log.e("Google", "dismiss", t);
        }
    }

    public void loadWebDefault() {
        loadUrl(getMainURL() + "/xevent");
    }

    public void loadUrl(String url) {
        // Every load is rewritten by SPUtils.getUrl first, including same-host links routed here
        // from DialogWebViewClient.
        url = SPUtils.getUrl(this, url);
        Trace.e("LoadURL " + url);
        webView.loadUrl(url);
    }

}
