/*
 * Submits the new group on click only while the activity's canSubmit flag is set, calling
 * startSubmit before createGroup.
 */
package com.telvefen.farmeremail.im;

import android.view.View;

final class CreateRoomClickListener implements View.OnClickListener {
    CreateRoomClickListener(final IMCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.canSubmit) {
            activity.startSubmit();
            activity.createGroup();
        }
    }

    private final IMCreateRoomActivity activity;
}
