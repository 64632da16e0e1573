/*
 * Shows one meeting in a three-page ViewPager: details, members and files. onCreate asks
 * GetHYDetail for the meeting named by the "id" extra. handleResponse keeps the raw reply in
 * detail and tells every page to refresh, so the pages read their data from this activity and not
 * from their own requests.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.FragmentListPagerAdapter;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;

public class MeetingTabActivity extends BaseActivity {
	/*
	会议详情的ViewPager分页界面
	 */
	
	private ViewPager viewPager;
	private TabView tabFirst;
	private TabView tabSecond;
	private TabView tabThird;
	
	private ArrayList fragments = new ArrayList();
	private MeetingDetailFragment detailPage = new MeetingDetailFragment();
	private MeetingMemberFragment memberPage = new MeetingMemberFragment();
	private MeetingFileFragment filePage = new MeetingFileFragment();
	/**
	 * Raw JSON text of the meeting, and null until GetHYDetail answers, so a page that reads it
	 * earlier sees null.
	 */
	String detail = null;
	
	
	@Override
	final boolean handleResponse(String jsonObj, String op, int id) {			
		// op must not be null here; replies for other ops are ignored.
		if (op.equals("GetHYDetail")) {
			detail = jsonObj;
			// All three pages are refreshed on every detail reply, even pages that are not
			// visible.
			detailPage.refresh();
			memberPage.refresh();
			filePage.refresh();
		}
		return true;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_tab);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabFirst = (TabView) findViewById(R.id.tab_first_btn);
		tabSecond = (TabView) findViewById(R.id.tab_second_btn);
		tabThird = (TabView) findViewById(R.id.tab_third_btn);
		
		fragments.add(detailPage);
        fragments.add(memberPage);
        fragments.add(filePage);
		
		// The order of adding above fixes the page index: 0 details, 1 members, 2 files.
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));

		ParamList params = new ParamList();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("verify", RequestSigner.verifyCode(0));
		// The reply is handled in handleResponse under the op name "GetHYDetail".
		requestData("https://portal.example/WebServices/HwyServ.asmx",
				params.build(), "GetHYDetail");

	}

}
