/*
 * Requests the next page of sell listings when that list asks for more, using sellState and a page
 * size of 10.
 */
package com.telvefen.farmeremail.activity;

/**
 * 加载更多
 *
 */
final class BusinessSecondLoadMoreListener implements OnLoadMoreListener {
	final BusinessActivity activity;

	/**
	 * 加载更多
	 */
	BusinessSecondLoadMoreListener(BusinessActivity businessActivity) {
		activity = businessActivity;
	}

	@Override
	public final boolean loadMore(boolean first) {
		// A request happens only while page*10 is below sellState.timestamp and every page so far
		// came in full. Example: page 1, timestamp 12, 10 rows requests page 2.
		if(activity.sellState.page * 10 < activity.sellState.timestamp){
			if(activity.sellState.page * 10 == activity.sellAdapter.getCount()){
				// The increment happens before the call, so sellState.page already holds the
				// requested page.
				activity.requestList(++activity.sellState.page, activity.sellState.keyword, activity.areaId);   //请求下一页数据
				return true;
			}
		}
		return false;
	}
}
