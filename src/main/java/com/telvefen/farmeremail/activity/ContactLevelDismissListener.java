/*
 * Dialog button handler for the contact-level screen that only dismisses the dialog whose button
 * was pressed and leaves the activity untouched.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ContactLevelDismissListener implements DialogInterface.OnClickListener {
    final ContactLevelActivity activity;

    ContactLevelDismissListener(ContactLevelActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
