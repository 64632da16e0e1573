/*
 * Builds and shows a new one-button AlertDialog on the given context each time showAlert is
 * called.
 */
package com.telvefen.farmeremail.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a titled message with one button that closes it.
 */
public final class AlertHelper
{

    private final Context context;

    public AlertHelper(Context context)
    {
        this.context = context;
    }

    public final void showAlert(String title, String message)
    {
        // A null button listener lets the button simply close the dialog. The context must be able
        // to host a dialog, as an activity can.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).create().show();
    }
}
