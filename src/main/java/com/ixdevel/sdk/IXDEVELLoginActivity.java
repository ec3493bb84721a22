/*
 * Full-screen activity that hosts the login web page. It shows a progress bar, then creates a
 * hidden WebView, registers itself as the JavaScript object ixdevelLoginInterface and loads the
 * login URL on the view's next post. LoginWebViewClient reveals the page and drops the progress
 * bar once loading finishes. The page reads the SDK's login info through getLoginInfo and reports
 * back through onLoginFromJavaScript, which forwards to TSIXISDK and closes the activity; the back
 * key reports a failed login.
 */
package com.ixdevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import javax.net.ssl.HttpsURLConnection;

public class IXDEVELLoginActivity extends Activity {

    //登录页面的web路径
    private static String loginPageUrl = "http://login.example:8080/sdk/login.jsp";

    /**
     * Read by LoadLoginPageRunnable when the posted load runs, so it must be set before that post.
     */
    String currentUrl = null;

    LinearLayout layout = null;
    ProgressBar progressBar = null;
    WebView webView = null;

    static {
        // Runs once when the class loads and replaces the process-wide default hostname verifier
        // for HttpsURLConnection, so it affects every such connection in the app, not just this
        // activity.
        HttpsURLConnection.setDefaultHostnameVerifier(new NullHostNameVerifier());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setGravity(Gravity.CENTER);
        setContentView(layout, layoutParams);

        // progressBar starts null, so this removal runs only when the field was already set on
        // this instance.
        if (progressBar != null) {
            layout.removeView(progressBar);
            progressBar = null;
        }
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(IXDEVELLoginActivity.this);
        layout.addView(progressBar, progressBarParams);

        showLoginWeb(loginPageUrl, this);
    }


    public void showLoginWeb(String url, Context javascriptInterface) {
        currentUrl = url;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.addJavascriptInterface(javascriptInterface, "ixdevelLoginInterface");
        TSIXISDK.getInstance().printLog("on register ixdevelLoginInterface");
        webView.setWebViewClient(new LoginWebViewClient(this));

        // Posting defers loadUrl until the view is attached and this setup is done; the view stays
        // invisible until LoginWebViewClient.onPageFinished shows it.
        webView.post(new LoadLoginPageRunnable(this));
        webView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(webView, webViewParams);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a null login, which TSIXISDK turns into a failed notification; the super
        // call then lets the default back handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TSIXISDK.getInstance().onLoginFromJavaScript(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void onLoginFromJavaScript(String login_info) {
        TSIXISDK.getInstance().onLoginFromJavaScript(login_info);
        finish();
    }


    @JavascriptInterface
    public String getLoginInfo() {
        return TSIXISDK.getInstance().getLoginInfo();
    }
}
