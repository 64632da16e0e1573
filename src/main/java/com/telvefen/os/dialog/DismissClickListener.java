/*
 * Button listener that dismisses the dialog reporting the click, whichever button was pressed.
 */
package com.telvefen.os.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final LoadingDialog2 owner;

    DismissClickListener(LoadingDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
