/*
 * onCreate reads the type, seeds the path bar with the root area and requests that area's
 * contents. handleResponse turns each reply into a list that replaces the container's content. For
 * numbered requests it also caches that list under the area name recorded in pendingNames. Going
 * back drops the last path entry and shows the cached list of the new last area, or fetches it
 * again when none is cached.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.AreaListAdapter;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话本：按区域逐级浏览部门通讯录，TYPE 为 1 农业、2 林业、3 渔业、4 水利。
 * 路径栏每一项的文字为区域名，tag 为区域编号；已加载的区域列表按区域名缓存。
 */
public class AddressBookActivity extends BaseActivity {
	// 请求序号，每次拉取区域递增
	static int requestCounter = 0;

	private String type = "1";
	EditText searchEdit = null;
	// tag 为搜索前正在浏览的区域名
	ImageView clearButton = null;
	View backButton = null;
	LinearLayout breadcrumbLayout = null;
	HorizontalScrollView breadcrumbScroll = null;
	private Handler scrollHandler = new AddressBookScrollHandler(this);
	ViewGroup container = null;
	/**
	 * Maps an area name to the ListView built for it, so going back to that area skips the
	 * request.
	 */
	HashMap viewMap = new HashMap();
	Animation fadeIn = null;
	// 请求序号对应的区域名
	private HashMap pendingNames = new HashMap();

	// 路径栏第 index 项的区域名，不存在时为空串
	String getTitle(int index) {
		// Both ends are guarded, so on an empty path bar getSearchTag's index of -1 gives "".
		if (index < 0 || index >= breadcrumbLayout.getChildCount()) {
			return "";
		}
		return ((TextView) breadcrumbLayout.getChildAt(index)).getText().toString();
	}

	// 当前浏览的区域名
	String getSearchTag() {
		return getTitle(breadcrumbLayout.getChildCount() - 1);
	}

	// 进入下一级区域，加入路径栏
	void showArea(String areaId, String areaName) {
		TextView item = new TextView(this);
		item.setText(areaName);
		item.setTag(areaId);
		item.setPadding(10, 0, 10, 0);
		breadcrumbLayout.addView(item);
		scrollHandler.sendEmptyMessageDelayed(0, 30);
	}

	// 拉取当前区域的下级区域和人员，keyword 不为空时按用户名搜索；requestId 为 -1 的结果不缓存
	void loadGroup(String areaName, int requestId, String keyword) {
		// Records which area name this request id belongs to before sending, so that
		// handleResponse can cache the reply under that name.
		pendingNames.put(Integer.valueOf(requestId), areaName);
		ParamList params = new ParamList();
		// The area id sent is always the tag of the last path entry, not taken from areaName, so
		// callers must push or pop the path bar first.
		params.add("areaid", (String) breadcrumbLayout.getChildAt(
				breadcrumbLayout.getChildCount() - 1).getTag());
		params.add("type", type);
		params.add("username", keyword);
		params.add("verify", AppConfig.verifyCode);
		callAsmxTimed(params.getParams(), "GetAddressBook", requestId);
	}

	// 返回上一级区域
	private void backToParent() {
		// Assumes at least one entry; when one entry is left after removal, that entry is the
		// root, and the back button is hidden.
		breadcrumbLayout.removeViewAt(breadcrumbLayout.getChildCount() - 1);
		if (breadcrumbLayout.getChildCount() <= 1) {
			backButton.setVisibility(View.GONE);
		}
		String areaName = getSearchTag();
		container.removeAllViews();
		// On a cache hit the saved list is shown again with the fade; on a miss it is requested
		// under a fresh id, so the reply gets cached.
		View view = (View) viewMap.get(areaName);
		if (view != null) {
			container.addView(view);
			view.startAnimation(fadeIn);
		} else {
			loadGroup(areaName, requestCounter++, "");
		}
	}

	@Override
	final boolean handleResponse(String response, String method, int requestId)
			throws JSONException {
		// A reply with no colon cannot be a JSON object with keys, so it is treated as no result.
		if (response.contains(":")) {
			JSONObject data = new JSONObject(response);
			AreaListAdapter adapter = new AreaListAdapter(this,
					data.optJSONArray("areas"), data.optJSONArray("users"));
			ListView listView = new ListView(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AddressBookItemClickListener(this, adapter));
			if (requestId != -1) {
				viewMap.put(pendingNames.get(Integer.valueOf(requestId)), listView);
			}
			container.removeAllViews();
			container.addView(listView);
			listView.startAnimation(fadeIn);
			listView.post(new AddressBookScrollRunnable(this, adapter, listView));
			if (breadcrumbLayout.getChildCount() > 1) {
				backButton.setVisibility(View.VISIBLE);
			}
		} else {
			showToast2("没有找到您需要的信息");
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.map_back:
			backToParent();
			break;
		case R.id.addressbook_search_delete:
			searchEdit.setText(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_addressbook_list, null);
		setContentView(view);
		String[] titles = {"农业", "林业", "渔业", "水利"};
		// TYPE indexes titles as value minus 1, so it must be "1" to "4"; other values throw
		// NumberFormatException or ArrayIndexOutOfBoundsException.
		type = getIntent().getStringExtra("TYPE");
		if (type == null) {
			type = "1";
		}
		((TextView) findViewById(R.id.title)).setText(titles[Integer.parseInt(type) - 1] + "电话本");
		backButton = findViewById(R.id.map_back);
		backButton.setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.addressbook_search_edit);
		clearButton = (ImageView) findViewById(R.id.addressbook_search_delete);
		clearButton.setVisibility(View.GONE);
		breadcrumbLayout = (LinearLayout) findViewById(R.id.addressbook_tap_linearlayout);
		breadcrumbScroll = (HorizontalScrollView) findViewById(R.id.addressbook_scrollview);
		container = (ViewGroup) findViewById(R.id.addressbook_framelayout);
		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		searchEdit.addTextChangedListener(new AddressBookSearchWatcher(this));
		searchEdit.setOnEditorActionListener(new AddressBookEditorListener(this));

		// The root area id is fixed, and its label is the domain name, for example "农业" for TYPE
		// 1; that label becomes the cache key of the first load.
		showArea("33", titles[Integer.parseInt(type) - 1]);
		loadGroup(getSearchTag(), requestCounter++, "");
	}
}
