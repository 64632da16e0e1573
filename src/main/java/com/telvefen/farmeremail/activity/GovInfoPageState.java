/*
 * Holds one tab's paging state: its keyword, its last requested page starting at 1, and its total
 * item count.
 */
package com.telvefen.farmeremail.activity;

final class GovInfoPageState {
	final GovInfoActivity activity;
	String Keyword;
	int PageNo;
	long total;

	GovInfoPageState(GovInfoActivity activity) {
		this.activity = activity;
		this.PageNo = 1;
		this.total = 0L;
		this.Keyword = "";
	}
}
