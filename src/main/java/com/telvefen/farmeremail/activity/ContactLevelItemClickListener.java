/*
 * Click handler for nodes of the contact tree; it reads the ContactLevelViewHolder stored as the
 * clicked view's tag. A node whose title contains the fixed direct-contacts marker opens a contact
 * list screen, and the target screen depends on whether the activity was opened from the IM
 * fragment. Any other node does one of two things. The first time, when its child container is
 * empty, it requests its children through parseResponse. Otherwise it toggles the container's
 * visibility and swaps the arrow background.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.farmeremail.R;

final class ContactLevelItemClickListener implements View.OnClickListener {
    final ContactLevelActivity activity;

    ContactLevelItemClickListener(ContactLevelActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        /** 表示点击项的元素 */
        final ContactLevelViewHolder c = (ContactLevelViewHolder) v.getTag();
        if (c.title.contains("直属联系人")) // 显示当部门直属联系人列表
        {
            Intent intent = null;
            // "im_fragment" opens the IM contacts list; any other value, or null, opens the mail
            // contact picker. Both targets then get the same three extras.
            if (activity.imMain != null && activity.imMain.equals("im_fragment")) {
                intent = new Intent(activity, IMFarmerContactsList.class);
                intent.putExtra("TITLE_FLAG", "联系人");
            } else {
                intent = new Intent(activity, EmailSelectContactActivity.class);
                intent.putExtra("TITLE_FLAG", "上一级");
            }
            intent.putExtra("AREAID", c.areaId);
            intent.putExtra("GROUP_ID", "-1");
            intent.putExtra("IM_GROUP_ID", activity.imGroupId);
            activity.startActivity(intent);
        } else {
            // Only an empty, non-null container triggers a request. A node whose childList is null
            // matches neither branch, so the click does nothing.
            if (c.childList != null && c.childList.getChildCount() <= 0) {
                // Records this node's container on the activity before the request for its area id
                // and title is made.
                activity.currentLayout = c.childList;
                activity.parseResponse(c.areaId, c.title);    // 请求下级数据
            } else {
                // 子菜单已展开则收起,已收起则展开
                if (c.childList != null && c.childList.getChildCount() > 0
                        && c.childList.getVisibility() == View.VISIBLE) {
                    c.childList.setVisibility(View.GONE);
                    // Root-level nodes, whose owning container is rootLayout, keep the same
                    // selector in both states; deeper nodes switch between two different
                    // backgrounds for collapsed and expanded.
                    if (c.groupType.equals(activity.rootLayout)) {
                        c.arrowIcon.setBackgroundResource(R.drawable.root_list_btn_jt_selector);
                    } else {
                        c.arrowIcon.setBackgroundResource(2130837738);
                    }
                } else if (c.childList != null && c.childList.getVisibility() == View.GONE) {
                    if (c.groupType.equals(activity.rootLayout)) {
                        c.arrowIcon.setBackgroundResource(R.drawable.root_list_btn_jt_selector);
                    } else {
                        c.arrowIcon.setBackgroundResource(2130837737);
                    }

                    // A node whose children are present but hidden is shown again without a new
                    // request.
                    c.childList.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
