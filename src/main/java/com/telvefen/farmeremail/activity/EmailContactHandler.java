/*
 * Main-thread handler for the contact screen's group invite result. Only messages whose obj is
 * "inviteJoinGroup" are handled. A what of 1 opens the room contact screen and finishes this one;
 * any other what shows a failure toast.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telvefen.farmeremail.im.IMRoomContactActivity;

final class EmailContactHandler extends Handler {
    final EmailContactActivity activity;

    EmailContactHandler(EmailContactActivity act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj must be a String or null; any other type makes the cast throw.
        String result = (String) msg.obj;
        if ("inviteJoinGroup".equals(result)) {
            if (msg.what == 1) {// 成功
                activity.showToast2("添加成员成功!");
                activity.startActivity(new Intent(activity, IMRoomContactActivity.class));
                activity.finish();
            } else {
                activity.showToast2("添加成员失败!");
            }
        }
    }
}
