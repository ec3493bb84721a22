/*
 * Single-method callback through which a URL check reports its boolean outcome.
 */
package com.ixdevel.sdk;

/**
 * callback which result is url reachable
 */
public interface IXDEVELCheckUrlResult {
    public void onResult(boolean success);
}
