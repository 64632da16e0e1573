/*
 * Search screen with a keyword box, a panel of up to five recent keywords, and three tabs that
 * swap result fragments into R.id.content. onCreate binds the views and listeners, loads the
 * history from Prefs through refreshHistory, and only then takes the fragment manager, so
 * switchTab must not run before onCreate ends. Tapping a tab or a history row goes through
 * switchTab. It marks the chosen TabView and makes that tab's fragment search the current input
 * text. addHistory keeps the in-memory list and the five Prefs slots in step, newest first.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
public class SearchActivity extends BaseActivity implements View.OnClickListener {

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

	/**
	 * Raw list of keyword Strings mirrored from the five Prefs history slots; while the slots have
	 * no gaps, index 0 matches slot 1, index 1 matches slot 2, and so on.
	 */
	LinkedList historyList = new LinkedList();

	private FragmentManager fragmentManager;

	/**
	 * Id of the last tab passed to switchTab (0 to 2); clicking a history row reruns the search on
	 * this tab.
	 */
	int currentIndex = 0;

	boolean searchStarted = false;

	/**
	 * 切换选项卡
	 */
	private void switchTab(final int id) {
		Logger.info("currentIndex: " + currentIndex + " id: " + id);
		FragmentTransaction transaction;
		// currentIndex is updated before the switch, so an id outside 0..2 is still stored while
		// no tab changes and an empty transaction is committed.
		currentIndex = id;
		transaction = fragmentManager.beginTransaction();
		switch (id) {
		case 0:
			firstTab.setSelected(true);
			secondTab.setSelected(false);
			thirdTab.setSelected(false);
			// A newly made fragment gets no search call here; only an existing instance is told to
			// search the current input text.
			if (resultFragment == null) {
				resultFragment = new SearchResultFragment();
			} else {
				resultFragment.search(searchInput.getText().toString());
			}
			// replace runs only when the fragment is not attached, so reselecting the shown tab
			// keeps the same instance and just reruns its search.
			if (!resultFragment.isAdded())
				transaction.replace(R.id.content, resultFragment);
			break;
		case 1:
			firstTab.setSelected(false);
			secondTab.setSelected(true);
			thirdTab.setSelected(false);
			if (secondFragment == null) {
				secondFragment = new SearchTabFragment(1);
			} else {
				secondFragment.search(searchInput.getText().toString());
			}
			if (!secondFragment.isAdded())
				transaction.replace(R.id.content, secondFragment);
			break;
		case 2:
			firstTab.setSelected(false);
			secondTab.setSelected(false);
			thirdTab.setSelected(true);
			if (thirdFragment == null) {
				thirdFragment = new SearchTabFragment(2);
			} else {
				thirdFragment.search(searchInput.getText().toString());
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
	static void selectTab(SearchActivity activity, int id) {
		activity.switchTab(id);
	}

	/**
	 * Keeps the five most recent keywords, newest first, without duplicates,
	 * and stores them in the preferences.
	 */
	static void addHistory(SearchActivity activity, String keyword) {
		// With [a,b,c,d,e] and keyword c, c is removed, the size drops to 4 so nothing is trimmed,
		// and addFirst gives [c,a,b,d,e]; with keyword f nothing matches, removeLast drops e and
		// the result is [f,a,b,c,d].
		for (int i = 0; i < activity.historyList.size(); i++) {
			if (((String) activity.historyList.get(i)).equals(keyword)) {
				activity.historyList.remove(i);
				break;
			}
		}
		if (activity.historyList.size() >= 5) {
			activity.historyList.removeLast();
		}
		activity.historyList.addFirst(keyword);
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
	 * Reloads historyList from Prefs slots 1 to 5 in order, skipping null or empty ones, so the
	 * newest keyword lands at index 0 and in row 1.
	 */
	private void refreshHistory() {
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
		// Every row is hidden first, and the fall-through switch below then shows rows 1 to N for
		// N entries; three entries show rows 1, 2 and 3 holding entries 0, 1 and 2. Each shown row
		// is tagged with its TextView so onClick can read the keyword back.
		historyRow5.setVisibility(View.GONE);
		historyRow4.setVisibility(View.GONE);
		historyRow3.setVisibility(View.GONE);
		historyRow2.setVisibility(View.GONE);
		historyRow1.setVisibility(View.GONE);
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
	 * Returns true for any arguments without reading them.
	 */
	@Override
	final boolean handleResponse(String fromAddr, String toAddr, int direction) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Logger.debug("searchActivity onCreate");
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

		searchPanel.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new SearchInputActionListener(
				this));

		historyRow1.setOnClickListener(this);
		historyRow2.setOnClickListener(this);
		historyRow3.setOnClickListener(this);
		historyRow4.setOnClickListener(this);
		historyRow5.setOnClickListener(this);

		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);

		refreshHistory();

		// switchTab depends on fragmentManager, which is first set here.
		fragmentManager = this.getSupportFragmentManager();

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	InputMethodManager inputMethodManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("resultCode: " + resultCode + " requestCode: " + requestCode);
		// Only successful results are routed: request codes 8, 3 and 4 go to the first, second and
		// third tab fragment. Any other code, or a result that is not OK, stops after the super
		// call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 8:
				resultFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 3:
				secondFragment.onActivityResult(requestCode, resultCode, data);
				break;

			case 4:
				thirdFragment.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
			// The clear button is only ever made visible here, when the box has text; an empty box
			// leaves its visibility unchanged.
			if (!((TextView) v).getText().equals(""))
				findViewById(R.id.iv_clear_input).setVisibility(View.VISIBLE);
			inputMethodManager.showSoftInput(searchInput,
					InputMethodManager.SHOW_FORCED);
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
			// The row's tag, set by refreshHistory, is the TextView holding its keyword. A
			// non-empty keyword is copied into the input, searched again on the current tab, and
			// the history panel is hidden.
			String s = ((TextView) v.getTag()).getText().toString();
			if (!TextUtils.isEmpty(s)) {
				searchInput.setText(s);
				switchTab(currentIndex);
				searchPanel.setVisibility(View.GONE);
			}
			// The soft keyboard is toggled whenever the input method is active, whether or not the
			// row's keyword was empty.
			if (inputMethodManager.isActive())
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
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
