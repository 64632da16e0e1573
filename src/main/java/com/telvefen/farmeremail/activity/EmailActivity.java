/*
 * Lists a user's mail in three mailboxes, inbox (currentTab 0), sent (1) and favorites (2), plus a
 * search mode when listMode is 3, loading ten items per page. Each mailbox has a loader
 * (parseResponse, loadSentPage, loadFavoritePage) that builds request parameters from AppPrefs and
 * AppConfig. handleResponse then creates the matching static MailListAdapter on the first reply or
 * appends to it, and currentAdapter picks the adapter for the current mode and tab. The popup menu
 * switches tabs through switchMailbox. Its unread badge reads EMAIL_NUM, which onPause refreshes
 * via GetWDMailCount. The static caches outlive one activity object until onDestroy clears them.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.MailListAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public class EmailActivity extends BaseActivity {
	PopupWindow popMenu=null;
	private FrameLayout popMenuLayout=null;
	TextView selectTag=null;
	EditText searchBox=null;
	String searchTxt2=null;
	ImageView clearBtn=null;
	RefreshListView listView=null;
	/**
	 * Static, so these adapters are shared across instances of this screen; each one is built with
	 * the activity that received its first page.
	 */
	static MailListAdapter inboxCache=null;
	static MailListAdapter sentCache=null;
	static MailListAdapter favoriteCache=null;
	static MailListAdapter searchCache=null;

	/**
	 * Selected mailbox index, 0 to 2, read by currentAdapter, showCurrentTab and handleResponse.
	 */
	int currentTab=0;
	/**
	 * The value 3 means search mode, where results go to searchCache whatever the tab;
	 * currentAdapter checks it before currentTab.
	 */
	int listMode=0;
	private int selectedItem=-1;
	/**
	 * handleResponse sets this back to true at the start of every reply and to false when the
	 * server returns no rows; disableLoadMore also clears it.
	 */
	boolean hasMoreData=true;
	/**
	 * Passed through to MailListAdapter.addItems and reset from 1 to 0 after any reply, so a value
	 * of 1 covers one reply only; it also sends a page-1 request down the silent path.
	 */
	int appendMode=0; 
	 private TextWatcher searchTextWatcher=new EmailSearchTextWatcher(EmailActivity.this);

	LinearLayout emailListLayout=null;
	 
     /**
      * Requests one inbox page; pageIdx is a 1-based page number given as text.
      */
     void parseResponse(String pageIdx,String searchTxt)
     {
		ParamList plist=new ParamList();
	    plist.add("userid", AppPrefs.getValue("USERID"));
	    plist.add("urid", AppPrefs.getValue("URID"));
	    plist.add("PageSize", "10");
	    plist.add("PageIndex",pageIdx);
	    // Sends an empty title when there is no search text, whereas the sent and favorites
	    // loaders leave the key out.
	    if (searchTxt!=null && searchTxt.length()>0)
	     plist.add("title",searchTxt);
	    else
	    	plist.add("title","");
	    plist.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
	    plist.add("os", AppConfig.osName);
	    plist.add("verify",AppConfig.verifyCode);
	    // Adds the current time in milliseconds, so each request carries a different guidyz value.
	    plist.add("guidyz", String.valueOf(System.currentTimeMillis()));
	    
	   // Only a fresh first page (appendMode 0) goes through requestAppServ; later pages and
	   // appends go through callAsmxSilently. Both reach handleResponse with the method name as
	   // typeFlag.
	   if (pageIdx.equals("1") && appendMode==0)
		 requestAppServ(plist.getParams(),"GetMailListNoCacheNew");
	   else
		   callAsmxSilently(plist.getParams(), "GetMailListNoCacheNew", 0);
	   
     }

     // marks the chosen mailbox in the popup menu and shows its list
     void switchMailbox(int index)
     {
    	 if (emailListLayout!=null)
    	 {
    		 // Shows the marker view in the chosen row and hides it in every other row; index has
    		 // to be a valid child position.
    		 emailListLayout.getChildAt(index).findViewById(2131231441).setVisibility(View.VISIBLE);
    		 int childCount=emailListLayout.getChildCount();
    		 for (int i=0;i<childCount;i++)
    		 {
    			 if (i!=index)
    				 emailListLayout.getChildAt(i).findViewById(2131231441).setVisibility(View.INVISIBLE);
    		 }
    	 }
    	 currentTab=index;
    	 showCurrentTab();
     }
	
	
		/**
		 * Same parameters as the inbox loader, except that title is left out without search text;
		 * it uses method GetMailScListNoCacheNew.
		 */
		final void loadFavoritePage(String pageIdx,String searchTxt)
		{
			 ParamList plist=new ParamList();
		     plist.add("userid", AppPrefs.getValue("USERID"));
		     plist.add("urid", AppPrefs.getValue("URID"));
		     plist.add("PageSize", "10");
		     plist.add("PageIndex",pageIdx);
		     if (searchTxt!=null &&searchTxt.length()>0)
		     {
			    plist.add("title",searchTxt);
		     }
		     plist.add("verify", AppConfig.verifyCode);
		     plist.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		     plist.add("os", AppConfig.osName);
		     plist.add("guidyz", String.valueOf(System.currentTimeMillis()));
		     
		     if (pageIdx.equals("1") && appendMode==0)
		      requestAppServ(plist.getParams(), "GetMailScListNoCacheNew");
		     else
		    	  callAsmxSilently(plist.getParams(), "GetMailScListNoCacheNew", 0);
		    	
		}
		

		/**
		 * Sent-mail counterpart, using GetMailSendListNoCacheNew and the same page-1 versus silent
		 * split.
		 */
		final void loadSentPage(String pageIdx,String searchTxt)
		{
			 ParamList plist=new ParamList();
		     plist.add("userid",AppPrefs.getValue("USERID"));
		     plist.add("urid", AppPrefs.getValue("URID"));
		     plist.add("PageSize", "10");
		     plist.add("PageIndex",pageIdx);
		     if (searchTxt!=null &&searchTxt.length()>0)
		        plist.add("title",searchTxt);
		     plist.add("verify",AppConfig.verifyCode);
		     plist.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		     plist.add("os", AppConfig.osName);
		     plist.add("guidyz", String.valueOf(System.currentTimeMillis()));
		    
			if (pageIdx.equals("1") && appendMode==0)
	          requestAppServ(plist.getParams(),"GetMailSendListNoCacheNew");
			else
			  callAsmxSilently(plist.getParams(), "GetMailSendListNoCacheNew", 0);
		}
		
        
		/**
		 * Returns null when the needed cache is not loaded yet or currentTab is outside 0 to 2.
		 */
		final MailListAdapter currentAdapter()
	      {
	    	MailListAdapter target=null;
	    	if (listMode==3)
	    	  target=searchCache;
	    	else
	    	{
	    	 if (currentTab==0)
	    	   target=inboxCache;
	    	 else if (currentTab==1)
	    	   target=sentCache;
	    	 else if (currentTab==2)
	    	   target=favoriteCache;
	    	}
	    	return target;
	      } 
	      
	     final void showCurrentTab()
	     {
	    	    // Only the inbox reuses its cached adapter. For sent and favorites the cache is
	    	    // dropped and page 1 is requested again, so handleResponse builds a fresh adapter
	    	    // instead of appending to the old one.
	    	    if (currentTab==0 && inboxCache!=null)
	  	      	{
	  	      	  listView.setAdapter(inboxCache);
	  	      	}
	  	      	else if (currentTab==0 && inboxCache==null)
	  	      	{
	  	      	  // With no cache the list is emptied first, so rows from the previous adapter are
	  	      	  // not shown while page 1 loads.
	  	      	  listView.setAdapter(null);
	  	      	  parseResponse("1", null);
	  	      	}
	  	      	else if (currentTab==1 && sentCache!=null)
	  	      	{
	  	      	  sentCache=null;
	  	      	  listView.setAdapter(null);
	  	      	  loadSentPage("1",null);
	  	      	}
	  	      	else if (currentTab==1 && sentCache==null)
	  	      	{
	  	      	  listView.setAdapter(null);
	  	      	  loadSentPage("1",null);
	  	      	}
	  	      	else if (currentTab==2 && favoriteCache!=null)
	  	      	{
	  	      	  favoriteCache=null;
	  	      	  listView.setAdapter(null);
	  	      	  loadFavoritePage("1", null);
	  	      	}
	  	      	else if (currentTab==2 && favoriteCache==null)
	  	      	{
	  	      	  listView.setAdapter(null);
	  	      	  loadFavoritePage("1", null);
	  	      	}
	  	      	else if (listMode==3)
	  	      	{
	  	      	  if (currentTab==0)
	  	      	      parseResponse("1",searchTxt2);
	  	      	  else if (currentTab==1)
	  	      		  loadSentPage("1",searchTxt2);
	  	      	  else if (currentTab==2)
	  	      		  loadFavoritePage("1",searchTxt2);
	  	      
	  	      	}
	     }

	     void disableLoadMore()
	     {
	    	 hasMoreData=false;
	     }
    
		@Override
		final boolean handleResponse(String response, String typeFlag, int responseCode) throws JSONException 
		{
			// Every reply, including the unread count, hides the list's loading views.
			listView.hideLoadingViews();
       		hasMoreData=true;
       		if (typeFlag.equals("GetWDMailCount"))
       		{
       			JSONObject jobj=new JSONObject(response);
       			// A count of 0 is not stored, so EMAIL_NUM keeps its previous value; a non-numeric
       			// COUNT throws NumberFormatException.
       			int unreadMailCount=Integer.valueOf(jobj.getString("COUNT"));
      	        if (unreadMailCount>0)
      	        	AppPrefs.setValue("EMAIL_NUM", String.valueOf(unreadMailCount));
       		}
       		else if (response.equals("anyType{}") && listMode==3)
       		{
       			if (currentAdapter()!=null && currentAdapter().getCount()>0)
       			  showToast2("没有搜索到更多的数据");
       			else
       			 showToast2("没有搜索到您想要的数据");
       			hasMoreData=false;
       		}
       		else if (response.equals("anyType{}"))
       		{
       			if (currentAdapter()!=null && currentAdapter().getCount()>0)
       			  showToast2("没有更多数据");
       			else
       			 showToast2("没有数据");
       			hasMoreData=false;
       		}
       		else
       		{
       			// The reply is a comma-separated list of mail objects, wrapped into a JSON array
       			// here.
       			JSONArray mailList=new JSONArray("["+response+"]");
       			// In search mode rows go to searchCache without checking typeFlag.
       			if (listMode==3)
       			{
       				 if (searchCache==null)
       				 {
       				    searchCache=new MailListAdapter(EmailActivity.this,mailList,currentTab);
       			       	listView.setAdapter(searchCache);
       				 }
       			     else
       			     {
       			    	 searchCache.addItems(mailList, appendMode);
       				     searchCache.notifyDataSetChanged();
       			     }
       			}
       			else if (currentTab==0 && typeFlag.equals("GetMailListNoCacheNew"))
       			{
       				if (inboxCache==null)
       				{
       				   inboxCache=new MailListAdapter(EmailActivity.this,mailList,0);
       				   listView.setAdapter(inboxCache);
       				 }	 
       				 else
       				 {
         				 inboxCache.addItems(mailList, appendMode);
       				     inboxCache.notifyDataSetChanged();
       				 }
       			 }
       			else if (currentTab==2 && typeFlag.equals("GetMailScListNoCacheNew"))
       			{
    				if (favoriteCache==null)
    				{
    				    favoriteCache=new MailListAdapter(EmailActivity.this,mailList,2);
    				   listView.setAdapter(favoriteCache);
    				}
    				 else
    				 {
    					 favoriteCache.addItems(mailList, appendMode);
    					 favoriteCache.notifyDataSetChanged();
    				 }
    				 
       			 }
       			else if (currentTab==1 && typeFlag.equals("GetMailSendListNoCacheNew"))
       			{
        			if (sentCache==null)
        			{
        				sentCache=new MailListAdapter(EmailActivity.this,mailList,1);
        				listView.setAdapter(sentCache);
        			}	
        			else
        			{
        				sentCache.addItems(mailList, appendMode);
        				sentCache.notifyDataSetChanged();
        			}
        			
       			}
       			
       		}
       		if (appendMode==1)
       			appendMode=0;
       		return true;
		}
		
		
	  public void onClick(View v) {
	    	switch(v.getId())
	      	{
	      	case 2131230869:
                // Builds the popup mailbox menu on first use, with one click listener per row
                // carrying its label and index; later clicks reuse it.
                if (popMenu==null)
                {
                	String[] tagArr=new String[]{"收信箱","已发送","收藏夹"};
                	emailListLayout=(LinearLayout)LayoutInflater.from(EmailActivity.this).inflate(R.layout.email_popmenu, null);
                	ViewUtils.applyScale(emailListLayout);
                	for (int i=0;i<3;i++)
                	  emailListLayout.getChildAt(i).setOnClickListener(new EmailPersonalMailClickListener(EmailActivity.this,tagArr[i],i));
                	popMenu=new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                	popMenu.setWidth(ViewUtils.dp(404));
		            popMenu.setContentView(emailListLayout);
		            popMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.grouppopmenu));
                }
                TextView extraTag=(TextView)emailListLayout.findViewById(R.id.extra_tag);
                String emailNumStr=AppPrefs.getValue("EMAIL_NUM");
                // Badge text: "7" shows 7, "120" has more than two characters and shows "99+", and
                // null or "0" hides the badge.
                if (emailNumStr==null || emailNumStr.equals("0"))
                     extraTag.setVisibility(View.GONE);
                else
                {
		            extraTag.setVisibility(View.VISIBLE);
		            if (emailNumStr.length()>2)
			           extraTag.setText("99+");
		            else
		        	   extraTag.setText(emailNumStr);
                }
                popMenu.showAsDropDown(popMenuLayout, 0, 0);
                break;
	      	case 2131230871:
	      		finish();
	      		break;
	        case 2131230872:
	      		Intent intent2=new Intent(EmailActivity.this,EmailNewActivity.class);
	            intent2.putExtra("TAG", "写邮件");
	            startActivity(intent2);
	      		break;
	        case R.id.iv_clear:
	        	// Clearing the box also fires the search text watcher added in onCreate.
	        	searchBox.setText(null);
	        	break;
	      	}
	    }
      
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup emailLayout=(ViewGroup)LayoutInflater.from(EmailActivity.this).inflate(R.layout.list_layout, null);
		ViewUtils.applyScale(emailLayout);
		setContentView(emailLayout);
		popMenuLayout=(FrameLayout)findViewById(2131230868);
        selectTag=(TextView)findViewById(2131230870);
        searchBox=(EditText)findViewById(R.id.et_search);
        clearBtn=(ImageView)findViewById(R.id.iv_clear);
		listView=(RefreshListView)findViewById(R.id.list);
		listView.setHorizontalFadingEdgeEnabled(false);
	    searchBox.addTextChangedListener(searchTextWatcher);
	    searchBox.setOnEditorActionListener(new EmailSearchEditorActionListener(EmailActivity.this));
	    listView.addHeaderAndFooter(EmailActivity.this, R.layout.loading_more);
	    listView.setRefreshListener(new EmailLoadMoreListener(EmailActivity.this));
	    listView.setOnItemClickListener(new EmailItemClickListener(EmailActivity.this));
	    // Requests the first inbox page at startup, while currentTab and listMode both start at 0.
	    parseResponse("1", null);
	}
	   
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (popMenu!=null)
			popMenu.dismiss();
		// Clears the shared caches so the next instance of this screen loads fresh pages instead
		// of reusing adapters built with this one.
		inboxCache=null;
        sentCache=null;
        favoriteCache=null;
        searchCache=null;
	
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("邮件列表界面");
		MobclickAgent.onPause(EmailActivity.this);

		// Asks for the unread count silently; handleResponse stores a positive count in EMAIL_NUM
		// for the menu badge.
		ParamList plist=new ParamList();
	    plist.add("userid",AppPrefs.getValue("USERID"));
	    plist.add("urid",AppPrefs.getValue("URID"));
	    plist.add("PageSize", "10");
	    plist.add("PageIndex","1");
	    plist.add("verify",AppConfig.verifyCode);
    
		callAsmxSilently(plist.getParams(), "GetWDMailCount", 0);
	    
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("邮件列表界面");
		MobclickAgent.onResume(EmailActivity.this);
	    // Redraws the current adapter's rows when the screen returns; nothing happens if no
	    // adapter is loaded yet.
	    MailListAdapter adapter=currentAdapter();
	    if (adapter!=null)
	     adapter.notifyDataSetChanged();
	}



  }
