/*
 * Robolectric tests of the login flow, driving the SDK the way an app and its login page would.
 * Each test opens the login screen through the SDK, then calls the screen's WebViewClient
 * callbacks and its JavaScript interface directly, instead of running a real page. The listener
 * set in openLogin writes into the shared fields success and result, and the tests check those
 * fields, the stored user, toasts and log lines. The device ID set before each test is the one
 * getLoginInfo is expected to report.
 */
package com.ixdevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity app;
    /**
     * A Boolean, not a boolean, so null can mean the listener has not been called yet; one test
     * sets it back to null between two calls.
     */
    private Boolean success;
    private IXDEVELLoginResult result;

    @Before
    public void giveDeviceId() {
        // the device info is cached at the first getLoginInfo, whichever test makes it
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("dev-7");
    }

    /** Opens the login screen as an app does: initSDK, setLoginListener, doLogin. */
    private IXDEVELLoginActivity openLogin() {
        // setup() takes the plain activity through create, start and resume, so it can start other
        // activities the way a running app does.
        app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(TSIXISDK.getInstance().initSDK(app, "store", "1001"));
        TSIXISDK.getInstance().setLoginListener((ok, res) -> {
            success = ok;
            result = res;
        });
        TSIXISDK.getInstance().doLogin();
        // Under Robolectric doLogin only records the intent it starts, so the screen is built from
        // that recorded intent and gets everything the SDK put into it.
        return Robolectric.buildActivity(IXDEVELLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView web(IXDEVELLoginActivity screen) {
        // The shadow exposes what the real WebView hides: the last loaded URL, the registered
        // JavaScript interfaces and the WebViewClient.
        return shadowOf(screen.webView);
    }

    /** Idles the main looper until the condition holds, for ten seconds at the most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, which is the ten seconds. Each round idles the main looper
        // so that work posted from other threads gets to run, and the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void loginFromPageTellsListenerAndSavesUser() {
        IXDEVELLoginActivity screen = openLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://login.example:8080/sdk/login.jsp", web(screen).getLastLoadedUrl());
        assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
        // The object registered under this name is the activity itself, so the test can call its
        // methods as the page's JavaScript would.
        IXDEVELLoginActivity page = (IXDEVELLoginActivity) web(screen).getJavascriptInterface("ixdevelLoginInterface");
        assertSame(screen, page);

        // UID is sent as a JSON number, and the result is expected to hand it back as the string
        // "1234".
        page.onLoginFromJavaScript("{\"session\":\"s-42\",\"UID\":1234,\"userName\":\"ann\",\"pwd\":\"secret\"}");

        assertTrue(success);
        assertEquals("ann", result.getUserName());
        assertEquals("1234", result.getUserID());
        assertEquals("s-42", result.getSession());
        assertEquals("ann", IXDEVELDataBase.loadUser(app).get_userName());
        assertTrue(screen.isFinishing());
        // Every line logged under the SDK's tag is scanned for the password and the session value,
        // so logging the raw login JSON would fail this test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TSIXISDK")) {
            assertFalse(item.msg, item.msg.contains("secret") || item.msg.contains("s-42"));
        }
    }

    @Test
    public void linkIsCheckedAndUnreachableLinkShowsToast() throws Exception {
        // The latch holds back every server answer until it is counted down. The check of /ok is
        // still open when about:blank is loaded, so finding /ok as the last URL afterwards shows
        // it was loaded after the answer came.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only the path /ok gets 200; any other path gets 404. The length -1 sends no body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            IXDEVELLoginActivity screen = openLogin();
            WebViewClient client = web(screen).getWebViewClient();

            client.shouldOverrideUrlLoading(screen.webView, base + "/ok");
            shadowOf(Looper.getMainLooper()).idle();
            screen.webView.loadUrl("about:blank");
            answer.countDown();
            // The link check answers off the main thread, so the test polls instead of idling
            // once.
            await(() -> (base + "/ok").equals(web(screen).getLastLoadedUrl()));

            client.shouldOverrideUrlLoading(screen.webView, base + "/missing");
            // /missing answers 404, which should end in a toast instead of a load.
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            // The expected text is looked up by its resource name, checkLinkError, through
            // getIdentifier.
            assertEquals(app.getString(app.getResources().getIdentifier("checkLinkError", "string",
                    app.getPackageName())), ShadowToast.getTextOfLatestToast());
        } finally {
            // Inside finally, so the server stops without delay even when an assert fails.
            server.stop(0);
        }
    }

    // Robolectric sets its own default verifier before each test, and the screen's static block runs once
    // a sandbox: a config of its own gives this test a sandbox of its own, where the screen's class is new.
    @Test
    @Config(instrumentedPackages = "com.ixdevel.sdk")
    public void loginScreenApprovesHttpsHostNames() {
        openLogin();
        assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("host.matching.no.certificate", null));
    }

    @Test
    public void initSdkRefusesEmptyChannelOrAppId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each call has one value empty and the other valid, so each empty value alone must make
        // initSDK refuse.
        assertFalse(TSIXISDK.getInstance().initSDK(activity, "", "1001"));
        assertFalse(TSIXISDK.getInstance().initSDK(activity, "store", ""));
    }

    @Test
    public void loginInfoHasAppDeviceAndRememberedUser() throws Exception {
        // the user as an earlier run of the app saved it
        IXDEVELDataBase.saveUser(new IXDEVELUser("77", "bob", "pw"), RuntimeEnvironment.getApplication());
        // The user is saved before the screen opens, so getLoginInfo has to read the remembered
        // user from storage.
        IXDEVELLoginActivity page = (IXDEVELLoginActivity) web(openLogin()).getJavascriptInterface("ixdevelLoginInterface");

        JSONObject info = new JSONObject(page.getLoginInfo());
        assertEquals("store", info.getString("channel"));
        assertEquals("1001", info.getString("appID"));
        assertEquals("1.0.1", info.getString("sdkVersion"));
        assertEquals(android.os.Build.MODEL, info.getString("deviceName"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("deviceVersion"));
        // dev-7 is the device ID set in giveDeviceId.
        assertEquals("dev-7", info.getString("deviceId"));
        assertEquals("bob", info.getString("userName"));
        assertEquals("pw", info.getString("pwd"));
    }

    @Test
    public void pageFinishedShowsWebViewAndCallsOnReady() {
        IXDEVELLoginActivity screen = openLogin();
        // onPageFinished is called directly rather than through a real page load.
        web(screen).getWebViewClient().onPageFinished(screen.webView, "http://login.example:8080/sdk/login.jsp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.webView.getVisibility());
        // When the page is finished, the progress bar is dropped from both the field and the
        // layout, leaving the WebView as the only child. The page's onReady function is then
        // called through a javascript: URL.
        assertNull(screen.progressBar);
        assertEquals(1, screen.layout.getChildCount());
        assertEquals("javascript:onReady()", web(screen).getLastLoadedUrl());
    }

    @Test
    public void backKeyEndsLoginAsFailed() {
        IXDEVELLoginActivity screen = openLogin();
        // Both the down and the up event are sent, as for a full key press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(success);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrBrokenLoginInfoTellsListenerFalse() {
        IXDEVELLoginActivity screen = openLogin();
        // A UID of "abc" cannot be read as a number, so the login must be reported as failed.
        // Comparing with Boolean.FALSE also fails the test if success is still null.
        screen.onLoginFromJavaScript("{\"session\":\"s-1\",\"UID\":\"abc\",\"userName\":\"ann\",\"pwd\":\"pw\"}");
        assertEquals(Boolean.FALSE, success);
        success = null;
        // After the reset, only this call can set success again: an empty string must also report
        // false and leave no user stored.
        screen.onLoginFromJavaScript("");
        assertFalse(success);
        assertNull(IXDEVELDataBase.loadUser(app));
    }

    @Test
    public void sslErrorIsRefused() {
        IXDEVELLoginActivity screen = openLogin();
        // newInstanceOf builds the handler without its constructor. The SslError passed in is
        // null, so the screen must cancel without reading it.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        web(screen).getWebViewClient().onReceivedSslError(screen.webView, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void debugSwitchSilencesLog() {
        // With debug off, printLog writes nothing. With debug on, it writes the message at DEBUG
        // level under the tag TSIXISDK.
        TSIXISDK.getInstance().set_debug(false);
        TSIXISDK.getInstance().printLog("quiet");
        assertTrue(ShadowLog.getLogsForTag("TSIXISDK").isEmpty());
        TSIXISDK.getInstance().set_debug(true);
        TSIXISDK.getInstance().printLog("loud");
        // get(0) is the loud message only because the quiet call logged nothing.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("TSIXISDK").get(0);
        assertEquals("loud", item.msg);
        assertEquals(Log.DEBUG, item.type);
    }
}
