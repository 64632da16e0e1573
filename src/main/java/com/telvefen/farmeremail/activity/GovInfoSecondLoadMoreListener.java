/*
 * Paging trigger for the second info tab, based on tabInfo8. It requests the next page of 10 only
 * while the shown items are fewer than total and the adapter holds exactly PageNo full pages.
 */
package com.telvefen.farmeremail.activity;

final class GovInfoSecondLoadMoreListener implements OnLoadMoreListener {

	final GovInfoActivity activity;

	GovInfoSecondLoadMoreListener(GovInfoActivity govInfoActivity) {
		this.activity = govInfoActivity;
	}

	@Override
	public boolean loadMore(boolean fromEmpty) {
		if (activity.tabInfo8.PageNo * 10 < activity.tabInfo8.total
				&& activity.tabInfo8.PageNo * 10 == activity.adapter8
						.getCount()) {
			GovInfoActivity.requestInfoList(activity, String
					.valueOf(++activity.tabInfo8.PageNo),
					"10",
					activity.tabInfo8.Keyword, "");
			return true;
		}
		return false;
	}
}
