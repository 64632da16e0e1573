/*
 * Closes the create-room screen by finishing its activity whenever the bound view is clicked.
 */
package com.telvefen.farmeremail.im;

import android.view.View;

final class CreateRoomCloseListener implements View.OnClickListener {

    CreateRoomCloseListener(final IMCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }

    private final IMCreateRoomActivity activity;
}
