/*
 * Drives the login WebView: it intercepts every navigation and routes it through a URL check,
 * reveals the page when loading finishes and then calls the page's onReady function, and cancels
 * loads that hit an SSL error.
 */
package com.ixdevel.sdk;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoginWebViewClient extends WebViewClient {

    IXDEVELLoginActivity activity;


    LoginWebViewClient(IXDEVELLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The callback is told success at once, so the URL loads without waiting; the background
        // UrlCheckTask then reports again, posting a second load on HTTP 200 or a toast otherwise.
        UrlCheckCallback callback = new UrlCheckCallback(this, url);
        callback.onResult(true);
        new Thread(new UrlCheckTask(activity, url, callback)).start();
        // Returning true stops the WebView's own navigation, so pages load only through the posted
        // LoadUrlRunnable.
        return true;
    }


    @Override
    public final void onPageFinished(WebView view, String url) {
        // Runs for every finished page, so onReady is called again after each navigation; the
        // progress bar is removed only the first time because the field is then null.
        activity.webView.setVisibility(View.VISIBLE);
        if (activity.progressBar != null) {
            activity.layout.removeView(activity.progressBar);
            activity.progressBar = null;
        }

        activity.webView.post(new OnReadyRunnable(this));
        super.onPageFinished(activity.webView, url);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops this load and leaves the current page showing.
        handler.cancel();
    }

}
