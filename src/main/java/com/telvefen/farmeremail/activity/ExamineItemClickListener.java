/*
 * Opens the detail screen for a tapped row of the examine list; the row is read from the list's
 * adapter as a JSONObject. Tabs 0 and 2 go to ExamineInfoActivity with only POSITION and MID.
 * Other tabs go to ExamineMmInfoActivity with date, category, title line and side label as well.
 * The screen is started from ExamineActivity with hostActivity as the intent's context.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class ExamineItemClickListener implements AdapterView.OnItemClickListener {
    final ExamineActivity fragment;
    ExamineItemClickListener(ExamineActivity fragment)
    {
    	this.fragment = fragment;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        JSONObject temp = (JSONObject) fragment.listView.getAdapter().getItem(position);
        Intent intent = null;
        try {
            if (fragment.currentTab == 0 || fragment.currentTab == 2) {
                intent = new Intent(fragment.hostActivity, ExamineInfoActivity.class);
            } else {
                intent = new Intent(fragment.hostActivity, ExamineMmInfoActivity.class);
                intent.putExtra("DATE", ExamineActivity.formatDate(temp.getString("SENDTIME")));
                intent.putExtra("LEIBIE", temp.getString("INFONAME"));
                // Only MMFX "2" is shown as selling; every other value, including an unexpected
                // one, is shown as buying.
                if (temp.getString("MMFX").equals("2")) {
                    intent.putExtra("TITLE_LINE", "卖出信息");
                    intent.putExtra("MMFX", "卖方：");
                } else {
                    intent.putExtra("TITLE_LINE", "买进信息");
                    intent.putExtra("MMFX", "买方：");
                }
            }
            intent.putExtra("POSITION", position);
            intent.putExtra("MID", temp.getString("MID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The intent is created before any field is read, so a missing JSON field is only logged
        // and the screen still opens with the extras put so far.
        fragment.startActivity(intent);
    }
}
