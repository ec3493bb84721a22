/*
 * Process-wide singleton that holds the SDK configuration and login state. initSDK must run first:
 * it stores the context, channel and appId and loads any saved user. doLogin then starts
 * IXDEVELLoginActivity, whose page pulls getLoginInfo and pushes its result back through
 * onLoginFromJavaScript. A parsed result replaces and persists the current user and reaches the
 * registered TSIXISDKLoginListener; any empty or unparsable result is reported as a failure with a
 * null result.
 */
package com.ixdevel.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IxdevelSDK entrance
 */
public class TSIXISDK implements Serializable {

    private static String sdkVersion = "1.0.1";

    private IXDEVELUser user = null;

    private TSIXISDKLoginListener loginListener = null;

    /**
     * Set by initSDK even when the other arguments fail validation; doLogin and IXDEVELDeviceData
     * depend on it being non-null.
     */
    private Context context = null;

    private String channel = "";
    private String appId = "";


    private IXDEVELDataBase dataBase = null;


    public static String getVersion() {
        return sdkVersion;
    }

    /**
     * SdkHolder's static field is created on first access to the holder class, so the instance is
     * built lazily and only once per class loader.
     */
    public static TSIXISDK getInstance() {
        return SdkHolder.instance;
    }



    private TSIXISDK() {
    }

    /**
     * init sdk
     *
     * @param context activity args
     * @param channel Channel name,distribute to the user in separate channels.
     * @param appId   appID
     * @return init result
     */
    public boolean initSDK(Context context, String channel, String appId) {
        // Logs only while debugMode is on, which it is by default.
        printLog("p1" + channel + "  p2:" + appId);
        boolean result = false;
        this.context = context;
        // Fails and leaves channel, appId and user untouched if context is null or channel or
        // appId is null or empty; for example initSDK(ctx, null, "42") returns false but still
        // stores ctx.
        if (this.context != null && channel != null && channel.length() > 0 && appId != null && appId.length() > 0) {
            dataBase = new IXDEVELDataBase();
            user = IXDEVELDataBase.loadUser(this.context);
            this.channel = channel;
            this.appId = appId;
            result = true;
        }
        return result;
    }

    /**
     * open the login page
     */
    public void doLogin() {
        // Throws a NullPointerException if initSDK was never called, because setClass needs a
        // non-null context.
        Intent intent = new Intent();

        intent.setClass(context, IXDEVELLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * @param listener login compeleted callback
     */
    public void setLoginListener(
            TSIXISDKLoginListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null turns notifications
        // off.
        this.loginListener = listener;
    }

    /**
     * receive a login json string，deserialize
     *
     * @param login_info login json string, null or empty when login failed
     */
    public void onLoginFromJavaScript(String login_info) {
        // Null or empty input, as sent by the back-key path, counts as a failed login.
        if (login_info == null || login_info.length() <= 0) {
            TSIXISDK.getInstance().notifyLogin(false, null);
            return;
        }
        IXDEVELLoginResult result = parseLoginResult(login_info);
        // On success the in-memory user is replaced and saved before the listener runs, so the
        // listener already sees the new stored user.
        if (result != null) {
            user = result.getUser();
            IXDEVELDataBase.saveUser(user, context);
            TSIXISDK.getInstance().notifyLogin(true, result);
        } else {
            TSIXISDK.getInstance().notifyLogin(false, null);
        }
    }

    /**
     * deserialize
     *
     * @param json login json string
     * @return login result, null when a field is missing or empty
     */
    private static IXDEVELLoginResult parseLoginResult(String json) {

        IXDEVELLoginResult result = null;
        try {

            if (json != null && json.length() > 0) {
                JSONObject jsonobject = new JSONObject(json);
                // getString and getInt throw JSONException for missing keys, which the catch turns
                // into a null result; UID must be numeric, e.g. 42 or "42", and becomes the string
                // "42".
                String session = jsonobject.getString("session");
                String uid = jsonobject.getInt("UID") + "";
                String userName = jsonobject.getString("userName");
                String userPwd = jsonobject.getString("pwd");

                // uid can never be empty after the conversion, so only session, userName and pwd
                // can fail this check.
                if (session.length() > 0 && uid.length() > 0 && userName.length() > 0
                        && userPwd.length() > 0) {
                    IXDEVELUser user = new IXDEVELUser(uid, userName, userPwd);
                    result = new IXDEVELLoginResult(user, session);
                }

                TSIXISDK.getInstance().printLog("json : UID " + uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * notify current result to listener
     *
     * @param success login result
     * @param result  login result details
     */
    private void notifyLogin(boolean success, IXDEVELLoginResult result) {
        // Forces success to false whenever there is no result, so listeners never receive true
        // together with null.
        success = success && result != null;

        if (this.loginListener != null) {
            this.loginListener.onLogin(success, result);
        }
    }

    public String getLoginInfo() {
        // Built fresh on each call; channel and appID are always present, holding their initial
        // values until a successful initSDK, while userName and pwd appear only when a user is
        // loaded or logged in.
        Map map = new HashMap();
        map.put("channel", channel);
        map.put("appID", appId);
        if (user != null) {
            map.put("userName", user.get_userName());
            map.put("pwd", user.get_userPwd());
        }
        // Device info is gathered on the first call and cached; if that first call happens before
        // initSDK, the empty map is cached and reused from then on.
        if (deviceInfo == null) {
            deviceInfo = IXDEVELDeviceData.getDeviceInfo();
        }
        if (deviceInfo != null) {
            map.putAll(deviceInfo);
        }
        map.put("sdkVersion", TSIXISDK.getVersion());
        JSONObject object = new JSONObject(map);
        return object.toString();
    }

    /**
     * Defaults to true, so printLog writes to logcat until set_debug(false) is called.
     */
    private boolean debugMode = true;

    public boolean is_debug() {
        return debugMode;
    }

    public void set_debug(boolean debug) {
        this.debugMode = debug;
    }

    public void printLog(String msg) {
        if (debugMode) {
            Log.d("TSIXISDK", msg);
        }
    }

    private Map deviceInfo;

    static class SdkHolder {
        static final TSIXISDK instance = new TSIXISDK();
    }

    public Context getTSIXISDKContext() {
        return this.context;
    }

}
