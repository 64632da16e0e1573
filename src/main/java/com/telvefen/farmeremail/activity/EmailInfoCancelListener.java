/*
 * Dialog button handler for the email detail screen that only dismisses the dialog; the button
 * index and the stored activity are not used.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class EmailInfoCancelListener implements DialogInterface.OnClickListener {
    final EmailInfoActivity activity;

    EmailInfoCancelListener(EmailInfoActivity emailInfoActivity) {
        this.activity = emailInfoActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
