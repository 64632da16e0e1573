package com.telvefen.farmeremail.im;

import com.telvefen.os.dialog.CancelCallback;

/**
 * Cancelling the dialog re-sends the fragment's request rather than leaving the screen empty.
 */
final class FragmentRefreshListener implements CancelCallback {
    FragmentRefreshListener(final EmailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancelled() {
        fragment.requestSender.refresh();
    }

    private final EmailBaseFragment fragment;
}
