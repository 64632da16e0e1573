/*
 * Reloads the chat's history on refresh, choosing the one-to-one load for chat type 1 and the
 * group load for chat type 2; any other type does nothing.
 */
package com.telvefen.farmeremail.im;

final class ChatActionListener implements Refreshable {
    ChatActionListener(final IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void refresh() {
        if (activity.chatType == 1) {
           activity.loadChatHistory();
        } else if (activity.chatType == 2) {
            activity.loadGroupHistory();
        }
    }

    private final IMChatActivity activity;
    
}
