/*
 * LoadingDialog runs this callback when the user cancels its progress dialog.
 */
package com.telvefen.os.dialog;

public interface CancelCallback {
	void onCancelled();
}
