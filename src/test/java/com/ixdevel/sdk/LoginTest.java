package com.ixdevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity app;
    private Boolean success;
    private IXDEVELLoginResult result;

    /** Opens the login screen as an app does: initSDK, setLoginListener, doLogin. */
    private IXDEVELLoginActivity openLogin() {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(TSIXISDK.getInstance().initSDK(app, "store", "1001"));
        TSIXISDK.getInstance().setLoginListener((ok, res) -> {
            success = ok;
            result = res;
        });
        TSIXISDK.getInstance().doLogin();
        return Robolectric.buildActivity(IXDEVELLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView web(IXDEVELLoginActivity screen) {
        return shadowOf(screen.webView);
    }

    @Test
    public void loginFromPageTellsListenerAndSavesUser() {
        IXDEVELLoginActivity screen = openLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://login.example:8080/sdk/login.jsp", web(screen).getLastLoadedUrl());
        assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
        IXDEVELLoginActivity page = (IXDEVELLoginActivity) web(screen).getJavascriptInterface("ixdevelLoginInterface");
        assertSame(screen, page);

        page.onLoginFromJavaScript("{\"session\":\"s-42\",\"UID\":1234,\"userName\":\"ann\",\"pwd\":\"secret\"}");

        assertTrue(success);
        assertEquals("ann", result.getUserName());
        assertEquals("1234", result.getUserID());
        assertEquals("s-42", result.getSession());
        assertEquals("ann", IXDEVELDataBase.loadUser(app).get_userName());
        assertTrue(screen.isFinishing());
    }
}
