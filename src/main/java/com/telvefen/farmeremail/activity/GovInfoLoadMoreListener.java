package com.telvefen.farmeremail.activity;

final class GovInfoLoadMoreListener implements OnLoadMoreListener {

	final GovInfoActivity activity;

	GovInfoLoadMoreListener(GovInfoActivity govInfoActivity) {
		this.activity = govInfoActivity;
	}

	@Override
	public boolean loadMore(boolean fromEmpty) {
		// Loads only when more items remain and the adapter holds exactly PageNo full pages.
		// Example: page 2 with 20 rows and a total of 35 requests page 3.
		if (activity.tabInfo7.PageNo * 10 < activity.tabInfo7.total
				&& activity.tabInfo7.PageNo * 10 == activity.adapter7
						.getCount()) {
			GovInfoActivity.requestInfoList(activity, String
					.valueOf(++activity.tabInfo7.PageNo),
					"10",
					activity.tabInfo7.Keyword, "");
			return true;
		}
		return false;
	}
}
