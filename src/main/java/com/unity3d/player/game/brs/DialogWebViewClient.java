package com.unity3d.player.game.brs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.ads.StringUtils;
import com.unity3d.player.game.activity.ErrorGameActivity;
import com.unity3d.player.game.activity.LiveActivity;
import com.unity3d.player.game.activity.WebViewGameActivity;
import com.unity3d.player.game.utils.Picker;
import com.unity3d.player.game.utils.SPUtils;
import com.unity3d.player.game.utils.Trace;

public class DialogWebViewClient extends WebViewClient {
    /**
     * Handed to the picker as its initial date; empty by default.
     */
    public String defaultDate = "";
    /**
     * Format of the date string the picker returns, which is appended as the date parameter.
     */
    private String resultDateFormat = "yyyy/MM/dd";
    public String style = "android:Theme.DeviceDefault.Light.Dialog.Alert";

    private WebViewGameActivity webViewActivity;
    private TransparentProgressDialog spinner;


    public DialogWebViewClient() {
        this.webViewActivity = WebViewGameActivity.getInstance();
        // The spinner is bound to the activity captured above, so a null instance here leaves the
        // client without a usable dialog.
        this.spinner = new TransparentProgressDialog(webViewActivity);
    }

    public void dismiss() {
        webViewActivity.dismissWebView();
        if (null != spinner && spinner.isShowing()) {
            spinner.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Trace.d(" shouldOverrideUrlLoading() - Redirect URL: " + url);
        // When offline, returning false lets the WebView handle the URL itself.
        if (!SPUtils.isNetworkConnected(webViewActivity)) {
            return false;
        }
        if (url != null && url.startsWith("uniwebview://datepicker")) {
            webViewActivity.actionUtils("date");
            String link = url.startsWith("uniwebview://datepicker?link=") ? url.replace("uniwebview://datepicker?link=", "") : "";
            // A link on any other host is dropped, so the picked date goes to the score page
            // instead.
            final String pageLink = isMainHost(link) ? link : "";
            Picker.showDatePickerDialog(webViewActivity, defaultDate, resultDateFormat, new Picker.PickerCallback() {
                @Override
                public void done(String dateString) {
                    if (StringUtils.isBlank(pageLink)) {
                        // With no usable link, the picked date is appended to mainURL +
                        // "/score?panel=true&date=".
                        webViewActivity.loadUrl(webViewActivity.getMainURL() + "/score?panel=true&date=" + dateString);
                    } else {
                        // Uses & when the link already has a query and ? when it does not.
                        if (pageLink.contains("?")) {
                            webViewActivity.loadUrl(pageLink + "&date=" + dateString);
                        } else {
                            webViewActivity.loadUrl(pageLink + "?date=" + dateString);
                        }
                    }
                }
            }, style);

        } else if (url != null && url.startsWith("mailto")) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(url));
            try {
                // If no app handles mailto, the exception is swallowed and the tap does nothing.
                view.getContext().startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
            }
        } else if (url != null && url.startsWith("uniwebview://live?data=")) {
            webViewActivity.actionUtils("open");
            // Everything after "data=" is passed to LiveActivity.Call unchanged.
            LiveActivity.Call(url.replace("uniwebview://live?data=", ""));
        } else if (url != null && url.startsWith("uniwebview://video?data=")) {
            webViewActivity.actionUtils("video");
            LiveActivity.Call(url.replace("uniwebview://video?data=", ""));
        } else if (isMainHost(url)) {
            // Same-host links go through the activity's loadUrl so they get the SPUtils.getUrl
            // rewrite.
            webViewActivity.loadUrl(url);
        } else {
            // Pages of other hosts open in the browser, away from the page's bridge.
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (RuntimeException e) {
            }
        }
        // Past the offline check, every branch returns true, so the WebView never loads these URLs
        // on its own.
        return true;
    }

    private boolean isMainHost(String url) {
        // Uri.getHost is null for input without a host, such as the empty link, which makes this
        // false; the host comparison ignores case.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(webViewActivity.getMainURL()).getHost());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        dismiss();
        Log.e("Google", "ERRO : " + description);
        loadError(view.getUrl());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        // Failures of subresources such as images or scripts are ignored; only main-frame failures
        // open the error screen.
        if (!req.isForMainFrame()) {
            return;
        }
        dismiss();
        loadError(view.getUrl());
        Log.e("Google", "ERRO2 : ");
    }

    private void loadError(String url) {
        Trace.e("Loading error " + url);
        ErrorGameActivity.run(webViewActivity);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // The certificate error is never accepted: the request is cancelled, the spinner is closed
        // and the error screen opens.
        handler.cancel();
        dismiss();
        Log.e("Google", "ERRO2 : " + error);
        loadError(view.getUrl());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Trace.d(" onPageStarted() - Webview loading URL: " + url);
        super.onPageStarted(view, url, favicon);
        // Shown on every page start, including redirects; onPageFinished dismisses it.
        spinner.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        spinner.dismiss();
    }
}
