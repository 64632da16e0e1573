/*
 * Keeps its parent's keyword, list and search/refresh flow, but asks GetMMInfoListNew on another
 * service. The request carries the post type given to the constructor and the stored AREAID, and
 * the reply is read as a JSON object rather than a bare list.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.adapter.MessageAdapter;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second (type 1, buying) or third (type 2, selling) tab of the search screens: the market posts of the
 * user's area whose title holds the keyword last searched. A new tab takes the keyword from the search input.
 */
public class SearchTabFragment extends SearchResultFragment {

	final int type;

	public SearchTabFragment(int type) {
		this.type = type;
	}

	@Override
	void request() {
		ParamList params = new ParamList();
		params.add("type", String.valueOf(type));
		params.add("areaid", AppPrefs.getValue("AREAID"));
		params.add("title", keyword);
		params.add("goodsid", "");
		params.add("PageSize", "10");
		params.add("PageIndex", "1");
		params.add("verify", AppConfig.verifyToken);
		requestData("http://www.service-host.example/WebServers/HSSer.asmx", params.build(), "GetMMInfoListNew");
	}

	@Override
	boolean parseResponse(String response, String method) throws JSONException {
		JSONObject result = new JSONObject(response);
		// A total of "0" clears the list. Otherwise rows is read as a string and reparsed into a
		// MessageAdapter's array, and a reply without total or rows throws JSONException.
		if (result.getString("total").equals("0")) {
			listView.setAdapter(null);
			showToast("没有搜索到相关数据！");
		} else {
			listView.setAdapter(new MessageAdapter(getActivity(), new JSONArray(result.getString("rows"))));
		}
		return true;
	}
}
