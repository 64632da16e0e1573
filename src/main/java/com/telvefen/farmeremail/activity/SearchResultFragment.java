/*
 * Searches articles by title and lists them. onCreateView builds a ListView, takes the keyword
 * from the host's title_bar_text view and sends the request through requestData; the reply arrives
 * in parseResponse, which fills or clears the list. search and refresh rerun the request only once
 * the view exists, and SearchTabFragment overrides request and parseResponse to reuse this flow.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ArticleListAdapter;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * First tab of the search screens: the knowledge articles whose title holds the keyword last searched. A new
 * tab takes the keyword from the search input of the screen that shows it. The market tabs extend it with their
 * own request and reply.
 */
public class SearchResultFragment extends BaseFragment {

	String keyword = "";
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		keyword = ((TextView) getActivity().findViewById(R.id.title_bar_text)).getText().toString();
		request();
		return listView;
	}

	public void search(String keyword) {
		this.keyword = keyword;
		// Before onCreateView the keyword is only stored, and onCreateView then overwrites it with
		// the title text.
		if (getView() != null) {
			request();
		}
	}

	public void refresh() {
		if (getView() != null) {
			search(((TextView) getActivity().findViewById(R.id.title_bar_text)).getText().toString());
		}
	}

	void request() {
		ParamList params = new ParamList();
		params.add("kindid", "");
		params.add("cataid", "");
		params.add("typeid", "");
		params.add("title", keyword);
		params.add("PageSize", "10");
		params.add("PageIndex", "1");
		params.add("verify", AppConfig.verifyCode);
		requestData("http://www.farmnet.example/WebServices/TechSer.asmx", params.build(), "GetArticlesList");
	}

	@Override
	boolean parseResponse(String response, String method) throws JSONException {
		// A reply equal to "anyType{}" counts as empty. Any other reply is wrapped in brackets, so
		// {a},{b} parses as a two-item JSON array.
		if (response.equals("anyType{}")) {
			listView.setAdapter(null);
			showToast("没有搜索到相关数据！");
		} else {
			listView.setAdapter(new ArticleListAdapter(getActivity(), new JSONArray("[" + response + "]")));
		}
		return true;
	}
}
