/*
 * A stateless static helper. Each call creates and shows a new short Toast with the fixed text.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The short toast that asks for a second Back press before the app exits.
 */
public final class ToastUtil {
	private ToastUtil() {
	}

	public static void show(Context context) {
		Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	}
}
