/*
 * Static helpers over a Context: they give the installed version code, whether an active network
 * is connected, and a URI through which another app can read one of our files.
 */
package com.unity3d.player.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class Utils {
    public static int getVersionCode(Context context) {
        try {
            // Any failure, such as the package not being found, is logged and reported as version
            // 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Trace.e("getVersionCode", e);
            return 0;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The URI another app reads a file of ours by: from Android 7 a file URI may not leave the app. */
    public static Uri getShareUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider", so it has to match the provider
        // the app declares. Below SDK 24 a plain file URI is returned instead.
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }
}
