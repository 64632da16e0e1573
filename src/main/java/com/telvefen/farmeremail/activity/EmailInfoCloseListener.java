package com.telvefen.farmeremail.activity;

import android.view.View;

final class EmailInfoCloseListener implements View.OnClickListener {
    final EmailInfoActivity activity;

    EmailInfoCloseListener(EmailInfoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {// 关闭
        // popupWindow must be non-null when this close button is tapped.
        activity.popupWindow.dismiss();

    }
}
