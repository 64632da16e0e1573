/*
 * Downloads the attachment currently selected on the email detail screen and passes completion to
 * FileDownloadCallback, which opens it.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

import com.telvefen.farmeremail.common.AppFileOpener;
import com.telvefen.farmeremail.common.FileOpener;
import com.telvefen.log.TraceLogger;

final class FileDownloadClickListener implements View.OnClickListener {
    final EmailInfoActivity activity;

    FileDownloadClickListener(EmailInfoActivity emailInfoActivity) {
        this.activity = emailInfoActivity;
    }

    @Override
    public final void onClick(View v) {
        TraceLogger.logInfo("FileOnClickListener1");
        this.activity.progressHelper.showDialog("正在加载文件，请稍后...");
        FileOpener downloader = AppFileOpener.getInstance(this.activity.getApplicationContext());
        // The local path is stored on the activity before the download starts because the callback
        // reads it back from there; position must be a valid index into both attachment arrays.
        this.activity.fileLocationPath = downloader.getFilePath(this.activity.attachmentNameArray[this.activity.position]);
        downloader.download("http://files.example/infomail/" + this.activity.attachmentPathArray[this.activity.position], this.activity.fileLocationPath, new FileDownloadCallback(this, downloader));
    }
}
