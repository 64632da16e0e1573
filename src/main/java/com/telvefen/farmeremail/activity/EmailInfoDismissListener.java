/*
 * Cancel button handler for the mail detail screen's confirmation dialogs; it only dismisses the
 * dialog and changes no mail state.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * 取消确认
 *
 */
final class EmailInfoDismissListener implements DialogInterface.OnClickListener {
    final EmailInfoActivity activity;

    EmailInfoDismissListener(EmailInfoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();

    }
}
