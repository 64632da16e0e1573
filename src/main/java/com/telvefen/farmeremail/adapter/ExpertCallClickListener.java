package com.telvefen.farmeremail.adapter;

import android.view.View;

/*
 * 此类用来处理专家点击事件
 */
final class ExpertCallClickListener implements View.OnClickListener {
	final FarmingExpertAdapter adapter;

	/*
	 * 通过构造函数将 FarmingExpertAdapter 传入，以便使用其中的 activity 变量
	 */
	ExpertCallClickListener(FarmingExpertAdapter adapter) {
		this.adapter = adapter;
	}

	/*
	 * 点击后把对应专家在列表中的位置交给 activity 处理
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// The tag is the Integer row index set in getView. A view without one fails the cast.
		adapter.activity.openAskQuest(((Integer) v.getTag()).intValue());
	}
}
