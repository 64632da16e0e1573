/*
 * Shows the daily help list ten entries at a time. requestPage asks for a range of entries, and
 * handleResponse turns each reply into a new SmsAdapter on the first page or appends it
 * afterwards. Loading more entries is driven by BusinessMryzLoadMoreListener, which receives this
 * activity.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.SmsAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

// / <summary>
// / 每日一助
// / </summary>
public class BusinessMryzActivity extends BaseActivity {
	private RefreshListView listView = null;
	SmsAdapter adapter = null;
	long pageSize = 10;

	/**
	 * The range runs from start to start + 10 for area 33, so start 1 asks for 1 to 11; the first
	 * page goes through requestData and later pages through callServiceSilently.
	 */
	void requestPage(int start) {
		ParamList params = new ParamList();
		params.add("areaid", "33");
		params.add("startIndex", String.valueOf(start));
		params.add("endIndex", String.valueOf(start + 10));
		params.add("verify", AppConfig.appVerify);

		if (start == 1) {
			requestData("http://www.farmer-service.example/WebServices/AppServ.asmx", params
					.getParams(), "GetMryzList");
		} else {
			callServiceSilently("http://www.farmer-service.example/WebServices/AppServ.asmx",
					params.getParams(), "GetMryzList", 0);
		}
	}

	@Override
	final boolean handleResponse(String s, String serviceName, int requestType)
			throws JSONException {
		if (s.contains(":")) {
			// A reply containing a colon is wrapped in brackets, so one or more comma-separated
			// objects parse as a JSON array; any other reply leaves the list unchanged.
			JSONArray jsonAry = new JSONArray("[" + s + "]");
			this.listView.hideLoadingViews();
			if (this.adapter == null) {
				this.adapter = new SmsAdapter(this, jsonAry);
				this.listView.setAdapter(this.adapter);
			} else {
				this.adapter.appendData(jsonAry);
				this.adapter.notifyDataSetChanged();
			}
		}

		return true;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.mryz_list, null);
		ViewUtils.scaleLayout(layout);

		setContentView(layout);

		((TextView) layout.findViewById(R.id.txtTitle)).setText("每日一助");

		TextView filter = (TextView) layout.findViewById(R.id.btnTitleRight);
		filter.setVisibility(View.GONE);

		this.listView = (RefreshListView) layout.findViewById(R.id.mryzList);
		this.requestPage(1);
		this.listView.addHeaderAndFooter(this, 0);
		this.listView.setRefreshListener(new BusinessMryzLoadMoreListener(this));
	}
}
