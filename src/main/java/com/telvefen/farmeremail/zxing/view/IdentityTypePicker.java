/*
 * Builds and shows a new input dialog on every show() call. When the positive button is pressed,
 * the typed text goes to the listener.
 */
package com.telvefen.farmeremail.zxing.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Asks for the user's identity (身份属性) in a dialog and hands the text to the listener.
 */
public class IdentityTypePicker {
    private final Activity activity;
    private IdentityListener listener;

    public IdentityTypePicker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(IdentityListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("身份属性").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so a listener set after show() still
                        // receives the text. With no listener set, the text is dropped. The
                        // negative button has no listener and only closes the dialog.
                        if (listener != null) {
                            listener.setIdentityText(input.getText().toString());
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
    }
}
