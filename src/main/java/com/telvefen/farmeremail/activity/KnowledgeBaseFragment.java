/*
 * Filter screen for the knowledge base with three choice grids, each backed by a JSONArray cached
 * on the hosting FarmingActivity. On creation each grid binds from the cache, or requests its list
 * and binds it when parseResponse gets it; each list gains a leading "all" entry with ID "0".
 * Confirm copies each grid's index, ID and name to the activity and pops back. A toggle row
 * expands or collapses the kind grid past 12 items, and item taps move each grid's highlight.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ChoiceNameAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KnowledgeBaseFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shows activity.areaArray; its choice is stored in categoryIndex, categoryId and
	 * categoryName.
	 */
	private MyGridView cataGrid = null;
	/**
	 * Shows activity.categoryArray, stored in areaIndex, areaId and areaName; it is the only grid
	 * that collapses to 12 items. typeGrid below uses groupArray and the group fields.
	 */
	private MyGridView kindGrid = null;
	private MyGridView typeGrid = null;
	FarmingActivity farmingActivity = null;

	/**
	 * Returns the adapter's selection and sets filterEnabled when it differs from the stored
	 * index; it never clears the flag. Example: stored 0, selected 3 sets the flag and returns 3.
	 */
	private int resolveSelection(MyGridView grid, int current) {
		int selected = ((ChoiceNameAdapter) grid.getAdapter()).selectedIndex;
		if (current != selected)
			farmingActivity.filterEnabled = true;
		return selected;
	}

	private void bindItemClick(View rootView, int id) {
		((LinearLayout) rootView.findViewById(id)).setOnClickListener(this);
	}

	/**
	 * Starts with areaIndex selected. Lists longer than 12 begin collapsed at 12 visible items;
	 * shorter ones keep the visibleCount the adapter set.
	 */
	private void bindKindAdapter(JSONArray categoryArray) {
		ChoiceNameAdapter kindAdapter = new ChoiceNameAdapter(farmingActivity,
				categoryArray, farmingActivity.areaIndex);
		// show at most 12 items until the list is expanded
		if (categoryArray.length() > 12)
			kindAdapter.visibleCount = 12;
		kindGrid.setAdapter(kindAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		farmingActivity = (FarmingActivity) getActivity();

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.knowledge_base_fragment, null);
		ViewUtils.applyStyle(rootView);
		((TextView) rootView.findViewById(R.id.Forum_Right_txt))
				.setText("农技知识库");
		TextView searchButton = (TextView) rootView
				.findViewById(R.id.Right_ctTxt2);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setText("确定");
		searchButton.setOnClickListener(this);
		rootView.findViewById(R.id.Right_ctTxt).setVisibility(View.GONE);
		cataGrid = (MyGridView) rootView.findViewById(R.id.kb_categoryGrid);
		kindGrid = (MyGridView) rootView.findViewById(R.id.kb_areaGrid);
		typeGrid = (MyGridView) rootView.findViewById(R.id.kb_typeGrid);
		cataGrid.setOnItemClickListener(this);
		kindGrid.setOnItemClickListener(this);
		typeGrid.setOnItemClickListener(this);
		((LinearLayout) rootView.findViewById(2131231275))
				.setOnClickListener(this);

		bindItemClick(rootView, R.id.Left_ctTxt1);
		bindItemClick(rootView, R.id.Forum_Right_RB);

		FarmingActivity activity = (FarmingActivity) getActivity();

		// Each list is fetched at most once per activity: a null cache sends a request, otherwise
		// the cached array is bound at once.
		if (activity.areaArray == null) {
			ParamList params = new ParamList();
			params.add("verify", AppConfig.verifyKey);
			postData("http://www.farmnet.example/WebServices/TechSer.asmx",
					params.getParams(), "GetArticleCataList");
		} else {
			ChoiceNameAdapter categoryAdapter = new ChoiceNameAdapter(
					farmingActivity, activity.areaArray,
					farmingActivity.categoryIndex);
			cataGrid.setAdapter(categoryAdapter);
		}

		if (activity.categoryArray == null) {
			ParamList params = new ParamList();
			params.add("verify", AppConfig.verifyKey);
			postData("http://www.farmnet.example/WebServices/TechSer.asmx",
					params.getParams(), "GetArticleKindList");
		} else {
			bindKindAdapter(activity.categoryArray);
		}

		if (activity.groupArray == null) {
			ParamList params = new ParamList();
			params.add("verify", AppConfig.verifyKey);
			requestData("http://www.farmnet.example/WebServices/TechSer.asmx",
					params.getParams(), "GetArticleTypeList");
		} else {
			ChoiceNameAdapter groupAdapter = new ChoiceNameAdapter(
					farmingActivity, activity.groupArray,
					farmingActivity.groupIndex);
			typeGrid.setAdapter(groupAdapter);
		}
		return rootView;
	}

	@Override
	final boolean parseResponse(String response, String method)
			throws JSONException {
		// Responses without a colon are ignored. Others are wrapped as "[" + all entry + "," +
		// response + "]", so {"ID":"5",...} becomes two rows with the "all" row at index 0;
		// malformed text throws JSONException to the caller.
		if (response.contains(":")) {
			StringBuffer jbs = new StringBuffer();
			jbs
					.append("[{\"ID\":\"0\",\"NAME\":\"全部\",\"ORDERBY\":\"1\",\"PID\":\"0\"},");
			jbs.append(response);
			jbs.append("]");
			// The method name tells which list arrived, so replies can come in any order; only the
			// type list returns true.
			if (method.equals("GetArticleCataList")) {
				((FarmingActivity) getActivity()).areaArray = new JSONArray(
						jbs.toString());
				ChoiceNameAdapter categoryAdapter = new ChoiceNameAdapter(
						farmingActivity, farmingActivity.areaArray,
						farmingActivity.categoryIndex);
				cataGrid.setAdapter(categoryAdapter);
			} else if (method.equals("GetArticleKindList")) {
				((FarmingActivity) getActivity()).categoryArray = new JSONArray(
						jbs.toString());
				bindKindAdapter(((FarmingActivity) getActivity()).categoryArray);
			} else if (method.equals("GetArticleTypeList")) {
				((FarmingActivity) getActivity()).groupArray = new JSONArray(
						jbs.toString());
				ChoiceNameAdapter groupAdapter = new ChoiceNameAdapter(
						farmingActivity, farmingActivity.groupArray,
						farmingActivity.groupIndex);
				typeGrid.setAdapter(groupAdapter);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Left_ctTxt1 :
				getActivity().getSupportFragmentManager().popBackStack();
				break;

			case R.id.Right_ctTxt2 :
				FarmingActivity activity = (FarmingActivity) getActivity();
				// Confirm does nothing while any grid still waits for its list.
				if (cataGrid.getAdapter() == null || kindGrid.getAdapter() == null
						|| typeGrid.getAdapter() == null)
					break;
				try {
					// All stored indexes count the leading ID "0" entry. If any row lacks ID or
					// NAME, the later groups keep their old values, and the back stack is still
					// popped.
					activity.categoryIndex = resolveSelection(cataGrid,
							activity.categoryIndex);
					// Index 0 is the prepended "all" row, so choosing it stores ID "0".
					JSONObject category = (JSONObject) activity.areaArray
							.opt(activity.categoryIndex);
					activity.categoryId = category.getString("ID");
					activity.categoryName = category.getString("NAME");

					activity.areaIndex = resolveSelection(kindGrid,
							activity.areaIndex);
					JSONObject area = (JSONObject) activity.categoryArray
							.opt(activity.areaIndex);
					activity.areaId = area.getString("ID");
					activity.areaName = area.getString("NAME");

					activity.groupIndex = resolveSelection(typeGrid,
							activity.groupIndex);
					JSONObject group = (JSONObject) activity.groupArray
							.opt(activity.groupIndex);
					activity.groupId = group.getString("ID");
					activity.groupName = group.getString("NAME");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getActivity().getSupportFragmentManager().popBackStack();
				break;

			case 2131231275 :
				// Exactly 12 visible expands the kind grid to the full list and sets the up arrow;
				// more than 12 collapses it to 12 with the down arrow. Other counts only refresh.
				// The clicked view's second child holds the arrow.
				ChoiceNameAdapter adapter = (ChoiceNameAdapter) kindGrid
						.getAdapter();
				if (adapter != null) {
					if (adapter.visibleCount == 12) {
						adapter.visibleCount = ((FarmingActivity) getActivity()).categoryArray
								.length();
						LinearLayout layout = (LinearLayout) v;
						layout.getChildAt(1).setBackgroundResource(
								R.drawable.arrow_up);
					} else if (adapter.visibleCount > 12) {
						adapter.visibleCount = 12;
						LinearLayout layout = (LinearLayout) v;
						layout.getChildAt(1).setBackgroundResource(
								R.drawable.arrow_down);
					}
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The grid comes from the tapped view's parent, so one handler serves all three grids.
		GridView gridView = (GridView) view.getParent();
		ChoiceNameAdapter adapter = (ChoiceNameAdapter) gridView.getAdapter();
		// Tapping the selected item does nothing. Otherwise the old highlight is reset only if its
		// index is below getCount(). Example: selected 2, tap 5: child 5 is highlighted, child 2
		// reset, selectedIndex becomes 5.
		if (adapter.selectedIndex != position) {
			TextView bitem1 = (TextView) gridView.getChildAt(position)
					.findViewById(R.id.name_text);
			bitem1.setBackgroundResource(R.drawable.btn_choice_big_select);
			if (adapter.selectedIndex < adapter.getCount()) {
				TextView bitem2 = (TextView) gridView.getChildAt(
						adapter.selectedIndex).findViewById(
						R.id.name_text);
				bitem2.setBackgroundResource(R.drawable.btn_choice_big);
				adapter.selectedIndex = position;
			} else
				adapter.selectedIndex = position;
		}
	}
}
