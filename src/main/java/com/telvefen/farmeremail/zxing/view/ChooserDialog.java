/*
 * Builds a titled two-item list dialog whose choice starts either the camera capture intent or an
 * image picker, for a result on the given activity; the class offers only this static factory.
 */
package com.telvefen.farmeremail.zxing.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Lets the user choose how to supply the ID-card file: take a photo or pick one from the gallery.
 */
public final class ChooserDialog {
    private ChooserDialog() {
    }

    public static Dialog create(final Activity activity) {
        return new AlertDialog.Builder(activity).setTitle("身份证电子文件")
                .setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 starts capture with request code 1, and any other index starts
                        // the image picker with code 2, so the code returned with the result tells
                        // the two sources apart.
                        if (which == 0) {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, 2);
                        }
                    }
                }).create();
    }
}
