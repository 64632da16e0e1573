/*
 * Adapts the MessageCallback interface to the activity by forwarding each handled message,
 * unchanged, to its handleMessage method.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

final class ImBaseActivityMessageCallback implements MessageCallback {
    ImBaseActivityMessageCallback(final IMBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handle(final Message msg) {
        activity.handleMessage(msg);
    }

    private final IMBaseActivity activity;
}
