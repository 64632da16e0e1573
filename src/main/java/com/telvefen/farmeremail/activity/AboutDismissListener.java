/*
 * Dialog button handler whose only effect is to dismiss the dialog whose button was pressed.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutDismissListener(AboutActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();

    }
}
