/*
 * Shows one knowledge article. onCreate records the screen size, reads the article id from the ID
 * extra and requests GetContent from the technology service. handleResponse then fills the title,
 * author, date and body, reshaping the body text with toHalfWidth and a few replacements. onClick
 * finishes on back and, on zoom, switches the body between 24sp and 18sp, tracked by isNormalSize.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmingKnowlageDetailActivity extends BaseActivity {
	private String articleId = "";
	private TextView titleView = null;
	private TextView userNameView = null;
	private TextView createDateView = null;
	private TextView contentView3 = null;
	/**
	 * True while the body is at its normal size; each zoom click flips it.
	 */
	boolean isNormalSize = true;
	/**
	 * 全角转半角
	 */
	private static String toHalfWidth(String str) {
		char[] charArr = str.toCharArray();
		for (int i = 0; i < charArr.length; i++) {
			// Code 12288 becomes a plain space (32). Codes 65281 to 65374 move down by 65248, so
			// 65313 becomes 65. Every other character is kept as it is.
			if (charArr[i] == 12288) {
				charArr[i] = (char) 32;
			} else if (charArr[i] > 65280 && charArr[i] < 65375) {
				charArr[i] = (char) (charArr[i] - 65248);
			}
		}
		return new String(charArr);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewUtils.setScreenSize(dm.widthPixels, dm.heightPixels);
		LayoutInflater inf = LayoutInflater.from(this);
		ViewGroup vg = (ViewGroup) inf.inflate(
				R.layout.common_knowledge_detail_page2, null);
		ViewUtils.adaptToScreen(vg);
		setContentView(vg);

		// 获取文档的ID
		Intent intent = getIntent();
		articleId = intent.getStringExtra("ID");

		// 查找控件
		titleView = (TextView) findViewById(R.id.title2);
		userNameView = (TextView) findViewById(R.id.userName);
		createDateView = (TextView) findViewById(R.id.createDate);
		contentView3 = (TextView) findViewById(R.id.contentView3);

		// 获取数据
		String type_id = articleId;
		ParamList paramList = new ParamList();
		paramList.add("Verify", AppConfig.appVerifyCode);
		paramList.add("id", type_id);
		requestData("http://www.farm-service.example/WebServices/TechSer.asmx", paramList.getParams(), "GetContent");
	}

	@Override
	final boolean handleResponse(String responseContent, String serviceType,
			int taskId) throws JSONException {
		// A null reply shows a not-found toast. A reply that is not a JSON object, or lacks one of
		// the keys, throws JSONException out of this method.
		if (responseContent != null) {
			JSONObject obj = new JSONObject(responseContent);
			titleView.setText(obj.getString("Title"));
			StringBuilder sb = new StringBuilder();
			sb.append(obj.getString("UserName"));
			// A name longer than 15 characters gets a trailing line break.
			if (sb.length() > 15) {
				sb.append("\n");
			}
			userNameView.setText(sb.toString());
			createDateView.setText(obj.getString("CREATEDATE"));

			// 整理正文格式
			String cntStr = obj.getString("Content");
			cntStr = toHalfWidth(cntStr);
			cntStr = cntStr.replaceAll(",", "，").replaceAll(";", "；")
					.replaceAll("  ", "\n\u3000\u3000");
			// The same two-space indent is added before the first paragraph, so it matches the
			// later ones.
			contentView3.setText("\u3000\u3000" + cntStr);
		} else {
			showToast2("没有找到您需要的信息");
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case  //设置点击字体大小
			R.id.zoom:
				if(isNormalSize){
					// The first click enlarges the body to 24sp; the next one returns it to 18sp.
					contentView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,24.0F);
					isNormalSize=false;
				}else{
					contentView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0F);
					isNormalSize=true;
				}
			break;
		default:
			break;
		}
	}
}
