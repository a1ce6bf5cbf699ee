/*
 * Every bridge method forwards one page call. Ad requests go straight to the activity and settings
 * go to SPUtils. Wallpaper and app-download work is posted to the UI thread, so it runs after the
 * JavaScript call has returned.
 */
package com.unity3d.player.game.brs.js;

import android.webkit.JavascriptInterface;

import com.unity3d.player.game.activity.WebViewGameActivity;
import com.unity3d.player.game.brs.DownloadTask;
import com.unity3d.player.game.utils.SPUtils;
import com.unity3d.player.game.wallpaper.BasicImageDownloader;

/**
 * The page's bridge, added to the WebView as "nesjs". JavaScript calls arrive on a background
 * thread, so work that needs the UI thread is posted to it.
 */
public class NFJavaScript {
    private final WebViewGameActivity activity;

    public NFJavaScript(WebViewGameActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void actionUtils(String location) {
        // Runs on the bridge thread, not the UI thread; the activity decides whether this location
        // shows an ad.
        activity.actionUtils(location);
    }

    @JavascriptInterface
    public void actionUtilsRewarad(String location) {
        activity.actionUtilsRewarad(location);
    }

    @JavascriptInterface
    public void setting(String key, String value) {
        // Stores the pair through SPUtils; RulesTest shows that a second call with the same key
        // replaces the first value.
        SPUtils.setting(activity, key, value);
    }

    @JavascriptInterface
    public void setWall(final String link) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The storage permission check runs in the same UI-thread task as setWall, before
                // it.
                BasicImageDownloader.verifyStoragePermissions(activity);
                BasicImageDownloader.setWall(activity, link);
            }
        });
    }

    @JavascriptInterface
    public void downloadApp(final String appId, final String appName, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When installNormal returns true for the app's full path, nothing is downloaded;
                // on false, a DownloadTask named by appId and appName fetches url.
                if (!DownloadTask.installNormal(activity, DownloadTask.getFullAppPath(activity, appId))) {
                    new DownloadTask(activity, appId, appName).execute(url);
                }
            }
        });
    }
}
