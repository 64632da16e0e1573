package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.adapter.DeletableListAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;

public class EmailModifyActivity extends BaseActivity {
	private RefreshListView listView = null;
	private DeletableListAdapter adapter = null;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_back_button:
			finish();
			break;
		case R.id.modify_straight_button:
			// Only this button writes the edited list back to EmailNewActivity.selectedContacts. The
			// back button leaves the recipients unchanged.
			EmailNewActivity.selectedContacts = adapter.getItems();
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	final boolean handleResponse(String s, String s1, int i) {
		// This screen sends no requests, so no response is handled.
		return false;
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.modify_email_layout, null);
		ViewUtils.adjustViews(layout);
		ViewGroup titleBar = (ViewGroup) inflater.inflate(
				R.layout.transparent_titlebar2, null);
		TitleBarHelper.setupTitleBar(titleBar, "编辑收件人", "完成");
		// Index 0 places the title bar above the inflated content.
		layout.addView(titleBar, 0);
		setContentView(layout);
		listView = (RefreshListView) findViewById(R.id.modify_list);
		// The adapter gets a new list holding the same items, so removals here leave
		// EmailNewActivity.selectedContacts as it was until the list is confirmed.
		ArrayList contacts = new ArrayList();
		for (int i = 0; i < EmailNewActivity.selectedContacts.size(); i++)
			contacts.add((ContactItem) EmailNewActivity.selectedContacts.get(i));
		adapter = new DeletableListAdapter(this, contacts);
		listView.setAdapter(adapter);
	}
}
