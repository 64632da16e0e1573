package com.telvefen.farmeremail.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadImageChangeReciver extends BroadcastReceiver {

    /**
     * With this constructor the listener stays null, so onReceive does nothing.
     */
    private HeadImageChangeReciver() {
        super();
    }

    HeadImageListener listener = null;

    public HeadImageChangeReciver(HeadImageListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener that the head image has changed.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns every broadcast into a no-op.
        if (listener != null) {
            listener.onHeadImageChanged();
        }
    }
}
