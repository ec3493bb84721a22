/*
 * Loads a URL into the login WebView on the UI thread; UrlCheckCallback posts it after a positive
 * check, reaching the view through its client and activity.
 */
package com.ixdevel.sdk;

final class LoadUrlRunnable implements Runnable {

    private UrlCheckCallback callback;

    private final String url;

    LoadUrlRunnable(UrlCheckCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        callback.webClient.activity.webView.loadUrl(url);
    }
}
