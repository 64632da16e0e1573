package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class EmailInfoConfirmListener implements DialogInterface.OnClickListener {
    final EmailInfoActivity activity;

    EmailInfoConfirmListener(EmailInfoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog closes first, then the mail with currentMid is taken out of the favourites.
        dialog.dismiss();
        activity.cancelFavorite(activity.currentMid);
    }
}
