/*
 * Handles errors and the end-of-history signal the same way ChatHistoryCallback does. A successful
 * page is instead posted under what 65532, and lastGuid is left untouched, so the handler can
 * treat these results apart from the normal history load.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.manager.HistoryMessageManager;

import java.util.List;

final class ChatHistoryQuietCallback implements HistoryMessageManager.HistoryMessageCallback {
    ChatHistoryQuietCallback(final IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void Error(final int error, final int state) {
        if (error == 1000) {
            activity.showToast("\u7528\u6237\u540d\u4e0d\u5408\u6cd5");
        } else {
            activity.showToast("\u7f51\u7edc\u7e41\u5fd9\uff01");
        }
        final Message msg = Message.obtain();
        msg.obj = "MessageHistory";
        if(activity.handler != null){
        	activity.handler.sendMessage(msg);
        }

    }

    @Override
    public final void RequestedAll() {
        final Message msg = Message.obtain();
        msg.obj = "MessageHistory";
        if(activity.handler != null){
        	activity.handler.sendMessage(msg);
        }
    }

    @Override
    public final void Success(final List msgList) {
        final Message msg = Message.obtain();
        msg.what = 65532;
        msg.obj = msgList;
        if(activity.handler != null){
        	activity.handler.sendMessage(msg);
        }
    }

    private final IMChatActivity activity;
}
