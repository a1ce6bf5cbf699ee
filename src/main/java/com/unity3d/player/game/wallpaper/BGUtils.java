/*
 * Shows a long toast from any thread by posting it to the given activity's UI thread.
 */
package com.unity3d.player.game.wallpaper;

import android.app.Activity;
import android.widget.Toast;

public class BGUtils {
    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
