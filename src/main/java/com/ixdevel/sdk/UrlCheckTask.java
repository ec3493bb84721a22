/*
 * Background check that a URL answers with HTTP 200, reporting true or false to its callback on
 * the worker thread.
 */
package com.ixdevel.sdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class UrlCheckTask implements Runnable {

    private final String url;

    private final IXDEVELCheckUrlResult callback;

    @SuppressWarnings("unused")
    UrlCheckTask(IXDEVELLoginActivity activity, String url, IXDEVELCheckUrlResult callback) {
        this.url = url;
        this.callback = callback;
    }

    public final void run() {
        try {
            URL getUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
            // Each timeout is 1500 ms, so a slow or unreachable host fails within about three
            // seconds.
            connection.setConnectTimeout(1500);
            connection.setReadTimeout(1500);
            // getResponseCode sends the request and waits for the status; only 200 counts as
            // success, so 404 or 500 gives false.
            int code = connection.getResponseCode();
            connection.disconnect();
            callback.onResult(code == HttpURLConnection.HTTP_OK);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callback.onResult(false);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onResult(false);
        }
    }

}
