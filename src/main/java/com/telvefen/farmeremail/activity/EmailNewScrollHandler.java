/*
 * Scrolls the compose screen's scroll view to its top (33 is View.FOCUS_UP) when a message with
 * what equal to 0 arrives; other messages are ignored.
 */
package com.telvefen.farmeremail.activity;

import android.os.Handler;
import android.os.Message;

final class EmailNewScrollHandler extends Handler {
    final EmailNewActivity activity;

    EmailNewScrollHandler(EmailNewActivity emailNewActivity) {
        this.activity = emailNewActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.activity.scrollView.fullScroll(33);
        }
    }
}
