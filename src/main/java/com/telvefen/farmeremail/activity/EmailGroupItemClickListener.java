/*
 * Maps the three fixed rows of the group screen's list to screens, and each receives this screen's
 * groupId as IM_GROUP_ID. Row 0 opens the contact picker titled for recent contacts, row 1 opens
 * the common contacts screen and row 2 opens the contact level tree.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class EmailGroupItemClickListener implements AdapterView.OnItemClickListener {
    final EmailGroupActivity activity;

    EmailGroupItemClickListener(EmailGroupActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond 2 match no branch and are ignored.
        if (position == 1) {// 常用联系人
            Intent intent = new Intent(activity, EmailContactActivity.class);
            intent.putExtra("IM_GROUP_ID", activity.groupId);
            activity.startActivity(intent);
        } else if (position == 2) {// 按级联系人
            Intent intent = new Intent(activity, ContactLevelActivity.class);
            intent.putExtra("IM_GROUP_ID", activity.groupId);
            activity.startActivity(intent);
        } else if (position == 0) {// 最近联系人
            Intent intent = new Intent(activity, EmailSelectContactActivity.class);
            intent.putExtra("GROUP_ID", "-1");
            intent.putExtra("IM_GROUP_ID", activity.groupId);
            intent.putExtra("AREAID", "-1");
            intent.putExtra("TITLE_FLAG", "最近联系人");
            activity.startActivity(intent);
        }
    }

}
