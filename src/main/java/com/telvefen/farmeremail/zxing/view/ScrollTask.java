/*
 * A TimerTask that runs on the Timer's thread. It only sends an empty message, leaving every
 * change to the view to the handler's thread.
 */
package com.telvefen.farmeremail.zxing.view;

import android.os.Handler;
import java.util.TimerTask;

/**
 * One tick of the picker's settle animation: asks the view's handler, on the main thread, to move
 * the offset one step.
 */
final class ScrollTask extends TimerTask {
    final PickerViewOrigin view;
    private final Handler handler;

    ScrollTask(PickerViewOrigin view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The handler reads no field of the message, so an empty pooled Message is enough.
        handler.sendMessage(handler.obtainMessage());
    }
}
