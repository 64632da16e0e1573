package com.telvefen.farmeremail.activity;

final class GovInfoSecondLoadMoreListener implements OnLoadMoreListener {

	final GovInfoActivity activity;

	GovInfoSecondLoadMoreListener(GovInfoActivity govInfoActivity) {
		this.activity = govInfoActivity;
	}

	@Override
	public boolean loadMore(boolean fromEmpty) {
		// Works like GovInfoLoadMoreListener but on tabInfo8 and adapter8. Example: page 1 with 10
		// rows and a total of 12 requests page 2.
		if (activity.tabInfo8.pageIndex * 10 < activity.tabInfo8.totalCount
				&& activity.tabInfo8.pageIndex * 10 == activity.adapter8
						.getCount()) {
			GovInfoActivity.loadInfoList(activity, String
					.valueOf(++activity.tabInfo8.pageIndex),
					"10",
					activity.tabInfo8.typeId, "");
			return true;
		}
		return false;
	}
}
