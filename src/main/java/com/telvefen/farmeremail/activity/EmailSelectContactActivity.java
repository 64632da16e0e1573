/*
 * Lets the user tick contacts from a paged list, loaded by group, by area or as recent contacts,
 * and hands the ticked ones back through the static EmailNewActivity.selectedContacts list.
 * onCreate builds the title bar and a letter index strip, reads the intent extras and sends the
 * first page request. Every reply comes back through handleResponse, which creates or extends the
 * UserListAdapter and re-applies ticks already held in the shared list. Back and done both merge
 * the adapter's ticks into that shared list before leaving. Done then opens the next screen or
 * invites the picks into an IM group, reporting the outcome to the handler.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.adapter.UserListAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.im.IMCreateRoomActivity;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EmailSelectContactActivity extends BaseActivity {

	/**
	 * Stays null until the first reply with data arrives; handleResponse and
	 * collectSelectedContacts test for null to tell the first page from later ones.
	 */
	UserListAdapter adapter = null;
	RefreshListView listView = null;
	
	/**
	 * Labels for the index strip built in onCreate; each label's position in this array becomes
	 * its view tag, which is how the shared click listener tells them apart.
	 */
	final String[] letters = { "↑", "☆", "A","B", "C", "D", "E", "F", "G", "H", "I", "J","K", "L", "M", "N", "O", "P", "Q", "R", "S", "T","W", "X", "Y", "Z", "#"};
	private LinearLayout letterContainer = null;

	TextView headerTitle = null;
	View headerView = null;
	private TextView emptyView = null;

	/**
	 * Cleared when a load-more request goes out or when a page returns fewer than 10 records;
	 * handleResponse uses it to decide whether an empty reply shows emptyView.
	 */
	boolean hasMore = true;
	/**
	 * "-1" means unset; onCreate requests the friend list only when groupId is set and areaId is
	 * not, and the area user list only in the reverse case.
	 */
	String groupId = "-1";
	String areaId = "-1";
	
	/**
	 * Equal to "1" when opened from the work log, which makes the done button continue to
	 * WorkLogCheckActivity.
	 */
	private String workContact = null;

	/**
	 * 判断是从哪里跳转到此界面的
	 */
	private String imGroupId = null;

	/**
	 * Receives the result of inviteMembers as a Message whose obj is "inviteJoinGroup", with what
	 * 1 for success and 2 for failure.
	 */
	private Handler handler = new InviteContactHandler(this);
	
	/**
	 * One listener instance serves every letter view in the index strip.
	 */
	private ContactTagClickListener itemClickListener = new ContactTagClickListener(this);
	
	

	/**
	 * Requests one page of the group's friend list at 10 records per page, matching the last-page
	 * test in handleResponse. Page "1" goes through requestAppServ and any later page through
	 * callAsmxSilently with mode 0.
	 */
	void parseResponse( String gid, String pageIndexParamValue){
		ParamList params = new ParamList();
		params.add("userid",AppPrefs.getValue("USERID"));
		params.add("verify",AppConfig.verifyCode);
		params.add("groupid", gid);
		params.add("PageSize", "10");
		params.add("PageIndex", pageIndexParamValue);
		params.add("urid", AppPrefs.getValue("URID"));
		params.add("guidyz", String.valueOf(System.currentTimeMillis()));
		params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		params.add("os", AppConfig.osType);
		if (pageIndexParamValue.equals("1")) {
			requestAppServ(params.getParams(), "GetFriendListNew");
		} else {
			callAsmxSilently(params.getParams(), "GetFriendListNew", 0);
		}    	
	}
	
	/**
	 * Same paging scheme as parseResponse, but lists the users of areaId with an empty username
	 * filter and sends only the verify code as credentials.
	 */
	final void loadUserList(String pageIndex) {
		ParamList params = new ParamList();
		params.add("areaid", areaId);
		params.add("username", "");
		params.add("PageSize", "10");
		params.add("PageIndex", pageIndex);
		params.add("verify", AppConfig.verifyCode);
		if( pageIndex.equals("1") )
			requestAppServ(params.getParams(), "GetUserList");
		else
			callAsmxSilently(params.getParams(), "GetUserList", 0);
	}
	
	
	// 加载更多已发出，回复到达前不再请求
	void onLoadMoreStarted() {
		hasMore = false;
	}
	
	/**
	 * This is the only step that copies ticks from the adapter into the shared list, so both
	 * buttons in onClick call it before leaving.
	 */
	private void collectSelectedContacts() {
		if( adapter == null ) return;
		
		/**
		 * 一定要是该在EmailNewActivity.selectedContacts 为空时，才把选中项复制到 s中。如果把adapter为空时，也复制，是错误的，
		 * 因为adapter为null， adapter.getChecked() 是取不到选中项的。
		 */
		if( EmailNewActivity.selectedContacts != null ){
			// Merges by userId. If the shared list holds A and B and the adapter has A and C
			// ticked, only C is appended, giving A, B, C.
			ArrayList<ContactItem> tempList = adapter.getChecked();
			for( int i = 0; i < tempList.size(); i++){
				ContactItem newContactItem = tempList.get(i);
				boolean isItemNotAdded = true;
				for( int j = 0; j < EmailNewActivity.selectedContacts.size(); j++){
					ContactItem item = (ContactItem) EmailNewActivity.selectedContacts.get(j);
					if( item.userId.equals(newContactItem.userId)){
						isItemNotAdded = false;
						break;
					}
				}
				if( isItemNotAdded )
					EmailNewActivity.selectedContacts.add(newContactItem);
			}
			return; 
		}
		
		EmailNewActivity.selectedContacts = adapter.getChecked();
	}
	
	// 邀请已选取的联系人加入IM群组
	private void inviteMembers( final String groupId ){
		Message msg = Message.obtain();
		msg.obj = "inviteJoinGroup";
		try {
			// Keyed by userId, so a repeated userId keeps only the last name.
			HashMap<String, String> members = new HashMap<String, String>();
			for( ContactItem item : (List<ContactItem>) EmailNewActivity.selectedContacts){
				members.put(item.userId, item.name);
			}
			// Runs on the calling thread; any exception it throws is sorted in the catch block
			// below.
			CMIMHelper.getCmGroupManager().inviteMembersToGroup(groupId, members);
			EmailNewActivity.selectedContacts.clear();  //邀请成功，把相关的数据给清空
			msg.what = 1;
			handler.sendMessage(msg);
		} catch (Exception e) {
			String message = e.getMessage();
			// An error saying the member is already in the group is still reported as success
			// (what 1), but the shared list is not cleared on this path.
			if( message != null && message.contains("群中已存在") ){
				msg.what = 1;
				handler.sendMessage(msg);
			} else{
				msg.what = 2;
				handler.sendMessage(msg);
			}
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 如果EmailNewActivity的s里还有已经选取的联系人信息，则把他们覆盖已选取标志回适配器中
	 */
	private void applySelectedContacts(){
		if( EmailNewActivity.selectedContacts != null && EmailNewActivity.selectedContacts.size() > 0){
			for( ContactItem item : (List<ContactItem>) EmailNewActivity.selectedContacts ){
				// Called after every page because newly appended rows start unticked.
				adapter.checkSameEntity(item);
			}
		}
	}

	@Override
	final boolean handleResponse( String rspnRaw, String actionName, int mode)
			throws JSONException {
		
		// Runs first so the loading indicators go away whether or not the reply carries data.
		listView.hideLoadingViews();
		// A reply with no colon cannot hold a JSON object and is treated as no data.
		if( rspnRaw.contains(":") ){
		
			rspnRaw.lastIndexOf(",");
			// The reply is a comma-separated run of objects, and the brackets make it one array.
			// For example {"a":1},{"a":2} parses to 2 elements, under 10, so it is the last page.
			// Exactly 10 keeps hasMore true, so one more request may come back empty.
			JSONArray array = new JSONArray("[" + rspnRaw + "]");
			if( array.length() < Integer.valueOf( "10" ).intValue() ){ //实际返回的记录数少，就表示是最后一页了
				hasMore = false;
			} else{
				hasMore = true;
			}
			if( adapter == null ){
				// The first data reply creates the adapter; later replies append to it and refresh
				// the list.
				adapter = new UserListAdapter(this, array, actionName);
				applySelectedContacts();
				listView.setAdapter(adapter);
			} else{
				adapter.appendUsers(array);
				applySelectedContacts();
				adapter.notifyDataSetChanged();
			}
			
		} else{
			// hasMore is still true only when no load-more was started and no short page has
			// arrived, so an empty load-more reply never shows emptyView.
			if( hasMore ){
				emptyView.setVisibility(View.VISIBLE);
			}
			// The toast wording depends on whether rows are already on screen.
			if (adapter != null && adapter.getCount() > 0)
				showToast2("没有更多联系人数据");
			else
				showToast2("没有联系人数据");
		}
		
		return true;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.email_list_header_btn_back:
				// Ticks are saved into the shared list even when backing out.
				collectSelectedContacts();
				finish();
				break;
			case R.id.email_list_header_btn_edit:
				collectSelectedContacts();
				// The IM group extra is checked before the work log flag. "create_group" opens
				// room creation; any other group id is invited to directly, and that branch does
				// not call finish.
				if( imGroupId != null && imGroupId.equals("create_group")){
					Intent intent = new Intent(this,IMCreateRoomActivity.class);
					startActivity(intent);
					finish();
				} else if( imGroupId != null && !imGroupId.equals("create_group")){
					inviteMembers(imGroupId);
				} else if( workContact != null && workContact.equals("1") ){  //工作日志过来的请求
					Intent intent = new Intent(this,WorkLogCheckActivity.class);
					startActivity(intent);
					finish();
				} else{
					Intent intent = new Intent(this,EmailNewActivity.class);
					startActivity(intent);
					finish();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(this);
		ViewGroup view = (ViewGroup) factory.inflate(R.layout.activity_email_contact_select, null);
		ViewUtils.setupRoot(view);
		
		Intent intent = getIntent();
		String titleFlag = intent.getStringExtra("TITLE_FLAG");
		workContact = intent.getStringExtra("WORK_CONTACT");
		ViewGroup headerView = (ViewGroup) factory.inflate(R.layout.item_email_list_header, null);
		TitleBarHelper.setup(headerView, titleFlag, "完成");
		view.addView(headerView, 0);
		
		setContentView( view );
		
		listView = (RefreshListView) findViewById(R.id.lstView);
		emptyView = (TextView) findViewById(R.id.email_contact_item_empty);
		letterContainer = (LinearLayout) findViewById(R.id.email_contact_choice);
		this.headerView = factory.inflate(R.layout.item_email_contact, null);
		headerTitle = (TextView) this.headerView.findViewById(R.id.email_contact_header_title);
		
		// Each label gets height 0 and weight 1, so in a vertical container the 27 labels share
		// the strip's height equally.
		for( int i = 0; i < letters.length; i++ ){
			TextView letterView = new TextView(this);
			letterView.setGravity(Gravity.CENTER);
			letterView.setTextColor( getResources().getColor(R.color.email_tag) );
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			letterView.setLayoutParams(params);
			letterView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18);
			letterView.setText(letters[i]);
			letterView.setTag( Integer.valueOf(i));
			
			letterView.setOnClickListener(itemClickListener);
			letterContainer.addView(letterView);
		}
		
		imGroupId = intent.getStringExtra( "IM_GROUP_ID" );
		groupId = intent.getStringExtra("GROUP_ID");
		areaId = intent.getStringExtra("AREAID");
		// If both ids are "-1", or both are set, no list request is sent here.
		if( areaId.equals("-1") && !groupId.equals("-1") ){
			parseResponse(groupId, "1" );
		} else if (!areaId.equals("-1") && groupId.equals("-1")){
			loadUserList("1");
		}
		listView.addHeaderAndFooter(this, 0);
		listView.setRefreshListener(new ContactLoadCallback(this, titleFlag));
		
		//最近联系人的获取
		if( titleFlag.equals("最近联系人")){
			// The recent contacts request sends no page index.
			ParamList params = new ParamList();
			params.add("userid",AppPrefs.getValue("USERID"));
			params.add("PageSize", "10");
			params.add("verify",AppConfig.verifyCode);
			requestAppServ(params.getParams(), "GetZJUserList");
		}
	}
	
}
