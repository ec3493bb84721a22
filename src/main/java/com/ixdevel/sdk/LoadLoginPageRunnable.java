/*
 * Posted by showLoginWeb to load the activity's current URL into its WebView on the UI thread.
 */
package com.ixdevel.sdk;

final class LoadLoginPageRunnable implements Runnable {

    private IXDEVELLoginActivity activity;


    LoadLoginPageRunnable(IXDEVELLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.loadUrl(activity.currentUrl);
    }
}
