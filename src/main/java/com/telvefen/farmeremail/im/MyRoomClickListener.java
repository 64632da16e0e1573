/*
 * Opens IMMyRoomActivity from the fragment's activity when the bound view is clicked, passing no
 * extras.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.view.View;

final class MyRoomClickListener implements View.OnClickListener {
    MyRoomClickListener(final ImMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent(fragment.getActivity(), IMMyRoomActivity.class);
        fragment.startActivity(intent);
    }

    private final ImMainFragment fragment;
}
