/*
 * Closes the my-rooms activity when the attached view is clicked, by calling finish on the
 * activity given at construction.
 */
package com.telvefen.farmeremail.im;

import android.view.View;

final class RoomBackClickListener implements android.view.View.OnClickListener {
    final IMMyRoomActivity activity;

    RoomBackClickListener(IMMyRoomActivity myRoomActivity) {
        activity = myRoomActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
