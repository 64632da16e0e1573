/*
 * Writes jid and nick into an email message once a download completes, choosing the fields by the
 * message's folder. It then redraws the chat list if the adapter exists.
 */
package com.telvefen.farmeremail.im;

import com.telvefen.farmeremail.bean.EmailMessage;
import com.telvefen.farmeremail.common.DownloadCallback;

final class ChatStatusUpdater implements DownloadCallback {

    ChatStatusUpdater(final IMChatActivity activity, final EmailMessage message, final String jid,
            final String nick) {
        this.activity = activity;
        this.message = message;
        this.jid = jid;
        this.nick = nick;
    }

    @Override
    public final void onComplete() {
        // Folder 2 sets the tags and folder 1 sets the body. Folder 3 resets the send state to 0
        // and stores jid as the location and nick as the message id. Any other folder changes
        // nothing.
        if (message.getFolder() == 2) {
            message.setTags(jid);
        }
        if (message.getFolder() == 1) {
            message.setBody(jid);
        } else if (message.getFolder() == 3) {
            message.setSendState(0);
            message.setLocation(jid);
            message.setMessageId(nick);
        }
        if (activity.chatAdapter != null) {
            activity.chatAdapter.notifyDataSetChanged();
        }
    }

    private final IMChatActivity activity;
    private final EmailMessage message;
    private final String jid;
    private final String nick;
}
