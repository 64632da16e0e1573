/*
 * Requests the next page of buy listings when the list asks for more, using buyState and a page
 * size of 10.
 */
package com.telvefen.farmeremail.activity;

/** 
 * 加载更多
 *
 */
final class BusinessLoadMoreListener implements OnLoadMoreListener {
	final BusinessActivity activity;

	/**
	 * 加载更多
	 */
	BusinessLoadMoreListener(BusinessActivity businessActivity) {
		activity = businessActivity;
	}

	@Override
	public final boolean loadMore(boolean first) {
		// Example: page 2, timestamp 35, 20 rows gives a request for page 3 and true. With 17 rows
		// the last page came in short, so the result is false.
		if(activity.buyState.page * 10 < activity.buyState.timestamp){
			if(activity.buyState.page * 10 == activity.buyAdapter.getCount()){
				// The page number is incremented before the call, so the request uses the new
				// page.
				activity.requestList(++activity.buyState.page, activity.buyState.keyword, activity.areaId);   //请求下一页数据
				return true;
			}
		}
		return false;
	}
}
