package com.telvefen.farmeremail.config;

import android.content.Context;

import com.telvefen.os.prefs.Preferences;

/**
 * A static front for one shared Preferences store. init must run first, because it opens the store
 * with the given context and name, and the other methods read or write through that store.
 * getString and putString simply forward to getValue and setValue. hasValue reads a boolean
 * written by setFlag and does not check whether a string is present.
 */
public final class AppPrefs {
    private static Preferences store = new Preferences();

    public static void setUserName(String str) {
        store.putString("sUserName", str);
    }

    public static String getUserName() {
        return store.getString("sUserName");
    }

    public static void init(Context context, String str) {
        store.open(context, str);
        // In test mode, every init overwrites sSEID and sPhone with fixed values.
        if (AppConfig.testMode) {
            store.putString("sSEID", "00000000000000000000");
            store.putString("sPhone", "13800000000");
        }
    }

    public static void setValue(String str, String str2) {
        store.putString(str, str2);
    }

    public static void setFlag(String str, boolean z) {
        store.putBoolean(str, z);
    }

    public static String getWapUrl() {
        return store.getString("sWapURL");
    }

    public static String getValue(String str) {
        return store.getString(str);
    }

    public static String getString(String str) {
        return getValue(str);
    }

    public static void putString(String str, String str2) {
        setValue(str, str2);
    }

    public static boolean hasValue(String str) {
        return store.getBoolean(str);
    }
}
