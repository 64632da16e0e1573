/*
 * Delete-confirmation button handler: it closes the dialog first, then deletes the mail whose id
 * the activity holds in currentMid.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class EmailInfoDeleteConfirmListener implements DialogInterface.OnClickListener {
    final EmailInfoActivity activity;

    EmailInfoDeleteConfirmListener(EmailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteMail(activity.currentMid);
    }
}
