/*
 * Records which attachment was tapped, taken from the view's Integer tag, in the activity's
 * position field, then shows the attachment popup; the download and open listeners later read that
 * position.
 */
package com.telvefen.farmeremail.activity;

import android.view.Gravity;
import android.view.View;

import com.telvefen.log.TraceLogger;

final class FileMenuClickListener implements View.OnClickListener {
    final EmailInfoActivity activity;

    FileMenuClickListener(EmailInfoActivity emailInfoActivity) {
        this.activity = emailInfoActivity;
    }

    @Override
    public final void onClick(View v) {
        TraceLogger.logInfo("FileOnClickListener3");
        this.activity.position = ((Integer) v.getTag()).intValue();
        this.activity.popupWindow.showAtLocation(this.activity.getContentView(), Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
