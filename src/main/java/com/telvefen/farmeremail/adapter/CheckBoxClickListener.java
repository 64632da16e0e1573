package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.widget.CheckBox;

/*
 * 此类用来处理邮件列表中的 CheckBox 点击事件
 */
final class CheckBoxClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;

	/*
	 * 通过构造函数将 MessageListAdapter 传入，以便使用其中的 items 变量
	 */
	CheckBoxClickListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	/*
	 * 当 CheckBox 被点击时，更改相应 item 的 checked 值
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		CheckBox boxView = (CheckBox) v;
		// The tag is the row index set in getView, and it must be a valid index into items.
		int position = ((Integer) v.getTag()).intValue();
		((MessageItem) adapter.items.get(position)).checked = boxView.isChecked();
		// A checked item records its row index for deleteChecked. Unchecking resets it to -1.
		if (boxView.isChecked())
			((MessageItem) adapter.items.get(position)).position = position;
		else
			((MessageItem) adapter.items.get(position)).position = -1;
	}
}
