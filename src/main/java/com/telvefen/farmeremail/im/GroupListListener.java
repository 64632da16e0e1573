/*
 * Receives the server's group list for the my-rooms screen, rebuilds the activity's groups and
 * adapter, then signals the screen's handler with what 1. On failure the groups come from the
 * GroupTable cache; on a non-empty success each server group becomes a Room, the list replaces the
 * cache and the adapter is rebuilt from it.
 */
package com.telvefen.farmeremail.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.utils.CMChatListener;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ConversationAdapter;
import com.telvefen.farmeremail.bean.Room;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class GroupListListener implements CMChatListener.OnGroupListener {
    final IMMyRoomActivity activity;

    GroupListListener(IMMyRoomActivity myRoomActivity) {
        activity = myRoomActivity;
    }

    @Override
    public final void onFailed(String s) {
        // Falls back to groups saved by an earlier successful fetch; an empty table gives an empty
        // adapter.
        activity.groups = activity.dataManager.loadGroups();
        activity.groupAdapter = new ConversationAdapter(activity, activity.groups);

        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onSuccess(List list) {
        // An empty result keeps the previous groups and adapter but still signals the handler.
        if (list.size() > 0) {
            activity.groups = new ArrayList();

            CMGroup group;
            Room room;
            Bitmap roomIcon;
            // Each room is added to the list in the loop's update clause, after its fields are
            // set.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); activity.groups.add(room)) {
                group = (CMGroup) iterator.next();
                room = new Room();
                // Every room gets the same default icon, decoded anew for each group.
                roomIcon = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.defaultgroup2);

                room.setAvatar(new BitmapDrawable(roomIcon));
                room.activate();
                room.setRoomName(group.getGroupId());
                room.setSubtitle(group.getGroupName());
            }

            // Replaces the whole GroupTable with this list, so the cache then holds the id and
            // name set here plus whatever defaults the Room bean carries.
            activity.dataManager.saveGroups(activity.groups);
            activity.groupAdapter = new ConversationAdapter(activity, activity.groups);
        }

        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
