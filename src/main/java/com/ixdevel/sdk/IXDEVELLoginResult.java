/*
 * Immutable pair of the logged-in user and the session string from the login page, handed to the
 * login listener.
 */
package com.ixdevel.sdk;

public class IXDEVELLoginResult {

    private IXDEVELUser user = null;
    private String session = null;

    public IXDEVELLoginResult(IXDEVELUser user, String session) {
        this.user = user;
        this.session = session;
    }

    public String getUserName() {
        // Returns null when constructed without a user, as do the other user getters.
        return user != null ? user.get_userName() : null;
    }

    public String getSession() {
        return session;
    }

    public String getUserID() {
        return user != null ? user.get_uid() : null;
    }

    public IXDEVELUser getUser() {
        return user;
    }
}
