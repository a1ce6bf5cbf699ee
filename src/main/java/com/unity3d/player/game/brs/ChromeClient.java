/*
 * A WebChromeClient with default behaviour; its constructor takes an activity but keeps nothing
 * from it.
 */
package com.unity3d.player.game.brs;

import android.webkit.WebChromeClient;

import com.unity3d.player.game.activity.WebViewGameActivity;

public class ChromeClient extends WebChromeClient {

    public ChromeClient(WebViewGameActivity activity) {
    }
}
