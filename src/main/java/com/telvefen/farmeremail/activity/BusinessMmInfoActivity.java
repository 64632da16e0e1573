/*
 * Shows the details of one buy or sell message. onCreate reads the message id, date, title line,
 * source type and category from the Intent extras, shows what it can at once and requests
 * GetMMInfoDetailNew for the rest. handleResponse then fills the title, a column of label and
 * value rows built by addInfoRow, and the detail text. The inflater field is assigned only at the
 * end of onCreate and must be set before a reply reaches addInfoRow.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

// / <summary>
// / 买卖信息详情页
// / </summary>
public class BusinessMmInfoActivity extends BaseActivity {
	private LayoutInflater inflater = null;
	private String mid = "";
	private TextView titleView = null;
	private TextView dateView = null;
	private TextView detailView = null;
	private TextView titleLineView = null;

	private String sourceType = "";
	private String category = "";

	private LinearLayout infoContainer = null;

	@Override
	final boolean handleResponse(String s, String serviceName, int requestType)
			throws JSONException {
		if ("GetMMInfoDetailNew".equals(serviceName)) {
			// The regex drops the double quotes around any run of word characters, keys and values
			// alike, so "title" becomes title before the org.json parser reads it; quoted text
			// containing spaces or punctuation keeps its quotes.
			s = s.replaceAll("\"(\\w+)\"", "$1");
			JSONObject info = new JSONObject(s);
			// A missing key stops filling at that row; rows and text already set stay, and the
			// method still returns true.
			try {
				this.titleView.setText(info.getString("title"));
				// The first row uses the MMFX extra as its label and sh_username as its value;
				// rows are added in this fixed order.
				addInfoRow(this.sourceType, info.getString("sh_username"),
						infoContainer);
				addInfoRow("类别：", this.category, infoContainer);
				addInfoRow("数量：", info.getString("countnum"), infoContainer);
				addInfoRow("价格：", info.getString("price"), infoContainer);
				addInfoRow("时间：", info.getString("datetime"), infoContainer);
				addInfoRow("联系人：", info.getString("commusername"),
						infoContainer);
				addInfoRow("固定电话：", info.getString("phone"), infoContainer);
				addInfoRow("移动电话：", info.getString("mobile"), infoContainer);

				s = info.getString("detail");
				// HTML non-breaking space entities in the detail are turned into plain spaces
				// before display.
				s = s.replaceAll("&nbsp;", " ");
				this.detailView.setText(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Inflates one mmxx_row, sets its label and value texts and appends it to container, so each
	 * call adds a new row.
	 */
	private void addInfoRow(String label, String value,
			LinearLayout container) {
		LinearLayout row = (LinearLayout) inflater.inflate(R.layout.mmxx_row,
				null);
		TextView txtLabel = (TextView) row.findViewById(R.id.label);
		txtLabel.setText(label);
		TextView txtValue = (TextView) row.findViewById(R.id.value);
		txtValue.setText(value);
		container.addView(row);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
		case R.id.title_left:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.mmxx_main,
				null);
		ViewUtils.scaleLayout(layout);

		ViewGroup titleLayout = (ViewGroup) inflater.inflate(
				R.layout.title_bar, null);

		Intent intent = getIntent();
		String titleLine = intent.getStringExtra("TITLE_LINE");
		TitleBarHelper.initTitleBar(titleLayout, titleLine, "");

		layout.addView(titleLayout, 0);

		setContentView(layout);

		this.titleView = (TextView) layout.findViewById(R.id.txtMmTitle);
		this.dateView = (TextView) layout.findViewById(R.id.txtDate);
		this.detailView = (TextView) layout.findViewById(R.id.txtDetail);
		this.titleLineView = (TextView) layout.findViewById(R.id.txtTitleLine);
		this.infoContainer = (LinearLayout) layout
				.findViewById(R.id.txtInfoContainer);

		// The MID extra is the only message-specific parameter of the detail request.
		this.mid = intent.getStringExtra("MID");
		
		this.dateView.setText(intent.getStringExtra("DATE"));
		this.titleLineView.setText(titleLine);
		this.sourceType = intent.getStringExtra("MMFX");
		this.category = intent.getStringExtra("LEIBIE");

		String smid = this.mid;

		ParamList params = new ParamList();
		params.add("mid", smid);
		params.add("verify", AppConfig.hsVerify);
		params.add("oldareaid", AppPrefs.getString("OLDAREAID"));
		params.add("userid", AppPrefs.getString("USERID"));
		params.add("urid", AppPrefs.getString("URID"));
		params.add("os", AppConfig.osType);

		requestData("http://www.farmer-service.example/WebServers/HSSer.asmx", params
				.getParams(), "GetMMInfoDetailNew");

		this.inflater = LayoutInflater.from(this);
	}
}
