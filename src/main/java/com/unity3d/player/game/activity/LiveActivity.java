/*
 * Shows a link in a WebView with JavaScript turned on. Call starts the screen from the current
 * WebViewGameActivity instance, passing the link as the "link" extra that onCreate reads back.
 */
package com.unity3d.player.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garvinor.com.livestreaming.mlb.baseball.R;

public class LiveActivity extends Activity {
    private static final String EXTRA_LINK = "link";

    public static void Call(String link) {
        // Call needs a WebViewGameActivity instance to exist, because it uses that instance as the
        // context to start this activity.
        WebViewGameActivity activity = WebViewGameActivity.getInstance();
        activity.startActivity(new Intent(activity, LiveActivity.class).putExtra(EXTRA_LINK, link));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps page navigation inside this WebView rather than passing
        // links to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_LINK));
    }
}
