// Stand-in for umeng analytics' com.umeng.analytics.MobclickAgent (com.umeng.umsdk:common). The
// served AAR uploads its records to umeng's hosts, which no run here may reach, so this keeps only
// the calls the app makes and records nothing: analytics is an absent service.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
