/*
 * Implements X509TrustManager with check methods that return without throwing for any chain, so
 * nothing is rejected, and with a null list of accepted issuers.
 */
package com.telvefen.farmeremail.net;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory owner;

	TrustAllManager(TrustAllSocketFactory owner) {
		this.owner = owner;
	}

	@Override
	public void checkClientTrusted(
			java.security.cert.X509Certificate[] chain, String paramString)
			{
		// nothing to do
	}

	@Override
	public void checkServerTrusted(
			java.security.cert.X509Certificate[] chain, String paramString)
			{
		// nothing to do
	}

	@Override
	public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
