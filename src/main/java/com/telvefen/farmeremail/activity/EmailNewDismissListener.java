/*
 * Dialog button handler for the compose screen that only dismisses the dialog; the button index
 * and the activity reference go unused.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class EmailNewDismissListener implements DialogInterface.OnClickListener {
    final EmailNewActivity activity;

    EmailNewDismissListener(EmailNewActivity emailNewActivity) {
        this.activity = emailNewActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
