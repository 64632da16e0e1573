/*
 * Lists the user's groups. onCreate asks the group manager for the server's group list, passing a
 * GroupListListener bound to this activity. handleMessage attaches groupAdapter to the list when a
 * message with what 1 arrives.
 */
package com.telvefen.farmeremail.im;

import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ConversationAdapter;

import java.util.List;

/**
 * 我的群组界面.
 */

public class IMMyRoomActivity extends IMBaseActivity {

    private TextView titleView;

    private LinearLayout backLayout;

    private ListView groupListView;
    /**
     * Package-private, so same-package classes such as the listeners can fill these before the
     * what 1 message.
     */
    List groups;

    ConversationAdapter groupAdapter;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) { // 取出Message中what的值
            case 1:
                // Messages other than what 1 are ignored, and nothing is attached while
                // groupAdapter is still null.
                if (groupAdapter != null)
                    groupListView.setAdapter(groupAdapter);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_my_room_activity);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("我的群组");
        backLayout = (LinearLayout) findViewById(R.id.function_back);
        backLayout.setOnClickListener(new RoomBackClickListener(this));
        groupListView = (ListView) findViewById(R.id.room_listview);
        groupListView.setOnItemClickListener(new RoomItemClickListener(this));

        CMIMHelper.getCmGroupManager().getGroupListFromServer(new GroupListListener(this));

    }

}
