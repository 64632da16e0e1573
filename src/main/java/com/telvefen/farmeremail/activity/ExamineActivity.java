/*
 * Lists items awaiting audit in up to four tabs, each backed by its own MessageListAdapter, and
 * lets the user approve or delete checked items in batch. Requests go out from loadInfoList and
 * loadMmList, and the replies come back through parseResponse, which creates a tab's adapter on
 * the first page and appends later pages to it. currentTab is the shared state: currentAdapter,
 * reloadCurrentTab and parseResponse all route by it, so a reply is filed under whatever tab is
 * current when it arrives. Audit and delete requests also reply into parseResponse, which drops
 * the checked rows when the server reports success.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.MessageListAdapter;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.LayoutAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineActivity extends
		BaseFragment implements
			View.OnClickListener {

	public static int pendingPosition = -1;

	/**
	 * Built on the first filter-bar click and reused after that; dismissed on back and in onPause.
	 */
	PopupWindow filterPopup = null;

	private LinearLayout filterAnchor = null;

	TextView titleView = null;

	/**
	 * Set in onCreateView by casting getActivity(), so this fragment must be hosted by an
	 * ExamineActivityNew or the cast throws.
	 */
	ExamineActivityNew hostActivity = null;

	private TextView batchButtonText = null;

	RefreshListView listView = null;

	private RelativeLayout batchBar = null;

	/**
	 * Each tab's adapter is cached once its first page arrives, so switching back to a tab shows
	 * the rows it already has instead of reloading them; null means that tab has not loaded yet.
	 */
	private MessageListAdapter infoAdapter = null;

	private MessageListAdapter mmAdapter = null;

	MessageListAdapter auditedInfoAdapter = null;

	MessageListAdapter auditedMmAdapter = null;

	
	/**
	 * Set to true by parseResponse after each page of list data is parsed.
	 */
	boolean hasLoaded = true;

	String keyword = "";

	EditText searchEdit = null;

	ImageView clearSearchButton = null;

	/**
	 * Selects the adapter: 0 info, 1 mm, 2 audited info, 3 audited mm, as mapped in currentAdapter
	 * and parseResponse.
	 */
	int currentTab = 0;
	
	private TextWatcher searchWatcher = new ExamineSearchWatcher(this);

	LinearLayout filterMenuView = null;
	
	/**
	 * Returns null for a tab whose first page has not arrived and for any index outside 0 to 3.
	 */
	private MessageListAdapter currentAdapter() {
		MessageListAdapter adapter = null;
		switch (this.currentTab) {
			case 0:
				adapter = this.infoAdapter;
				break;
			case 1:
				adapter = this.mmAdapter;
				break;
			case 2:
				adapter = this.auditedInfoAdapter;
				break;
			case 3:
				adapter = this.auditedMmAdapter;
				break;
		}
		return adapter;
	}
	
	/**
	 * Reuses a cached adapter after putting it back in display mode 1 (the plain list); otherwise
	 * it empties the view and requests page 1 with no title filter. Tabs 2 and 3 get no list
	 * change here, only the batch-bar and search reset below.
	 */
	final void reloadCurrentTab() {
		if(currentTab == 0) {
			if (infoAdapter != null) {
				infoAdapter.setDisplayMode(1);
				listView.setAdapter(infoAdapter);
			}
			else {
				listView.setAdapter(null);
				loadInfoList("1", "");
			}
		}
		else if(currentTab == 1) {
			if (mmAdapter != null) {
				mmAdapter.setDisplayMode(1);
				listView.setAdapter(mmAdapter);
			}
			else {
				listView.setAdapter(null);
				loadMmList("1", "");
			}
		}
		// Switching tabs always leaves batch mode, hiding the bar and restoring the button label.
		batchBar.setVisibility(View.GONE);
		batchButtonText.setText("批量处理");
		// Text is cleared only when some is present, because setText notifies the search watcher.
		if(this.searchEdit.getText().length() > 0) {
			searchEdit.setText(null);
		}
	}

	/**
	 * at tells ConfirmListener which operation to run: onClick passes 1 for the refuse (delete)
	 * button and 2 for the pass (audit) button; ids is the adapter's checked-id string.
	 */
	private void showConfirmDialog(String message, String ids, int at) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new ConfirmListener(this, at, ids));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.create().show();

	}

	// Turns a "yyyy/M/d H:mm:ss" timestamp into "yyyy-MM-dd"; longer values only get '-' separators.
	static String formatDate(String time) {
		// Drops the last three characters, taken to be ":ss"; a string shorter than three
		// characters throws StringIndexOutOfBoundsException.
		String trimmed = time.substring(0, time.length() - 3);
		String date;
		// Example of the short branch: "yyyy/3/7 9:05:00" trims to "yyyy/3/7 9:05" (13 chars),
		// splits into "yyyy", "3" and "7", and becomes "yyyy-03-07". A two-digit month and day
		// trims to 16 chars and keeps its time, as in "yyyy-12-25 10:30". The short branch needs a
		// space and two slashes, and numeric month and day, or it throws.
		if (trimmed.length() >= 16) {
			date = trimmed.replaceAll("/", "-");
		}
		else {
			String[] parts = trimmed.split(" ");
			String[] dateParts = parts[0].split("/");
			parts[1].split(":");
			int month = Integer.parseInt(dateParts[1]);
			int day = Integer.parseInt(dateParts[2]);
			date = dateParts[0] + "-" + (month < 10 ? "0" + month : month)
					+ "-" + (day < 10 ? "0" + day : day);
		}
		return date;
	}

	// Marks the chosen entry of the popup menu and shows the matching list.
	void switchTab(int tab) {
		// The menu exists only after the filter bar has been opened once; before that, only the
		// tab index and the list change. The check mark is shown on the chosen row and hidden on
		// every other row.
		if (filterMenuView != null) {
			filterMenuView.getChildAt(tab).findViewById(R.id.menu_item_check).setVisibility(View.VISIBLE);
			int childCount = filterMenuView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (i != tab) {
					filterMenuView.getChildAt(i).findViewById(R.id.menu_item_check).setVisibility(View.INVISIBLE);
				}
			}
		}
		this.currentTab = tab;
		reloadCurrentTab();
	}

	/**
	 * The reply arrives in parseResponse under this action name. The four delete and audit methods
	 * differ only in the action name and the set of parameters they send.
	 */
	void deleteInfoItems(String ids) {
		ParamList params = new ParamList();
		params.put("mid", ids);
		params.put("userid", Prefs.get("USERID"));
		params.put("urid", Prefs.get("URID"));
		params.put("username", Prefs.getUserName());
		params.put("verify", AppConfig.verifyCode);
		params.put("oldareaid", Prefs.get("OLDAREAID"));
		params.put("os", AppConfig.osName);
		requestData("http://www.service.example/WebServices/ManageSer.asmx", params.build(), "DeleteGGXXListNew");
	}

	/**
	 * pageIndex is a decimal string. "1" means a first load and goes through requestData; any
	 * other page goes through postData. Both replies are parsed under the same action, and the
	 * page size is fixed at 10.
	 */
	void loadInfoList(String pageIndex, String title) {
		ParamList params = new ParamList();
		params.put("typeid", "");
		params.put("title", title);
		params.put("areaid", Prefs.get("AREAID"));
		params.put("intpagesize", "10");
		params.put("intpageindex", pageIndex);
		params.put("verify", AppConfig.verifyCode);
		// The current time in milliseconds makes every request's parameters distinct.
		params.put("guidyz", String.valueOf(System.currentTimeMillis()));
		params.put("userid", Prefs.get("USERID"));
		params.put("urid", Prefs.get("URID"));
		params.put("os", AppConfig.osName);
		if ("1".equals(pageIndex)) { // 首次加载
			requestData("http://www.service.example/WebServices/ManageSer.asmx", params.build(), "GetAuditInfoListNoCacheNew");
		}
		else {
			postData("http://www.service.example/WebServices/ManageSer.asmx", params.build(),
					"GetAuditInfoListNoCacheNew");
		}
	}

	void deleteMmItems(String ids) {
		ParamList params = new ParamList();
		params.put("mid", ids);
		params.put("userid", Prefs.get("USERID"));
		params.put("username", Prefs.getUserName());
		params.put("verify", AppConfig.verifyCode);
		params.put("urid", Prefs.get("URID"));
		params.put("oldareaid", Prefs.get("OLDAREAID"));
		params.put("os", AppConfig.osName);
		requestData("http://www.service.example/WebServices/ManageSer.asmx", params.build(), "DeleteMMinfoListNew");
	}

	/**
	 * Same flow as loadInfoList, but this service takes PageSize and PageIndex instead of
	 * intpagesize and intpageindex, and no typeid.
	 */
	void loadMmList(String pageIndex, String title) {
		ParamList params = new ParamList();
		params.put("title", title);
		params.put("areaid", Prefs.get("AREAID"));
		params.put("PageSize", "10");
		params.put("PageIndex", pageIndex);
		params.put("verify", AppConfig.verifyCode);
		params.put("os", AppConfig.osName);
		params.put("urid", Prefs.get("URID"));
		params.put("userid", Prefs.get("USERID"));
		params.put("guidyz", String.valueOf(System.currentTimeMillis()));
		if ("1".equals(pageIndex)) { // 首次加载
			requestData("http://www.service.example/WebServices/ManageSer.asmx", params.build(), "GetAuditMMinfoNoCacheNew");
		}
		else {
			postData("http://www.service.example/WebServices/ManageSer.asmx", params.build(),
					"GetAuditMMinfoNoCacheNew");
		}
	}

	void auditInfoItems(String ids) {
		ParamList params = new ParamList();
		params.put("mid", ids);
		params.put("userid", Prefs.get("USERID"));
		params.put("urid", Prefs.get("URID"));
		params.put("username", Prefs.getUserName());
		params.put("verify", AppConfig.verifyCode);
		params.put("oldareaid", Prefs.get("OLDAREAID"));
		params.put("os", AppConfig.osName);
		requestData("http://www.service.example/WebServices/ManageSer.asmx", params.build(), "AuditGGXXListNew");
	}

	void auditMmItems(String ids) {
		ParamList params = new ParamList();
		params.put("mid", ids);
		params.put("verify", AppConfig.verifyCode);
		params.put("userid", Prefs.get("USERID"));
		params.put("urid", Prefs.get("URID"));
		params.put("oldareaid", Prefs.get("OLDAREAID"));
		params.put("os", AppConfig.osName);
		requestData("http://www.service.example/WebServices/ManageSer.asmx", params.build(), "AuditMMinfoListNew");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; LayoutAdapter.adjustLayout is then applied to the whole view
		// tree.
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.news_show_activity, null);
		LayoutAdapter.adjustLayout(v);

		this.titleView = (TextView) v.findViewById(R.id.listTitile);
		this.filterAnchor = (LinearLayout) v.findViewById(R.id.filterBar);
		v.findViewById(R.id.backBtnLayout).setOnClickListener(this);
		v.findViewById(R.id.filterBar).setOnClickListener(this);
		v.findViewById(R.id.passButton).setOnClickListener(this);
		v.findViewById(R.id.refuseButton).setOnClickListener(this);

		this.batchButtonText = (TextView) v.findViewById(R.id.batchBtn);
		this.batchBar = (RelativeLayout) v.findViewById(R.id.batchBar);

		this.clearSearchButton = (ImageView) v.findViewById(R.id.searchClearBtn);
		this.clearSearchButton.setOnClickListener(this);
		this.searchEdit = (EditText) v.findViewById(R.id.search_input);
		this.searchEdit.addTextChangedListener(searchWatcher);
		this.searchEdit.setOnEditorActionListener(new SearchActionListener(this));

		this.batchButtonText.setOnClickListener(this);

		hostActivity = (ExamineActivityNew) getActivity();
		
		listView = (RefreshListView) v.findViewById(R.id.newsListView);
		listView.setOnItemClickListener(new ExamineItemClickListener(this));
		// The first info page is requested at once, since currentTab starts at 0.
		loadInfoList("1", "");
		listView.addHeaderAndFooter(hostActivity, 0);
		listView.setRefreshListener(new RefreshListener(this));
		return v;
	}

	/**
	 * The first argument holds the response text, not an address. Every reply hides the list's
	 * loading views first, and the method always returns true.
	 */
	@Override
	final boolean parseResponse(String url, String action)
			throws JSONException {
		listView.hideLoadingViews();
		if ("GetAuditInfoListNoCacheNew".equals(action)) {
			// A colon marks JSON content. The text is a comma-separated run of objects, so
			// wrapping it in brackets lets it parse as one array. Text without a colon is a plain
			// message, and "anyType{}" means no rows.
			if (url.contains(":")) {
				JSONArray array = new JSONArray("[" + url + "]");
				// A page is filed under the tab that is current when it arrives: an info page goes
				// to infoAdapter on tab 0 or auditedInfoAdapter on tab 2. On tabs 1 and 3 it is
				// dropped, though hasLoaded is still set.
				if(this.currentTab == 0) {
					if(this.infoAdapter == null) {
						this.infoAdapter = new MessageListAdapter(array, getActivity(), currentTab);
						this.listView.setAdapter(infoAdapter);
					}
					else {
						this.infoAdapter.addItems(array);
						this.infoAdapter.notifyDataSetChanged();
					}
				}
				else if(this.currentTab == 2) {
					if(this.auditedInfoAdapter == null) {
						this.auditedInfoAdapter = new MessageListAdapter(array, getActivity(), currentTab);
						this.listView.setAdapter(auditedInfoAdapter);
					}
					else {
						this.auditedInfoAdapter.addItems(array);
						this.auditedInfoAdapter.notifyDataSetChanged();
					}
				}
				this.hasLoaded = true;
			}
			else {
				if (url.equals("anyType{}")) {
					showToast("没有数据！");
				} else if (this.currentTab == 2) {
					showToast(url);
				}
			}
		}
		else if ("GetAuditMMinfoNoCacheNew".equals(action)) {
			if (url.contains(":")) {
				JSONArray array = new JSONArray("[" + url + "]");
				if(this.currentTab == 1) {
					if(this.mmAdapter == null) {
						this.mmAdapter = new MessageListAdapter(array, getActivity(), currentTab);
						this.listView.setAdapter(mmAdapter);
					}
					else {
						this.mmAdapter.addItems(array);
						this.mmAdapter.notifyDataSetChanged();
					}
				}
				else if(this.currentTab == 3) {
					if(this.auditedMmAdapter == null) {
						this.auditedMmAdapter = new MessageListAdapter(array, getActivity(), currentTab);
						this.listView.setAdapter(auditedMmAdapter);
					}
					else {
						this.auditedMmAdapter.addItems(array);
						this.auditedMmAdapter.notifyDataSetChanged();
					}
				}
				this.hasLoaded = true;
			}
			else {
				// Only "anyType{}" is shown here: as the raw text on tab 3 and as the no-data
				// toast otherwise. Other plain messages are ignored.
				if (url.equals("anyType{}")) {
					if(this.currentTab == 3) {
						showToast(url);
					}
					else {
						showToast("没有数据！");
					}
				}
			}
		}
		else if("DeleteGGXXListNew".equals(action) || "AuditGGXXListNew".equals(action) || "DeleteMMinfoListNew".equals(action) || "AuditMMinfoListNew".equals(action)) {
			// These four actions reply with a JSON object whose RESPONSECODE "0" means success;
			// RESPONSEDESC is shown either way.
			JSONObject json = new JSONObject(url);
			String code = json.getString("RESPONSECODE");
			if (code.equals("0")) {
				showToast(json.getString("RESPONSEDESC"));
				// On success, the checked rows are removed from the adapter of the current tab.
				currentAdapter().deleteChecked();
			}
			else {
				showToast(json.getString("RESPONSEDESC"));
			}
		}
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// AuditListFragment.pendingPosition carries a row index set elsewhere; resetting it to -1
		// makes the removal happen only once.
		if (AuditListFragment.pendingPosition != -1) {
			currentAdapter().removeAt(AuditListFragment.pendingPosition);
		}
		AuditListFragment.pendingPosition = -1;
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
			case R.id.backBtnLayout:
				// The popup is dismissed too, because it is a separate window attached to the
				// filter bar.
				getActivity().finish();
				if(this.filterPopup != null) {
					this.filterPopup.dismiss();
				}
				break;
			case R.id.refuseButton: {
				MessageListAdapter adapter = currentAdapter();

				String fids = adapter.getCheckedIds();
				// A checked-id string of one character or less counts as nothing selected.
				if (fids.length() > 1) {
					this.showConfirmDialog("您确定要批量删除选中数据吗？", fids, 1);
				}
				else {
					showToast("请选择删除条目!");
				}
				break;
			}
			case R.id.passButton: {
				MessageListAdapter adapter = currentAdapter();

				String fids = adapter.getCheckedIds();
				if (fids.length() > 1) {
					this.showConfirmDialog("您确定要批量审核选中数据吗？", fids, 2);
				}
				else {
					showToast("请选择审核条目!");
				}
				break;
			}
			case R.id.filterBar:
				// Built once: the two menu rows are bound to tab indexes 0 and 1, the width is 404
				// scaled by LayoutAdapter, and the popup drops 10 dp below the filter bar.
				if(this.filterPopup == null) {
					String[] tabs = new String[]{"公共政务", "买卖信息"};
					this.filterMenuView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_popup_menu, null);
					LayoutAdapter.adjustLayout(filterMenuView);
					for(int i = 0; i < tabs.length; i++) {
						filterMenuView.getChildAt(i).setOnClickListener(new TabClickListener(this, tabs[i], i));
					}
					this.filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					filterPopup.setWidth(LayoutAdapter.scaleWidth(404));
					this.filterPopup.setContentView(filterMenuView);
					this.filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_type));
				}
				this.filterPopup.showAsDropDown(this.filterAnchor, 0, LayoutAdapter.dpToPx(10));
				break;
			case R.id.batchBtn:
				MessageListAdapter adapter = currentAdapter();
				if(adapter != null) {
					// Display mode 1 is the plain list and 2 is the checkable batch list. Leaving
					// batch mode clears the checks first, so no old selection carries into the
					// next batch.
					if(adapter.getDisplayMode() == 1) {
						batchButtonText.setText("完成");
						adapter.setDisplayMode(2);
						batchBar.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
					else {
						adapter.clearChecked();
						batchButtonText.setText("批量审核");
						adapter.setDisplayMode(1);
						batchBar.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.searchClearBtn:
				this.searchEdit.setText(null);
				break;
		}
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		// Dismissing here keeps the popup from staying on screen after the fragment is paused.
		if(this.filterPopup != null) {
			this.filterPopup.dismiss();
		}
	}
}
