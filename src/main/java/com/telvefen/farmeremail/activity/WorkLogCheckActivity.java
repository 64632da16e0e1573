/*
 * Lets the user choose who can see a new work-log post and passes the choice back through static
 * fields of WorkLogWriteActivity. onCreate gives VisibilityAdapter the stored uploadCount so the
 * earlier choice is shown, and a listener class updates the selection. saveScopeSelection copies
 * the selected text, index and code. The back button resets the selection to index 0 and clears
 * EmailNewActivity.selectedContacts, while the done button will not close while the code is "-1".
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.VisibilityAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;

public class WorkLogCheckActivity extends BaseActivity {

	private ListView listView = null;
	VisibilityAdapter scopeAdapter = null;
	
	private void saveScopeSelection() {
		WorkLogWriteActivity.titleText = scopeAdapter.getSelectedText();
		WorkLogWriteActivity.uploadCount = scopeAdapter.getSelected();
		WorkLogWriteActivity.visibilityType = scopeAdapter.getSelectedCode();
	}
	
	@Override
	final boolean handleResponse(String requestResponse, String methodName, int programId) {
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				if (scopeAdapter != null) {
					scopeAdapter.setSelected(0);
					saveScopeSelection();
					EmailNewActivity.selectedContacts = null;
				}
				finish();
				break;
			case R.id.title_right:
				if (scopeAdapter != null) {
					saveScopeSelection();
				}
				// Checked even when scopeAdapter is null, in which case it uses whatever
				// visibilityType already holds.
				if (WorkLogWriteActivity.visibilityType.equals("-1")) {
					showToast2("请选择部分可见范围");
				} else {
					finish();
				}
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.activity_visiablity_fellow, null);
		ViewUtils.initLayout(layout);
		ViewGroup titleBar = (ViewGroup) layoutInflater.inflate(R.layout.title_bar, null);
		TitleBarHelper.setTexts(titleBar, "返回", "完成");
		layout.addView(titleBar, 0);
		setContentView(layout);
		listView = (ListView) findViewById(R.id.fellow_list);
		scopeAdapter = new VisibilityAdapter(this);
		scopeAdapter.setSelected(WorkLogWriteActivity.uploadCount);
		listView.setAdapter(scopeAdapter);
		listView.setOnItemClickListener(new WorkLogCheckItemClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
