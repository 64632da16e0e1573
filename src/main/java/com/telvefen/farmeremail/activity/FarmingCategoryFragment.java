/*
 * Fragment screen whose one action is an "all questions" text view; tapping it pops the fragment
 * back stack and returns to what lay beneath. It sends no requests, and its response parser always
 * returns false.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class FarmingCategoryFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set from the host in onCreateView; the cast throws if the host is not a FarmingActivity.
	 */
	FarmingActivity farmingActivity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		farmingActivity = (FarmingActivity) getActivity();
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.farming_category_fragment, null);
		ViewUtils.applyStyle(rootView);
		TextView btnAllQuestion = (TextView) rootView
				.findViewById(R.id.tv_fc_allQuestion);
		btnAllQuestion.setOnClickListener(this);
		return rootView;
	}

	@Override
	final boolean parseResponse(String response, String method) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_fc_allQuestion :
				// Popping the back stack removes this fragment.
				getActivity().getSupportFragmentManager().popBackStack();
				break;

			default :
				break;
		}
	}
}
