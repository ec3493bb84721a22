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
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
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

    /** Idles the main looper until the condition holds, for ten seconds at the most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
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

    @Test
    public void linkIsCheckedAndUnreachableLinkShowsToast() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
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
            await(() -> (base + "/ok").equals(web(screen).getLastLoadedUrl()));

            client.shouldOverrideUrlLoading(screen.webView, base + "/missing");
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.getString(app.getResources().getIdentifier("checkLinkError", "string",
                    app.getPackageName())), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loginScreenApprovesHttpsHostNames() {
        openLogin();
        assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("host.matching.no.certificate", null));
    }
}
