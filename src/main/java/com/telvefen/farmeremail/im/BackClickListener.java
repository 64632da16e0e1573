/*
 * Closes the login activity when the attached view is clicked, by calling finish on the activity
 * given at construction.
 */
package com.telvefen.farmeremail.im;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {
    final IMLoginActivity activity;

    BackClickListener(IMLoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
