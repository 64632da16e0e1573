/*
 * Handles the three entries of the photo menu in BusinessSendActivity, told apart by the Integer
 * tag on each view. Tag 0 starts the camera, 1 resets the gallery selection count and opens
 * SelectPhotoActivity, and 2 only closes. The menu popup is dismissed after every choice.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.telvefen.farmeremail.adapter.PhotoGridAdapter;

import java.io.File;

// 本地图片选择事件
final class BusinessSendPhotoMenuListener
  implements View.OnClickListener
{
  BusinessSendPhotoMenuListener(BusinessSendActivity businessSendActivity)
  {
    this.activity = businessSendActivity;
  }

  final BusinessSendActivity activity;

  @Override
  public final void onClick(View paramView)
  {
    switch (((Integer)paramView.getTag()).intValue())
    {
    case 0:
      {
        // 拍照
        BusinessSendActivity.photoFileName = null;
        Intent localIntent2 = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera gets an output file only when external storage is mounted. That file sits in
        // photoDir, which is created if absent, and is named from the current time in
        // milliseconds. Otherwise photoFileName stays null and the camera starts without an output
        // location.
        if (Environment.getExternalStorageState().equals("mounted"))
        {
          File localFile = new File(BusinessSendActivity.photoDir);
          if (!localFile.exists())
            localFile.mkdir();
          BusinessSendActivity.photoFileName = (System.currentTimeMillis() + ".jpg");
          localIntent2.putExtra("output", Uri.fromFile(new File(BusinessSendActivity.photoDir, BusinessSendActivity.photoFileName)));
          localIntent2.putExtra("android.intent.extra.videoQuality", 1);
        }
        this.activity.startActivityForResult(localIntent2, 1);
        break;
      }
    case 1:
      // 相册
      PhotoGridAdapter.selectedCount = 0;
      this.activity.startActivity(new Intent(this.activity, SelectPhotoActivity.class));
      break;
    case 2:
      this.activity.photoPopup.dismiss();
      break;
    default:
      break;
    }
    this.activity.photoPopup.dismiss();
  }
}
