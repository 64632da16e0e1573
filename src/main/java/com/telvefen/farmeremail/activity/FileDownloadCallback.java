/*
 * Finishes an attachment download started from the email detail screen. It closes the progress
 * dialog, then asks the opener to open the saved file at the path the activity stored.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.DownloadCallback;
import com.telvefen.farmeremail.common.FileOpener;

final class FileDownloadCallback implements DownloadCallback {
    final FileDownloadClickListener clickListener;
    private final FileOpener downloader;

    FileDownloadCallback(FileDownloadClickListener fileDownloadClickListener, FileOpener fileOpener) {
        this.clickListener = fileDownloadClickListener;
        this.downloader = fileOpener;
    }

    @Override
    public final void onComplete() {
        this.clickListener.activity.progressHelper.dismissDialog();
        try {
            this.downloader.openFile(this.clickListener.activity.fileLocationPath, this.clickListener.activity);
        } catch (Exception e) {
            e.printStackTrace();
            this.clickListener.activity.showToast2("无法打开当前格式的附件");
        }
    }
}
