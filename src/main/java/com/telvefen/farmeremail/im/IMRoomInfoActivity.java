/*
 * Screen with a custom title bar whose back area gets a RoomInfoBackListener; it looks up the
 * views for a room's name and member count and ignores incoming messages.
 */
package com.telvefen.farmeremail.im;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

public class IMRoomInfoActivity extends IMBaseActivity {
    
    private LinearLayout backLayout;
    private TextView titleView;
    
    private TextView nameView;
    private TextView numberView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom title feature must be requested before setContentView, and the title layout
        // can only be applied after it, which is why the calls run in this order.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.im_room_info_activity);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_2);
        
        nameView = (TextView)findViewById(R.id.room_info_room_name);
        numberView = (TextView)findViewById(R.id.room_info_member_number);
        
        titleView = (TextView)findViewById(R.id.title_bar_text);
        titleView.setText("");
        backLayout = (LinearLayout)findViewById(R.id.title_bar_back);
        backLayout.setOnClickListener(new RoomInfoBackListener(this));
    }

    @Override
    public final void handleMessage(Message msg) {
        
    }

}
