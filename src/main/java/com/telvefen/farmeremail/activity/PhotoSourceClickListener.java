/*
 * Acts on the compose screen's photo-source menu, chosen by the clicked view's Integer tag: 0
 * opens the camera, 1 opens the photo picker and 2 only closes the menu.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

final class PhotoSourceClickListener implements View.OnClickListener {
    final EmailNewActivity activity;

    PhotoSourceClickListener(EmailNewActivity emailNewActivity) {
        this.activity = emailNewActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                // The pending name is cleared first, so if external storage is not mounted the
                // camera starts without an output file and the name stays null.
                EmailNewActivity.pendingPhotoName = null;
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (Environment.getExternalStorageState().equals("mounted")) {
                    File dir = new File(this.activity.cacheDir);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The name is the current time in milliseconds plus .jpg, for example
                    // 12345.jpg, and is held in a static field before the camera launches with
                    // request code 1.
                    EmailNewActivity.pendingPhotoName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                    intent.putExtra("output", Uri.fromFile(new File(this.activity.cacheDir, EmailNewActivity.pendingPhotoName)));
                    intent.putExtra("android.intent.extra.videoQuality", 1);
                }
                this.activity.startActivityForResult(intent, 1);
                break;
            case 1:
                this.activity.startActivity(new Intent(this.activity, SelectPhotoActivity.class));
                break;
            case 2:
                this.activity.popup.dismiss();
                break;
        }
        // The menu is dismissed after every choice, including tag values outside 0 to 2.
        this.activity.popup.dismiss();
    }
}
