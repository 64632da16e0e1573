/*
 * Cancels the fragment's pending request through its requestSender when the dialog is cancelled.
 */
package com.telvefen.farmeremail.im;

import com.telvefen.os.dialog.CancelCallback;

final class FragmentRefreshListener implements CancelCallback {
    FragmentRefreshListener(final EmailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancelled() {
        fragment.requestSender.cancel();
    }

    private final EmailBaseFragment fragment;
}
