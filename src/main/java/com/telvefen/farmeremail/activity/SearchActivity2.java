/*
 * Search screen whose second and third tabs need a logged-in user and whose history is kept oldest
 * first. switchTab either shows a tab's fragment or, when Prefs reports no login, starts
 * LoginActivityNew for a result. onActivityResult then replays switchTab with the stored
 * currentIndex, so the requested tab opens after a successful login. Existing fragments are told
 * to refresh rather than handed the keyword. addHistory and refreshHistory share historyList and
 * the five Prefs history slots.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.log.Logger;

import java.util.LinkedList;

/**
 * 搜索界面
 * 
 */
public class SearchActivity2 extends BaseActivity implements View.OnClickListener {

	public EditText searchInput;
	View searchPanel;
	private View historyRow1;
	private View historyRow2;
	private View historyRow3;
	private View historyRow4;
	private View historyRow5;
	private TabView firstTab;
	private TabView secondTab;
	private TabView thirdTab;

	private SearchResultFragment resultFragment;
	private SearchTabFragment secondFragment;
	private SearchTabFragment thirdFragment;

	LinkedList historyList = new LinkedList();

	private FragmentManager fragmentManager;

	/**
	 * Last id passed to switchTab; it is stored even when the login check blocks the tab, so
	 * onActivityResult can retry that tab.
	 */
	int currentIndex = 0;

	/**
	 * 切换选项卡
	 */
	private void switchTab(final int id) {
		Logger.info("currentIndex: " + currentIndex + " id: " + id);
		FragmentTransaction transaction;
		// Set before the login check, so tapping the third tab while logged out leaves
		// currentIndex at 2 while the previous tab stays marked.
		currentIndex = id;
		transaction = fragmentManager.beginTransaction();
		// The login intent is built on every call but started only for ids 1 and 2 when Prefs
		// reports no login, with request code 3 or 4 respectively.
		Intent loginIntent = new Intent(this, LoginActivityNew.class);
		loginIntent.putExtra("fromWX", false);
		switch (id) {
		case 0:
			firstTab.setSelected(true);
			secondTab.setSelected(false);
			thirdTab.setSelected(false);
			if (resultFragment == null) {
				resultFragment = new SearchResultFragment();
			} else {
				// An existing fragment is refreshed; a new one is only created and attached, with
				// no refresh call.
				resultFragment.refresh();
			}
			if (!resultFragment.isAdded())
				transaction.replace(R.id.content, resultFragment);
			break;
		case 1:
			// the second and third tabs require a logged-in user
			if (!Prefs.isLoggedIn()) {
				// break leaves the tab markers untouched, so the transaction committed below
				// carries no change for this call.
				startActivityForResult(loginIntent, 3);
				break;
			}
			firstTab.setSelected(false);
			secondTab.setSelected(true);
			thirdTab.setSelected(false);
			if (secondFragment == null) {
				secondFragment = new SearchTabFragment(1);
			} else {
				secondFragment.refresh();
			}
			// replace runs only when the fragment is not attached, so reselecting the shown tab
			// reuses it.
			if (!secondFragment.isAdded())
				transaction.replace(R.id.content, secondFragment);
			break;
		case 2:
			if (!Prefs.isLoggedIn()) {
				startActivityForResult(loginIntent, 4);
				break;
			}
			firstTab.setSelected(false);
			secondTab.setSelected(false);
			thirdTab.setSelected(true);
			if (thirdFragment == null) {
				thirdFragment = new SearchTabFragment(2);
			} else {
				thirdFragment.refresh();
			}
			if (!thirdFragment.isAdded())
				transaction.replace(R.id.content, thirdFragment);
			break;
		}

		transaction.commit();
	}

	/**
	 * Static entry point that lets other classes in this package reach the private switchTab.
	 */
	static void selectTab(SearchActivity2 activity, int id) {
		activity.switchTab(id);
	}

	/**
	 * Appends a keyword to the history, dropping the oldest one once five are
	 * kept, and stores the history in the preferences.
	 */
	static void addHistory(SearchActivity2 activity, String keyword) {
		// History is oldest first here: [a,b,c,d,e] plus f drops a and gives [b,c,d,e,f], so slot
		// 1 holds b and slot 5 holds the newest, f. No duplicate check is made, so adding a to [a]
		// gives [a,a].
		if (activity.historyList.size() >= 5) {
			activity.historyList.removeFirst();
		}
		activity.historyList.addLast(keyword);
		// All five slots are cleared first so that a slot beyond the new list size does not keep a
		// stale keyword.
		Prefs.setSearchHistory1(null);
		Prefs.setSearchHistory2(null);
		Prefs.setSearchHistory3(null);
		Prefs.setSearchHistory4(null);
		Prefs.setSearchHistory5(null);
		// falls through so that every stored entry is written
		switch (activity.historyList.size()) {
		case 5:
			Prefs.setSearchHistory5((String) activity.historyList.get(4));
		case 4:
			Prefs.setSearchHistory4((String) activity.historyList.get(3));
		case 3:
			Prefs.setSearchHistory3((String) activity.historyList.get(2));
		case 2:
			Prefs.setSearchHistory2((String) activity.historyList.get(1));
		case 1:
			Prefs.setSearchHistory1((String) activity.historyList.get(0));
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads from Prefs slots 1 to 5, skipping null or empty ones, so row 1 shows the oldest kept
	 * keyword and the last visible row shows the newest.
	 */
	final void refreshHistory() {
		historyList.clear();
		String temp = Prefs.getSearchHistory1();
		if (!TextUtils.isEmpty(temp))
			historyList.add(temp);
		temp = Prefs.getSearchHistory2();
		if (!TextUtils.isEmpty(temp))
			historyList.add(temp);
		temp = Prefs.getSearchHistory3();
		if (!TextUtils.isEmpty(temp))
			historyList.add(temp);
		temp = Prefs.getSearchHistory4();
		if (!TextUtils.isEmpty(temp))
			historyList.add(temp);
		temp = Prefs.getSearchHistory5();
		if (!TextUtils.isEmpty(temp))
			historyList.add(temp);
		historyRow5.setVisibility(View.GONE);
		historyRow4.setVisibility(View.GONE);
		historyRow3.setVisibility(View.GONE);
		historyRow2.setVisibility(View.GONE);
		historyRow1.setVisibility(View.GONE);
		// Fall-through shows rows 1 to N for N entries, with row i showing entry i-1, and tags
		// each shown row with its TextView for onClick.
		switch (historyList.size()) {
		case 5:
			historyRow5.setVisibility(View.VISIBLE);
			TextView tvRecord = (TextView) findViewById(R.id.tv_history_item_5);
			tvRecord.setText((String) historyList.get(4));
			historyRow5.setTag(tvRecord);
		case 4:
			historyRow4.setVisibility(View.VISIBLE);
			tvRecord = (TextView) findViewById(R.id.tv_history_item_4);
			tvRecord.setText((String) historyList.get(3));
			historyRow4.setTag(tvRecord);
		case 3:
			historyRow3.setVisibility(View.VISIBLE);
			tvRecord = (TextView) findViewById(R.id.tv_history_item_3);
			tvRecord.setText((String) historyList.get(2));
			historyRow3.setTag(tvRecord);
		case 2:
			historyRow2.setVisibility(View.VISIBLE);
			tvRecord = (TextView) findViewById(R.id.tv_history_item_2);
			tvRecord.setText((String) historyList.get(1));
			historyRow2.setTag(tvRecord);
		case 1:
			historyRow1.setVisibility(View.VISIBLE);
			tvRecord = (TextView) findViewById(R.id.tv_history_item_1);
			tvRecord.setText((String) historyList.get(0));
			historyRow1.setTag(tvRecord);
		}
	}

	/**
	 * Returns false for any arguments without reading them.
	 */
	@Override
	final boolean handleResponse(String fromAddr, String toAddr, int direction) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchInput = (EditText) findViewById(R.id.title_bar_text);
		searchPanel = findViewById(R.id.search_panel);
		historyRow1 = findViewById(R.id.ll_history_item_1);
		historyRow2 = findViewById(R.id.ll_history_item_2);
		historyRow3 = findViewById(R.id.ll_history_item_3);
		historyRow4 = findViewById(R.id.ll_history_item_4);
		historyRow5 = findViewById(R.id.ll_history_item_5);

		firstTab = (TabView) findViewById(R.id.tab_1);
		secondTab = (TabView) findViewById(R.id.tab_2);
		thirdTab = (TabView) findViewById(R.id.tab_3);

		// Editor actions and focus changes on the input are handed to helper listeners that
		// receive this activity.
		searchInput
				.setOnEditorActionListener(new SearchInputActionListener2(this));
		searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(
				this));

		historyRow1.setOnClickListener(this);
		historyRow2.setOnClickListener(this);
		historyRow3.setOnClickListener(this);
		historyRow4.setOnClickListener(this);
		historyRow5.setOnClickListener(this);

		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);

		// refreshHistory only touches views and Prefs, so it can run before fragmentManager is set
		// on the next line.
		refreshHistory();

		fragmentManager = this.getSupportFragmentManager();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("resultCode: " + resultCode);
		// On RESULT_OK for any request code, such as 3 from a login started by the second tab,
		// switchTab(currentIndex) reruns the login check, which passes if Prefs.isLoggedIn now
		// returns true. A cancelled result leaves the screen as it was.
		if (resultCode == Activity.RESULT_OK) {
			switchTab(currentIndex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_back:
			finish();
			break;
		case R.id.title_bar_text:
			Logger.debug("onClick title_bar_text");
			refreshHistory();
			searchPanel.setVisibility(View.VISIBLE);
			// The clear button is only ever made visible here, when the box has text.
			if (!((TextView) v).getText().equals(""))
				findViewById(R.id.iv_clear_input).setVisibility(View.VISIBLE);
			break;
		case R.id.tab_1:
			switchTab(0);
			break;
		case R.id.tab_2:
			switchTab(1);
			break;
		case R.id.ll_history_item_1:
		case R.id.ll_history_item_2:
		case R.id.ll_history_item_3:
		case R.id.ll_history_item_4:
		case R.id.ll_history_item_5:
			Logger.debug("v.getid: " + v.getId());
			Logger.debug("tag: " + v.getTag());
			// The row's tag is the TextView set by refreshHistory. A non-empty keyword fills the
			// input, and switchTab on the current tab runs the login check and the refresh again.
			String s = ((TextView) v.getTag()).getText().toString();
			if (!TextUtils.isEmpty(s)) {
				searchInput.setText(s);
				switchTab(currentIndex);
				searchPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.tab_3:
			switchTab(2);
			break;
		case R.id.iv_clear_input:
			searchInput.setText("");
			break;
		}
	}
}
