/*
 * Lets the user pick a goods category in two levels, a big type and then a small type, both loaded
 * from the HSSer web service. onCreate requests the big types. Their reply fills the left list,
 * selects the first entry and requests its small types, and each small-type reply is shown in the
 * right list. Small-type replies are matched to a big-type position through the cookie and cached
 * in smallTypeAdapters, with one slot per big type. Item clicks in the two lists go to two
 * listener classes that receive this activity.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.BusinessSendTypeAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货物类别
 * 
 * 
 */
public class BusinessSendTypeActivity extends BaseActivity {

	/**
	 * Holds the big-type rows; entry 0 is selected when they arrive.
	 */
	BusinessSendTypeAdapter bigTypeAdapter = null;
	private ListView bigTypeList = null;
	ListView smallTypeList = null;
	String bigTypeCode = "";
	String bigTypeName = "";
	String selectedCode = "";
	
	/**
	 * 保存所有小类别数据的列表
	 */
	ArrayList<BusinessSendTypeAdapter> smallTypeAdapters = null;
	
	//------------------ 获取数据的方法 ---------------------
	void loadSmallTypes(String code, int position)
	{
		// position travels as the cookie, so handleResponse can store the reply in that big type's
		// slot.
		ParamList params = new ParamList();
		params.add("pid", code);
		params.add("verify", AppConfig.verifyCode);
		// Position 0, the automatic first load, uses the silent call; every other position uses
		// the timed call.
		if(position==0)
		{
			callServiceSilently("http://www.service.example/WebServers/HSSer.asmx", params.getParams(), "GetMMinfoSmallType", position);
		}
		else
		{
			callServiceTimed("http://www.service.example/WebServers/HSSer.asmx", params.getParams(), "GetMMinfoSmallType", position);
		}
	}
	
	//-------------------- 处理服务器响应数据 ----------------------
	@Override
	final boolean handleResponse(String result, String method, int cookie) throws JSONException 
	{
		if("GetMMinfoBigType".equals(method))
		{
			JSONObject jsonObj = new JSONObject(result);
			// "rows" is read as a string and parsed a second time as an array.
			String items = jsonObj.getString("rows");
			JSONArray jsonArray = new JSONArray(items);                               
			
			bigTypeAdapter = new BusinessSendTypeAdapter(this, jsonArray);
			bigTypeAdapter.setSelectedIndex(0);
			
			JSONObject jsonObj2 = (JSONObject) bigTypeAdapter.getItem(0);
			// The first big type's code and name are recorded as the current choice.
			bigTypeCode = jsonObj2.getString("CODE");
			bigTypeName = jsonObj2.getString("INFONAME");
			
			bigTypeList.setAdapter(bigTypeAdapter);
			
			loadSmallTypes(jsonObj2.getString("CODE"), 0);
			
			// The slot count comes from "total", not from the number of rows parsed.
			int count  = Integer.valueOf(jsonObj.getString("total"));
			
			// The cache is built only once, filled with null slots so that set(cookie, ...) can
			// place replies in any order.
			if(smallTypeAdapters == null && count>0)
			{
				smallTypeAdapters = new ArrayList(count);
				
				for(int i=0; i<count; i++)
				{
					smallTypeAdapters.add(null);
				}
			}
			
		}
		else if("GetMMinfoSmallType".equals(method))
		{
			JSONObject jsonObj = new JSONObject(result);
			String items = jsonObj.getString("rows");
			JSONArray jsonArray = new JSONArray(items);
			
			// A reply whose cookie is beyond the slot count is dropped and not shown.
			if(cookie<smallTypeAdapters.size())
			{
				BusinessSendTypeAdapter smallTypeAdapter = new BusinessSendTypeAdapter(this, jsonArray);
				smallTypeAdapters.set(cookie, smallTypeAdapter);
				smallTypeList.setAdapter(smallTypeAdapter);	
			}
		}
		
		return true;
	}
	
	//---------------------- 系统事件处理 ----------------------   
	public void onClick(View view)
	{

		switch(view.getId())
		{
			case R.id.toolbar_return_button:   //返回
				finish();	
				break;
		}
		
	}
	
	//---------------------- 系统事件处理 ----------------------
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        ViewGroup layout = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.activity_business_send_type, null);
        
        ViewUtils.adjustViews(layout);
        
        setContentView(layout);
        
        TextView titleText = (TextView)layout.findViewById(R.id.toolbar_title_text);
        titleText.setText("货物类别");
        
        TextView optionBtn =(TextView)layout.findViewById(R.id.toolbar_send_button);
        optionBtn.setVisibility(View.GONE);
        
        //----------------------- 控件初始化 --------------------------------
        bigTypeList = (ListView)layout.findViewById(R.id.business_send_type_big_listview);
        smallTypeList = (ListView)layout.findViewById(R.id.business_send_type_small_listview);

        smallTypeList.setOnItemClickListener(new BusinessSendTypeItemClickListener(this));
        bigTypeList.setOnItemClickListener(new BusinessSendTypeItemClickListener2(this));
        
        //----------------------- 获取类别数据 --------------------------------
        ParamList params = new ParamList();
		params.add("verify", AppConfig.verifyCode);
		// The big-type reply arrives in handleResponse with cookie 0.
		callServiceTimed("http://www.service.example/WebServers/HSSer.asmx", params.getParams(), "GetMMinfoBigType", 0);
    }
}
