/*
 * Receives each login outcome; in the shown code result is null whenever isSuccess is false.
 */
package com.ixdevel.sdk;

public interface TSIXISDKLoginListener {

    public void onLogin(Boolean isSuccess, IXDEVELLoginResult result);

}
