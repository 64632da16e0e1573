/*
 * Shows nine paged lists of items fetched from a web service, one list per tab in a scrolling tab
 * bar above a ViewPager. onCreate builds a GovInfoPageState for each tab with its type id,
 * inflates one RefreshListView page per tab, and then wires the tabs, indicator and pager in
 * setupTabs. loadInfoList sends a GetInfoListNew request tagged with the index of the tab whose
 * type id it asks for. handleResponse uses that index to fill or extend the matching list and to
 * store its total. The tabs list, pageViews and the pager's items share one index, and both
 * getCurrentTypeId and the response routing depend on it.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.FileMessageAdapter;
import com.telvefen.farmeremail.adapter.IndicatorPagerAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public class GovInfoActivity extends BaseActivity
{
	/**
	 * onCreate fills this from the default display, and setupTabs reads its width to size the tabs
	 * and the indicator, so setupTabs must run after that step.
	 */
	private DisplayMetrics displayMetrics;
	private PopupWindow popupWindow = null;
	
   private LinearLayout backLayout = null;
   private TextView titleView = null;
   private LinearLayout searchLayout = null;
   LinearLayout tabContainer = null;
   ViewPager viewPager = null;
   ImageView leftArrow = null;
   ImageView rightArrow = null;
   
   int scrollPosition = 0;
   /**
    * Width in pixels of one tab label and of the indicator, set in setupTabs to a quarter of the
    * screen width.
    */
   int tabWidth = 0;
   
	ImageView indicator = null;
	/**
	 * Root views of the nine pages in tab order. IndicatorPagerAdapter is built from this list, so
	 * its index must match tabs and the numbered tabList fields.
	 */
	private ArrayList pageViews = new ArrayList();
	private LayoutInflater inflater = null;
	
	private RefreshListView tabList0 = null;
	private RefreshListView tabList1 = null;
	private RefreshListView tabList2 = null;
	private RefreshListView tabList3 = null;
	private RefreshListView tabList4 = null;
	private RefreshListView tabList5 = null;
	private RefreshListView tabList6 = null;
	private RefreshListView tabList7 = null;
	private RefreshListView tabList8 = null;
	
	FileMessageAdapter adapter0 = null;
	FileMessageAdapter adapter1 = null;
	FileMessageAdapter adapter2 = null;
	FileMessageAdapter adapter3 = null;
	FileMessageAdapter adapter4 = null;
	FileMessageAdapter adapter5 = null;
	FileMessageAdapter adapter6 = null;
	FileMessageAdapter adapter7 = null;
	FileMessageAdapter adapter8 = null;
	
	/**
	 * Per-tab state: Keyword holds the service type id and total holds the item count from the
	 * latest reply. Each tabInfo field refers to the same object as the matching entry of tabs.
	 */
	GovInfoPageState tabInfo0 = null;
	GovInfoPageState tabInfo1 = null;
	GovInfoPageState tabInfo2 = null;
	GovInfoPageState tabInfo3 = null;
	GovInfoPageState tabInfo4 = null;
	GovInfoPageState tabInfo5 = null;
	GovInfoPageState tabInfo6 = null;
	GovInfoPageState tabInfo7 = null;
	GovInfoPageState tabInfo8 = null;
	/**
	 * GovInfoPageState entries in tab order, so entry i belongs to pager page i and to the tabList
	 * field with the same number.
	 */
	ArrayList tabs = new ArrayList();
	HorizontalScrollView tabScroll = null;
	Handler handler = new GovInfoScrollHandler(this);
	
	private GovInfoItemClickListener itemClickListener = new GovInfoItemClickListener(this);
	
	private LinearLayout pageLayout = null;

	/**
	 * Creates one clickable label per tab, each a quarter of the screen wide, so four fit across
	 * and the rest are reached by scrolling. On a 1080 px wide screen each label and the indicator
	 * are 270 px, and the nine labels span 2430 px. keywords must hold at least nine entries or
	 * the loop throws ArrayIndexOutOfBoundsException. Tab 0 starts in the selected colour to match
	 * the pager's starting item 0.
	 */
	private void setupTabs(
			LinearLayout indicatorLayout,
			LinearLayout tabContainer,
			String keywords[])
	{
		int width = displayMetrics.widthPixels;
		
		for (int i=0; i<9; i++)
		{
			TextView tabLabel = new TextView(this);
			tabLabel.setText(keywords[i]);
			tabLabel.setOnClickListener(new GovInfoTabClickListener(this, i));
			tabLabel.setGravity(Gravity.CENTER);
			if (i == 0)
			{
				tabLabel.setTextColor(this.getResources().getColor(R.color.color_tab_selected));	
			}
			else
			{
				tabLabel.setTextColor(this.getResources().getColor(R.color.color_tab_unselected));
			}
			
			tabLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width/4, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.CENTER_VERTICAL;
			tabLabel.setLayoutParams(layout);
			tabContainer.addView(tabLabel);
		}

		indicator = new ImageView(this);
		tabWidth = width/4;
		// The indicator is a 5 px high bar in the selected colour, one tab wide. It goes into the
		// separate indicator layout rather than among the labels.
		indicator.setLayoutParams(new ViewGroup.LayoutParams(width/4, 5));
		indicator.setBackgroundColor(this.getResources().getColor(R.color.color_tab_selected));
		
		indicatorLayout.addView(indicator);
		
		IndicatorPagerAdapter adapter = new IndicatorPagerAdapter(pageViews);
		viewPager = (ViewPager)findViewById(R.id.gov_info_page);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		
		viewPager.setOnPageChangeListener(new GovInfoPageChangeListener(this));
	}
	
	// Shows or hides the scroll arrows depending on how far the tab bar is scrolled
	static void updateArrows(GovInfoActivity activity, int scrollX)
	{
		// The scroll offset falls into three bands measured against scaled sizes. At or past
		// scaleSize(800), with the left arrow showing, only the right arrow is shown. At or below
		// scaleSize(100), with the right arrow showing, only the left arrow is shown. Strictly
		// between the two, both arrows show. For example, scrollX of 900 scaled units reached from
		// the middle band hides the left arrow and keeps the right one.
		if (scrollX >= ViewUtils.scaleSize(800) && activity.leftArrow.getVisibility() == View.VISIBLE)
		{
			activity.leftArrow.setVisibility(View.GONE);
			activity.rightArrow.setVisibility(View.VISIBLE);
		}
		if (scrollX <= ViewUtils.scaleSize(100) && activity.rightArrow.getVisibility() == View.VISIBLE)
		{
			activity.rightArrow.setVisibility(View.GONE);
			activity.leftArrow.setVisibility(View.VISIBLE);
		}
		if (scrollX > ViewUtils.scaleSize(100) && scrollX < ViewUtils.scaleSize(800))
		{
			activity.leftArrow.setVisibility(View.VISIBLE);
			activity.rightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Static entry point that forwards to loadInfoList, so classes holding a reference to this
	 * activity can start a list request.
	 */
	static void requestInfoList(GovInfoActivity activity, String intPageIndex, String intPageSize, String typeId, String keyword)
	{
		activity.loadInfoList(intPageIndex, intPageSize, typeId, keyword);
	}
	
	/**
	 * Builds the GetInfoListNew parameters for one page of one tab's list. The page index and page
	 * size are passed as decimal strings, and the area id is sent as the fixed value "33".
	 */
	void loadInfoList(String intPageIndex, String intPageSize, String typeId, String keyword)
	{
		String url = "http://www.farmerservice.example/WebServices/GgzwSer.asmx";
		ParamList params = new ParamList();
		
		params.add("intpagesize",  intPageSize);
		params.add("intpageindex", intPageIndex);
		params.add("verify",       AppConfig.verify);
		params.add("typeid",       typeId);
		params.add("areaid",       "33");
		params.add("title",        keyword);
		params.add("count",        "0");
		params.add("userid",AppPrefs.getValue("USERID"));
		params.add("userid",AppPrefs.getValue("USERID"));
        params.add("urid",AppPrefs.getValue("URID"));
        params.add("os",AppConfig.osType);

		// The tab of typeId goes with the request as its id, so a reply fills the tab it was
		// asked for.
		int requestTab = 0;
		// Scans every tab and keeps the last one whose Keyword matches. If none matches,
		// requestTab stays 0 and the reply fills the first tab; for example, typeId "5" gives
		// index 2.
		for (int i = 0; i < tabs.size(); i++)
		{
			if (((GovInfoPageState)tabs.get(i)).Keyword.equals(typeId))
			{
				requestTab = i;
			}
		}

		// Page "1" goes through callServiceTimed and every later page through callServiceSilently.
		// The test compares strings, so "01" counts as a later page.
		if (intPageIndex.equals("1"))
		{
		    callServiceTimed(url, params.getParams(), "GetInfoListNew", requestTab);	
		}
		else
		{
			callServiceSilently(url, params.getParams(), "GetInfoListNew", requestTab);			
		}
	}
	
	/**
	 * Returns the type id of the tab the pager is showing, relying on tabs and the pager items
	 * sharing an index.
	 */
	final String getCurrentTypeId()
	{
		int currentTab = viewPager.getCurrentItem();
		GovInfoPageState pageState = (GovInfoPageState)tabs.get(currentTab);
		return pageState.Keyword;
	}
	
	/**
	 * A reply without a colon is treated as empty and only shows a toast. Otherwise the reply is
	 * split at its last comma into a JSON array of rows and a trailing total. The character right
	 * after that comma is skipped and the final character dropped, so for [{"id":1}, 42] the total
	 * is "42" and the rows are [{"id":1}] once "]" is added back. A non-numeric total makes
	 * Long.valueOf throw NumberFormatException. The method always returns true.
	 */
	@Override
	final boolean handleResponse(String jsonData, String methodName, int tabIndex) 
			throws JSONException
	{
		if (jsonData.contains(":"))
		{
			int pos = jsonData.lastIndexOf(",");
			String totalText = jsonData.substring(pos + 2, jsonData.length() - 1);

			long total = Long.valueOf(totalText);
			
			String rowsText = jsonData.substring(0, pos);
			
			JSONArray rows = new JSONArray(rowsText + "]");
			
			// tabIndex is the id that loadInfoList attached to the request. The first reply for a
			// tab creates its adapter and attaches it; each later reply appends its rows,
			// refreshes the list and hides the loading views. An index outside 0 to 8 matches no
			// case and leaves every list unchanged.
			switch (tabIndex)
			{
			case 0:
				if (adapter0 == null)
				{
					adapter0 = new FileMessageAdapter(this, rows);
					tabList0.setAdapter(adapter0);
				}
				else
				{
					adapter0.appendItems(rows);
					adapter0.notifyDataSetChanged();
					tabList0.hideLoadingViews();
				}
				// Overwrites the tab's total with the count from this reply.
				tabInfo0.total = total;
				break;
				
			case 1:
				if (adapter1 == null)
				{
					adapter1 = new FileMessageAdapter(this, rows);
					tabList1.setAdapter(adapter1);
				}
				else
				{
					adapter1.appendItems(rows);
					adapter1.notifyDataSetChanged();
					tabList1.hideLoadingViews();
				}
				tabInfo1.total = total;
				break;

			case 2:
				if (adapter2 == null)
				{
					adapter2 = new FileMessageAdapter(this, rows);
					tabList2.setAdapter(adapter2);
				}
				else
				{
					adapter2.appendItems(rows);
					adapter2.notifyDataSetChanged();
					tabList2.hideLoadingViews();
				}
				tabInfo2.total = total;
				break;

			case 3:
				if (adapter3 == null)
				{
					adapter3 = new FileMessageAdapter(this, rows);
					tabList3.setAdapter(adapter3);
				}
				else
				{
					adapter3.appendItems(rows);
					adapter3.notifyDataSetChanged();
					tabList3.hideLoadingViews();
				}
				tabInfo3.total = total;
				break;

			case 4:
				if (adapter4 == null)
				{
					adapter4 = new FileMessageAdapter(this, rows);
					tabList4.setAdapter(adapter4);
				}
				else
				{
					adapter4.appendItems(rows);
					adapter4.notifyDataSetChanged();
					tabList4.hideLoadingViews();
				}
				tabInfo4.total = total;
				break;

			case 5:
				if (adapter5 == null)
				{
					adapter5 = new FileMessageAdapter(this, rows);
					tabList5.setAdapter(adapter5);
				}
				else
				{
					adapter5.appendItems(rows);
					adapter5.notifyDataSetChanged();
					tabList5.hideLoadingViews();
				}
				tabInfo5.total = total;
				break;
				
			case 6:
				if (adapter6 == null)
				{
					adapter6 = new FileMessageAdapter(this, rows);
					tabList6.setAdapter(adapter6);
				}
				else
				{
					adapter6.appendItems(rows);
					adapter6.notifyDataSetChanged();
					tabList6.hideLoadingViews();
				}
				tabInfo6.total = total;
				break;

			case 7:
				if (adapter7 == null)
				{
					adapter7 = new FileMessageAdapter(this, rows);
					tabList7.setAdapter(adapter7);
				}
				else
				{
					adapter7.appendItems(rows);
					adapter7.notifyDataSetChanged();
					tabList7.hideLoadingViews();
				}
				tabInfo7.total = total;
				break;

			case 8:
				if (adapter8 == null)
				{
					adapter8 = new FileMessageAdapter(this, rows);
					tabList8.setAdapter(adapter8);
				}
				else
				{
					adapter8.appendItems(rows);
					adapter8.notifyDataSetChanged();
					tabList8.hideLoadingViews();
				}
				tabInfo8.total = total;
				break;
			}
		}
		else
		{
			showToast2("没有找到您需要的信息");
		}
		
		return true;
	}
	
	
	/**
	 * Handles the back and search areas; the search screen receives the current tab's type id
	 * under the TYPE_ID extra.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_layout:
			this.finish();
			break;
			
		case R.id.search_layout:
			Intent intent = new Intent(this, GovInfoSerachActivity.class);
			String typeId = this.getCurrentTypeId();
			intent.putExtra("TYPE_ID", String.valueOf(typeId));
			startActivity(intent);
			break;
		}
		
	}
	
	/**
	 * The layout is inflated and adapted to the screen before setContentView, and views are looked
	 * up only after that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		 ViewGroup rootView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.activity_gov_info, null);
		 
		 ViewUtils.adaptToScreen(rootView);
		 setContentView(rootView);

		backLayout   = (LinearLayout)findViewById(R.id.back_layout);
		titleView    = (TextView)findViewById(R.id.title_view);
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		leftArrow    = (ImageView)findViewById(R.id.left_arrow);
		rightArrow   = (ImageView)findViewById(R.id.right_arrow);		
		
		inflater = LayoutInflater.from(this);
		
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		LinearLayout indicatorLayout = (LinearLayout)findViewById(R.id.scroll_indicator);
		tabContainer = (LinearLayout)findViewById(R.id.scroll_content);
		tabScroll = (HorizontalScrollView)findViewById(R.id.indicator);
		// Touches on the tab bar go to GovInfoTabTouchListener, which is handed this activity.
		tabScroll.setOnTouchListener(new GovInfoTabTouchListener(this));	
		
		String keywords[] = new String[]{"政策信息", "最新农情", "气象消息", "系统公告", "网上办事",
				"各地动态", "多方关注", "工作简报", "三农典型"};
		
		// Tab states are created in display order with their type ids. Index i here must line up
		// with keywords[i] and with page i below.
		tabs.add(tabInfo0 = new GovInfoPageState(this));
		tabInfo0.Keyword = "1";
		tabs.add(tabInfo1 = new GovInfoPageState(this));
		tabInfo1.Keyword = "4";
		tabs.add(tabInfo2 = new GovInfoPageState(this));
		tabInfo2.Keyword = "5";
		tabs.add(tabInfo3 = new GovInfoPageState(this));
		tabInfo3.Keyword = "8";
		tabs.add(tabInfo4 = new GovInfoPageState(this));
		tabInfo4.Keyword = "10";
		tabs.add(tabInfo5 = new GovInfoPageState(this));
		tabInfo5.Keyword = "11";
		tabs.add(tabInfo6 = new GovInfoPageState(this));
		tabInfo6.Keyword = "12";
		tabs.add(tabInfo7 = new GovInfoPageState(this));
		tabInfo7.Keyword = "13";
		tabs.add(tabInfo8 = new GovInfoPageState(this));
		tabInfo8.Keyword = "14";
		
		View pageView;
		// Each page inflates the same layout and wires its list with the shared item listener, a
		// header and footer, and its own load-more listener that is handed this activity.
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList0 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList0.setOnItemClickListener(itemClickListener);
		tabList0.addHeaderAndFooter(this, 0);
		tabList0.setRefreshListener(new GovInfoPage0LoadMore(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList1 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList1.setOnItemClickListener(itemClickListener);
		tabList1.addHeaderAndFooter(this, 0);
		tabList1.setRefreshListener(new GovInfoPage1LoadMore(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList2 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList2.setOnItemClickListener(itemClickListener);
		tabList2.addHeaderAndFooter(this, 0);
		tabList2.setRefreshListener(new GovInfoPage2LoadMore(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList3 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList3.setOnItemClickListener(itemClickListener);
		tabList3.addHeaderAndFooter(this, 0);
		tabList3.setRefreshListener(new GovInfoPage3LoadMore(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList4 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList4.setOnItemClickListener(itemClickListener);
		tabList4.addHeaderAndFooter(this, 0);
		tabList4.setRefreshListener(new GovInfoPage4LoadMore(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList5 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList5.setOnItemClickListener(itemClickListener);
		tabList5.addHeaderAndFooter(this, 0);
		tabList5.setRefreshListener(new GovInfoPage5LoadMore(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList6 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList6.setOnItemClickListener(itemClickListener);
		tabList6.addHeaderAndFooter(this, 0);
		tabList6.setRefreshListener(new GovInfoPage6LoadMore(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList7 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList7.setOnItemClickListener(itemClickListener);
		tabList7.addHeaderAndFooter(this, 0);
		tabList7.setRefreshListener(new GovInfoLoadMoreListener(this));
		pageViews.add(pageView = inflater.inflate(R.layout.gov_info_page_layout, null));
		tabList8 = (RefreshListView)pageView.findViewById(R.id.gov_info_list);
		tabList8.setOnItemClickListener(itemClickListener);
		tabList8.addHeaderAndFooter(this, 0);
		tabList8.setRefreshListener(new GovInfoSecondLoadMoreListener(this));
		
		
		// Runs only after every page is in pageViews, because setupTabs builds the pager adapter
		// from that list.
		setupTabs(indicatorLayout, tabContainer, keywords);
		
		// Only tab 0 is requested here: its first page of ten items with an empty title filter.
		this.loadInfoList("1", "10", tabInfo0.Keyword, "");
	}
}
