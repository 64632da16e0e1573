/*
 * Keeps SDK settings in the private shared-preferences file cm_preferences_sdk, opened once from
 * the account manager's application context when the class initialises. Callers can read and write
 * a port keyed by the current app key, and read and write plain string and int values. They can
 * also remove a fixed set of service keys in one call.
 */
package com.selrilin.sdk.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrilin.sdk.CMChatConfig;
import com.selrilin.sdk.manager.CMIMHelper;

public class SDKSharedPreferences {

	private static final SharedPreferences sp;
	public static final String CM_PREFERENCES = "cm_preferences_sdk";
	public static final String SERVICE_FILE_SERVER = "cmcc-im-service-pafs";
	public static final String SERVICE_MESSAGE_HISTORY = "cmcc-im-service-hms";
	public static final String SERVICE_MESSAGE_ROUTER = "cmcc-im-service-mrs";
	public static final String SERVICE_APPKEY = "cmcc-appkey";
	public static final String SERVICE_ADAPTER_SERVER = "cmcc-im-service-adapter";

	static {
		sp = CMIMHelper.getCmAccountManager().getApplicationContext().getSharedPreferences(CM_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	/**
	 * The port is stored under the value of CMChatConfig.appKey at call time, so each app key has
	 * its own port entry.
	 */
	public static int getPort(int defValue) {
		return sp.getInt(CMChatConfig.appKey, defValue);
	}

	public static boolean putPort(int port) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(CMChatConfig.appKey, port);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public static boolean deletePort() {
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(CMChatConfig.appKey);
		return editor.commit();
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static boolean putString(String key, String v) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, v);
		return editor.commit();
	}

	public static void removeServiceConfig() {
		// Each key is removed with its own separate commit, and the results are ignored.
		sp.edit().remove(SERVICE_FILE_SERVER).commit();
		sp.edit().remove(SERVICE_MESSAGE_HISTORY).commit();
		sp.edit().remove(SERVICE_MESSAGE_ROUTER).commit();
		sp.edit().remove(SERVICE_APPKEY).commit();
	}

}
