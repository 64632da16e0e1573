/*
 * Passes each message delivered to this Handler straight to the activity's handleMessage, on the
 * thread whose Looper the handler is bound to.
 */
package com.telvefen.farmeremail.im;

import android.os.Handler;
import android.os.Message;

final class ImBaseActivityHandler extends Handler
{
    ImBaseActivityHandler(final IMBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        activity.handleMessage(msg);
    }

    private final IMBaseActivity activity;
}
