/*
 * Shows the knowledge-article list filtered by the host FarmingActivity's area, category and group
 * ids, fetching ten articles per page from a web service. loadArticles builds the request for the
 * current page; parseResponse turns each reply into adapter rows and advances the page;
 * KnowledgeLoadMoreListener calls loadArticles again for the next page. onResume reloads from page
 * 1 only when the parent's filterEnabled flag is set, and otherwise reattaches the cached adapter.
 * The category and type buttons open picker fragments on the back stack.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ArticleListAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

/**
 * 农技知识库
 * 
 */
public final class FarmingKnowledgeFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Host activity, cast in onCreateView; its filter ids and names are read on every load and
	 * resume.
	 */
	FarmingActivity parent = null;
	private TextView kindLabel = null;
	private TextView categoryLabel = null;
	private TextView typeLabel = null;
	private RefreshListView listView = null;
	/**
	 * Kept across view recreation so onResume can reattach the loaded rows; null until a first
	 * page arrives or after an empty first page.
	 */
	ArticleListAdapter adapter = null;

	/**
	 * Next page to request, 1-based; it advances only when a non-empty reply is parsed, so an
	 * empty reply leaves the same page to be asked for again.
	 */
	private int page = 1;

	/**
	 * Only FarmingCategoryFragment and KnowledgeBaseFragment are put on the back stack; any other
	 * type goes straight to commit.
	 */
	private void switchFragment(Fragment toFragment) {
		FragmentTransaction trans = this.getActivity().getSupportFragmentManager().beginTransaction();
		if ((toFragment instanceof KnowledgeBaseFragment)
				|| ((toFragment instanceof FarmingCategoryFragment))) {
			trans.replace(android.R.id.content, toFragment);
			trans.addToBackStack(null);
		}
		trans.commit();
	}

	private void bindClick(View parent, int resId) {
		((LinearLayout) parent.findViewById(resId)).setOnClickListener(this);
	}

	// KnowledgeLoadMoreListener fetches the next page through this.
	void loadArticles(String title) {
		ParamList params = new ParamList();
		// A filter id of "0" is sent as an empty string; for example, areaId "0" gives kindid "",
		// while "12" is sent as is.
		params.add("kindid",
				(this.parent.areaId.equals("0")) ? "" : this.parent.areaId);
		params.add("cataid",
				(this.parent.categoryId.equals("0")) ? ""
						: this.parent.categoryId);
		params.add("typeid",
				(this.parent.groupId.equals("0")) ? "" : this.parent.groupId);
		params.add("title", title);
		params.add("PageSize", "10");
		params.add("PageIndex", String.valueOf(this.page));
		params.add("verify", AppConfig.verifyCode);

		// Page 1 goes through requestData and later pages through postData; both name
		// GetArticlesList as the method, which parseResponse matches on.
		if (this.page == 1)
			requestData("http://www.zjnm.cn/WebServices/TechSer.asmx",
					params.build(), "GetArticlesList");
		else {
			postData("http://www.zjnm.cn/WebServices/TechSer.asmx",
					params.build(), "GetArticlesList");
		}
	}

	public final View onCreateView(LayoutInflater inf, ViewGroup parentView,
			Bundle paramBundle) {
		super.onCreateView(inf, parentView, paramBundle);
		this.parent = ((FarmingActivity) this.getActivity());
		ViewGroup localViewGroup = (ViewGroup) inf.inflate(
				R.layout.farming_knowledge, null);
		ViewUtils.initViews(localViewGroup);
		((TextView) localViewGroup.findViewById(R.id.title)).setText("农技知识库");
		this.kindLabel = ((TextView) localViewGroup
				.findViewById(R.id.knowledge_kind_label));
		this.categoryLabel = ((TextView) localViewGroup
				.findViewById(R.id.knowledge_category_label));
		this.typeLabel = ((TextView) localViewGroup
				.findViewById(R.id.knowledge_type_label));
		this.listView = ((RefreshListView) localViewGroup
				.findViewById(R.id.knowledge_list));
		this.bindClick(localViewGroup, R.id.back);
		this.bindClick(localViewGroup, R.id.knowledge_category);
		this.bindClick(localViewGroup, R.id.knowledge_type);

		this.listView.addHeaderAndFooter(getActivity(), 0);
		this.listView.setRefreshListener(new KnowledgeLoadMoreListener(this));
		this.listView.setOnItemClickListener(new KnowledgeItemClickListener(
				this));
		return localViewGroup;
	}

	final boolean parseResponse(String result, String mothod)
			throws JSONException {
		if (mothod.equals("GetArticlesList")) {
			// The literal anyType{} is taken as no rows; on page 1 the field is cleared, so a
			// later onResume without a reload attaches no adapter.
			if (result.equals("anyType{}")) {
				this.showToast("没有数据");
				if (this.page == 1)
					FarmingKnowledgeFragment.this.adapter = null;
			} else {
				// The reply is wrapped in brackets before parsing, so it must be one or more
				// comma-separated JSON values; for example, {..},{..} becomes a two-element array.
				JSONArray data = new JSONArray("[" + result + "]");

				// Later pages append to the existing adapter, or become a new adapter if none
				// exists yet; page 1 always replaces the adapter.
				if (this.page > 1) {
					if (FarmingKnowledgeFragment.this.adapter == null) {
						FarmingKnowledgeFragment.this.adapter = new ArticleListAdapter(
								this.getActivity(), data);
						FarmingKnowledgeFragment.this.listView
								.setAdapter(FarmingKnowledgeFragment.this.adapter);
					} else {
						FarmingKnowledgeFragment.this.adapter.addItems(data);
						FarmingKnowledgeFragment.this.adapter.notifyDataSetChanged();
						FarmingKnowledgeFragment.this.listView.hideLoadingViews();
					}
				} else {
					Log.i("info", "~~~~~~~~~~~~~~");
					FarmingKnowledgeFragment.this.adapter = new ArticleListAdapter(
							this.getActivity(), data);
					FarmingKnowledgeFragment.this.listView
							.setAdapter(FarmingKnowledgeFragment.this.adapter);
				}
				this.page += 1;
			}
			// Runs for every GetArticlesList reply, empty or not, so the loading views are hidden
			// either way.
			FarmingKnowledgeFragment.this.listView.hideLoadingViews();
		}
		return true;
	}

	public final void onResume() {
		super.onResume();
		this.kindLabel.setText(this.parent.categoryName);
		this.categoryLabel.setText(this.parent.areaName);
		this.typeLabel.setText(this.parent.groupName);

		// Clearing filterEnabled after the reload means that returning from an article detail
		// reuses the current adapter instead of fetching again.
		if (this.parent.filterEnabled == true) {
			this.page = 1;
			this.loadArticles("");
			this.parent.filterEnabled = false;
		} else {
			this.listView.setAdapter(this.adapter);
		}
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			break;
		case R.id.back:
			// Popping the back stack returns to whatever screen added this fragment.
			this.getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.knowledge_category:
			this.switchFragment(new FarmingCategoryFragment());
			break;
		case R.id.knowledge_type:
			this.switchFragment(new KnowledgeBaseFragment());
		}
	}

}
