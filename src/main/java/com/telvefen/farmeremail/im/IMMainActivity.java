/*
 * Hosts the chat home screen: a two-page ViewPager with the room list fragment at index 0 and
 * ImMainFragment at index 1, mirrored by two RadioButton tabs. Header clicks go through onClick to
 * close the screen, open contact search or open IMCreateRoomActivity. handleMessage reacts to
 * codes in arg1, or to an action string in obj. It refreshes the room list, shows or hides the
 * status bar, and fills in group chat names. onResume restores the status bar, and onNewIntent
 * returns to the first page.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.FragmentListPagerAdapter;
import com.telvefen.farmeremail.activity.IMContactSearch;
import com.telvefen.farmeremail.bean.ContactItem;
import com.telvefen.farmeremail.bean.Room;
import com.telvefen.farmeremail.common.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线聊天界面.
 */

public class IMMainActivity extends IMBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView titleView;

    private LinearLayout backLayout;
    private LinearLayout createRoomLayout;
    private LinearLayout searchLayout;

    ViewPager viewPager = null;
    private ArrayList fragments;
    private FragmentListPagerAdapter pagerAdapter;
    private PopupWindow popupWindow = null;
    private LinearLayout statusLayout = null;

    ArrayList tabButtons = new ArrayList();

    private com.mobile.voip.sdk.a.d voipListener = new MainActivityCallback(this);

    /**
     * Kept separately so handleMessage can refresh page 0; it is the same object stored as
     * fragments.get(0).
     */
    private IMContactListFragment roomFragment = null;

    @Override
    public final void handleMessage(Message msg) {
        if (msg.arg1 == 65535) {
            // Reloads the room fragment only when viewPager.getCurrentItem() returns 0.
            if (roomFragment != null && viewPager.getCurrentItem() == 0)
                roomFragment.reloadAdapter();
        } else if (msg.arg1 == 65534) {
            // Shows the status bar with the text carried in msg.obj, which must be a String for
            // the cast to succeed.
            statusLayout.setVisibility(View.VISIBLE);
            TextView remider = (TextView) statusLayout.getChildAt(0);
            remider.setText((String) msg.obj);
        } else if (msg.arg1 == 65533) {
            statusLayout.setVisibility(View.GONE);
        } else if (msg.arg1 == 65530) {
            // 为没有名称的群聊补上群名称
            List<ContactItem> chats = ChatDatabase.getInstance(this)
                    .loadChats();
            // Chats of kind 2 with an empty title get the title of the group found under their
            // display name. Chats whose group is not found keep the empty title.
            for (ContactItem chat : chats) {
                if (chat.getKind() == 2
                        && chat.getTitle().equals("")) {
                    ChatDatabase database = ChatDatabase.getInstance(this);
                    Room room = database.findGroup(chat.getDisplayName());
                    if (room != null) {
                        database.updateChatName(chat.getDisplayName(),
                                room.getTitle());
                    }
                }
            }

        } else if ("getRecentConversationList".equals((String) msg.obj)) {
            // Reached only when arg1 matched none of the codes above; obj
            // "getRecentConversationList" rebuilds the room list adapter.
            if (roomFragment != null) roomFragment.setupAdapter();

        }else{
            // Any other message, including one with no obj, is reported as a failed sign-in.
            Toast.makeText(this, "工作圈登录失败", 200).show();
        }

    }



    @Override
    public final void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public final void onPageSelected(int pos) {
        ((RadioButton) tabButtons.get(pos)).setChecked(true);
        // Every tab is restyled on each page change: the selected one gets bottom_select and green
        // text, the rest bottom_tap and gray. For example, selecting page 1 turns tab 0 gray.
        for (int i = 0; i < tabButtons.size(); i++) {
            if (i == pos) {// 当前页使用选中的背景和文字颜色
                ((RadioButton) tabButtons.get(pos))
                        .setBackgroundResource(R.drawable.bottom_select);
                ((RadioButton) tabButtons.get(pos)).setTextColor(getResources().getColor(R.color.green));
            } else {
                ((RadioButton) tabButtons.get(i))
                        .setBackgroundResource(R.drawable.bottom_tap);
                ((RadioButton) tabButtons.get(i)).setTextColor(getResources().getColor(R.color.gray));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the header action opens contact search and the header more
        // button opens group creation.
        switch (v.getId()) {
            case R.id.function_back:
                this.finish();
                break;
            case R.id.header_action_layout:
                startActivity(new Intent(this,IMContactSearch.class));
                break;
            case R.id.header_more_layout:
                startActivity(new Intent(this, IMCreateRoomActivity.class));
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_main_activity);

        statusLayout = (LinearLayout) findViewById(R.id.status_layout);

        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("在线聊天");

        searchLayout = (LinearLayout) findViewById(R.id.header_action_layout);


        backLayout = (LinearLayout) findViewById(R.id.function_back);

        createRoomLayout = (LinearLayout) findViewById(R.id.header_more_layout);

        ImageView createImage = (ImageView) createRoomLayout
                .findViewById(R.id.header_more_image);
        createImage.setImageResource(R.drawable.chat_new_chat_btn_normal);

        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        createRoomLayout.setOnClickListener(this);

        // Tab order must match page order. Index 0 pairs room_tab with roomFragment, and index 1
        // pairs contact_tab with ImMainFragment, because onPageSelected and TabClickListener use
        // the same index for both.
        tabButtons.add((RadioButton) findViewById(R.id.room_tab));

        tabButtons.add((RadioButton) findViewById(R.id.contact_tab));

        ((RadioButton) tabButtons.get(0)).setOnClickListener(new TabClickListener(this, 0));
        ((RadioButton) tabButtons.get(1)).setOnClickListener(new TabClickListener(this, 1));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList();
        roomFragment = new IMContactListFragment();
        fragments.add(roomFragment);

        fragments.add(new ImMainFragment());
        pagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PhotoLoader.getInstance(null).reset();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A relaunch through onNewIntent always returns to the room list page.
        viewPager.setCurrentItem(0);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar mirrors PushMessageReceiver on every resume: it is shown with
        // currentChatId while foreground is set, and hidden otherwise.
        if (PushMessageReceiver.foreground) {
            statusLayout.setVisibility(View.VISIBLE);
            TextView remider = (TextView) statusLayout.getChildAt(0);
            remider.setText(PushMessageReceiver.currentChatId);

        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }

}
