/*
 * Lets the user pick frequent contacts and adds them to the list shared through
 * EmailNewActivity.selectedContacts. onCreate builds the list, the letter index bar and the title
 * bar. loadFriends then asks for page 1 of the group named by the GROUP_ID extra. handleResponse
 * turns each reply into rows of one UserListAdapter, created on the first data reply and appended
 * to after that, and shows the empty hint or a toast when a reply has no data. The right title
 * button merges the checked contacts into the shared list and closes the screen.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.adapter.UserListAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public class EmailCommonActivity extends BaseActivity {
	UserListAdapter friendAdapter=null;
	RefreshListView friendList=null;
	/**
	 * Twenty-seven index entries; each entry view's tag is its position in this array.
	 */
	final String[] INDEX_LETTER_STR={"↑","☆","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","W","X","Y","Z","#"};
	private LinearLayout indexBar=null;
	TextView headerCountView=null;
	View headerView=null;
	private TextView emptyView=null;
	/**
	 * Controls whether emptyView is shown on a no-data reply; disableEmptyHint clears it and any
	 * appended page sets it again.
	 */
	boolean showEmptyHint=true;
	String groupId="";

	void loadFriends(String friendGroupId,String pageIdx)
	{
		ParamList plist=new ParamList();
		plist.add("userid", AppPrefs.getValue("USERID"));
		plist.add("verify", AppConfig.verifyCode);
		plist.add("groupid", friendGroupId);
		plist.add("PageSize", "10");
		plist.add("PageIndex", pageIdx);
		// Page 1 uses requestAppServ and later pages use callAsmxSilently; both reply to
		// handleResponse with typeFlag GetFriendList.
		if (pageIdx.equals("1"))
			requestAppServ(plist.getParams(), "GetFriendList");
		else
			callAsmxSilently(plist.getParams(), "GetFriendList", 0);
	}

	void disableEmptyHint()
	{
		showEmptyHint=false;
	}
	
	@Override
	final boolean handleResponse(String response, String typeFlag, int responseCode) throws JSONException 
    {
		friendList.hideLoadingViews();
    	// A reply containing a colon is taken as comma-separated contact objects; anything else,
    	// such as "anyType{}", counts as no data.
    	if (response.contains(":"))
		{
			response.lastIndexOf(",");
			JSONArray array=new JSONArray("["+response+"]");
			// The first data reply creates the adapter; later pages are appended to it.
			if (friendAdapter==null)
			{
				friendAdapter=new UserListAdapter(EmailCommonActivity.this,array,"");
				friendList.setAdapter(friendAdapter);
			}
			else
			{
				showEmptyHint=true;
				friendAdapter.appendUsers(array);
				friendAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			if (showEmptyHint)
			  emptyView.setVisibility(View.VISIBLE);
			if (friendAdapter!=null && friendAdapter.getCount()>0)
				showToast2("没有更多联系人数据");
			else
				showToast2("没有联系人数据");
		}
    	return true;
    }
    
    public void onClick(View v) {
     	switch(v.getId())
       	{
     	case R.id.ib_popform_left:
     		finish();
     		break;
     	case R.id.btn_popform_right:
     		// Without an adapter there is nothing to select, so the screen just closes.
     		if (friendAdapter!=null)
     		{
     	       if (EmailNewActivity.selectedContacts!=null)
     	       {
     	    	   // Adds each checked contact whose userId is not already in the shared list, so
     	    	   // checking a contact that was added before does not duplicate it.
     	    	   ArrayList cArray=friendAdapter.getChecked();
     	    	   for (int i=0;i<cArray.size();i++)
     	    	   {
     	    		   ContactItem cItem=(ContactItem)cArray.get(i);
     	    		   boolean needAdd=true;
     	    		   for (int j=0;j<EmailNewActivity.selectedContacts.size();j++)
    	    		   {
    	    			   if (((ContactItem)EmailNewActivity.selectedContacts.get(j)).userId.equals(cItem.userId))
    	    			   {
    	    				   needAdd=false;
    	    				   break;
    	    			   }
    	    		   }
     	    		   if (needAdd)
     	    		     EmailNewActivity.selectedContacts.add(cItem);
     	    	   }
     	       }
     	      else
     	        EmailNewActivity.selectedContacts=friendAdapter.getChecked();
     			finish();
     		}
     		else
     		  finish();	
     		break;
     	
       	}
     }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater=LayoutInflater.from(EmailCommonActivity.this);
		ViewGroup totalView=(ViewGroup)inflater.inflate(R.layout.user_list, null);
		ViewUtils.applyScale(totalView);
	    ViewGroup rTitleLayout=(ViewGroup)inflater.inflate(R.layout.title_img_bar, null);
	    TitleBarHelper.setup(rTitleLayout, "常用联系人", "完成");
	    totalView.addView(rTitleLayout,0);		
		setContentView(totalView);
		friendList=(RefreshListView)findViewById(R.id.userlistview);
		emptyView=(TextView)findViewById(R.id.emptyview);

		indexBar=(LinearLayout)findViewById(R.id.letterlevalcommonfriend);
		headerView=inflater.inflate(R.layout.listitem_head, null);
		headerCountView=(TextView)headerView.findViewById(R.id.LBLListItemShortString);

		for (int i=0;i<INDEX_LETTER_STR.length;i++)
		{
			TextView letterView=new TextView(EmailCommonActivity.this);
			letterView.setGravity(Gravity.CENTER);
		    letterView.setTextColor(getResources().getColor(R.color.txt_gray2));
		    // Height 0 with weight 1 gives every entry an equal share of the bar's height.
		    LinearLayout.LayoutParams tlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0,1.0f);
		    tlp.gravity=Gravity.CENTER_HORIZONTAL;
		    letterView.setLayoutParams(tlp);
		    letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		    letterView.setText(INDEX_LETTER_STR[i]);
		    letterView.setTag(i);
		    // The listener field is initialised when the object is constructed, before onCreate
		    // runs, so it is not null here even though it is declared further down.
		    letterView.setOnClickListener(letterClickListener);
		 	indexBar.addView(letterView);
		 
		}
		Intent intent=getIntent();
		groupId=intent.getStringExtra("GROUP_ID");
		friendList.addHeaderAndFooter(this, 0);
		friendList.setRefreshListener(new EmailCommonLoadMoreListener(EmailCommonActivity.this));
		// groupId comes straight from the GROUP_ID extra and is sent as the groupid parameter.
		loadFriends(groupId, "1");
	}

	
	 private EmailCommonTagClickListener letterClickListener=new EmailCommonTagClickListener(EmailCommonActivity.this);
	 
	 
}
