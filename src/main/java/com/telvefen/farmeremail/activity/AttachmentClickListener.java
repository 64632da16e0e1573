/*
 * Handles taps on an attachment view. It shows a progress dialog, resolves the attachment's local
 * file path and stores it on the detail activity, then starts a download whose callback later
 * opens that same path.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

import com.telvefen.farmeremail.common.AppFileOpener;
import com.telvefen.farmeremail.common.FileOpener;

/**
 *
 *附件点击事件监听
 */
final class AttachmentClickListener
    implements android.view.View.OnClickListener
{

    final GovInfoDetailActivity detailActivity;

    AttachmentClickListener(GovInfoDetailActivity activity)
    {
        detailActivity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The view's tag is the attachment index, used for both the name and URL arrays, so those
        // arrays must stay aligned.
        int index = ((Integer)view.getTag()).intValue();
        detailActivity.progressHelper.showDialog("正在加载文件，请稍后...");

        FileOpener appFileOpener = AppFileOpener.getInstance(detailActivity.getApplicationContext());

        //附件的本地文件路径
		detailActivity.unusedText = appFileOpener.getFilePath(detailActivity.attachmentNames[index]);

		AttachmentDownloadCallback attachmentDownloadCallback = new AttachmentDownloadCallback(this,appFileOpener);

        appFileOpener.download(detailActivity.attachmentUrls[index], detailActivity.unusedText, attachmentDownloadCallback);
        return;
    }
}
