/*
 * Helper routines for the web-view game screen: decoding Base64 text, checking installed packages,
 * building the page URL, storing key/value settings, checking the network and reading install
 * time. setting and getUrl share one JSON object, stored as a string under the settingskey
 * preference. setting adds or replaces a key in it, and getUrl appends every stored pair as a
 * query parameter after the fixed ones. Most methods catch their own exceptions and log or ignore
 * them rather than throwing.
 */
package com.unity3d.player.game.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.ads.BaseAndroidActivity;
import com.unity3d.player.ads.Utils;
import com.unity3d.player.game.activity.ErrorGameActivity;
import com.unity3d.player.game.activity.WebViewGameActivity;

import java.io.File;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONObject;

public class SPUtils {
    /**
     * Preference key for the settings JSON object stored as one string; written by setting and
     * read by getUrl.
     */
    private static String DATA_SETTINGS_KEY = "settingskey";

    public static String decode(String data) {
        // Returned unchanged when decoding fails, so an empty result can mean either an empty
        // input or invalid Base64.
        String text = "";
        try {
            Trace.e("decode " + data);
            text = new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
            return text;
        } catch (Exception e) {
            Trace.e("", e);
            return text;
        }
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws for a package that is not installed, which leaves the flag
            // false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
        }
        Log.d("Google", packageName + " - " + app_installed);
        return app_installed;
    }

    public static String getUrl(WebViewGameActivity context, String url) {
        // Kept as the parameter value if reading the package name throws.
        String packageName = "unknow";
        try {
            packageName = context.getPackageName();
        } catch (Throwable e) {
            Trace.e(e.getMessage());
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // One try covers all fixed parameters, so if one of them throws, the ones after it are not
        // added.
        try {
            builder.appendQueryParameter("xbrowser", "10");
            builder.appendQueryParameter("package", packageName);
            builder.appendQueryParameter("timezone", TimeZone.getDefault().getID());
            // Each preference value falls back to the shown default when its key is absent.
            builder.appendQueryParameter("theme", context.getShared().getString("THEME", "1"));
            builder.appendQueryParameter("activecode", context.getShared().getString("ACTIVE_CODE", "eclipse"));
            builder.appendQueryParameter("fullVersion", context.getShared().getString("FULL_VERSION", "true"));
            builder.appendQueryParameter("linkcast", context.getShared().getString("LINK_CAST", "true"));
            builder.appendQueryParameter("played", context.getPlayed() + "");
        } catch (Exception e2) {
            Trace.e("Get timezone error: ", e2);
        }
        // Stored settings are appended after the fixed parameters; a stored key equal to a fixed
        // one adds a second parameter instead of replacing it, e.g. stored {"theme":"2"} yields
        // theme=1&theme=2.
        try {
            String jsonSetting = context.getShared().getString(DATA_SETTINGS_KEY, "");
            if (jsonSetting != null && !jsonSetting.equals("")) {
                JSONObject json = new JSONObject(jsonSetting);
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = json.getString(key);
                    builder.appendQueryParameter(key, value);
                }
            }
        } catch (Exception e3) {
            Trace.e("Get Setting error: ", e3);
        }
        return builder.toString();
    }

    /**
     * Read-modify-write of the settings object: existing pairs are kept and the given key is
     * overwritten, then commit writes it synchronously. Example: stored {"a":"1"} plus
     * setting(ctx, "b", "2") becomes {"a":"1","b":"2"}.
     */
    public static void setting(WebViewGameActivity context, String key, String value) {
        JSONObject object;
        try {
            String jsonSetting = context.getShared().getString(DATA_SETTINGS_KEY, "");
            if (jsonSetting != null && !jsonSetting.equals("")) {
                object = new JSONObject(jsonSetting);
            } else {
                object = new JSONObject();
            }
            object.put(key, value);
            SharedPreferences.Editor editor = context.getShared().edit();
            editor.putString(DATA_SETTINGS_KEY, object.toString());
            editor.commit();
            Trace.e("Saved " + key + " -- " + value);
        } catch (Exception e) {
            Trace.e("Setting error: ", e);
        }
    }

    /**
     * Returns true unless the connectivity check runs and reports no connection. In that case it
     * also calls ErrorGameActivity.run with the current WebViewGameActivity. An exception also
     * leaves the result true.
     */
    public static boolean isNetworkConnected(BaseAndroidActivity context) {
        boolean isConnected = true;
        try {
            // Surrounding spaces are trimmed, so " enable " also skips the check.
            String ignoreCheckNetwork = context.getShared().getString("IGNORE_CHECK_NETWORK", "disable").trim();
            if ("enable".equals(ignoreCheckNetwork)) {
                Trace.e(" -----------IGNORE_CHECK_NETWORK - return true ------------");
            } else {
                boolean connected = Utils.isNetworkConnected(context);
                if (!connected) {
                    Trace.e(" -----------net work not connected ------------");
                    ErrorGameActivity.run(WebViewGameActivity.getInstance());
                    isConnected = false;
                }
            }
        } catch (Exception e) {
            Trace.e("InsideWebViewClient-Live isNetworkConnected: ", e);
        }
        return isConnected;
    }

    /**
     * Returns the later of first install and last update time in milliseconds. On API level 8 and
     * below, which lacks those fields, it uses the APK file's modification time. It returns 0 on
     * any error.
     */
    @SuppressLint({"NewApi"})
    public static long getAppUpdatedInstallTime(Context context) {
        try {
            if (Build.VERSION.SDK_INT > 8) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.firstInstallTime > info.lastUpdateTime) {
                    return info.firstInstallTime;
                }
                return info.lastUpdateTime;
            }
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return new File(appInfo.sourceDir).lastModified();
        } catch (Throwable th) {
            return 0L;
        }
    }
}
