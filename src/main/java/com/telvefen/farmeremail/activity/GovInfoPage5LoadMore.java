/*
 * Pages tab 5's info list ten items at a time, tracking progress in tabInfo5.
 */
package com.telvefen.farmeremail.activity;

final class GovInfoPage5LoadMore implements OnLoadMoreListener{
	final GovInfoActivity activity;

	GovInfoPage5LoadMore(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean loadMore(boolean paramAbsPLV) {
		boolean bool = false;
		// PageNo is raised before the request, so while the new page loads the row count no longer
		// equals PageNo*10 and repeated calls do nothing.
		if (this.activity.tabInfo5.PageNo * 10 < this.activity.tabInfo5.total
				&& this.activity.tabInfo5.PageNo * 10
				== this.activity.adapter5.getCount()) {
			bool = true;
			this.activity.tabInfo5.PageNo = (1 + this.activity.tabInfo5.PageNo);
			this.activity.loadInfoList(String.valueOf(this.activity.tabInfo5.PageNo), "10",
					this.activity.tabInfo5.Keyword, "");
		}
		return bool;
	}
}
