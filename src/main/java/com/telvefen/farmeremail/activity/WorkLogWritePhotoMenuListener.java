/*
 * Handles the photo menu in WorkLogWriteActivity, using each menu view's tag. Tag 0 starts the
 * camera, tag 1 opens SelectPhotoActivity and tag 2 only closes the menu. The popup is dismissed
 * after every click. Each menu view's tag must be an Integer for the switch to unbox.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * 照片处理菜单点击事件监听器
 *
 */
final class WorkLogWritePhotoMenuListener implements View.OnClickListener {
	final WorkLogWriteActivity activity;

	WorkLogWritePhotoMenuListener(WorkLogWriteActivity workLogWriteActivity) {
		activity = workLogWriteActivity;
	}

	@Override
	public final void onClick(View arg0) {
		switch ((Integer) arg0.getTag()) {
		case 0: //拍照
			// Cleared first, so a null name means no output file was requested for this capture.
			WorkLogWriteActivity.photoFileName = null;
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted external storage the camera still starts, but with no output file,
			// and photoFileName stays null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File photoDirection = new File(activity.photoDir);
				if (!photoDirection.exists()) {
					// mkdir creates only the last directory level.
					photoDirection.mkdir();
				}
				// The name comes from the current time, so a clock of 123456 ms gives 123456.jpg
				// inside photoDir.
				WorkLogWriteActivity.photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(activity.photoDir, WorkLogWriteActivity.photoFileName)));
				intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			}
			// Request code 1 identifies this capture when the result returns to the activity.
			activity.startActivityForResult(intent1, 1);
			break;
		case 1: //相册
			Intent intent2 = new Intent(activity, SelectPhotoActivity.class);
			activity.startActivity(intent2);
			break;
		case 2: //取消
			activity.popupWindow.dismiss();
			break;
		}
		// Runs after every case, so tag 2 dismisses the popup twice.
		activity.popupWindow.dismiss();
	}
}
