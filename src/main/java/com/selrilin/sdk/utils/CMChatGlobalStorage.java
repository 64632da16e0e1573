/*
 * Holds process-wide state: static path fields and a lazily created singleton carrying the login
 * user name, password and status. A new instance starts with empty strings and STATE_NONE. destory
 * resets those fields and drops the instance, so the next getInstance builds a new one.
 */
package com.selrilin.sdk.utils;

import com.selrilin.sdk.entity.EnumLoginStatus;

/**
 * 类描述：全局变量
 * 
 */
public class CMChatGlobalStorage {
	/**
	 * These path fields are never assigned in this class and stay null until assigned from
	 * outside.
	 */
	public static String MTC_DATA_PATH;

	public static String MTC_DOWNLOAD_PATH;

	public static String MTC_DATA_EMAIL_PATH;

	public static String MTC_PROFILE_PATH;

	public static String MTC_DOWNLOAD_THUMBNAIL_SMALL_PATH;

	public static String MTC_DOWNLOAD_THUMBNAIL_MIDDLE_PATH;

	public static String MTC_DOWNLOAD_APP_UPDATE_PATH;

	public static String MTC_LOG_PATH;

	public static String MTC_CRASH_LOG_PATH;

	private String mLoginUserName;

	private String mLoginPassWord;

	private EnumLoginStatus mLoginStatus;

	private static CMChatGlobalStorage mGlobalInstance = null;

	private CMChatGlobalStorage() {
		mLoginUserName = "";
		mLoginPassWord = "";
		mLoginStatus = EnumLoginStatus.STATE_NONE;
	}

	// 静态工厂方法
	public static CMChatGlobalStorage getInstance() {
		if (mGlobalInstance == null) {
			synchronized (CMChatGlobalStorage.class) {
				if (mGlobalInstance == null) {
					mGlobalInstance = new CMChatGlobalStorage();
				}
			}
		}
		return mGlobalInstance;
	}

	/**
	 * Clears the fields before dropping the instance. Callers still holding the old reference see
	 * the reset values, not stale ones.
	 */
	public void destory() {
		mLoginPassWord = "";
		mLoginUserName = "";
		mLoginStatus = EnumLoginStatus.STATE_NONE;
		mGlobalInstance = null;
	}

	public String getLoginPassWord() {
		return mLoginPassWord;
	}

	public EnumLoginStatus getLoginStatus() {
		return mLoginStatus;
	}

	public String getLoginUserName() {
		return mLoginUserName;
	}

	public void setLoginPassWord(String loginPassWord) {
		this.mLoginPassWord = loginPassWord;
	}

	public void setLoginStatus(EnumLoginStatus loginStatus) {
		this.mLoginStatus = loginStatus;
	}

	public void setLoginUserName(String loginUserName) {
		this.mLoginUserName = loginUserName;
	}
}
