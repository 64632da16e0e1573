/*
 * Pages tab 4's info list ten items at a time, tracking progress in tabInfo4.
 */
package com.telvefen.farmeremail.activity;

final class GovInfoPage4LoadMore implements OnLoadMoreListener {
	final GovInfoActivity activity;

	GovInfoPage4LoadMore(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean loadMore(boolean paramAbsPLV) {
		boolean bool = false;
		// Loads only when total exceeds PageNo*10 and that many rows have arrived. For example,
		// PageNo 3, total 30 stops, because 30 is not below 30.
		if (this.activity.tabInfo4.PageNo * 10 < this.activity.tabInfo4.total
				&& this.activity.tabInfo4.PageNo * 10
				== this.activity.adapter4.getCount()) {
			bool = true;
			this.activity.tabInfo4.PageNo = (1 + this.activity.tabInfo4.PageNo);
			this.activity.loadInfoList(String.valueOf(this.activity.tabInfo4.PageNo), "10",
					this.activity.tabInfo4.Keyword, "");
		}
		return bool;
	}
}
