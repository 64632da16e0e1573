/*
 * Room search screen with a custom title bar, a search input and button, and a result list that
 * trades places with an empty-state layout depending on how many results are held. The back area
 * and the search button get listener objects built from this activity. Incoming messages are
 * ignored.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

import java.util.ArrayList;
import java.util.List;

public class IMSearchRoomActivity extends IMBaseActivity {
    
    private LinearLayout backLayout;
    private TextView titleView;
    
    private Button searchButton;
    private ListView resultList;
    private LinearLayout emptyView;
    
    private List results;
    
    InputMethodManager inputMethodManager;
    EditText searchInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same order as on the other custom-title screens: request the feature before
        // setContentView and apply the title layout after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.im_room_search_activity);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_2);
        
        titleView = (TextView)findViewById(R.id.title_bar_text);
        titleView.setText("");
        backLayout = (LinearLayout)findViewById(R.id.title_bar_back);
        backLayout.setOnClickListener(new SearchBackListener(this));
        
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput = (EditText)findViewById(R.id.room_search_room_name);
        searchButton = (Button)findViewById(R.id.room_search_button);
        searchButton.setOnClickListener(new SearchClearListener(this));
        resultList = (ListView)findViewById(R.id.room_search_result_list);
        
        results = new ArrayList();
        
        emptyView = (LinearLayout)findViewById(R.id.room_search_empty_layout);
        // Exactly one of the two views is visible: the list when there are results, the empty
        // layout otherwise. Because results was just created, a new screen starts with the empty
        // layout.
        if (results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        
    }

}
