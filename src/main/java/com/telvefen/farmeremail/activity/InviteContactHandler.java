/*
 * Reacts to an invite-to-group result. When obj is "inviteJoinGroup" and what is 1, it shows
 * success, opens the room contact screen and closes this one; any other what shows a failure
 * toast.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telvefen.farmeremail.im.IMRoomContactActivity;

final class InviteContactHandler extends Handler {
    final EmailSelectContactActivity activity;

    InviteContactHandler(EmailSelectContactActivity emailSelectContactActivity) {
        this.activity = emailSelectContactActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Comparing from the literal side means a message with a null obj is simply ignored.
        if ("inviteJoinGroup".equals((String) msg.obj)) {
            if (msg.what == 1) {
                this.activity.showToast2("添加成员成功!");
                this.activity.startActivity(new Intent(this.activity, IMRoomContactActivity.class));
                this.activity.finish();
                return;
            }
            this.activity.showToast2("添加成员失败!");
        }
    }
}
