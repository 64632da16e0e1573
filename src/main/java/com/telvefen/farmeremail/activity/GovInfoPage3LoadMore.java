/*
 * Pages tab 3's info list ten items at a time, tracking progress in tabInfo3.
 */
package com.telvefen.farmeremail.activity;

final class GovInfoPage3LoadMore implements OnLoadMoreListener{
	final GovInfoActivity activity;

	GovInfoPage3LoadMore(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean loadMore(boolean paramAbsPLV) {
		boolean bool = false;
		// PageNo is raised before the request, so while the new page loads the row count no longer
		// equals PageNo*10 and repeated calls do nothing.
		if (this.activity.tabInfo3.PageNo * 10 < this.activity.tabInfo3.total
				&& this.activity.tabInfo3.PageNo * 10
				== this.activity.adapter3.getCount()) {
			bool = true;
			this.activity.tabInfo3.PageNo = (1 + this.activity.tabInfo3.PageNo);
			this.activity.loadInfoList(String.valueOf(this.activity.tabInfo3.PageNo), "10",
					this.activity.tabInfo3.Keyword, "");
		}
		return bool;
	}
}
