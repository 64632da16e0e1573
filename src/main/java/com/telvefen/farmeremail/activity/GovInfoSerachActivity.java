/*
 * Searches the list service within the type id passed as TYPE_ID and shows the matches in one
 * RefreshListView. Requests go through the static loadSearchList, so classes holding this activity
 * can start them. handleResponse creates the adapter on the first reply and appends to it on later
 * ones. clearAdapter resets it so the next reply replaces the list, and total keeps the server's
 * count from the latest reply.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.FileMessageAdapter;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public class GovInfoSerachActivity extends BaseActivity
{
	FileMessageAdapter adapter = null;
	long total;
	EditText searchEdit = null;
	ImageView searchButton = null;
	RefreshListView resultList = null;
	
	String typeId = null;
	String keyword = null;
	String startPage = "1";
	
	private TextWatcher textWatcher = new SearchTextWatcher3(this);

	/**
	 * Builds the GetInfoListNew parameters, taking the area id from AppPrefs. Page "1" goes
	 * through requestData; later pages go through callServiceSilently with id 0, since there is
	 * only one list.
	 */
	static void loadSearchList(GovInfoSerachActivity activity, String intPageIndex, String intPageSize, String typeId, String keyword)
	{
		String url = "http://www.farmerservice.example/WebServices/GgzwSer.asmx";
		ParamList params = new ParamList();
		
		params.add("intpagesize",  intPageSize);
		params.add("intpageindex", intPageIndex);
		params.add("verify",       AppConfig.verify);
		params.add("typeid",       typeId);
		params.add("areaid",       AppPrefs.getValue("AREAID"));
		params.add("title",        keyword);
		params.add("count",        "0");
		params.add("userid",AppPrefs.getValue("USERID"));
		params.add("urid",AppPrefs.getValue("URID"));
		params.add("os",AppConfig.osType);

		if (intPageIndex.equals("1"))
		{
			activity.requestData(url, params.getParams(), "GetInfoListNew");
		}
		else
		{
			activity.callServiceSilently(url, params.getParams(), "GetInfoListNew", 0);
		}
	}
	
	/**
	 * After this reset, the next reply builds a fresh adapter and sets it on the list, replacing
	 * the earlier results.
	 */
	static void clearAdapter(GovInfoSerachActivity activity)
	{
		activity.adapter = null;
	}

	@Override
	final boolean handleResponse(String jsonData, String methodName, int parentPosition) 
			throws JSONException
	{
		// Parses the reply the same way as the tab screen. The text after the last comma, minus
		// its first and final characters, is the total, and the part before that comma, closed
		// with "]", is the row array. A reply without a colon only shows a toast.
		if (jsonData.contains(":"))
		{
			int pos = jsonData.lastIndexOf(",");
			String s1 = jsonData.substring(pos + 2, jsonData.length() - 1);
			long totals = Long.valueOf(s1);
			
			Log.i("info", "Count:" + pos);
			Log.i("info", "Totals:" + totals);
			Log.i("info", "jsonObj:" + jsonData);
			
			String s2 = jsonData.substring(0, pos);
			
			JSONArray jsonObj = new JSONArray(s2 + "]");
			if (adapter == null)
			{
				adapter = new FileMessageAdapter(this, jsonObj);
				resultList.setAdapter(adapter);
			}
			else
			{
				adapter.appendItems(jsonObj);
				adapter.notifyDataSetChanged();
				resultList.hideLoadingViews();
			}
			
			total = totals;
		}
		else
		{
			showToast2("没有找到您需要的信息");
		}
		
		return true;
	}	
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.serach_back_layout:
			finish();
			break;
		}
		
	}
	
	
	/**
	 * No request is sent here, so the list stays empty until loadSearchList is called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach);
		resultList = (RefreshListView)findViewById(R.id.serach_result);
		searchEdit = (EditText)findViewById(R.id.key_word);
		searchButton = (ImageView)findViewById(R.id.search_clear);
		searchButton.setOnClickListener(new SearchClearClickListener(this));
		
		typeId = this.getIntent().getStringExtra("TYPE_ID");
		
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener2(this));
		
		resultList.addHeaderAndFooter(this, 0);
		resultList.setRefreshListener(new SearchLoadMoreListener(this));
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		
	}
}
