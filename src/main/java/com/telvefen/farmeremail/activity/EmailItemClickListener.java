/*
 * Opens the mail detail screen for a tapped row. It closes the popup menu first and passes the
 * current tab, the list mode and the search text.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 列表点击事件
final class EmailItemClickListener implements AdapterView.OnItemClickListener {
    final EmailActivity activity;

    EmailItemClickListener(EmailActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
        if (activity.popMenu != null) {
            activity.popMenu.dismiss();
        }
        Intent intent = new Intent(activity, EmailInfoActivity.class);
        // INDEX is the list position minus one, so a tap at position 1 opens mail index 0.
        intent.putExtra("INDEX", index - 1);
        intent.putExtra("CURRENT_TYPE", activity.currentTab);
        intent.putExtra("SEARCH_TYPE", activity.listMode);
        intent.putExtra("SEARCH_MSG", activity.searchTxt2);
        activity.startActivity(intent);
    }

}
