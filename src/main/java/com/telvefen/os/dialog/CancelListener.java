/*
 * Handles cancellation of LoadingDialog's progress dialog: it runs the owner's cancel callback if
 * one is set, then calls dismissDialog so the owner drops its dialog.
 */
package com.telvefen.os.dialog;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final LoadingDialog owner;

    CancelListener(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (owner.cancelCallback != null) {
            owner.cancelCallback.onCancelled();
        }
        owner.dismissDialog();
    }
}
