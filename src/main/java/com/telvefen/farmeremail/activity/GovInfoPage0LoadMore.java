/*
 * Pages tab 0's info list ten items at a time, tracking progress in tabInfo0.
 */
package com.telvefen.farmeremail.activity;

final class GovInfoPage0LoadMore implements OnLoadMoreListener {
	final GovInfoActivity activity;

	GovInfoPage0LoadMore(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean loadMore(boolean paramAbsPLV) {
		boolean bool = false;
		// Loads only when total exceeds PageNo*10 and that many rows have arrived. For example,
		// PageNo 2, total 35 and 20 rows requests page 3.
		if (this.activity.tabInfo0.PageNo * 10 < this.activity.tabInfo0.total
				&& this.activity.tabInfo0.PageNo * 10
				== this.activity.adapter0.getCount()) {
			bool = true;
			this.activity.tabInfo0.PageNo = (1 + this.activity.tabInfo0.PageNo);
			this.activity.loadInfoList(String.valueOf(this.activity.tabInfo0.PageNo), "10",
					this.activity.tabInfo0.Keyword, "");
		}
		return bool;
	}
}
