/*
 * Fetches the next page of search results, ten per page, tracking progress in startPage.
 */
package com.telvefen.farmeremail.activity;

final class SearchLoadMoreListener implements OnLoadMoreListener {
	final GovInfoSerachActivity searchActivity;

	SearchLoadMoreListener(GovInfoSerachActivity paramGovInfoSerachActivity) {
		this.searchActivity = paramGovInfoSerachActivity;
	}

	@Override
	public final boolean loadMore(boolean paramAbsPLV) {
		boolean bool = false;
		int i = Integer.valueOf(this.searchActivity.startPage).intValue();
		// Example: startPage 2, total 35 and 20 rows sets startPage to 3 and loads it; with 15
		// rows, or a total of 20, nothing loads.
		if ((i * 10 < this.searchActivity.total)
				&& (i * 10 == this.searchActivity.adapter.getCount())) {
			bool = true;
			this.searchActivity.startPage = String.valueOf(i + 1);
			GovInfoSerachActivity.loadSearchList(this.searchActivity, String.valueOf(i + 1),
					"10", this.searchActivity.typeId,
					this.searchActivity.keyword);
		}
		return bool;
	}
}
