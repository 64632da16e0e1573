/*
 * Builds a list page that asks a web service for one page of articles when its view is created,
 * fills the list from the reply, and opens a detail screen on a tap. onCreateView sends the
 * request through the inherited requestData. The reply comes back to parseResponse, which creates
 * the adapter. onItemClick then reads the tapped row from that adapter.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ArticleListAdapter;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 农技百科 page shown by NongJiBaiKeActivity: the newest knowledge articles; a tap opens one.
 */
public class BaikeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	ListView listView;
	ArticleListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_baike, container, false);
		listView = (ListView) root.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		// All filters go out empty, with a page size of 10 from page index 1, so only the first
		// ten articles are asked for; this page never requests a second page.
		ParamList params = new ParamList();
		params.add("kindid", "");
		params.add("cataid", "");
		params.add("typeid", "");
		params.add("title", "");
		params.add("PageSize", "10");
		params.add("PageIndex", "1");
		params.add("verify", AppConfig.verifyCode);
		requestData("http://www.farmnet.example/WebServices/TechSer.asmx", params.build(), "GetArticlesList");
		return root;
	}

	@Override
	boolean parseResponse(String response, String method) throws JSONException {
		// The service sends this literal text when it has no rows. Any other reply is taken as
		// JSON objects separated by commas, which the added brackets turn into one array.
		if (response.equals("anyType{}")) {
			showToast("没有数据");
		} else {
			adapter = new ArticleListAdapter(getActivity(), new JSONArray("[" + response + "]"));
			listView.setAdapter(adapter);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), FarmingKnowlageDetailActivity.class);
		// Rows only exist once parseResponse has set an adapter, so adapter is set whenever a tap
		// arrives; the row's ID field goes out under the extra key ID.
		intent.putExtra("ID", adapter.getItemAt(position).optString("ID"));
		startActivity(intent);
	}
}
