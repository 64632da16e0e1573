// Stand-in for the umeng update SDK's com.umeng.update.UmengUpdateAgent, which no package registry
// serves. Only the calls the app makes: the update service is absent, so every check finds no
// update, and a listener set with setUpdateListener hears UpdateStatus.No (1).
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {
    private static UmengUpdateListener updateListener = null;

    private UmengUpdateAgent() {
    }

    /**
     * Ignored: status 2 never comes, though the SDK sends it off wifi when set.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        if (updateListener != null) {
            updateListener.onUpdateReturned(1, null);
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }
}
