/*
 * Send button for a work-log comment. Non-empty text goes with the current blog entry to
 * sendReply, and empty text only shows a toast; text of only spaces still counts as non-empty.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.EditText;

final class WorkLogCommentClickListener implements View.OnClickListener {
	final WorkLogActivity activity;
	private final EditText editText;

	WorkLogCommentClickListener(WorkLogActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void onClick(View v) {
		if (editText.getText().toString().length() > 0) {
			WorkLogActivity.sendReply(activity, activity.currentBlog, editText);
		} else {
			activity.showToast2("评论内容不能为空!");
		}
	}
}
