/*
 * Handles taps on the letter index. It shows the tapped letter in a centred toast and scrolls the
 * friend list to the entry that findIndex returns for that letter.
 */
package com.telvefen.farmeremail.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 标签点击事件
 *
 */
final class EmailCommonTagClickListener implements View.OnClickListener {
    final EmailCommonActivity activity;

    EmailCommonTagClickListener(EmailCommonActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The tag on each index button must be its Integer index into INDEX_LETTER_STR.
        String nameTag = activity.INDEX_LETTER_STR[(Integer) v.getTag()];
        // The toast displays headerView in place of its default view; headerCountView gets the
        // letter before show is called.
        Toast toastStart = Toast.makeText(activity, nameTag, Toast.LENGTH_SHORT);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setView(activity.headerView);
        activity.headerCountView.setText(nameTag);
        toastStart.show();
        int index = activity.friendAdapter.findIndex(nameTag);// 点击索引时要跳转的listview的位置
        // findIndex returns -1 when no entry matches the letter, and the list then stays where it
        // is.
        if (index != -1) {
            activity.friendList.setSelection(index);
            activity.friendAdapter.notifyDataSetInvalidated();
        }
    }
}
