/*
 * Reports the result of a history request to the chat activity's handler. Failures and the
 * end-of-history signal post a message whose obj is "MessageHistory" and whose what is left at its
 * default. A successful page posts the message list under what 65531, after recording the last
 * message's guid in the activity.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.manager.HistoryMessageManager;

import java.util.List;

final class ChatHistoryCallback implements HistoryMessageManager.HistoryMessageCallback {
    ChatHistoryCallback(final IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void Error(final int error, final int state) {
        // Error 1000 gets its own toast text, and every other code shares a second text.
        if (error == 1000) {
            activity.showToast("\u7528\u6237\u540d\u4e0d\u5408\u6cd5");
        } else {
            activity.showToast("\u7f51\u7edc\u7e41\u5fd9\uff01");
        }
        final Message msg = Message.obtain();
        msg.obj = "MessageHistory";
        // With no handler set, the result is dropped without any notice.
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
        // The last element's guid is stored in lastGuid, so the list must be non-empty; an empty
        // list makes get(-1) throw.
        final CMMessage message = (CMMessage) msgList.get(msgList.size() - 1);
        activity.lastGuid = message.getGuid();
        final Message msg = Message.obtain();
        msg.what = 65531;
        msg.obj = msgList;
        if(activity.handler != null){
        	activity.handler.sendMessage(msg);
        }
    }

    private final IMChatActivity activity;
}
