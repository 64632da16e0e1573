/*
 * Shares the selected attachment's local file from the email detail screen. It uses the activity's
 * position to pick the name and builds the same local path the download listener uses.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

import com.telvefen.farmeremail.common.AppFileOpener;
import com.telvefen.farmeremail.common.FileOpener;
import com.telvefen.log.TraceLogger;

import java.io.File;

final class FileOpenClickListener implements View.OnClickListener {
    final EmailInfoActivity activity;

    FileOpenClickListener(EmailInfoActivity emailInfoActivity) {
        this.activity = emailInfoActivity;
    }

    @Override
    public final void onClick(View v) {
        TraceLogger.logInfo("FileOnClickListener2");
        // The remote URL is built only for the log line; sharing uses just the local path, and
        // nothing is downloaded here.
        String url = "http://files.example/infomail/" + this.activity.attachmentPathArray[this.activity.position];
        FileOpener opener = AppFileOpener.getInstance(this.activity.getApplicationContext());
        this.activity.fileLocationPath = opener.getFilePath(this.activity.attachmentNameArray[this.activity.position]);
        TraceLogger.logInfo("fileUrl : " + url + " mFileLocationPath : " + this.activity.fileLocationPath);
        this.activity.shareFile(new File(this.activity.fileLocationPath));
    }
}
