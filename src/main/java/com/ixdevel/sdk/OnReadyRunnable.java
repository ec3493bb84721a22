/*
 * Posted after a page finishes loading to call the page's global JavaScript onReady function
 * through a javascript: URL.
 */
package com.ixdevel.sdk;

final class OnReadyRunnable implements Runnable {
    private LoginWebViewClient client;

    OnReadyRunnable(LoginWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.activity.webView.loadUrl("javascript:onReady()");
        TSIXISDK.getInstance().printLog("do javascript:onReady()");
    }
}
