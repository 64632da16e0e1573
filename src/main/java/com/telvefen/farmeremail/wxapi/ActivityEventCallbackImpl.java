/*
 * Connects the dialog's cancel callback to the activity's data manager, whose cancel() runs each
 * time the user dismisses the progress indicator.
 */
package com.telvefen.farmeremail.wxapi;

import com.telvefen.os.dialog.CancelCallback;

/**
 * Cancelling the progress indicator also cancels the pending request.
 */
final class ActivityEventCallbackImpl implements CancelCallback {
    final BaseActivity activity;

    ActivityEventCallbackImpl(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onCancelled() {
        activity.dataManager.cancel();
    }
}
