/*
 * Runs on the handler's thread once per ScrollTask tick and moves the picker's offset toward zero.
 */
package com.telvefen.farmeremail.zxing.view;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the picker's scroll offset 2 px back towards 0 per tick; once there it stops the task and
 * reports the selected item.
 */
final class ScrollHandler extends Handler {
    final PickerViewOrigin view;

    ScrollHandler(PickerViewOrigin view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Checking for a value below 2 first also keeps the division below from dividing by 0. For
        // example, 7 steps to 5, 3, 1 and then 0, and -5 steps to -3, -1 and then 0.
        if (Math.abs(view.scrollOffset) < 2) {
            view.scrollOffset = 0;
            // Only the tick that cancels the task reports the selection, so each settle notifies
            // once.
            if (view.scrollTask != null) {
                view.scrollTask.cancel();
                view.scrollTask = null;
                view.notifySelected();
            }
        } else {
            view.scrollOffset = view.scrollOffset - view.scrollOffset / Math.abs(view.scrollOffset) * 2;
        }
        view.invalidate();
    }
}
