/*
 * Thin named front for the app's key-value settings. Every string setter goes through put to
 * AppPrefs.setValue, and every string getter goes through get to AppPrefs.getValue. Booleans go to
 * AppPrefs.setFlag and are read back with AppPrefs.hasValue. Methods with different names often
 * share one key, so writing through one changes what the other reads.
 */
package com.telvefen.farmeremail.config;

import android.content.Context;

/**
 * The settings under the names the screens use, all kept in AppPrefs' store.
 */
public final class Prefs {
    /**
     * Passes the context and name unchanged to AppPrefs.init; nothing else here touches the
     * Context.
     */
    public static void update(Context context, String name) {
        AppPrefs.init(context, name);
    }

    /**
     * All string writes end here; a null value is passed on as is, and AppPrefs decides how to
     * handle it.
     */
    public static void put(String key, String value) {
        AppPrefs.setValue(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void setPref(String key, String value) {
        put(key, value);
    }

    public static String get(String key) {
        return AppPrefs.getValue(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String getPref(String key) {
        return get(key);
    }

    /**
     * All boolean writes end here, so both true and false are handed to setFlag.
     */
    public static void putBoolean(String key, boolean value) {
        AppPrefs.setFlag(key, value);
    }

    public static void setPref(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Reads the flag through hasValue rather than a stored boolean, so the answer is whatever
     * AppPrefs reports for the key.
     */
    public static boolean getBoolean(String key) {
        return AppPrefs.hasValue(key);
    }

    public static boolean getBoolPref(String key) {
        return getBoolean(key);
    }

    public static void setUserName(String name) {
        AppPrefs.setUserName(name);
    }

    public static String getUserName() {
        return AppPrefs.getUserName();
    }

    // USERTYPE from the login reply, or USERTYPENAME of the current role.
    public static void setUserType(String type) {
        put("USERTYPE", type);
    }

    /**
     * Writes the same USERTYPE key as setUserType, so the login reply's value and a role's name
     * overwrite each other, and whichever runs last wins.
     */
    public static void setUserTypeName(String type) {
        setUserType(type);
    }

    public static String getUserType() {
        return get("USERTYPE");
    }

    public static void setLoginState(boolean loggedIn) {
        putBoolean("LOGIN_STATE", loggedIn);
    }

    public static void setLoggedIn(boolean loggedIn) {
        setLoginState(loggedIn);
    }

    /**
     * Reads the LOGIN_STATE key that both setLoginState and setLoggedIn write.
     */
    public static boolean isLoggedIn() {
        return getBoolean("LOGIN_STATE");
    }

    public static void setAutoLogin(boolean auto) {
        putBoolean("AUTO_LOGIN", auto);
    }

    public static void setLoginFlag(boolean auto) {
        setAutoLogin(auto);
    }

    /**
     * THIRD_PARTY_LOGIN has only a setter in this class; reading it needs getBoolean with the
     * literal key.
     */
    public static void setThirdPartyLogin(boolean thirdParty) {
        putBoolean("THIRD_PARTY_LOGIN", thirdParty);
    }

    // The USERID of the previous login, to notice a change of user.
    public static void setLastUserId(String userId) {
        put("LAST_USERID", userId);
    }

    public static String getLastUserId() {
        return get("LAST_USERID");
    }

    public static void setAdmin(boolean admin) {
        putBoolean("IS_ADMIN", admin);
    }

    /**
     * Reads IS_ADMIN, the same key setAdmin writes, so exam permission and the admin flag are one
     * value.
     */
    public static boolean hasExamPermission() {
        return getBoolean("IS_ADMIN");
    }

    // The FindUserRoles reply as a JSON array of {ID, USERTYPENAME, flag}.
    public static void setUserRoles(String roles) {
        put("USER_ROLES", roles);
    }

    public static String getUserRoles() {
        return get("USER_ROLES");
    }

    /**
     * Returns the USER_ROLES string, the same value getUserRoles returns.
     */
    public static String getAreaListJson() {
        return getUserRoles();
    }

    // Names of the apps on the user's page, separated by spaces.
    public static void saveMyApps(String apps) {
        put("MY_APPS", apps);
    }

    public static String getMyApps() {
        return get("MY_APPS");
    }

    public static void setUpdateInfo(String info) {
        put("UPDATE_INFO", info);
    }

    /**
     * Five fixed slots, each with its own key. Nothing here shifts entries between slots or limits
     * their length, so callers decide the order.
     */
    public static void setSearchHistory1(String text) {
        put("SEARCH_HISTORY1", text);
    }

    public static void setSearchHistory2(String text) {
        put("SEARCH_HISTORY2", text);
    }

    public static void setSearchHistory3(String text) {
        put("SEARCH_HISTORY3", text);
    }

    public static void setSearchHistory4(String text) {
        put("SEARCH_HISTORY4", text);
    }

    public static void setSearchHistory5(String text) {
        put("SEARCH_HISTORY5", text);
    }

    public static String getSearchHistory1() {
        return get("SEARCH_HISTORY1");
    }

    public static String getSearchHistory2() {
        return get("SEARCH_HISTORY2");
    }

    public static String getSearchHistory3() {
        return get("SEARCH_HISTORY3");
    }

    public static String getSearchHistory4() {
        return get("SEARCH_HISTORY4");
    }

    public static String getSearchHistory5() {
        return get("SEARCH_HISTORY5");
    }

    // Login names of the Weibo and WeChat accounts, used to log in again without the SDK.
    public static void setWeiboLogName(String name) {
        put("WEIBO_LOGNAME", name);
    }

    public static String getWeiboLogName() {
        return get("WEIBO_LOGNAME");
    }

    /**
     * Returns WEIBO_LOGNAME; no separate uid is stored.
     */
    public static String getWeiboUid() {
        return getWeiboLogName();
    }

    public static void setWechatLogName(String name) {
        put("WECHAT_LOGNAME", name);
    }

    public static void setWeixinLogName(String name) {
        setWechatLogName(name);
    }

    public static String getWechatLogName() {
        return get("WECHAT_LOGNAME");
    }

    /**
     * Returns WECHAT_LOGNAME; no separate open id is stored.
     */
    public static String getWechatOpenId() {
        return getWechatLogName();
    }

    /**
     * The nickname is stored under OAUTH_NICKNAME, separate from the NICKNAME key that setNickname
     * uses.
     */
    public static void setOAuthNickname(String nickname) {
        put("OAUTH_NICKNAME", nickname);
    }

    public static void setOAuthIconUrl(String url) {
        put("OAUTH_ICON_URL", url);
    }

    public static String getOAuthIconUrl() {
        return get("OAUTH_ICON_URL");
    }

    /**
     * The keys here are mixed case, with "password" and "phone" beside upper-case keys, so readers
     * must use exactly the same string.
     */
    public static void setPassword(String password) {
        put("password", password);
    }

    public static void setPhone(String phone) {
        put("phone", phone);
    }

    public static void setAccount(String account) {
        put("ACCOUNT", account);
    }

    public static void setToken(String token) {
        put("TOKEN", token);
    }

    public static void setSessionKey(String key) {
        put("SESSION_KEY", key);
    }

    public static void setEmail(String email) {
        put("EMAIL", email);
    }

    public static void setNickname(String nickname) {
        put("NICKNAME", nickname);
    }

    public static void setNickName(String nickname) {
        setNickname(nickname);
    }

    public static void setAvatar(String avatar) {
        put("AVATAR", avatar);
    }

    public static void setUserInfo(String info) {
        put("USER_INFO", info);
    }
}
