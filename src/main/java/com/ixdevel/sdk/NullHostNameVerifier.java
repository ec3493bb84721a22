/*
 * Hostname verifier that logs each host name and accepts it; IXDEVELLoginActivity installs it as
 * the HttpsURLConnection default.
 */
package com.ixdevel.sdk;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * when https ,host name Verifier
 *
 */
public class NullHostNameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		Log.i("RestUtilImpl", "Approving certificate for " + hostname);
		return true;
	}

}
