/*
 * Pages tab 1's info list ten items at a time, tracking progress in tabInfo1.
 */
package com.telvefen.farmeremail.activity;

final class GovInfoPage1LoadMore implements OnLoadMoreListener {
	final GovInfoActivity activity;

	GovInfoPage1LoadMore(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean loadMore(boolean paramAbsPLV) {
		boolean bool = false;
		// PageNo is raised before the request, so while the new page loads the row count no longer
		// equals PageNo*10 and repeated calls do nothing.
		if (this.activity.tabInfo1.PageNo * 10 < this.activity.tabInfo1.total
				&& this.activity.tabInfo1.PageNo * 10
				== this.activity.adapter1.getCount()) {
			bool = true;
			this.activity.tabInfo1.PageNo = (1 + this.activity.tabInfo1.PageNo);
			this.activity.loadInfoList(String.valueOf(this.activity.tabInfo1.PageNo), "10",
					this.activity.tabInfo1.Keyword, "");
		}
		return bool;
	}
}
