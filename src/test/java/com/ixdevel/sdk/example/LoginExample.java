/*
 * A runnable example that plays the app and then the login page against the SDK under Robolectric.
 * The app part sets up the SDK, starts login and builds the screen from the recorded intent. The
 * page part finds the WebView, prints the loaded URL and the login info, then sends a login whose
 * outcome the listener prints.
 */
package com.ixdevel.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdevel.sdk.IXDEVELLoginActivity;
import com.ixdevel.sdk.TSIXISDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Example run (mvn -q test -Dtest=LoginExample): Robolectric hosts the SDK, this class plays the app and
 * the sign-in server's login page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void run() {
        // the app
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        TSIXISDK sdk = TSIXISDK.getInstance();
        // The boolean result of initSDK is ignored here, whereas the tests assert it.
        sdk.initSDK(app, "exampleChannel", "2001");
        sdk.setLoginListener((success, result) -> System.out.println("listener: success=" + success
                + " userName=" + result.getUserName() + " userID=" + result.getUserID()
                + " session=" + result.getSession()));
        sdk.doLogin();
        // doLogin only records the intent under Robolectric, so the screen is built from it by
        // hand.
        IXDEVELLoginActivity screen = Robolectric.buildActivity(IXDEVELLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the login page, in the screen's WebView
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf((WebView) layout.getChildAt(layout.getChildCount() - 1));
        System.out.println("page loaded: " + page.getLastLoadedUrl());
        IXDEVELLoginActivity ixdevelLoginInterface = (IXDEVELLoginActivity) page.getJavascriptInterface("ixdevelLoginInterface");
        System.out.println("login info: " + ixdevelLoginInterface.getLoginInfo());
        // This JSON has the shape the page sends. Once it is handled, the listener prints success,
        // name, ID and session to standard output.
        ixdevelLoginInterface.onLoginFromJavaScript("{\"session\":\"example-session\",\"UID\":4711,"
                + "\"userName\":\"example\",\"pwd\":\"example-pwd\"}");
    }
}
