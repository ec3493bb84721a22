/*
 * Holds one user's uid, name and password, set only by the constructor and read back through the
 * getters, since there are no setters; any value, null included, is kept as given.
 */
package com.ixdevel.sdk;

/**
 * ixdevel authorized user
 */
public class IXDEVELUser {

    private String uid = null;
    private String userName = null;
    private String userPwd = null;

    public IXDEVELUser(String uid, String userName, String userPwd) {
        this.uid = uid;
        this.userName = userName;
        this.userPwd = userPwd;
    }

    public String get_uid() {
        return uid;
    }

    public String get_userName() {
        return userName;
    }

    public String get_userPwd() {
        return userPwd;
    }
}
