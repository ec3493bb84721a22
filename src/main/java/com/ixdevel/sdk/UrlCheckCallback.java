/*
 * Receives a URL check result and acts on the login WebView's UI thread: success posts a load of
 * the checked URL, failure posts a short toast. LoginWebViewClient calls it directly once, and
 * UrlCheckTask calls it again from its worker thread.
 */
package com.ixdevel.sdk;

import android.widget.Toast;

final class UrlCheckCallback implements IXDEVELCheckUrlResult {

    LoginWebViewClient webClient;

    private final String url;

    UrlCheckCallback(LoginWebViewClient client, String url) {
        this.webClient = client;
        this.url = url;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            webClient.activity.webView.post(new LoadUrlRunnable(this, url));
        } else {
            // The message comes from a string resource named checkLinkError, looked up by name in
            // the host app's package; getIdentifier returns 0 if it is absent, and getString then
            // throws.
            webClient.activity.webView.post(() -> Toast.makeText(
                    webClient.activity,
                    webClient.activity
                            .getResources()
                            .getString(
                                    webClient.activity
                                            .getResources()
                                            .getIdentifier("checkLinkError", "string",
                                                    webClient.activity.getPackageName())),
                    Toast.LENGTH_SHORT).show());
        }
    }

}
