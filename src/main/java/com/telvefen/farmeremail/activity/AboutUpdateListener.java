/*
 * Maps an update-check status code to a toast on the about screen, so only codes 1 to 3 give the
 * user any feedback.
 */
package com.telvefen.farmeremail.activity;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class AboutUpdateListener implements UmengUpdateListener {
    final AboutActivity activity;

    AboutUpdateListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 1:
                this.activity.showToast2("已是最新版本！");
                return;
            case 2:
                this.activity.showToast2("网络繁忙！");
                return;
            case 3:
                this.activity.showToast2("网络繁忙！");
                return;
            // Any other code returns silently, and updateInfo is never read.
            default:
                return;
        }
    }
}
