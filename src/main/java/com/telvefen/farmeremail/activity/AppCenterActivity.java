/*
 * Fragment for the app centre page: a banner pager on top, then a grid of platform categories and
 * a grid of apps, each built from parallel name and icon arrays. onCreateView also turns each
 * category name into an AppCenterEntry and assigns it a URL by matching names against the host
 * FragmentMainActivity's secondProtals JSON array. Grid clicks and banner page changes are
 * delegated to listener objects that receive this fragment.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.BannerPagerAdapter2;
import com.telvefen.farmeremail.adapter.ResourceAdapter;
import com.telvefen.farmeremail.common.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCenterActivity extends BaseFragment {
	private MyGridView categoryGrid = null;
	private MyGridView appGrid = null;
	/**
	 * Parallel to appIcons: entry i of each array forms one cell of the app grid, so both must
	 * keep the same length, seven here.
	 */
	private final String[] appNames = { "预约挂号", "浙江移动营业厅", "移动流量管家", "和阅读",
			"WPS Office", "Office办公套件", "金山WPS" };
	private final int[] appIcons = { R.drawable.app_center_1,
			R.drawable.app_center_2, R.drawable.app_center_3,
			R.drawable.app_center_4, R.drawable.app_center_5,
			R.drawable.app_center_6, R.drawable.app_center_7, };
	private final String[] categoryNames = { "粮油平台", "农机平台", "畜牧产品", "宣传平台",
			"每日一助", "浙江农业", "万村联网" };
	/**
	 * Holds one AppCenterEntry per categoryNames element in the same order, so index i lines up
	 * with cell i of the category grid.
	 */
	ArrayList categories = new ArrayList<AppCenterEntry>();
	private final int[] categoryIcons = {
			R.drawable.app_center_category_liangyou,
			R.drawable.app_center_category_nongji,
			R.drawable.app_center_category_xumu,
			R.drawable.app_center_category_xuanchuan,
			R.drawable.app_center_category_mryz,
			R.drawable.app_center_category_nonky,
			R.drawable.app_center_category_wanwang };
	/**
	 * Three banner pages, all showing the same drawable.
	 */
	private final int[] bannerImages = { R.drawable.banner_1,
			R.drawable.banner_1, R.drawable.banner_1 };
	ImageView bannerIndicator = null;
	private ViewPager viewPager = null;
	/**
	 * Computed once when the fragment object is built, by scaling 240 through ViewUtils.
	 */
	int bannerHeight = ViewUtils.adaptSize(240);
	int currentPage = 0;
	FragmentMainActivity mainActivity = null;

	@Override
	final boolean parseResponse(String method, String response) {
		return false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The cast requires the fragment to be hosted by FragmentMainActivity; any other host
		// throws ClassCastException here.
		mainActivity = (FragmentMainActivity) getActivity();
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_appcenter, null);
		ViewUtils.adaptLayout(rootView);
		TextView textView = (TextView) rootView.findViewById(R.id.title);
		textView.setText("应用中心");
		/**
		 * convert app categories
		 */
		for (int i = 0; i < categoryNames.length; i++) {
			AppCenterEntry appCenterEntry = new AppCenterEntry(this);
			appCenterEntry.title = categoryNames[i];
			categories.add(appCenterEntry);
		}

		if (mainActivity.secondProtals != null) {
			try {
				for (int i = 0; i < mainActivity.secondProtals.length(); i++) {
					// For each menu object, the first category whose title equals its NAME
					// receives its URL. Menus with no matching title are skipped, and categories
					// that no menu names keep whatever url they were constructed with.
					JSONObject menu = (JSONObject) mainActivity.secondProtals
							.get(i);
					for (Object entry : categories) {
						AppCenterEntry tmp = (AppCenterEntry) entry;
						String serviceTitle = menu.getString("NAME");
						if (tmp.title.equals(serviceTitle)) {
							tmp.url = menu.getString("URL");
							break;
						}
					}
				}
			} catch (JSONException e) {
				// The try wraps the whole loop, so a menu missing NAME or URL stops matching at
				// that point; entries matched before it keep their URLs.
				e.printStackTrace();
			}
		}
		bannerIndicator = (ImageView) rootView
				.findViewById(R.id.indicator);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		BannerPagerAdapter2 pager = new BannerPagerAdapter2(getActivity(), bannerImages);
		viewPager.setAdapter(pager);
		viewPager.setOnPageChangeListener(new AppCenterPageListener(this));
		// The banner opens on its second page, index 1, rather than the first.
		viewPager.setCurrentItem(1);
		/**
		 * initialize category grid
		 */
		categoryGrid = (MyGridView) rootView.findViewById(R.id.gridview);
		ResourceAdapter imgAdapter = new ResourceAdapter(getActivity(), categoryIcons,
				categoryNames);
		categoryGrid.setAdapter(imgAdapter);
		categoryGrid.setOnItemClickListener(new AppCenterItemClickListener(this));
		/**
		 * initialize app grid
		 */
		appGrid = (MyGridView) rootView.findViewById(R.id.app_gridview);
		ResourceAdapter appAdapter = new ResourceAdapter(getActivity(), appIcons,
				appNames);
		appGrid.setAdapter(appAdapter);
		appGrid.setOnItemClickListener(new AppCenterEventClickListener(this));
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}
}
