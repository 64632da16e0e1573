/*
 * Per-node state attached as a view tag in the contact tree: the area id and title, the child
 * container, the arrow icon and the container the node sits in. Fields start empty or null until
 * the tree is built.
 */
package com.telvefen.farmeremail.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 一级列表中用于存放子部门用户列表的view, 同时该数据结构也存放了当前关键数据
 */
final class ContactLevelViewHolder {
    final ContactLevelActivity activity;
    String areaId = "";
    LinearLayout childList = null;               // 存放二级菜单的容器
    ImageView arrowIcon = null;                 // 一级菜单的箭头图标
    LinearLayout groupType = null;              // 当前节点所属的容器
    String title = "";                          // 当前节点名称

    ContactLevelViewHolder(ContactLevelActivity act) {
        this.activity = act;
    }
}
