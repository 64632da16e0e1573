/*
 * Container for the farming consultation screen: it sets the window background, inflates
 * fragmentpage and adds a FarmingConsultFragment. It also keeps three public filter selections
 * (area, category, group), which resetFilters returns to their defaults.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.View;

import com.telvefen.farmeremail.R;

import org.json.JSONArray;

public class FarmingActivity extends BaseActivity {
    public JSONArray areaArray = null;
    public JSONArray categoryArray = null;
    public JSONArray groupArray = null;

    /**
     * Each filter is held as a parallel index, id and display name; index 0 with an empty id and
     * the 全部 label is the unfiltered default.
     */
    public int areaIndex = 0;
    public int categoryIndex = 0;
    public int groupIndex = 0;

    public String areaId = "";
    public String categoryId = "";
    public String groupId = "";

    public String areaName = "全部";
    public String categoryName = "全部";
    public String groupName = "全部";

    public boolean filterEnabled = true;

    @Override
    final boolean handleResponse(String responseData, String methodName, int taskId) {
        return true;
    }

    public final void resetFilters() {
        this.areaIndex = this.categoryIndex = this.groupIndex = 0;
        this.areaId = this.categoryId = this.groupId = "";
        this.areaName = this.categoryName = this.groupName = "全部";
    }

    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.TITLE_RETURN:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        getWindow().setBackgroundDrawableResource(R.color.title_bg);
        setContentView(R.layout.fragmentpage);
        // The fragment goes into android.R.id.content, the window's content root, rather than into
        // a container inside fragmentpage.
        android.support.v4.app.FragmentTransaction fragment = this.getSupportFragmentManager().beginTransaction();
        fragment.add(android.R.id.content, new FarmingConsultFragment());
        fragment.commit();
    }
}
