/*
 * Wraps AlertDialog for messages with one button. Each showMessage replaces the stored dialog, so
 * dismiss only ever closes the newest one.
 */
package com.telvefen.os.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 消息提示框
 */
public final class LoadingDialog2 {
	/**
	 * Holds the last message box shown; dismiss() closes it.
	 */
	private Context context = null;
	private AlertDialog dialog = null;

	public LoadingDialog2(Context context) {
		this.context = context;
	}

	/**
	 * Shows msg with one button that closes the box. Exceptions from show() are swallowed.
	 */
	public final void showMessage(String msg) {
		try {
			dialog = new AlertDialog.Builder(context).setMessage(msg)
					.setPositiveButton("确定", new DismissClickListener(this)).create();
			dialog.show();
		} catch (Exception ex) {
		}
	}

	public final void show(String msg) {
		showMessage(msg);
	}

	/**
	 * Nulling the field turns a second dismiss into a no-op. Exceptions thrown by dismiss are
	 * swallowed as well.
	 */
	public final void dismiss() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception ex) {
		}
	}
}
