/*
 * Both checks share one lookup of the active network, which is null when the service or an active
 * network is missing; in that case each check answers false instead of throwing.
 */
package com.selrilin.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, read from the ConnectivityManager.
 */
public class NetworkUtil {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * True on a mobile connection through the carrier's "cmwap" access point, which needs the
	 * carrier's HTTP proxy.
	 */
	public static boolean isCmwap(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// The access point name is compared without regard to case, so "CMWAP" also matches; the
		// type check rules out Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
