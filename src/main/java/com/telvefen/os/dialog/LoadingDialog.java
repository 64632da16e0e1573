/*
 * Wraps a single indeterminate, cancelable ProgressDialog. showDialog creates and shows it on
 * first use and afterwards only updates its message and callback. dismissDialog closes it and
 * clears the reference, so the next showDialog builds a new one.
 */
package com.telvefen.os.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框
 */
public final class LoadingDialog {
	private Context context = null;
	private ProgressDialog dialog = null;
	/**
	 * This field is package-private so CancelListener can run it. Every showDialog call replaces
	 * it, including with null.
	 */
	CancelCallback cancelCallback = null;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public final void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception ex) {
		}
	}

	public final void showDialog(String msg) {
		showDialog(msg, null);
	}

	public final void showDialog(String msg, CancelCallback callback) {
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setIndeterminate(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(msg);
				cancelCallback = callback;
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new CancelListener(this));
				dialog.show();
			} else {
				dialog.setMessage(msg);
				cancelCallback = callback;
			}
		} catch (Exception ex) {
		}
	}
}
