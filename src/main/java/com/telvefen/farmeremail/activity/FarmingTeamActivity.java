/*
 * Shows two swipeable pages, a list of technical teams and a paged overview of questions, under a
 * tab strip with a cursor image. onCreate builds both pages in the same order as the tab titles,
 * wires the ViewPager and requests the team list once. The question overview is loaded from page 1
 * in onResume each time the screen comes back, after its adapter is dropped. Replies come back
 * through handleResponse. FindCytd replaces the team adapter, while WtzlListNoCache creates the
 * overview adapter on the first page and appends the later pages that the load-more listener asks
 * for through requestPage.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.IndicatorPagerAdapter;
import com.telvefen.farmeremail.adapter.NameListAdapter;
import com.telvefen.farmeremail.adapter.TopicSummaryAdapter;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FarmingTeamActivity extends BaseActivity {

    NameListAdapter teamAdapter = null;
    TopicSummaryAdapter askAdapter = null;

    private RefreshListView teamList = null;
    private RefreshListView askList = null;

    /**
     * Holds the page views in tab order: index 0 is the team page and index 1 the overview page,
     * matching the order of the tab titles.
     */
    private ArrayList pages = new ArrayList();
    LinearLayout tabIndicator = null;
    ViewPager pager = null;
    int selectedTab = 0;
    /**
     * Set in setupTabs to the screen width divided by the number of tabs; it is package-visible,
     * like the other tab fields.
     */
    int tabWidth = 0;
    ImageView cursor = null;
    private LayoutInflater inflater = null;

    private DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bar3, null);
        ViewUtils.applyScale(viewGroup);
        setContentView(viewGroup);
        TextView topLeft = (TextView) findViewById(R.id.titlebar_title);
        topLeft.setText("产业团队");

        ImageView myAskIcon = (ImageView) findViewById(R.id.farming_team_my_ask_icon);
        myAskIcon.setBackgroundResource(R.drawable.bg_topbar_myask_1);
        TextView askBtn = (TextView) findViewById(R.id.farming_team_ask_quest_text);
        askBtn.setBackgroundResource(R.drawable.bg_apply);


        inflater = LayoutInflater.from(this);

        metrics = new DisplayMetrics();
        // Must be filled before setupTabs, which reads widthPixels from it.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LinearLayout layout = (LinearLayout) findViewById(R.id.tabs_container);
        tabIndicator = (LinearLayout) findViewById(R.id.tab);

        this.pages.add(initTeamPage());
        this.pages.add(initWdzlPage());
        setupTabs(layout, tabIndicator, new String[]{"技术团队", "问题总览"});

        loadTeams();
    }

    private View initWdzlPage() {
        // Both pages reuse the same layout and list id; only the overview list gets the header and
        // footer and a load-more listener.
        View wdzlPage = inflater.inflate(R.layout.farm_team_element, null);
        this.askList = (RefreshListView) wdzlPage.findViewById(R.id.name_main_list);
        this.askList.setOnItemClickListener(new TeamWtzlClickListener(this));
        this.askList.addHeaderAndFooter(this, 0);
        this.askList.setRefreshListener(new TeamLoadMoreListener(this));
        return wdzlPage;
    }

    private View initTeamPage() {
        View teamPage = inflater.inflate(R.layout.farm_team_element, null);
        this.teamList = (RefreshListView) teamPage.findViewById(R.id.name_main_list);
        this.teamList.setOnItemClickListener(new TeamItemClickListener(this));
        return teamPage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared photo loader when the screen is destroyed.
        PhotoLoader.getInstance((Context) null).reset();
    }

    final void loadTeams() {
        ParamList params = new ParamList();
        params.add("Areaid", AppPrefs.getValue("AREAID"));
        params.add("Verify", AppConfig.teamVerifyKey);
        // The team service uses teamVerifyKey instead of verifyKey, together with the area stored
        // under AREAID.
        requestData("http://teamservice.example/WebServers/TeamService.asmx", params.getParams(), "FindCytd");
    }

    // The tab titles go into tabContainer, the moving cursor image into indicator.
    private void setupTabs(LinearLayout indicator, LinearLayout tabContainer, String[] tabItems) {
        int width = this.metrics.widthPixels;
        for (int i = 0; i < tabItems.length; i++) {
            TextView newTab = new TextView(this);
            newTab.setText(tabItems[i]);
            newTab.setOnClickListener(new TeamTabClickListener(this, i));
            newTab.setGravity(Gravity.CENTER);
            // Only the first tab starts in the active colour, matching setCurrentItem(0) below.
            if (i == 0) {
                newTab.setTextColor(getResources().getColor(R.color.text_tab_actived));
            } else {
                newTab.setTextColor(getResources().getColor(R.color.text_tab_normal));
            }
            newTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            newTab.setTypeface(Typeface.DEFAULT_BOLD);
            // Each tab gets an equal share of the screen width: on a 1080-pixel screen with two
            // titles, each tab is 540 pixels wide.
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(width / tabItems.length, LinearLayout.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            newTab.setLayoutParams(tabLayoutParams);
            tabContainer.addView(newTab);
        }
        this.cursor = new ImageView(this);
        this.tabWidth = width / tabItems.length;
        // The cursor has a fixed size of dp(300) by 5 pixels with a dp(30) left margin, whatever
        // tabWidth is.
        LinearLayout.LayoutParams cursorLayoutParams = new LinearLayout.LayoutParams(ViewUtils.dp(300), 5);
        cursorLayoutParams.leftMargin = ViewUtils.dp(30);
        this.cursor.setLayoutParams(cursorLayoutParams);
        this.cursor.setBackgroundResource(R.drawable.aarow_up);
        indicator.addView(this.cursor);
        IndicatorPagerAdapter adapter = new IndicatorPagerAdapter(this.pages);
        this.pager = (ViewPager) findViewById(R.id.pager);
        this.pager.setAdapter(adapter);
        this.pager.setCurrentItem(0);
        this.pager.setOnPageChangeListener(new TeamTabPageChangeListener(this));
    }

    // Loads a page of the question overview; used by the load-more listener.
    static void requestPage(FarmingTeamActivity activity, int i) {
        // Static entry point so the load-more listener can reach the private loadPage.
        activity.loadPage(i);
    }

    @Override
    final boolean handleResponse(String str, String action, int statusCode) throws JSONException {
        // A reply without a colon counts as empty. For the overview, its loading views are hidden
        // so the list leaves its loading state, and a not-found toast is shown for either action.
        if (str.contains(":")) {
            if ("FindCytd".equals(action)) {
                JSONArray jsonArray = new JSONArray("[" + str + "]");
                // Every team reply builds a fresh adapter that replaces the earlier list.
                this.teamAdapter = new NameListAdapter(this, jsonArray);
                this.teamList.setAdapter(this.teamAdapter);
            } else if ("WtzlListNoCache".equals(action)) {
                JSONArray jsonArray = new JSONArray("[" + str + "]");
                // askAdapter is null for the first page after onResume, so a new adapter replaces
                // the old list; later pages are appended and set loaded.
                if (this.askAdapter == null) {
                    this.askAdapter = new TopicSummaryAdapter(jsonArray, this);
                    this.askList.setAdapter(this.askAdapter);
                } else {
                    this.askAdapter.appendItems(jsonArray);
                    this.askAdapter.notifyDataSetChanged();
                    loaded = true;
                }
                // Runs after both the first-page and the appended-page branch, so the list never
                // stays in its loading state after a parsed reply.
                this.askList.hideLoadingViews();
            }
        } else {
            if ("WtzlListNoCache".equals(action)) {
                this.askList.hideLoadingViews();
            }
            showToast2("没有找到您需要的信息");
        }
        return true;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.farming_team_my_ask:
                startActivity(new Intent(this, FarmingMyAskActivity.class));
                break;
            case R.id.farming_team_ask_quest:
                startActivity(new Intent(this, FarmingAskQuestActivity.class));
                break;
        }
    }

    private void loadPage(int i) {
        ParamList params = new ParamList();
        params.add("Teamid", "");
        params.add("Groupid", "");
        params.add("Search", "");
        params.add("State", "");
        params.add("Kind", "");
        params.add("PageSize", "10");
        params.add("PageIndex", String.valueOf(i));
        // yzguid carries the current time in milliseconds, so no two requests send the same
        // parameters.
        params.add("yzguid", String.valueOf(System.currentTimeMillis()));
        params.add("Verify", AppConfig.teamVerifyKey);
        // The first page goes through requestData, and later pages go through callServiceSilently.
        if (i == 1) {
            requestData("http://teamservice.example/WebServers/TeamService.asmx", params.getParams(), "WtzlListNoCache");
        } else {
            callServiceSilently("http://teamservice.example/WebServers/TeamService.asmx", params.getParams(), "WtzlListNoCache", 0);
        }
    }

    boolean loaded = true;

    @Override
    public void onResume() {
        super.onResume();
        // Dropping the adapter makes the next overview reply start a new list instead of
        // appending. Because onCreate never loads the overview, this is also its first load.
        askAdapter = null;
        loadPage(1);
    }
}
