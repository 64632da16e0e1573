/*
 * Finishes an attachment download: it dismisses the progress dialog, then opens the file at the
 * path the click listener stored on the detail activity.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.DownloadCallback;
import com.telvefen.farmeremail.common.FileOpener;

final class AttachmentDownloadCallback
        implements DownloadCallback
{


    final AttachmentClickListener task;
    private final FileOpener downloader;


    AttachmentDownloadCallback(AttachmentClickListener listener, FileOpener fileOpener)
    {
        task = listener;
        downloader = fileOpener;
    }


    @Override
    public final void onComplete()
    {

        task.detailActivity.progressHelper.dismissDialog();
//附件下载完成就会打开文件
        try
        {

            downloader.openFile(task.detailActivity.unusedText, task.detailActivity);
            return;
        }
        catch(Exception exception)
        {
            // A throwing open prints its trace and falls through to the toast below.
            exception.printStackTrace();
        }

        // Reached only when opening failed, since the success path returns right after openFile.
        task.detailActivity.showToast2("\u65E0\u6CD5\u6253\u5F00\u5F53\u524D\u683C\u5F0F\u7684\u9644\u4EF6");
        return;
    }
}
