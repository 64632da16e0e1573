package com.telvefen.farmeremail.activity;

/**
 * Returning false tells the caller no load was started.
 */
public interface OnLoadMoreListener {

	/**
	 * 加载下一页数据
	 * 
	 * @param isSpaceFilled
	 *            是否加载满一页
	 * @return 是否发起了加载
	 */
	boolean loadMore(boolean isSpaceFilled);
}
