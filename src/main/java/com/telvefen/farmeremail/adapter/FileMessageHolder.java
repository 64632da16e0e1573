/*
 * Caches the child views of one file message row so FileMessageAdapter can refill a recycled view
 * without calling findViewById again.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文件信息列表项的管理类
 * 
 */
final class FileMessageHolder {

	final FileMessageAdapter owner;

	/** 文件图标图片窗口 */
	ImageView icon = null;
	/** 文件来源和发送人说明 */
	TextView fileInfo = null;
	/** 文件主题窗口 */
	TextView subject = null;
	/** 文件发送时间窗口 */
	TextView time = null;

	FileMessageHolder(FileMessageAdapter adapter) {
		this.owner = adapter;
	}
}
